/*
 * Lists the logo images kept in the app's logo upload folder and lets the user add one from the
 * system picker. A picked image is copied on the io scheduler into a temp file under the cache
 * directory, then offered in ImageConfirmDialog. A confirmed image, arriving through
 * onImageSelected, is resized into the logo folder. Its path then goes to the host activity
 * through StickerItemListener.onStickerSelected. Grid taps and crop results send paths to the host
 * the same way. Three Disposable fields hold the background jobs, and onDestroy disposes them.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileVO;
import com.solbelio.businesscard.ui.view.Image.CropDialog;
import com.solbelio.businesscard.ui.view.Image.ImageListAdapter;
import com.solbelio.businesscard.util.AppUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.commons.io.FileUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

public class UploadLogoFragment extends Fragment implements ImageConfirmDialog.ImageConfirmListener, ImageListAdapter.ImageListClickListener, CropDialog.CropListener {
    /**
     * Name of the subfolder under the app cache directory that holds picked images before they are
     * confirmed.
     */
    public static final String imageUploadTempDirectory = "ImageUploads";

    /**
     * Request code that lets onActivityResult tell the picker result apart from other results.
     */
    private static final int RC_CHOOSE_IMAGE = 100;

    /**
     * The views below are bound in onCreateView and must exist before initialize runs.
     */
    RecyclerView recyclerView;
    View placeholder, loadingView;
    /**
     * Each call to initialize replaces this with the new listing subscription.
     */
    Disposable fetchUploadedSub;
    private Disposable chooseImageSubscription, resizeSubscription;
    /**
     * Set to the host activity in onAttach; it stays null until the fragment is attached.
     */
    private StickerItemsListFragment.StickerItemListener stickerItemListener;


    public UploadLogoFragment() {
        // Required empty public constructor
    }

    private void handleFileUpload() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, RC_CHOOSE_IMAGE);
    }

    /**
     * Reloads the grid. It runs from onCreateView and again after each delete so the list matches
     * the folder.
     */
    private void initialize() {
        try {
            AppUtil.showView(loadingView);
            // If the fragment is detached, this returns with the loading view still showing.
            if(getContext()==null) return;
            // defer postpones the folder scan until subscription, so it runs on the io scheduler
            // instead of the calling thread.
            fetchUploadedSub = Single.defer(() -> {
                List<FileVO> fileVOs;
                // Only files with the extensions png or jpg are listed.
                fileVOs = AppUtil.getListOfFilesFromFolder(getContext(), AppUtil.getLogoUploadFolderPath(getContext()),
                        new String[]{"png", "jpg"},"");
                return Single.just(fileVOs);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(fileVOs -> {
                        AppUtil.hideView(loadingView);
                        // An empty folder shows the placeholder, which is also clickable to start
                        // an upload, in place of the grid.
                        if (fileVOs.isEmpty()) {
                            placeholder.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            placeholder.setVisibility(View.GONE);
                            // A new adapter is built on every reload. Passing this routes onClick,
                            // onDelete and onEdit back to the fragment.
                            ImageListAdapter imageListAdapter = new ImageListAdapter(fileVOs, getContext(), this,"uploadlogo");
                            recyclerView.setAdapter(imageListAdapter);
                            // Grid of four columns, so seven logos fill one full row and three
                            // cells of a second.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                            recyclerView.setLayoutManager(gridLayoutManager);
                        }
                    },throwable -> {
                        AppUtil.hideView(loadingView);
                        AppUtil.logException(throwable);
                    });
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Copies the picked content URI into a file the app owns and returns its file URI. For
     * example, the result is <cacheDir>/ImageUploads/imgupload_temp<generated>.jpg. Any failure,
     * such as an unreadable URI or an IO error, is logged and gives Optional.empty().
     */
    private static Optional<Uri> prepareChosenImage(Context context, Uri imageUri) {
        try {
            Uri optimisedUri;
            File cacheDirectory = FileUtils.getFile(context.getCacheDir(), imageUploadTempDirectory);
            // The mkdirs result is ignored, since the folder often exists already. createTempFile
            // then fails, and the method returns empty, if the folder cannot be used.
            cacheDirectory.mkdirs();
            InputStream imageInputStream = context.getContentResolver().openInputStream(imageUri);
            // The suffix is always .jpg, but the bytes are copied as they are and not re-encoded.
            File outputImageFile = File.createTempFile("imgupload_temp", ".jpg", cacheDirectory);
            FileUtils.copyInputStreamToFile(imageInputStream, outputImageFile);
            optimisedUri = Uri.fromFile(outputImageFile);
            return Optional.ofNullable(optimisedUri);
        } catch (Exception e) {
            AppUtil.logException(e);
            return Optional.empty();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick normally returns null data, which skips the whole flow.
        if (requestCode == RC_CHOOSE_IMAGE && data != null) {
            Uri imageUri = data.getData();
            AppUtil.showView(loadingView);
            // The copy runs on the io scheduler. On the main thread the confirm dialog opens only
            // if the copy produced a URI; otherwise only the loading view is hidden.
            chooseImageSubscription = Single.defer(
                    () -> Single.just(prepareChosenImage(getContext(), imageUri)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        AppUtil.hideView(loadingView);
                        result.ifPresent(uri -> {
                            // The child fragment manager keeps the confirm dialog scoped to this
                            // fragment.
                            ImageConfirmDialog.showDialog(getChildFragmentManager(), uri);
                        });
                    }, throwable -> {
                        AppUtil.hideView(loadingView);
                        AppUtil.logException(throwable);
                    });
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            stickerItemListener = (StickerItemsListFragment.StickerItemListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StickerItemListener");
        }
    }



    @Override
    public void onClick(int position, FileVO vo) {
        stickerItemListener.onStickerSelected(vo.getAbsolutePath(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_upload_logo, container, false);
        // The floating button and the placeholder both open the same picker.
        layout.findViewById(R.id.uploadLogoFab).setOnClickListener(v -> handleFileUpload());
        recyclerView = layout.findViewById(R.id.uploadLogoList);
        placeholder = layout.findViewById(R.id.uploadLogo);
        loadingView = layout.findViewById(R.id.loading_view);
        // Runs only after the three views are bound, because initialize toggles them.
        initialize();
        placeholder.setOnClickListener(v -> handleFileUpload());
        return layout;
    }

    @Override
    public void onCropSelected(Uri uri) {
        try {

            CropDialog.showDialog(getChildFragmentManager(), uri.toString(),null,"logoupload");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDelete(int position, FileVO vo) {
        // Deletes the image and its edited copy, if any, and then reloads the grid. File.delete
        // results are not checked, and exceptions are swallowed without logging.
        try {
            File imgFile = FileUtils.getFile(vo.getAbsolutePath());
            // A null or empty edit path means no edited copy exists, so only the main file is
            // deleted.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(vo.getEditFileAbsolutePath())) {
                File editFile = FileUtils.getFile(vo.getEditFileAbsolutePath());
                editFile.delete();
            }
            imgFile.delete();
            initialize();
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {
        AppUtil.disposeSubscription(fetchUploadedSub);
        AppUtil.disposeSubscription(chooseImageSubscription);
        AppUtil.disposeSubscription(resizeSubscription);
        super.onDestroy();
    }

    @Override
    public void onEdit(int position, FileVO vo) {

    }

    @Override
    public void onImageCropped(String croppedImagePath, String originalImagePath) {
        // The cropped file's path goes to the host as is; the original path is not used.
        try {
            stickerItemListener.onStickerSelected(croppedImagePath, null);
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    @Override
    public void onImageSelected(Uri imageUri) {
        // Resizes the confirmed image into the logo folder on the io scheduler, then sends the
        // resulting path to the host. An empty Optional just hides the loading view.
        try {
            AppUtil.showView(loadingView);
            resizeSubscription = Single.defer(() -> {
                Optional<String> optional = AppUtil.imageResize(getContext(), imageUri, AppUtil.getLogoUploadFolder(getContext()));
                return Single.just(optional);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uriOptional -> {
                        try {
                            AppUtil.hideView(loadingView);
                            if (uriOptional.isPresent()) {
                                stickerItemListener.onStickerSelected(uriOptional.get(), null);
                            }
                        } catch (Exception e) {
                            AppUtil.logException(e);
                        }
                    }, throwable -> {
                        AppUtil.hideView(loadingView);
                        AppUtil.logException(throwable);
                    });
        } catch (Exception | OutOfMemoryError e) {
            AppUtil.hideView(loadingView);
            AppUtil.logException(e);
        }
    }

    @Override
    public void onImageSelectionCancelled() {

    }

    @Override
    public void onCropCancelled() {

    }
}
