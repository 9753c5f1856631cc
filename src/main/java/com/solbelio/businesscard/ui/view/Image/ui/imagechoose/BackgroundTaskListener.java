/*
 * Callbacks a background task uses to report its start, progress, messages and result.
 */
package com.solbelio.businesscard.ui.view.Image.ui.imagechoose;

public interface BackgroundTaskListener {
    public void onTaskCompleted(Object object);

    public void onTaskStart(Object object);

    public void displayProgress(int progress);

    public void displayMessage(String message);
}
