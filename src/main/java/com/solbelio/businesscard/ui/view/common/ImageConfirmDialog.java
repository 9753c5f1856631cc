/*
 * Full-screen, non-cancelable dialog that previews a chosen image and reports the user's choice:
 * use it as it is, crop it, or cancel. The URI travels through the arguments as a string, set by
 * showDialog and parsed back in onCreate. The result goes to a listener found in onAttach, and
 * each button calls one listener method and then dismisses the dialog.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.R;

public class ImageConfirmDialog extends DialogFragment {
    private ImageConfirmListener listener;
    Uri imageUri;
    public static final String IMAGE_URI_KEY = "imageUri";

    public interface ImageConfirmListener {
        void onImageSelected(Uri uri);

        void onCropSelected(Uri uri);

        void onImageSelectionCancelled();
    }

    /**
     * An earlier dialog under the same tag is removed first. uri must not be null, because
     * toString is called on it before any other check, and only IllegalStateException is caught.
     */
    public static void showDialog(FragmentManager fragmentManager, Uri uri) {
        try {
            String TAG = "fragment_image_confirm_dialog";
            Fragment prev = fragmentManager.findFragmentByTag(TAG);
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }

            ImageConfirmDialog dfrag = new ImageConfirmDialog();
            // Together with isCancelable returning false, this stops back presses and outside
            // touches from closing the dialog, so the user leaves through one of the buttons.
            dfrag.setCancelable(false);
            Bundle args = new Bundle();
            args.putString(IMAGE_URI_KEY, uri.toString());
            dfrag.setArguments(args);
            dfrag.show(fragmentManager, TAG);
        } catch (IllegalStateException ex) {
            Log.e("IllegalStateException", "Exception", ex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A parent fragment that implements the listener takes priority, so the dialog can be
            // shown from a child fragment manager. Otherwise the activity must implement it, or
            // attaching fails with a ClassCastException.
            if (getParentFragment() instanceof ImageConfirmDialog.ImageConfirmListener) {
                listener = (ImageConfirmDialog.ImageConfirmListener) getParentFragment();
            } else {
                listener = (ImageConfirmDialog.ImageConfirmListener) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StickerItemListener");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen black theme with no title bar. Without arguments, imageUri stays
        // null.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (getArguments() != null) {
            imageUri = Uri.parse(getArguments().getString(IMAGE_URI_KEY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_confirm_dialog, container, false);
        ImageView imageView = rootView.findViewById(R.id.selectedImage);
        com.bumptech.glide.Glide.with(getContext()).load(imageUri).into(imageView);

        View cropImage = rootView.findViewById(R.id.cropButton);
        cropImage.setOnClickListener(v -> {
            listener.onCropSelected(imageUri);
            dismiss();
        });

        View proceedImage = rootView.findViewById(R.id.okButton);
        proceedImage.setOnClickListener(v -> {
            listener.onImageSelected(imageUri);
            dismiss();
        });

        // Tapping the preview itself confirms the image, the same as the OK button.
        imageView.setOnClickListener(v -> {
            listener.onImageSelected(imageUri);
            dismiss();
        });

        View close = rootView.findViewById(R.id.backButton);
        close.setOnClickListener(v -> {
            listener.onImageSelectionCancelled();
            dismiss();
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Widens the window to the parent's width each time the dialog resumes; the height is left as
     * the theme sets it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Get existing layout params for the window
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Assign window properties to fill the parent
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

}
