/*
 * A full-screen dialog that cannot be cancelled, previewing a chosen image and letting the user
 * accept it, crop it or go back. The image URI travels as a string argument, is parsed back in
 * onCreate, and is then loaded into the preview with Glide. Results go to a listener: the parent
 * fragment when it implements ImageConfirmListener, otherwise the activity. Each action calls one
 * listener method and then dismisses.
 */
package com.galterix.generalappnew.ui.view.common;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galterix.generalappnew.R;

import com.bumptech.glide.Glide;

public class ImageConfirmDialog extends DialogFragment {

    Uri imageUri;
    public static final String IMAGE_URI_KEY = "imageUri";

    /**
     * Removes any earlier dialog with this tag first. The URI must be non-null, because its
     * toString is what gets stored. An IllegalStateException during the removal or the show is
     * logged, and the dialog is then not shown.
     */
    public static void showDialog(FragmentManager fragmentManager, Uri imageUri){
        try{
            String tag = "fragment_image_confirm_dialog";
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if(prev!=null){
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            ImageConfirmDialog imageConfirmDialog = new ImageConfirmDialog();
            // With cancel disabled, back presses and outside taps do not close it, so closing goes
            // through one of the buttons, and each button reports to the listener.
            imageConfirmDialog.setCancelable(false);

            Bundle bundle = new Bundle();
            bundle.putString(IMAGE_URI_KEY, imageUri.toString());
            imageConfirmDialog.setArguments(bundle);
            imageConfirmDialog.show(fragmentManager, tag);
        }  catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    public interface ImageConfirmListener{
        void onImageSelected(Uri imageUri);
        void onImageSelectionCancelled();
        void onCropSelected(Uri imageUri);
    }

    private ImageConfirmListener listener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The parent fragment takes precedence, and the activity is cast only as a fallback; a
            // failed cast is rethrown with the activity in the message.
            if(getParentFragment() instanceof  ImageConfirmListener){
                listener = (ImageConfirmListener) getParentFragment();
            } else {
                listener =  (ImageConfirmListener) activity;

            }

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement StickerItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A black fullscreen theme with no title bar; onResume also widens the window to match its
        // parent.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if(getArguments()!=null){
            // Without arguments, imageUri stays null.
            imageUri = Uri.parse(getArguments().getString(IMAGE_URI_KEY));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_confirm_dialog, container, false);
        ImageView selectedImageView = view.findViewById(R.id.selectedImage);
        Glide.with(getContext())
                .load(imageUri).into(selectedImageView);
        View cropButton = view.findViewById(R.id.cropButton);
        cropButton.setOnClickListener(v -> {
            listener.onCropSelected(imageUri);
            dismiss();
        });
        view.findViewById(R.id.okButton).setOnClickListener(v -> {
            listener.onImageSelected(imageUri);
            dismiss();
        });
        // Tapping the preview counts as accepting the image, the same as the OK button.
        selectedImageView.setOnClickListener(v -> {
            listener.onImageSelected(imageUri);
            dismiss();
        });
        view.findViewById(R.id.backButton).setOnClickListener(v -> {
            listener.onImageSelectionCancelled();
            dismiss();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Only the width is changed; the height keeps whatever the window already had.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
