/*
 * Shows a dialog after a download that lets the user open the image gallery, after an ad, or close
 * it, and saves the "don't show" checkbox on either choice. Creating its view also asks for the
 * rating dialog: first the download-triggered variant, and if that one declines, the count-based
 * one.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.view.Image.ImageListActivity;
import com.solbelio.businesscard.util.MyAdUtil;
import com.solbelio.businesscard.util.PreferenceManager;

public class DownloadSuccessDialog extends DialogFragment {

    Context context;

    /**
     * Any dialog already under the same tag is removed first so only one is shown. An
     * IllegalStateException from showing after state save is logged and the dialog is skipped.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        try {
            String TAG = "fragment_download";
            Fragment prev = fragmentManager.findFragmentByTag(TAG);
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }

            DownloadSuccessDialog dfrag = new DownloadSuccessDialog();
            dfrag.show(fragmentManager, TAG);
        } catch (IllegalStateException ex) {
            Log.e("IllegalStateException", "Exception", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View rootView = inflater.inflate(R.layout.fragment_download_success, container, false);

        View viewDownloads = rootView.findViewById(R.id.viewDownload);
        View closeDownloads = rootView.findViewById(R.id.closeDownload);
        CheckBox dontShow = (CheckBox) rootView.findViewById(R.id.downloadDontShow);
        MyAdUtil myAdUtil = ((MyApplication) getActivity().getApplicationContext()).getMyAdUtil();

        // Kept in a field so the ad callback, which may run after the ad closes, still has a
        // Context to start the gallery with; it is checked for null before use.
        context = getContext();
        viewDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state is saved on both buttons, so the user's choice is kept
                // whichever way they leave.
                preferenceManager.setDontShow(dontShow.isChecked());
                myAdUtil.showAd(() -> {

                    if (context != null)
                        ImageListActivity.startImageGallery(context);

                }, getActivity(), true);
            }
        });

        closeDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferenceManager.setDontShow(dontShow.isChecked());
                dismiss();
            }
        });
        // Runs on every view creation, so recreating the dialog runs the rating check again.
        if (!NewRatingDialog.showDialogOnDownload(getParentFragmentManager(), getContext()))
            NewRatingDialog.showDialogBasedOnCount(getParentFragmentManager(), getContext());

        return rootView;
    }
}
