/*
 * Callbacks a background startup job uses to report its start, progress, messages and result.
 */
package com.solbelio.businesscard.ui.view.Startup;

public interface BackgroundTaskListener {
    public void onTaskStart(Object result);
    public void onTaskCompleted(Object result);
    public void displayProgress(int progress);
    public void displayMessage(String message);
}
