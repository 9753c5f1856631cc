/*
 * Full-screen dialog that lists one background package's items in a three-column grid and forwards
 * the chosen background URL to the host activity. showDialog removes any earlier dialog with the
 * same tag and passes the package through the arguments Bundle as a Serializable. onCreate reads
 * it back, and onCreateView copies its items into a new list for BgItemAdapter. Taps come back
 * through onBgSelected, which opens the purchase dialog for premium items when the user is not
 * premium and otherwise calls the activity's BgItemListener, whose presence onAttach checks.
 */
package com.galterix.generalappnew.ui.view.common.background;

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

import bb.StringUtils;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.stickers.OnlineStickerItem;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.ui.view.common.PurchaseDialogWithSlideSinglePage;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class BgItemsListDialog extends DialogFragment implements BgItemAdapter.BgItemListener {

    /**
     * Bundle key under which showDialog stores the package and onCreate reads it back.
     */
    public static final String PACKAGE_DATA_KEY = "packagedata";

    Context context;

    /**
     * The host activity, cast in onAttach and called from onBgSelected.
     */
    private BgItemListener stickerItemListener;
    /**
     * Set in onCreate from the arguments. When it is null, onCreateView shows an empty grid.
     */
    OnlineStickers onlineStickers;

    /**
     * An empty public constructor lets the framework recreate the fragment; its data travels in
     * the arguments Bundle instead.
     */
    public BgItemsListDialog() {

    }

    public static void showDialog(FragmentManager fragmentManager, Context context, OnlineStickers onlineStickers) {
        try {
            // Removes a dialog still registered under the same tag, so two copies of the list are
            // not stacked.
            Fragment prev = fragmentManager.findFragmentByTag("fragment_bg_item");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }

            DialogFragment dialog = new BgItemsListDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PACKAGE_DATA_KEY, onlineStickers);
            dialog.setArguments(bundle);

            dialog.show(fragmentManager, "fragment_bg_item");
        } catch (IllegalStateException ex) {
            // Showing after the host's state is saved throws IllegalStateException; it is logged
            // and no dialog appears.
            Log.e("IllegalStateException", "Exception", ex);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface makes attaching fail with a
            // ClassCastException.
            stickerItemListener = (BgItemListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StickerItemListener");
        }
    }

    @Override
    public void onBgSelected(OnlineStickerItem stickerItem) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // An item is locked only when its premium flag is "Y" and the stored preference says the
        // user is not premium.
        if (StringUtils.isEqual(stickerItem.getPremium(), "Y") && !preferenceManager.isPremium()) {
            // The child fragment manager ties the purchase dialog to this dialog.
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        } else {
            // Pass URL to Listener
            stickerItemListener.onBgSelected(stickerItem.getStickerUrl());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Needs arguments, so the dialog must be created through showDialog.
        onlineStickers = (OnlineStickers) getArguments().getSerializable(PACKAGE_DATA_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_item_list_dialog, container, false);

        // A separate list, so the adapter does not hold the package's own list, although the item
        // objects are shared.
        final List<OnlineStickerItem> onlineStickerItems = new ArrayList<OnlineStickerItem>();

        // A null package, null items or an empty list all leave the grid empty.
        if (onlineStickers != null && onlineStickers.getItems() != null && !onlineStickers.getItems().isEmpty()) {
            onlineStickerItems.addAll(onlineStickers.getItems());
        }

        RecyclerView stickerRecycler = root.findViewById(R.id.stickerPackageRecycler);
        BgItemAdapter stickerPackageAdapter = new BgItemAdapter(getContext(), getActivity(), onlineStickerItems, this);
        stickerRecycler.setAdapter(stickerPackageAdapter);
        stickerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));

        root.findViewById(R.id.backButton).setOnClickListener(v -> BgItemsListDialog.this.dismiss());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get existing layout params for the window
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Assign window properties to fill the parent
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    public interface BgItemListener {
        public void onBgSelected(String data);
        public void onBgUploadSelected();
    }
}
