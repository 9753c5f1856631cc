/*
 * Declares one hook, onDestroy, that every implementing presenter must provide.
 */
package com.galterix.generalappnew.ui.view;

public interface BasePresenter {

    void onDestroy();
}
