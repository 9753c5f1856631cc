/*
 * Full-screen dialog that shows every sticker package in a five-column grid and acts on taps.
 * onCreateView reads the package list from AppServerDataHandler on the calling thread and hands it
 * to StickerPackageAdapter unfiltered, so premium, show-directly and upload packages all appear.
 * onPackageSelected then chooses the purchase dialog, a direct pick or download, the upload flow,
 * or a nested StickerItemsListDialog. The host activity must implement
 * StickerItemsListDialog.StickerItemListener.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StickerPackageListDialog extends DialogFragment implements StickerPackageAdapter.StickerPackageListener {

    private StickerItemsListDialog.StickerItemListener stickerItemListener;

    /**
     * Removes any fragment already under the shared tag before showing a new dialog; only
     * IllegalStateException is caught and logged.
     */
    public static void showDialog(FragmentManager fragmentManager, Context context) {
        try {
            Fragment prevFrag = fragmentManager.findFragmentByTag("fragment_sticker_package");
            if (prevFrag != null) {
                fragmentManager.beginTransaction().remove(prevFrag).commit();
            }
            StickerPackageListDialog stickerPackageDialog = new StickerPackageListDialog();
            stickerPackageDialog.show(fragmentManager, "fragment_sticker_package");
        } catch (IllegalStateException ex) {
            Log.e("IllegalStateException", "Exception", ex);
        }
    }

    /**
     * Throws a ClassCastException if the host activity does not implement the listener, since
     * onPackageSelected calls it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            stickerItemListener = (StickerItemsListDialog.StickerItemListener) context;
        } catch (ClassCastException castError) {
            throw new ClassCastException(context.toString() + " must implement StickerItemListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_sticker_package_list_dialog, container, false);

        // Unlike StickerNewPackageListDialog, this reads sticker data synchronously and uses the
        // list as returned, with no copy or filtering.
        List<OnlineStickers> stickerPackageItems = AppServerDataHandler.getInstance(getContext()).getStickerData();
        // With no packages the recycler gets no adapter, and only the back button works.
        if(stickerPackageItems != null && !stickerPackageItems.isEmpty()){
            RecyclerView packageList = (RecyclerView) view.findViewById(R.id.stickerPackageRecycler);
            StickerPackageAdapter stickerPackageAdapter = new StickerPackageAdapter(
                    getContext(), stickerPackageItems, this);
            packageList.setAdapter(stickerPackageAdapter);
            packageList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }

        view.findViewById(R.id.backButton).setOnClickListener(v -> dismiss());

        return view;
    }

    @Override
    public void onPackageSelected(OnlineStickers packageItem) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // Premium packages are listed but locked here: an exact "Y" opens the purchase dialog for
        // users who are not premium.
        if(StringUtils.equals(packageItem.getPremium(), "Y") && !preferenceManager.isPremium())
        {
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        }
        else if(packageItem.isShowDirectly()){
            // An "http" thumbnail is downloaded first; a local one goes to the host with a null
            // type.
            if(packageItem.getThumbnail().startsWith("http")){
                StickerDownloadDialog.showDialog(getChildFragmentManager(), packageItem.getThumbnail(), null);
            }
            else{
                stickerItemListener.onStickerSelected(packageItem.getThumbnail(), null);
            }
        }
        else{
            // Compared ignoring case; the dialog is dismissed before the host opens its uploader.
            if(packageItem.getPackageName().equalsIgnoreCase("upload")){
                // don't show package list dialog, show uploader directly
                dismiss();
                stickerItemListener.onStickerUploadSelected();
            }
            else{
                // The item dialog is shown through the child fragment manager, so it sits inside
                // this dialog and goes away with it.
                StickerItemsListDialog.showDialog(getChildFragmentManager(), getContext(), packageItem);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widened to full width on each resume, as in StickerNewPackageListDialog.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }
}
