/*
 * Shows a non-cancelable dialog that downloads the files of one template and reports progress
 * until they are all fetched. showDialog packs the template and the logo flag into the arguments,
 * onCreate unpacks them and finds the listener, and onCreateView queues one download for a logo
 * template or a front and back pair otherwise, then starts FileDownloadTask. The task calls back
 * into this dialog through onTaskStart, displayProgress, displayMessage and onTaskCompleted, and
 * completion hands the template to the listener. The task is created in onCreate and cancelled by
 * the cancel button or in onDestroy.
 */
package com.galterix.generalappnew.ui.view.common;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileDownloadParam;
import com.galterix.generalappnew.data.model.templates.OnlineTemplate;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.DownloadBackgroundTaskListener;
import com.galterix.generalappnew.util.FileDownloadTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TemplateDownloadDialog extends DialogFragment implements DownloadBackgroundTaskListener {

    /**
     * Created in onCreate, before any view exists, so the cancel button and onDestroy can always
     * call cancel on it.
     */
    FileDownloadTask fileDownloadTask;

    /**
     * The parent fragment if it implements the interface, otherwise the host activity; the cast in
     * onCreate throws ClassCastException if the activity does not implement it.
     */
    TemplateDownloadListener templateDownloadListener;

    ProgressBar progressBar;

    TextView progressText;

    OnlineTemplate template;

    boolean isLogoTemplate;
    /**
     * Count of queued downloads: 1 for a logo template, 2 for a front and back pair, and 0 when
     * nothing was queued. It is the right-hand number of the progress text.
     */
    int totalFiles;

    public static void showDialog(FragmentManager fragmentManager,
                                  OnlineTemplate onlineTemplate,
                                  boolean isLogoTemplate) {
        try {
            // Removing a dialog already shown under the same tag keeps at most one download dialog
            // on screen.
            Fragment prev = fragmentManager.findFragmentByTag("fragment_templatedownload");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            TemplateDownloadDialog dialogFragment = new TemplateDownloadDialog();
            // Back press and outside touches do not close it, so only the cancel button, an error
            // message or completion dismiss it.
            dialogFragment.setCancelable(false);

            Bundle bundle = new Bundle();
            bundle.putSerializable("template", onlineTemplate);
            bundle.putBoolean("isLogoTemplate",isLogoTemplate);
            dialogFragment.setArguments(bundle);

            dialogFragment.show(fragmentManager, "fragment_templatedownload");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    @Override
    public void displayMessage(String message) {
        // A message that arrives while the dialog is not resumed is dropped, so no toast is shown
        // and the dialog is not dismissed.
        if (isResumed()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            this.dismiss();
        }
    }

    @Override
    public void displayProgress(int index, int progress) {
        if (this.progressBar != null) {
            // The animated setProgress overload exists only from API 24 (N); older devices jump to
            // the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.progressBar.setProgress(progress, true);
            } else {
                this.progressBar.setProgress(progress);
            }
        }
        if (this.progressText != null) {
            // With the second of two files in progress this reads "2/2" if the task passes a
            // 1-based index.
            this.progressText.setText(index + "/" + totalFiles);
        }
    }

    /**
     * Per-file progress comes through the two-argument overload, so this form has nothing to show.
     */
    @Override
    public void displayProgress(int progress) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fileDownloadTask = new FileDownloadTask(getContext(), this);

        // Requires arguments set by showDialog; a dialog created any other way has no arguments
        // and fails here.
        template = (OnlineTemplate) getArguments().getSerializable("template");
        isLogoTemplate = getArguments().getBoolean("isLogoTemplate",false);

        // A parent fragment that implements TemplateDownloadListener wins; any other parent falls
        // through to the activity.
        templateDownloadListener = getParentFragment() instanceof TemplateDownloadListener ? (TemplateDownloadListener) getParentFragment() : null;
        if (templateDownloadListener == null) {
            templateDownloadListener = (TemplateDownloadListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.template_download_dialog, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.downloadprogess);
        progressText = (TextView) v.findViewById(R.id.downloadprogrestext);
        // The cancel button stops the task with interruption allowed and closes the dialog at
        // once.
        v.findViewById(R.id.downloadcancel).setOnClickListener(v1 -> {
            fileDownloadTask.cancel(true);
            this.dismiss();
        });

        List<FileDownloadParam> downloadParamList = new ArrayList<>();

        if (isLogoTemplate) {
            // Flags the template as a logo template so the listener gets that flag with it.
            template.setLogoTemplate(isLogoTemplate);

            //STEP: Download Logo Templates
            FileDownloadParam fileDownloadParam = new FileDownloadParam();
            fileDownloadParam.setDownloadUrl(template.getTemplateUrl());
            fileDownloadParam.setDestFolder(FileUtils.getFile(AppUtil.getLogoTemplateDestFolder(getContext())));
            downloadParamList.add(fileDownloadParam);

        } else {
            // If the base URL or the name is missing the list stays empty, no download starts and
            // the dialog waits until cancelled.
            if (template.getTemplateBaseUrl() != null && template.getTemplateName() != null) {
                //STEP: Download Front Part of Templates
                FileDownloadParam fileDownloadParam = new FileDownloadParam();
                // No separator is added, so the base URL must already end with one: base +
                // "front/" + name.
                fileDownloadParam.setDownloadUrl(template.getTemplateBaseUrl() + "front/" + template.getTemplateName());
                fileDownloadParam.setDestFolder(FileUtils.getFile(AppUtil.getTemplateDestFolder(getContext()), "front"));
                downloadParamList.add(fileDownloadParam);

                //STEP: Download Back Part of Templates
                FileDownloadParam fileDownloadParamBack = new FileDownloadParam();
                fileDownloadParamBack.setDownloadUrl(template.getTemplateBaseUrl() + "back/" + template.getTemplateName());
                fileDownloadParamBack.setDestFolder(FileUtils.getFile(AppUtil.getTemplateDestFolder(getContext()), "back"));
                downloadParamList.add(fileDownloadParamBack);
            }
        }

        // An empty list never starts the task, so totalFiles stays 0 and onTaskStart is not
        // reached from here.
        if (!downloadParamList.isEmpty()) {
            totalFiles = downloadParamList.size();
            fileDownloadTask.execute(downloadParamList);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretch the dialog to the full screen width
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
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
    public void onTaskStart(Object message) {
        // Shows "0/N" before the first file reports progress, e.g. "0/2" for a front and back
        // pair.
        progressText.setText("0/" + totalFiles);
    }

    @Override
    public void onTaskCompleted(List<FileDownloadParam> paramList) {
        // Dismissing is skipped when not resumed, but the listener below is still told about the
        // finished download.
        if (isResumed()) {
            TemplateDownloadDialog.this.dismiss();
        }
        if (template != null) {
            if (templateDownloadListener != null) {
                templateDownloadListener.onTemplateDownloaded(template);
            }
        }
    }

    public interface TemplateDownloadListener {
        void onTemplateDownloaded(OnlineTemplate template);
    }
}
