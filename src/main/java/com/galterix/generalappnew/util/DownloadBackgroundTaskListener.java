/*
 * Callbacks from a background download task: progress as one value or count and total, text
 * messages, start, and finished file parameters.
 */
package com.galterix.generalappnew.util;

import com.galterix.generalappnew.data.model.FileDownloadParam;

import java.util.List;

public interface DownloadBackgroundTaskListener {

    void displayMessage(String message);

    void displayProgress(int progress);

    void displayProgress(int count, int total);

    void onTaskCompleted(List<FileDownloadParam> params);

    void onTaskStart(Object param);

}
