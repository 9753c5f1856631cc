/*
 * Callbacks for a background download: start, progress, the finished FileDownloadParam list, or a
 * message.
 */
package com.solbelio.businesscard.util;

import com.solbelio.businesscard.data.model.FileDownloadParam;

import java.util.List;

public interface DownloadBackgroundTaskListener {
  void onTaskStart(Object caller);

  void displayProgress(int progress);

  void displayProgress(int progress, int totalProgress);

  void onTaskCompleted(List<FileDownloadParam> result);

  void displayMessage(String message);
}
