/*
 * Builds its layout in code rather than from a resource: a FrameLayout holding a default
 * ProgressBar at wrap-content size. newInstance takes no arguments, so all instances are alike.
 */
package com.solbelio.businesscard.ui.view.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Placeholder with a centred progress spinner, shown until the real content replaces it.
 */
public class LoadingFragment extends Fragment {

    public static Fragment newInstance() {
        return new LoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        // The gravity in these FrameLayout params centres the spinner inside its parent.
        rootView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return rootView;
    }
}
