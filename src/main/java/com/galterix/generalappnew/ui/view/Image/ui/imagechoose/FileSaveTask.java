/*
 * Fetches one file into a hidden folder on external storage on a background thread. It downloads
 * the file when the path starts with "http" and copies it from the app's assets otherwise, then
 * reports through a BackgroundTaskListener. saveFile fills the fields file, finalFileUrl,
 * displayMessage and message, and onPostExecute reads them on the main thread. Download progress
 * reaches onProgressUpdate as whole percentages. A file that already exists in the folder is
 * returned without fetching it again.
 */
package com.galterix.generalappnew.ui.view.Image.ui.imagechoose;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;

public class FileSaveTask extends AsyncTask<String, String, String> {
    Context context;
    BackgroundTaskListener backgroundTaskListener;
    File file;
    boolean displayMessage;
    String message;
    String finalFileUrl;

    /**
     * Casts the context to the listener, so the context must implement BackgroundTaskListener or a
     * ClassCastException is thrown here.
     */
    public FileSaveTask(Context context) {
        this.context = context;
        this.backgroundTaskListener = (BackgroundTaskListener) context;
    }

    public File saveFile(String fileUrl) {
        File newFile = null;
        try {
            // The folder is "." plus the app_name string, or ".test" when that string is empty.
            String appName = context.getResources().getString(R.string.app_name);

            String root = Environment.getExternalStorageDirectory().toString();
            if (appName.equalsIgnoreCase(""))
                appName = "test";

            File myDir = new File(root, "." + appName);
            // Creates the folder if it is missing; if it already exists, nothing changes.
            myDir.mkdir();
            // Backslashes become slashes so the last segment is the file name for either
            // separator: a\b\pic.png becomes a/b/pic.png, giving pic.png.
            fileUrl = fileUrl.replaceAll("\\\\","/");
            String[] arr = fileUrl.split("/");
            String fileName = arr[arr.length - 1];

            // This path is built from the storage root and the file name, and it is what
            // doInBackground returns.
            finalFileUrl = root   + "/" + fileName;
            newFile = new File(myDir, fileName);
            // An existing file counts as already fetched, and none of the branches below run.
            if (!newFile.exists()) {
                // Only an http path needs the network, so an asset copy still goes ahead while
                // offline.
                if(!AppUtil.isNetworkAvailable(context) && fileUrl.startsWith("http")) {
                    displayMessage = true;
                    message = "No Internet connection available";
                } else {

                    newFile.createNewFile();
                    if (fileUrl.startsWith("http")) {
                        FileOutputStream f = new FileOutputStream(newFile);
                        URL u = new URL(fileUrl);
                        URLConnection conn = u.openConnection();

                        conn.connect();
                        // this will be useful so that you can show a typical 0-100% progress bar
                        int lenghtOfFile = conn.getContentLength();

                        // download the file
                        InputStream input = new BufferedInputStream(u.openStream(), 8192);

                        // Data is read in chunks of up to 1024 bytes. total is a long so total *
                        // 100 cannot overflow; 512000 of 1024000 bytes gives 50. A content length
                        // that is zero or negative means unknown size, and then no progress is
                        // published.
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;
                        while ((count = input.read(data)) > 0) {
                            total += count;
                            // publishing the progress....
                            if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            f.write(data, 0, count);
                        }

                        //close the output stream when complete //
                        f.close();

                    } else {
                        // The path is taken as relative to the app's assets folder.
                        FileUtils.copyToFile(context.getAssets().open(fileUrl), newFile);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure sets a fixed message and removes a partly written file, so a later call
            // fetches it again.
            if (newFile != null) newFile.delete();
            displayMessage = true;
            message = "Error retrieving data from server. Please try after some time";
        }
        // Returned even when displayMessage is set, so it may point to a file that is missing.
        return newFile;
    }

    public FileSaveTask(Context context, BackgroundTaskListener backgroundTaskListener) {
        this.context = context;
        this.backgroundTaskListener = backgroundTaskListener;
    }

    @Override
    protected String doInBackground(String... path) {

        // Only the first path argument is used.
        file =  saveFile(path[0]);
        return finalFileUrl;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A message takes priority: when one is set the listener is not told the task completed.
        if(displayMessage)
            backgroundTaskListener.displayMessage(message);
        else {
            backgroundTaskListener.onTaskCompleted(file);
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Turns the percentage string back into an int for the listener.
        backgroundTaskListener.displayProgress(Integer.parseInt(progress[0]));
    }
}
