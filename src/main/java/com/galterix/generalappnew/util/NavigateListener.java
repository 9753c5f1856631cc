/*
 * Callback that runs the pending page navigation once ad handling finishes.
 */
package com.galterix.generalappnew.util;

public interface NavigateListener {
    void navigatePage();
}
