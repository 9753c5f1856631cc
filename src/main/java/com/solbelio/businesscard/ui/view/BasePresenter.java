/*
 * Minimal presenter contract whose only member is the onDestroy teardown callback.
 */
package com.solbelio.businesscard.ui.view;

public interface BasePresenter {
    void onDestroy();
}
