/*
 * Non-cancelable dialog that downloads one sticker file with FileDownloadTask and shows its
 * progress. showDialog replaces an earlier copy and passes the URL and type. onCreate reads them
 * and binds the host activity as listener, and onCreateView starts the task. The task reports back
 * through DownloadBackgroundTaskListener: onTaskStart, then displayProgress with file count and
 * percentage, then onTaskCompleted, which closes the dialog and hands the saved file's absolute
 * path and the type to the host.
 */
package com.solbelio.businesscard.ui.view.common;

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

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileDownloadParam;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.DownloadBackgroundTaskListener;
import com.solbelio.businesscard.util.FileDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerDownloadDialog extends DialogFragment implements DownloadBackgroundTaskListener {

    /**
     * The host activity, cast in onCreate.
     */
    StickerDownloadListener stickerDownloadListener;
    FileDownloadTask fileDownloadTask;
    ProgressBar progressBar;
    TextView progressText;
    /**
     * Number of files in this run; it is set before execute and is the denominator of the progress
     * text.
     */
    int totalFiles;
    String stickerUrl, type;

    public interface StickerDownloadListener {
        abstract void onStickerDownloaded(String path, String type);
    }

    public static void showDialog(FragmentManager fragmentManager, String url, String type) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_stickerdownload");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            StickerDownloadDialog dialog = new StickerDownloadDialog();
            // Back presses and outside touches do not close it; only the cancel button, a message
            // or completion do.
            dialog.setCancelable(false);
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("type", type);
            dialog.setArguments(args);
            dialog.show(fragmentManager, "fragment_stickerdownload");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each dialog has its own task: onCreateView starts it, and the cancel button and
        // onDestroy stop it.
        fileDownloadTask = new FileDownloadTask(getContext(), this);
        Bundle args =  getArguments();
        // A null type (StickerItemsListDialog, direct packages) stays null, so the download loads as
        // a logo, like a local item picked there.
        stickerUrl = args.getString("url", "");
        type = args.getString("type");
        // The host activity must implement StickerDownloadListener, or this cast throws
        // ClassCastException when the dialog is created.
        stickerDownloadListener = (StickerDownloadListener)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_download_dialog, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.downloadprogess);
        progressText = (TextView) view.findViewById(R.id.downloadprogrestext);
        // The cancel button passes true to cancel, where onDestroy passes false, and then closes
        // the dialog.
        view.findViewById(R.id.downloadcancel).setOnClickListener(v -> {
            fileDownloadTask.cancel(true);
            dismiss();
        });
        // The list always holds exactly one entry, so totalFiles is 1 and the text runs from "0/1"
        // to "1/1".
        List<FileDownloadParam> downloadParams = new ArrayList<>();
        FileDownloadParam downloadParam = new FileDownloadParam();
        downloadParam.setDownloadUrl(stickerUrl);
        downloadParam.setDestFolder(AppUtil.getStickerDestFolder(getContext()));
        downloadParams.add(downloadParam);
        if (!downloadParams.isEmpty()) {
            totalFiles = downloadParams.size();
            fileDownloadTask.execute(downloadParams);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onDestroy() {
        // A running download still finishes, so its file is whole for the next try, but it no
        // longer reports to this dialog or its host.
        fileDownloadTask.cancel(false);
        super.onDestroy();
    }

    @Override
    public void displayMessage(String msg) {
        // A message that arrives while the dialog is not resumed is dropped, and the dialog stays
        // open.
        if (isResumed()) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void displayProgress(int progress) {
    }

    @Override
    public void onTaskStart(Object param) {
        // Resets the counter text to "0/" plus totalFiles before any file is done.
        progressText.setText("0/" + totalFiles);
    }

    @Override
    public void displayProgress(int fileCount, int presentage) {
        // The null checks cover progress calls that arrive before onCreateView has found the
        // views.
        if (progressBar != null) {
            // API 24 and later animate the bar to the new value; older versions only have the
            // plain setProgress.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(presentage, true);
            } else {
                progressBar.setProgress(presentage);
            }
        }
        if (progressText != null) {
            progressText.setText(fileCount + "/" + totalFiles);
        }
    }

    @Override
    public void onTaskCompleted(List<FileDownloadParam> downloadParams) {
        // dismiss is used only while resumed. The empty-result branch below uses
        // dismissAllowingStateLoss, which still works after the host has saved its state.
        if (isResumed()) {
            dismiss();
        }
        if (downloadParams == null || downloadParams.isEmpty() || downloadParams.get(0) == null) {
            dismissAllowingStateLoss();
            return;
        }
        FileDownloadParam singleParam = downloadParams.get(0);
        File file = singleParam.getResultFile();
        // The host hears back only when the result file exists, and this holds even if the dialog
        // was not resumed. A failed download produces no callback.
        if (file != null && file.exists()) {
            if(stickerDownloadListener != null) {
                stickerDownloadListener.onStickerDownloaded(file.getAbsolutePath(), type);
            }
        }
    }
}
