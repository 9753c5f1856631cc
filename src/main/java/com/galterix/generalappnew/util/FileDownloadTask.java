/*
 * Downloads each URL in a list of FileDownloadParam into its destination folder on a background
 * thread and stores the resulting File back on each param. saveFile reuses an existing non-blank
 * file, stops early with no network, and otherwise streams the body to disk while publishing
 * progress as item number and percent. Failures set the shared displayMessage flag and message;
 * onPostExecute then passes that message to the listener instead of the result. A later item's
 * message overwrites an earlier one, and once set the flag is never cleared for this task.
 */
package com.galterix.generalappnew.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileDownloadParam;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.io.FileUtils;

import org.apache.commons.lang3.StringUtils;

public class FileDownloadTask extends AsyncTask<List<FileDownloadParam>, Integer, List<FileDownloadParam>> {

    protected File file;
    Context context;
    private DownloadBackgroundTaskListener backgroundTaskListener;
    private String finalFileUrl;
    private boolean displayMessage;
    private String message;
    /**
     * Counts items started so far, 1 for the first; it is sent as the first progress value.
     */
    private int totalProgress;

    public FileDownloadTask(Context context) {
        this.context = context;
        // The context itself must implement DownloadBackgroundTaskListener or this cast throws
        // ClassCastException; the second constructor takes the listener separately.
        this.backgroundTaskListener = (DownloadBackgroundTaskListener) context;
    }

    private File saveFile(String fileUrl, File destFolder) {
        File file = null;
        try {

            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            // Correct the url with forward slash
            String processedUrl = fileUrl.replaceAll("\\\\", "/");
            String[] urlSplit = processedUrl.split("/");
            // Example: after backslashes become slashes, a\docs\c.pdf and a/docs/c.pdf both give
            // the last segment c.pdf as the file name.
            String fileName = urlSplit[urlSplit.length - 1];
            // Create file
            file = new File(destFolder, fileName);
            this.finalFileUrl = file.getAbsolutePath();
            // Check if the file already exists.
            if (file.exists()) {
                String content = FileUtils.readFileToString(file, "UTF-8");
                // An existing file is reused without downloading only if its content passes
                // StringUtils.isNotBlank. Otherwise it is downloaded again over the old file.
                if (StringUtils.isNotBlank(content)) {
                    return file;
                }
            }
            // With no network the file is returned as it stands, possibly missing or blank, and
            // the flag makes onPostExecute show the no-internet message.
            if (!AppUtil.isNetworkAvailable(context)) {
                this.displayMessage = true;
                message = context.getString(R.string.noInternet);
                return file;
            }

            // Create new file
            file.createNewFile();
            // Create stream
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            URL url = new URL(processedUrl);
            //Open a connection to that URL.
            URLConnection ucon = url.openConnection();

            ucon.connect();
            int fileLength = ucon.getContentLength();
            //this will be useful to display download percentage
            /* Stream used for reading the data from the internet */
            InputStream inputStream = new BufferedInputStream(ucon.getInputStream(), 8192);
            /* create a buffer... */
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            long total = 0;
            // Reads up to 1 KB at a time until read returns -1 at end of stream. Percent example:
            // fileLength 4096 and total 2048 give 2048 * 100 / 4096 = 50.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                total += bufferLength;
                // publishing the progress....
                publishProgress(totalProgress, (int) ((total * 100) / fileLength));
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
            inputStream.close();

        } catch (Exception exception) {
            Log.e("FileDownloadTask", "error saveFile: ", exception);
            // A download cut off part-way is removed, so the next try fetches it again.
            if (file != null) {
                file.delete();
            }
            this.displayMessage = true;
            message = context.getString(R.string.error_fetch);
        }

        // The File is returned even when the download was skipped or failed, so callers get a path
        // whether or not it holds data; after a caught error it is null or already deleted.
        return file;


    }


    @Override
    protected List<FileDownloadParam> doInBackground(List<FileDownloadParam>... lists) {

        // Only the first list passed to execute is processed; items run one after another, and the
        // file field ends up holding the last result.
        for (FileDownloadParam fileDownloadParam : lists[0]) {
            totalProgress++;
            file = saveFile(fileDownloadParam.getDownloadUrl(), fileDownloadParam.getDestFolder());
            fileDownloadParam.setResultFile(file);
        }

        // The same list, now carrying result files, goes to onPostExecute on the main thread.
        return lists[0];
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    @Override
    protected void onPostExecute(List<FileDownloadParam> result) {
        super.onPostExecute(result);
        // One failed or offline item is enough to replace the completion callback with the message
        // for the whole batch.
        if (this.displayMessage) {
            backgroundTaskListener.displayMessage(message);

        } else {
            backgroundTaskListener.onTaskCompleted(result);

        }


    }

    protected void onProgressUpdate(Integer... progress) {
        // progress[0] is the item number and progress[1] the percent, in the order publishProgress
        // sends them.
        backgroundTaskListener.displayProgress(progress[0], progress[1]);
    }

    public FileDownloadTask(Context context, DownloadBackgroundTaskListener backgroundTaskListener) {
        this.context = context;
        this.backgroundTaskListener = backgroundTaskListener;
    }

}
