/*
 * Downloads a single sticker file inside a progress dialog and hands the saved file's absolute
 * path to the hosting activity. showDialog passes the URL and type as arguments. onCreate makes a
 * FileDownloadTask with this dialog as its listener and takes the activity as the
 * StickerDownloadListener. onCreateView builds a one-entry download list and starts the task. The
 * task reports back through onTaskStart, displayProgress, displayMessage and onTaskCompleted,
 * which update the bar and the counter text, dismiss the dialog and pass the result on.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileDownloadParam;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.DownloadBackgroundTaskListener;
import com.galterix.generalappnew.util.FileDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerDownloadDialog extends DialogFragment implements DownloadBackgroundTaskListener {

    ProgressBar progressBar;
    TextView progressText;
    String stickerUrl, type;
    int totalFiles;
    StickerDownloadListener stickerDownloadListener;

    FileDownloadTask fileDownloadTask;

    public static void showDialog(FragmentManager fragmentManager, String stickerUrl, String type) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_stickerdownload");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            StickerDownloadDialog dialog = new StickerDownloadDialog();
            // Made non-cancelable, so the only ways out are the cancel button, an error message or
            // completion.
            dialog.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putString("url", stickerUrl);
            bundle.putString("type", type);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, "fragment_stickerdownload");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileDownloadTask = new FileDownloadTask(getContext(), this);
        // Bundle.getString with a default also returns "" for a key holding null. So a null type,
        // as passed by StickerItemsListDialog, reaches the listener as "".
        stickerUrl = getArguments().getString("url", "");
        type = getArguments().getString("type", "");
        // The host activity must implement StickerDownloadListener, or this cast throws
        // ClassCastException. This holds even when the dialog is shown through a child fragment
        // manager.
        stickerDownloadListener = (StickerDownloadListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.template_download_dialog, container, false);
        progressBar = v.findViewById(R.id.downloadprogess);
        progressText = v.findViewById(R.id.downloadprogrestext);
        // The cancel button calls cancel(true), whereas onDestroy calls cancel(false).
        v.findViewById(R.id.downloadcancel).setOnClickListener(view -> {
            fileDownloadTask.cancel(true);
            dismiss();
        });
        List<FileDownloadParam> downloadParams = new ArrayList<>();
        FileDownloadParam downloadParam = new FileDownloadParam();
        downloadParam.setDownloadUrl(stickerUrl);
        downloadParam.setDestFolder(AppUtil.getStickerDestFolder(getContext()));
        downloadParams.add(downloadParam);

        // The list always holds exactly one entry, so totalFiles is 1 and the counter reads "0/1"
        // at start and "1/1" once done.
        if (!downloadParams.isEmpty()) {
            totalFiles = downloadParams.size();
            fileDownloadTask.execute(downloadParams);
        }
        return v;
    }

    @Override
    public void onTaskStart(Object taskParams) {
        progressText.setText("0/" + totalFiles);
    }

    @Override
    public void onTaskCompleted(List<FileDownloadParam> downloadParams) {
        // dismiss is only called while resumed; the empty-result branch below uses
        // dismissAllowingStateLoss instead.
        if (isResumed()) {
            dismiss();
        }
        // Only the first entry is examined. A missing or nonexistent result file produces no
        // callback. With a null or empty list, the dialog is dismissed even when not resumed.
        if (downloadParams != null && !downloadParams.isEmpty() && downloadParams.get(0) != null) {
            File resultFile = downloadParams.get(0).getResultFile();
            if (resultFile == null || !resultFile.exists()) {
                // no downloaded file
            } else {
                if (stickerDownloadListener != null) {
                    stickerDownloadListener.onStickerDownloaded(resultFile.getAbsolutePath(), type);
                }
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void displayMessage(String message) {
        // Messages that arrive while the dialog isn't resumed are dropped, and the dialog stays
        // open.
        if (isResumed()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    /**
     * The single-argument progress callback is ignored; only the two-argument form moves the bar
     * and counter.
     */
    @Override
    public void displayProgress(int progress) {

    }

    @Override
    public void displayProgress(int completedTask, int progress) {
        if (progressBar != null) {
            // Animated progress is only available from API 24 (N), so older devices set the value
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
        }
        // completedTask is shown against totalFiles. For example, 1 completed out of 1 reads
        // "1/1".
        if (progressText != null) {
            progressText.setText(completedTask + "/" + totalFiles);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Has to be implemented by the host activity. It receives the absolute path of the downloaded
     * file and the type from the arguments, which is "" when none was given.
     */
    public interface StickerDownloadListener {
        void onStickerDownloaded(String path, String type);
    }
}
