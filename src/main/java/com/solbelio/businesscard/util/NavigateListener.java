/*
 * Callback that moves the app on once ad handling is finished.
 */
package com.solbelio.businesscard.util;

public interface NavigateListener {
    public void navigatePage();
}
