/*
 * An AsyncTask that makes a local copy of a file named by a web URL or an asset path and reports
 * to a BackgroundTaskListener. doInBackground passes its first parameter to saveFile, which writes
 * into a hidden folder named after the app under external storage. saveFile reuses an existing
 * copy, downloads http sources while publishing progress, and copies anything else from assets. It
 * leaves its outcome in the file, displayMessage and message fields. onPostExecute reads these on
 * the main thread and calls either displayMessage or onTaskCompleted.
 */
package com.solbelio.businesscard.ui.view.Image.ui.imagechoose;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;

public class FileSaveTask extends AsyncTask<String, String, String> {
    File file;
    boolean displayMessage;
    String message;
    String finalFileUrl;

    BackgroundTaskListener backgroundTaskListener;
    Context context;

    /**
     * This constructor requires the context itself to implement BackgroundTaskListener, or the
     * cast throws ClassCastException.
     */
    public FileSaveTask(Context context) {
        this.context = context;
        backgroundTaskListener = (BackgroundTaskListener) context;
    }

    public FileSaveTask(Context context, BackgroundTaskListener backgroundTaskListener) {
        this.context = context;
        this.backgroundTaskListener = backgroundTaskListener;
    }

    public File saveFile(String fileUrl) {
        File filePath = null;
        try {
            String appName = context.getResources().getString(R.string.app_name);
            String fullPath = Environment.getExternalStorageDirectory().toString();
            String foldername;
            // An empty app name falls back to "test", and the folder name gets a leading dot.
            foldername = appName.equalsIgnoreCase("") ? "test" : appName;
            File packagepath = new File(fullPath, "." + foldername);
            // The result of mkdir is ignored. If the folder cannot be made, createNewFile below
            // throws and the catch sets the error message.
            packagepath.mkdir();
            // Backslashes become slashes so that the last segment is the file name; for example,
            // a\b\logo.png gives logo.png.
            fileUrl = fileUrl.replaceAll("\\\\", "/");
            String[] urlArraySplit = fileUrl.split("/");
            String backgroundFileName = urlArraySplit[urlArraySplit.length - 1];
            // Returned by doInBackground as the task result. onPostExecute reports the File field
            // instead of this string.
            finalFileUrl = fullPath + "/" + backgroundFileName;
            filePath = new File(packagepath, backgroundFileName);

            // An existing file is returned without checking its contents, so a cached copy is
            // never fetched again.
            if (filePath.exists()) {
                return filePath;
            } else if (!AppUtil.isNetworkAvailable(context) && fileUrl.startsWith("http")) {
                displayMessage = true;
                message = "No Internet connection available";
            } else {
                filePath.createNewFile();
                if (fileUrl.startsWith("http")) {
                    FileOutputStream out = new FileOutputStream(filePath);
                    URL url = new URL(fileUrl);

                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) > 0) {
                        total += count;
                        // Content length is -1 when unknown, and then no progress is published.
                        // For example, 512 of 2048 bytes is published as "25". Because total is a
                        // long, total * 100 does not overflow for large files.
                        if (fileLength > 0) publishProgress("" + (int) (total * 100 / fileLength));
                        out.write(data, 0, count);
                    }

                    out.close();
                } else {
                    // Any source not starting with "http" is treated as a path inside the app's
                    // assets.
                    InputStream inputStream = context.getAssets().open(fileUrl);
                    FileUtils.copyToFile(inputStream, filePath);
                }

            }

            return filePath;

        } catch (Exception e) {
            // Any failure sets the message, and onPostExecute then reports it instead of
            // completion. A partly written file is removed so a later call fetches it again.
            FileUtils.deleteQuietly(filePath);
            displayMessage = true;
            message = "Error retrieving data from server. Please try after some time";
            return filePath;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first parameter is used.
        String fileUrl = params[0];
        file = saveFile(fileUrl);
        return finalFileUrl;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Runs on the main thread, so the listener may update views. Any message set by saveFile
        // takes precedence over completion.
        if (displayMessage)
            backgroundTaskListener.displayMessage(message);
        else
            backgroundTaskListener.onTaskCompleted(file);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Parses the percentage string published by saveFile back into an int.
        backgroundTaskListener.displayProgress(Integer.parseInt(progress[0]));
    }
}
