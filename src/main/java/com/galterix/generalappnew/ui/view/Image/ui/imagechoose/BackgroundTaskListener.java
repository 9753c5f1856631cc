/*
 * Declares four callbacks: start and completion take untyped objects, progress an int, messages
 * text.
 */
package com.galterix.generalappnew.ui.view.Image.ui.imagechoose;

public interface BackgroundTaskListener {
    void onTaskStart(Object resources);
    void onTaskCompleted(Object result);
    void displayProgress(int progress);
    void displayMessage(String message);
}
