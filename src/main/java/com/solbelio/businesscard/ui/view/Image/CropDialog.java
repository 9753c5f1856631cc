/*
 * Runs an image-cropping dialog. The image at a URI passed as an argument is loaded into a
 * CropImageView, and a ratio strip from AspectRatioPreviewAdapter switches between fixed and free
 * crop shapes. showDialog replaces any earlier dialog with the same tag and passes the URIs and
 * crop type as arguments. onAttach binds the parent fragment as CropListener, onCreate reads the
 * arguments, and onCreateView wires the cropper, ratio strip and buttons. Tapping ok crops
 * asynchronously, resizes the result to a file, reports it through onImageCropped and dismisses
 * the dialog. Cancel and failures report onCropCancelled instead.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.AppUtil;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import com.steelkiwi.cropiwa.AspectRatio;

public class CropDialog extends DialogFragment {
    /**
     * Compared case-insensitively against selectType. When it matches, the cropped image is saved
     * to the logo upload folder.
     */
    public static final String CROP_TYPE_LOGO_UPLOAD = "logoupload";

    private static final String URI_KEY = "URI_KEY";
    private static final String DEST_URI_KEY = "DEST_URI_KEY";
    private static final String SELECT_TYPE_KEY = "SELECT_TYPE_KEY";

    String imageUri;
    String destinationUri;
    String selectType;

    private CropImageView cropView;
    private CropListener mListener;
    /**
     * Guards the ok button so one crop runs at a time. It is set on the first tap and cleared when
     * a crop completes or low memory stops it from starting.
     */
    private boolean isProcessing = false;


    /**
     * Takes a snapshot of system memory from ActivityManager. The ok handler reads only its
     * lowMemory flag.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static void showDialog(FragmentManager fragmentManager, String imageUri, String saveFile, String selectType) {
        try {
            // Removing an existing dialog under the same tag keeps crop dialogs from stacking when
            // this is called again before the first closes.
            Fragment prev = fragmentManager.findFragmentByTag("fragment_crop");

            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }

            CropDialog fragment = new CropDialog();
            // Back presses and outside taps cannot close the dialog, so it ends only through the
            // cancel or ok paths, each of which notifies the listener.
            fragment.setCancelable(false);

            Bundle arguments = new Bundle();
            arguments.putString(URI_KEY, imageUri);
            arguments.putString(DEST_URI_KEY, saveFile);
            arguments.putString(SELECT_TYPE_KEY, selectType);
            fragment.setArguments(arguments);

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, "fragment_crop");
            ft.commit();
        } catch (Exception e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener must be the parent fragment, so the dialog has to be added through that
        // fragment's child FragmentManager. Otherwise getParentFragment is null and attaching
        // fails.
        if (getParentFragment() instanceof CropListener) {
            mListener = (CropListener) getParentFragment();
        } else {
            throw new RuntimeException(context.toString() + " must implement TemplatePreviewListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoTitle);
        imageUri = getArguments().getString(URI_KEY);
        destinationUri = getArguments().getString(DEST_URI_KEY);
        // A missing crop type becomes an empty string, which never matches CROP_TYPE_LOGO_UPLOAD.
        selectType = getArguments().getString(SELECT_TYPE_KEY, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyApplication myApplication = (MyApplication) getContext().getApplicationContext();
        myApplication.getPreferenceManager();
        View view = inflater.inflate(R.layout.fragment_crop, container, false);

        try {
            cropView = view.findViewById(R.id.crop_view);
            // The cropper starts unconstrained, matching the adapter's first state in which the
            // free item is highlighted.
            cropView.setFixedAspectRatio(false);
            cropView.setImageUriAsync(Uri.parse(imageUri));

            RecyclerView recyclerView = view.findViewById(R.id.aspect_recycler);

            AspectRatioPreviewAdapter adapter = new AspectRatioPreviewAdapter(getContext());
            adapter.setListener(new AspectRatioPreviewAdapter.OnNewSelectedListener() {
                @Override
                public void onNewAspectRatioSelected(AspectRatio ratio) {
                    // The ratio is applied first and then fixed, so the crop window takes the
                    // chosen shape, for example 16 by 9.
                    cropView.setAspectRatio(ratio.getWidth(), ratio.getHeight());
                    cropView.setFixedAspectRatio(true);
                }

                @Override
                public void onFreeAspect() {
                    cropView.clearAspectRatio();
                    cropView.setFixedAspectRatio(false);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // The listener is told of the cancel even when dismiss throws, because that exception
            // is swallowed first.
            view.findViewById(R.id.cancel).setOnClickListener(v -> {
                try {
                    dismiss();
                } catch (Exception e) {
                    //do nothing
                }
                mListener.onCropCancelled();
            });

            View okView = view.findViewById(R.id.ok);
            View waitingView = view.findViewById(R.id.waiting);

            okView.setVisibility(View.VISIBLE);
            waitingView.setVisibility(View.GONE);

            view.findViewById(R.id.ok).setOnClickListener(v -> {
                try {
                    if (isProcessing) return;
                    isProcessing = true;
                    // The completion callback is registered before the crop starts, so the result
                    // of getCroppedImageAsync is always delivered here.
                    cropView.setOnCropImageCompleteListener((cropImageView, cropResult) -> {
                        try {
                            if (cropResult.isSuccessful()) {
                                File uploadFolder = null;
                                // Other crop types pass a null folder to imageResize.
                                if (CROP_TYPE_LOGO_UPLOAD.equalsIgnoreCase(selectType)) {
                                    uploadFolder = AppUtil.getLogoUploadFolder(getContext());
                                }
                                String croppedFile = AppUtil.imageResize(getContext(), cropResult.getBitmap(), 0, uploadFolder);
                                mListener.onImageCropped(croppedFile, selectType);
                            } else {
                                // A crop that finished without success is reported as a cancel
                                // rather than as an empty result.
                                mListener.onCropCancelled();
                            }
                            // Once a crop has run, the flag is reset only on this path. The error
                            // path below dismisses without resetting it.
                            isProcessing = false;
                            dismiss();
                        } catch (Exception e) {
                            mListener.onCropCancelled();
                            try {
                                dismiss();
                            } catch (Exception ex) {
                                //do nothing
                            }
                        }
                    });
                    // The crop starts only when the system does not report low memory. The ok
                    // button is swapped for the waiting view once it is running; otherwise the
                    // flag is cleared so a later tap can try again.
                    if (!getAvailableMemory().lowMemory) {
                        cropView.getCroppedImageAsync();
                        okView.setVisibility(View.GONE);
                        waitingView.setVisibility(View.VISIBLE);
                    } else {
                        isProcessing = false;
                    }
                } catch (Exception | OutOfMemoryError outOfMemoryError) {
                    mListener.onCropCancelled();
                    try {
                        dismiss();
                    } catch (Exception e) {
                        //do nothing
                    }
                }
            });
        } catch (Exception e) {
            //do nothing
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists once resumed, so its width is stretched to the full screen
        // here.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    public interface CropListener {
        void onImageCropped(String croppedFile, String cropType);

        void onCropCancelled();
    }
}
