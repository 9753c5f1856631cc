/*
 * Shows the saved logo images from the logo creation folder in a four-column grid, or a
 * placeholder when there are none, and passes user actions to the hosting activity through
 * CreateLogoListener. The host activity must implement that listener, because onAttach casts to
 * it. The fromProfileLogoSelect argument, read in onCreate, decides whether a tap reports the
 * image's own path for profile use or the path of its edit file. Adding a logo goes to the host
 * only for premium users; all others get the purchase dialog. Deleting a file rebuilds the list by
 * calling initialize again.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileVO;
import com.galterix.generalappnew.ui.view.Image.ImageListAdapter;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CreateLogoFragment extends Fragment implements ImageListAdapter.ImageListClickListener{

    private static final int RC_CHOOSE_IMAGE = 100;
    private CreateLogoListener stickerItemListener;
    public static final String imageUploadTempDirectory = "ImageUploads";
    RecyclerView recyclerView;

    View placeholder;
    /**
     * Scans the "image" subfolder of the logo creation folder for png and jpg files and switches
     * visibility between the placeholder and the grid. It needs recyclerView and placeholder to be
     * bound first, so it runs only after onCreateView has found them. Each call that finds files
     * builds a new adapter and layout manager rather than updating the old ones.
     */
    private void initialize(){
        File imageUploadDirectory = new File(FileUtils.getFile(AppUtil.getLogoCreateFolder(getContext()), "image").getAbsolutePath());

        List<FileVO> files = AppUtil.getListOfFilesFromFolder(getContext(), imageUploadDirectory.getAbsolutePath(), new String[]{"png", "jpg"}, "createlogo");
        if(files.isEmpty()){
            placeholder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.GONE);
            ImageListAdapter imageListAdapter = new ImageListAdapter(files, getContext(), this, "createlogo");
            recyclerView.setAdapter(imageListAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
    }



    /**
     * The host activity implements this. onCreateLogo starts a new logo, and the two selection
     * callbacks differ only in which path they receive. onLogoEditSelected gets the file name
     * together with its edit archive path.
     */
    public interface CreateLogoListener {
        void onCreateLogo();
        void onLogoSelected(String path);
        void onLogoSelectedForProfile(String path);
        void onLogoEditSelected(String fileName, String zArchivePath);
    }
    boolean fromProfileLogoSelect;
    /**
     * Stores the flag in the arguments bundle so it survives fragment recreation, and onCreate
     * reads it back.
     */
    public static CreateLogoFragment newInstance(boolean fromProfileLogoSelect) {

        CreateLogoFragment fragment = new CreateLogoFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromProfileLogoSelect", fromProfileLogoSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            // If the activity does not implement CreateLogoListener, the cast fails here at attach
            // time and the exception is rethrown with the activity in its message.
            stickerItemListener = (CreateLogoListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement StickerItemListener");
        }
    }


    @Override
    public void onClick(int position, FileVO fileVO) {
        // With the profile flag set, the image file's own absolute path is passed on; otherwise
        // the path of its editable counterpart is passed.
        if(fromProfileLogoSelect){
            stickerItemListener.onLogoSelectedForProfile(fileVO.getAbsolutePath());
        } else {
            stickerItemListener.onLogoSelected(fileVO.getEditFileAbsolutePath());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment should be built through newInstance.
        // The default of false applies only when the key is absent.
        fromProfileLogoSelect = getArguments().getBoolean("fromProfileLogoSelect", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_logo, container, false);
        View uploadButton = view.findViewById(R.id.uploadLogoFab);
        // The placeholder's click listener below uses the same premium check, so both entry points
        // behave the same.
        uploadButton.setOnClickListener(v -> {
            if(preferenceManager.isPremium()){
                stickerItemListener.onCreateLogo();
            } else {
                PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
            }

        });

        recyclerView = view.findViewById(R.id.uploadLogoList);
        placeholder = view.findViewById(R.id.uploadLogo);
        initialize();
        placeholder.setOnClickListener(v -> {
            if(preferenceManager.isPremium()){
                stickerItemListener.onCreateLogo();
            } else {
                PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
            }
        });
        return view;
    }

    @Override
    public void onDelete(int position, FileVO fileVO) {
        try {
            // When the edit archive path is non-empty, that archive is deleted first and then the
            // image itself. Any exception is caught and skips the refresh.
            File fileToDelete = FileUtils.getFile(fileVO.getAbsolutePath());
            if(StringUtils.isNotEmpty(fileVO.getEditFileAbsolutePath())){
                File archiveFile = FileUtils.getFile(fileVO.getEditFileAbsolutePath());
                archiveFile.delete();
            }
            fileToDelete.delete();
            initialize();
        } catch (Exception e){
        }
    }

    @Override
    public void onEdit(int position, FileVO fileVO) {
        // Passes the archive path so the host can reopen the logo for editing.
        stickerItemListener.onLogoEditSelected(fileVO.getFileName(), fileVO.getEditFileAbsolutePath());

    }
}
