/*
 * Shows the logos saved in the image subfolder of the logo-create folder, either as a four-column
 * grid or as a placeholder when there are none. User actions go to the host activity through
 * CreateLogoListener. The host is bound in onAttach, the profile-selection flag is read from the
 * arguments in onCreate, and the grid is built in onCreateView and rebuilt after each delete.
 * Starting a new logo requires premium status; other users get the purchase dialog instead.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileVO;
import com.solbelio.businesscard.ui.view.Image.ImageListAdapter;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

import org.apache.commons.lang3.StringUtils;

public class CreateLogoFragment extends Fragment implements ImageListAdapter.ImageListClickListener {
    public static final String imageUploadTempDirectory = "ImageUploads";
    View placeholder;
    private CreateLogoListener stickerItemListener;
    private static final int RC_CHOOSE_IMAGE = 100;
    RecyclerView recyclerView;
    /**
     * Set only from the arguments written by newInstance, and it decides which path onClick
     * reports.
     */
    boolean fromProfileLogoSelect;

    /**
     * Lists only png and jpg files. An empty result hides the grid and shows the placeholder;
     * otherwise a fresh adapter and layout manager replace any earlier ones, so calling this again
     * picks up files added or removed on disk.
     */
    private void initialize() {
        File imageFolder = FileUtils.getFile(AppUtil.getLogoCreateFolder(getContext()), "image");
        List<FileVO> files = AppUtil.getListOfFilesFromFolder(getContext(), imageFolder.getAbsolutePath(), new String[]{"png", "jpg"}, "createlogo");
        if (files.isEmpty()) {
            placeholder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.GONE);
            recyclerView.setAdapter(new ImageListAdapter(files, getContext(), this, "createlogo"));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CreateLogoListener; otherwise attaching fails at once
        // with a ClassCastException instead of failing later on the first callback.
        try {
            stickerItemListener = (CreateLogoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StickerItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments set by newInstance; a fragment created any other way has no bundle
        // here and this line fails.
        Bundle bundle = getArguments();
        fromProfileLogoSelect = bundle.getBoolean("fromProfileLogoSelect", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View rootView = inflater.inflate(R.layout.fragment_create_logo, container, false);
        View fab = rootView.findViewById(R.id.uploadLogoFab);
        // The button and the placeholder follow the same rule: premium users go straight to the
        // host's onCreateLogo, and others see the purchase dialog in this fragment's child
        // fragment manager.
        fab.setOnClickListener(view -> {
            if (preferenceManager.isPremium()) {
                stickerItemListener.onCreateLogo();
            } else {
                PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.uploadLogoList);
        placeholder = rootView.findViewById(R.id.uploadLogo);
        // Runs only after both views are looked up, because initialize toggles their visibility.
        initialize();
        placeholder.setOnClickListener(view -> {
            if (preferenceManager.isPremium()) {
                stickerItemListener.onCreateLogo();
            } else {
                PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
            }
        });
        return rootView;
    }

    public static CreateLogoFragment newInstance(boolean fromProfileLogoSelect) {
        CreateLogoFragment fragment = new CreateLogoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromProfileLogoSelect", fromProfileLogoSelect);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onClick(int position, FileVO file) {
        // In profile mode the host gets the original image path; otherwise it gets the path of the
        // file's edit data.
        if (fromProfileLogoSelect) {
            stickerItemListener.onLogoSelectedForProfile(file.getAbsolutePath());
        } else {
            stickerItemListener.onLogoSelected(file.getEditFileAbsolutePath());
        }
    }

    @Override
    public void onEdit(int position, FileVO file) {
        stickerItemListener.onLogoEditSelected(file.getFileName(), file.getEditFileAbsolutePath());
    }

    @Override
    public void onDelete(int position, FileVO file) {
        // The companion edit file is removed only when the logo has one. The image itself is
        // removed next, and the grid is rebuilt so the deleted item disappears.
        try {
            File srcFile = FileUtils.getFile(file.getAbsolutePath());
            if (StringUtils.isNotEmpty(file.getEditFileAbsolutePath())) {
                File editFile = FileUtils.getFile(file.getEditFileAbsolutePath());
                editFile.delete();
            }
            srcFile.delete();
            initialize();
        } catch (Exception e) {

        }
    }

    public interface CreateLogoListener {
        void onLogoEditSelected(String name, String editFileAbsolutePath);

        void onLogoSelected(String logoBitmapPath);

        void onLogoSelectedForProfile(String logoBitmapPath);

        void onCreateLogo();
    }
}
