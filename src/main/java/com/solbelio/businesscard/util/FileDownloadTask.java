/*
 * Downloads each FileDownloadParam's URL into its destination folder on a background thread,
 * reusing a non-blank local copy, and reports to a DownloadBackgroundTaskListener. doInBackground
 * walks the list in order, counting items in totalProgress and storing each result file on its
 * param. saveFile publishes the item number plus a percent for onProgressUpdate. No-network and
 * error cases set displayMessage and message, and onPostExecute then shows the message instead of
 * returning results.
 */
package com.solbelio.businesscard.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileDownloadParam;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.io.FileUtils;

import org.apache.commons.lang3.StringUtils;

public class FileDownloadTask extends AsyncTask<List<FileDownloadParam>,Integer,List<FileDownloadParam>> {

  protected File file;
   Context context;
   private DownloadBackgroundTaskListener backgroundTaskListener;
   private String message;
   private boolean displayMessage;
   private int totalProgress;
   private String finalFileUrl;

   /**
    * The context must itself implement DownloadBackgroundTaskListener, or the cast throws
    * ClassCastException.
    */
   public FileDownloadTask(Context context) {
       this.context = context;
       backgroundTaskListener = (DownloadBackgroundTaskListener) context;
   }

   public FileDownloadTask(Context context, DownloadBackgroundTaskListener backgroundTaskListener) {
       this.context = context;
       this.backgroundTaskListener = backgroundTaskListener;
   }

   /**
    * The file name is the last path segment once backslashes become slashes, e.g. a\b\c.png is
    * saved as c.png inside destFile.
    */
   private File saveFile(String fileUrl, File destFile) {
       File file = null;

       try {
           if (!destFile.exists())
               destFile.mkdirs();
           String cleanFileUrl = fileUrl.replaceAll("\\\\", "/");
           String part[] = cleanFileUrl.split("/");
           int count = part.length;
           String fileName = part[count - 1];
           file = new File(destFile, fileName);
           finalFileUrl = file.getAbsolutePath();
           // Reads the whole file as UTF-8 text; any existing file with non-blank content counts
           // as already downloaded.
           if (file.exists() && StringUtils.isNotBlank(FileUtils.readFileToString(file, "UTF-8"))) {
               // already downloaded, reuse the local file
           } else {
               if (AppUtil.isNetworkAvailable(context)) {

                   file.createNewFile();//Create Output file in Main File

                   FileOutputStream fos = new FileOutputStream(file);
                   //Downloading file from URL
                   URL url = new URL(cleanFileUrl);
                   URLConnection urlConnection = url.openConnection();
                   urlConnection.connect();
                   int fileLenghtOfFile = urlConnection.getContentLength();
                   InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream(), 8192);
                   byte[] buffer = new byte[1024];
                   long total = 0;
                   int count1;
                   while ((count1 = inputStream.read(buffer)) > 0) {
                       total += count1;
                       // Percent of bytes read so far; e.g. 512 of 2048 bytes gives 25.
                       int percentProgress = (int) ((total * 100) / fileLenghtOfFile);
                       // Sends the item's position in the list and its percent, matching the two
                       // values onProgressUpdate reads.
                       publishProgress(totalProgress, percentProgress);
                       fos.write(buffer, 0, count1);
                   }
                   fos.close();
                   inputStream.close();
               } else {
                   // Offline, nothing is written, but the File object is still returned and set on
                   // the param.
                   displayMessage = true;
                   message = context.getString(R.string.noInternet);
               }
           }
       } catch (Exception e) {
           Log.e("FileDownloadTask", "error saveFile: ", e);
           // A download cut off part-way is removed, so the next try fetches it again.
           FileUtils.deleteQuietly(file);
           // The flag is never cleared, so one failed item makes onPostExecute show the message
           // instead of the results.
           displayMessage = true;
           message = context.getString(R.string.error_fetch);
       }
       return file;
   }

   @Override
   protected void onPreExecute() {
       super.onPreExecute();
   }

   @Override
   protected List<FileDownloadParam> doInBackground(List<FileDownloadParam>... fileDownloadParams) {
       for (FileDownloadParam param :
               fileDownloadParams[0]) {
           // Incremented before saveFile, so progress for the first item reports 1.
           totalProgress++;
           file = saveFile(param.getDownloadUrl(), param.getDestFolder());

           param.setResultFile(file);

       }
       // Returns the same list, now holding each result file.
       return fileDownloadParams[0];
   }

   @Override
   protected void onPostExecute(List<FileDownloadParam> result) {
       super.onPostExecute(result);
       if (displayMessage)
           backgroundTaskListener.displayMessage(message);
       else
           backgroundTaskListener.onTaskCompleted(result);
   }

   @Override
   protected void onProgressUpdate(Integer... values) {
       backgroundTaskListener.displayProgress(values[0], values[1]);
   }

}
