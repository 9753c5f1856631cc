/*
 * Shows a dialog that downloads the files of one template and then hands the template to a
 * listener. showDialog stores the template and a logo flag in the arguments. onCreate reads them,
 * creates the FileDownloadTask and finds the listener. onCreateView builds one download for a logo
 * template or two (front and back) for a card template, and starts the task. The task reports back
 * through the DownloadBackgroundTaskListener callbacks, which update a bar and an "n/total" text.
 * On completion the dialog closes and passes the template on.
 */
package com.solbelio.businesscard.ui.view.common;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileDownloadParam;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.DownloadBackgroundTaskListener;
import com.solbelio.businesscard.util.FileDownloadTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TemplateDownloadDialog extends DialogFragment implements DownloadBackgroundTaskListener {
    FileDownloadTask fileDownloadTask;

    ProgressBar progressBar;

    TextView progressText;

    OnlineTemplate template;

    boolean isLogoTemplate;

    /**
     * Removes any fragment already under the same tag before showing a new one. An
     * IllegalStateException, such as one from showing after the manager's state was saved, is
     * logged and no dialog appears.
     */
    public static void showDialog(FragmentManager fm, OnlineTemplate templateData, boolean isLogo) {
        try {
            Fragment prev = fm.findFragmentByTag("fragment_templatedownload");
            if (prev != null) {
                fm.beginTransaction().remove(prev).commit();
            }
            TemplateDownloadDialog fragment = new TemplateDownloadDialog();
            // Back presses and outside taps don't close the dialog. Only the cancel button, a
            // message from the task, or completion dismisses it.
            fragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("template", templateData);
            bundle.putBoolean("isLogoTemplate", isLogo);
            fragment.setArguments(bundle);
            fragment.show(fm, "fragment_templatedownload");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }

    @Override
    public void displayProgress(int progress) {

    }

    @Override
    public void displayMessage(String message) {
        // A message that arrives while the dialog is not resumed is dropped, and the dialog stays
        // open.
        if (isResumed()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    /**
     * Set in onCreate from the parent fragment if it implements the interface, otherwise from the
     * host activity.
     */
    TemplateDownloadListener templateDownloadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileDownloadTask = new FileDownloadTask(getContext(), this);
        // Assumes arguments exist, as showDialog always sets them; without them this line throws
        // NullPointerException.
        template = (OnlineTemplate) getArguments().getSerializable("template");
        isLogoTemplate = getArguments().getBoolean("isLogoTemplate", false);
        // When the dialog is shown from TemplateListFragment's child manager, that fragment is the
        // parent but doesn't implement the interface, so the activity is used. An activity that
        // doesn't implement it makes the cast throw ClassCastException.
        templateDownloadListener = getParentFragment() instanceof TemplateDownloadListener ? (TemplateDownloadListener) getParentFragment() : null;
        if (templateDownloadListener == null) {
            templateDownloadListener = (TemplateDownloadListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_download_dialog, container, false);
        progressBar = view.findViewById(R.id.downloadprogess);
        progressText = view.findViewById(R.id.downloadprogrestext);
        // Since the dialog is not cancelable, this button is the user's only way to abort.
        view.findViewById(R.id.downloadcancel).setOnClickListener(view1 -> {
            fileDownloadTask.cancel(true);
            dismiss();
        });
        List<FileDownloadParam> downloadParamList = new ArrayList<>();
        // Logo templates have one file, from getTemplateUrl, saved to the logo folder. The
        // template is flagged as a logo before being handed to the listener.
        if (isLogoTemplate) {
            template.setLogoTemplate(isLogoTemplate);
            FileDownloadParam destParam = new FileDownloadParam();
            destParam.setDownloadUrl(template.getTemplateUrl());
            destParam.setDestFolder(FileUtils.getFile(AppUtil.getLogoTemplateDestFolder(getContext())));
            downloadParamList.add(destParam);
        } else {
            // Card templates have two files. Base "B/" and name "n" give "B/front/n" and
            // "B/back/n", saved to matching subfolders. The base is joined without a separator, so
            // it needs its trailing slash. If the base or the name is null, nothing is queued.
            if (template.getTemplateBaseUrl() != null && template.getTemplateName() != null) {
                FileDownloadParam destParam = new FileDownloadParam();
                destParam.setDownloadUrl(template.getTemplateBaseUrl() + "front/" + template.getTemplateName());
                destParam.setDestFolder(FileUtils.getFile(AppUtil.getTemplateDestFolder(getContext()), "front"));
                downloadParamList.add(destParam);

                destParam = new FileDownloadParam();
                destParam.setDownloadUrl(template.getTemplateBaseUrl() + "back/" + template.getTemplateName());
                destParam.setDestFolder(FileUtils.getFile(AppUtil.getTemplateDestFolder(getContext()), "back"));
                downloadParamList.add(destParam);
            }
        }

        // With an empty list no task starts, and the dialog stays open until the cancel button is
        // tapped. totalFiles is set before execute so that the start and progress texts show "0/1"
        // or "0/2".
        if (!downloadParamList.isEmpty()) {
            totalFiles = downloadParamList.size();
            fileDownloadTask.execute(downloadParamList);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widens the dialog window to the screen's width each time it resumes.
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroy() {
        // A running download still finishes, so its file is whole for the next try, but it no
        // longer reports to this dialog or its host.
        fileDownloadTask.cancel(false);
        super.onDestroy();
    }


    @Override
    public void onTaskCompleted(List<FileDownloadParam> result) {
        // Dismisses only while resumed, but the listener is notified either way, so the host still
        // gets the template if the dialog was paused.
        if (isResumed()) {
            dismiss();
        }
        if (template != null && templateDownloadListener != null) {
            templateDownloadListener.onTemplateDownloaded(template);
        }
    }

    @Override
    public void onTaskStart(Object param) {
        // Relies on onCreateView having set progressText and totalFiles before execute.
        progressText.setText("0/" + totalFiles);
    }

    /**
     * 1 for a logo template, 2 for a card template.
     */
    int totalFiles;

    @Override
    public void displayProgress(int currentFile, int progress) {
        // Null checks cover progress that arrives before or after the views exist. The animated
        // setProgress overload exists only from API 24 (N).
        if (progressBar != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }

        }
        if (progressText != null) {
            // For example, currentFile 1 with totalFiles 2 shows "1/2".
            progressText.setText(currentFile + "/" + totalFiles);
        }
    }

    /**
     * Implemented by the parent fragment or host activity, and called with the template once its
     * download finishes.
     */
    public interface TemplateDownloadListener {

        void onTemplateDownloaded(OnlineTemplate templateData);

    }
}
