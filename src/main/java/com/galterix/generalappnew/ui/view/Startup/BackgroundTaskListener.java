/*
 * Callbacks through which a background task reports its start, completion, progress and messages.
 */
package com.galterix.generalappnew.ui.view.Startup;

public interface BackgroundTaskListener {
    void onTaskStart(Object object);

    void onTaskCompleted(Object object);

    void displayProgress(int progress);

    void displayMessage(String message);
}
