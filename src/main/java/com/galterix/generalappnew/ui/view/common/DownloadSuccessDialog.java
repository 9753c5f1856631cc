/*
 * A dialog shown after a download finishes, offering to open the image gallery or to close. Both
 * buttons first save the state of the don't-show checkbox to preferences. Opening the gallery
 * waits for the ad utility's callback and then starts the gallery if the stored context is set.
 * Creating the view also asks the parent fragment manager to show a rating dialog.
 */
package com.galterix.generalappnew.ui.view.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.ui.view.Image.ImageListActivity;
import com.galterix.generalappnew.util.MyAdUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import mehdi.sakout.fancybuttons.FancyButton;

public class DownloadSuccessDialog extends DialogFragment {

    Context context;
    /**
     * Removes any earlier dialog with the same tag before showing a new one, so the tag is reused
     * by a single instance. An IllegalStateException, such as one thrown by a commit after state
     * is saved, is logged and no dialog appears.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        try {
            String TAG = "fragment_download";
            Fragment prev = fragmentManager.findFragmentByTag(TAG);
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }

            DownloadSuccessDialog downloadsSuccessDialog = new DownloadSuccessDialog();

            downloadsSuccessDialog.show(fragmentManager, TAG);
        }  catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_download_success, container, false);
        final FancyButton viewDownload = (FancyButton) view.findViewById(R.id.viewDownload);
        final FancyButton closeDownload = (FancyButton) view.findViewById(R.id.closeDownload);
        final CheckBox dontShow = (CheckBox) view.findViewById(R.id.downloadDontShow);
        MyAdUtil myAdUtil = ((MyApplication)getActivity().getApplicationContext()).getMyAdUtil();
        // Kept in a field so the ad callback, which runs after the click, can check it before
        // starting the gallery.
        context = getContext();
        viewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceManager.setDontShow(dontShow.isChecked());
                // The gallery starts only from inside the ad utility's completion callback, not
                // directly from the click.
                myAdUtil.showAd(() -> {
                    if(context!=null) {
                        ImageListActivity.startImageGallery(context);
                    }
                },getActivity(), true);

            }
        });
        closeDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceManager.setDontShow(dontShow.isChecked());
                dismiss();
            }
        });
        // The download-based rating prompt is tried first. Only when it reports that it did not
        // show does the count-based prompt get its chance, so this view creation requests at most
        // one of the two.
        if(!NewRatingDialog.showDialogOnDownload(getParentFragmentManager(), getContext())){
            NewRatingDialog.showDialogBasedOnCount(getParentFragmentManager(), getContext());
        }
        return view;
    }
}
