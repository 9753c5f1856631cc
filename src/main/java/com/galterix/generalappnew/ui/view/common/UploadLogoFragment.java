/*
 * Lists the PNG and JPG logos already stored in the logo upload folder as a 4-column grid, or
 * shows a placeholder when there are none, and lets the user add a new one from any openable
 * image. A picked image is staged as a temp file under the cache directory and shown in
 * ImageConfirmDialog, whose choice returns through the ImageConfirmListener methods here. The
 * image is then either resized or cropped with UCrop, copied into the logo folder and passed to
 * the host activity as a file path. onAttach must set the listener and onCreateView must bind the
 * views before initialize or any of these callbacks run.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileVO;
import com.galterix.generalappnew.ui.view.Image.ImageListAdapter;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class UploadLogoFragment extends Fragment implements ImageConfirmDialog.ImageConfirmListener, ImageListAdapter.ImageListClickListener {

    /**
     * Request code for the picker, told apart from UCrop.REQUEST_CROP in onActivityResult.
     */
    private static final int RC_CHOOSE_IMAGE = 100;
    /**
     * Host activity, cast in onAttach; each path that yields a logo ends by calling
     * onStickerSelected with an absolute path and null.
     */
    private StickerItemsListFragment.StickerItemListener stickerItemListener;
    RecyclerView recyclerView;
    View placeholder;

    /**
     * Cache subfolder where picked and cropped images are staged before being copied into the logo
     * folder.
     */
    public static final String imageUploadTempDirectory = "ImageUploads";

    public UploadLogoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            stickerItemListener = (StickerItemsListFragment.StickerItemListener) activity;
        } catch (ClassCastException e) {
            // Fails at attach time with a readable message rather than with a bare cast error on
            // the first selection.
            throw new ClassCastException(activity.toString() + " must implement StickerItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        PreferenceManager preferenceManager=new PreferenceManager(getContext());


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_logo, container, false);

        View uploadButton = view.findViewById(R.id.uploadLogoFab);
        // The button and the placeholder both start the same picker, so the empty state is
        // tappable too.
        uploadButton.setOnClickListener(v -> handleFileUpload());

        recyclerView = view.findViewById(R.id.uploadLogoList);
        placeholder = view.findViewById(R.id.uploadLogo);

        // Runs after recyclerView and placeholder are assigned, because initialize switches their
        // visibility.
        initialize();

        placeholder.setOnClickListener(v -> handleFileUpload());

        return view;
    }

    private void handleFileUpload() {
        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imageIntent.setType("image/*");
        startActivityForResult(imageIntent, RC_CHOOSE_IMAGE);
    }

    private void initialize() {
        // Rescans the folder on each call, so a delete shows at once; for an empty folder the
        // placeholder is shown and the grid hidden.
        List<FileVO> fileVOList = AppUtil.getListOfFilesFromFolder(getContext(), AppUtil.getLogoUploadFolder(getContext()), new String[]{"png", "jpg"}, "");
        if (fileVOList.isEmpty()) {
            placeholder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.GONE);
            // The adapter reports taps and deletes back through the ImageListClickListener methods
            // of this fragment.
            recyclerView.setAdapter(new ImageListAdapter(fileVOList, getContext(), this, "uploadlogo"));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop result: the cropped output is copied to a fresh temp file in the staging folder,
        // then into the logo folder under that temp file's name.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                try {

                    InputStream inputStream = getContext().getContentResolver().openInputStream(resultUri);
                    File dir = FileUtils.getFile(getContext().getCacheDir(), imageUploadTempDirectory);
                    File tempFile = File.createTempFile("imgupload_temp", ".jpg", dir);
                    FileUtils.copyInputStreamToFile(inputStream, tempFile);
                    File toFile = FileUtils.getFile(AppUtil.getLogoUploadFolder(getContext()), tempFile.getName());
                    FileUtils.copyFile(tempFile, toFile);

                    // The stored copy, not the crop output, is what the host receives.
                    stickerItemListener.onStickerSelected(toFile.getAbsolutePath(), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == RC_CHOOSE_IMAGE && null != data) {
            Uri selectedImageUri = data.getData();
            File dir = FileUtils.getFile(getContext().getCacheDir(), imageUploadTempDirectory);
            // createTempFile needs an existing directory, so the staging folder is created first.
            dir.mkdirs();

            try {
                InputStream inputStream = getContext().getContentResolver().openInputStream(selectedImageUri);
                // createTempFile inserts a unique part between prefix and suffix, so repeated
                // picks never overwrite each other.
                File tempFile = File.createTempFile("imgupload_temp", ".jpg", dir);
                FileUtils.copyInputStreamToFile(inputStream, tempFile);
                Uri tempUri = Uri.fromFile(tempFile);

                ImageConfirmDialog.showDialog(getChildFragmentManager(), tempUri);
            } catch (Exception e) {
                // Failures are recorded to Crashlytics and the dialog is not shown.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    @Override
    public void onClick(int position, FileVO fileVO) {
        // An existing logo is handed over by its stored path without copying.
        stickerItemListener.onStickerSelected(fileVO.getAbsolutePath(), null);
    }

    @Override
    public void onEdit(int position, FileVO fileVO) {

    }

    @Override
    public void onDelete(int position, FileVO fileVO) {
        try {
            File logoFile = FileUtils.getFile(fileVO.getAbsolutePath());
            // An edit file is deleted only when the entry records a non-empty path for one.
            if (StringUtils.isNotEmpty(fileVO.getEditFileAbsolutePath())) {
                File editFile = FileUtils.getFile(fileVO.getEditFileAbsolutePath());
                editFile.delete();
            }
            logoFile.delete();
            // Rescanning shows the placeholder again once the last logo is gone.
            initialize();
        } catch (Exception e) {
        }
    }

    @Override
    public void onImageSelected(Uri uri) {
        try {
            // AppUtil.imageResize returns a file path; the resized file is copied into the logo
            // folder under its own name.
            File resizedFile = FileUtils.getFile(AppUtil.imageResize(getContext(), uri));
            File toFile = FileUtils.getFile(AppUtil.getLogoUploadFolder(getContext()), resizedFile.getName());
            FileUtils.copyFile(resizedFile, toFile);

            stickerItemListener.onStickerSelected(toFile.getAbsolutePath(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageSelectionCancelled() {

    }

    @Override
    public void onCropSelected(Uri uri) {


        try {
            File dir = FileUtils.getFile(getContext().getCacheDir(), imageUploadTempDirectory);
            // The staging folder is created here as well, and it stays in place for the crop
            // result copy in onActivityResult.
            dir.mkdirs();

            // UCrop writes its result into this file.
            File tempFile = File.createTempFile("imageupload_", ".jpg", dir);

            String tempFileUri = tempFile.getAbsolutePath();

            UCrop.Options options = new UCrop.Options();
            // Output is PNG-compressed and capped at 500 by 500 pixels.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            UCrop uCrop = UCrop.of(uri, Uri.parse(tempFileUri));
            uCrop.withMaxResultSize(500, 500);
            uCrop.withOptions(options);
            // Starting with this fragment sends the result to its onActivityResult under
            // UCrop.REQUEST_CROP.
            uCrop.start(getContext(), this, UCrop.REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
