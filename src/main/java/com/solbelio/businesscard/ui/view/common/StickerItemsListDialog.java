/*
 * Full-screen dialog that lists one sticker package's items in a five-column grid. showDialog
 * stores the package in the arguments, onCreate reads it back, and onCreateView fills the adapter.
 * Premium items are dropped unless the user is premium or a remote flag shows them. The host
 * activity, bound in onAttach, receives the picked item. Remote items are downloaded first through
 * StickerDownloadDialog, local ones are passed straight on, and premium picks by non-premium users
 * open the purchase dialog.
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

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.stickers.OnlineStickerItem;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class StickerItemsListDialog extends DialogFragment implements StickerItemAdapter.StickerItemListener {

    /**
     * The host activity, cast in onAttach; used only for local items.
     */
    private StickerItemListener stickerItemListener;

    OnlineStickers onlineStickers;
    Context context;

    public static void showDialog(FragmentManager fragmentManager, Context context, OnlineStickers onlineStickers) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_sticker_item");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            StickerItemsListDialog stickerItemsListPopup = new StickerItemsListDialog();
            Bundle args = new Bundle();
            // Stored in the arguments so onCreate can read it back, including after the fragment
            // is recreated.
            args.putSerializable(StickerItemsListDialog.PACKAGE_DATA_KEY, onlineStickers);
            stickerItemsListPopup.setArguments(args);
            stickerItemsListPopup.show(fragmentManager, "fragment_sticker_item");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    public interface StickerItemListener {
        void onStickerSelected(String item, String type);
        void onStickerUploadSelected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
             stickerItemListener = (StickerItemListener) activity ;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StickerItemListener");
        }
    }

    public static final String PACKAGE_DATA_KEY = "packagedata";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        // A null package here simply gives an empty grid, because onCreateView checks it.
        onlineStickers = (OnlineStickers) bundle.getSerializable(PACKAGE_DATA_KEY);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_sticker_item_list_dialog, container, false);

        List<OnlineStickerItem> stickerItems = new ArrayList<>();
        // A null package, null items or an empty item list all give an empty grid.
        if (onlineStickers != null && onlineStickers.getItems() != null && !onlineStickers.getItems().isEmpty()) {
            // When the remote flag "bcard_show_pro_images" is true, non-premium users also see
            // premium items; tapping one still opens the purchase dialog.
            if (preferenceManager.isPremium() || AppUtil.getRemoteBooleanValue(getContext(), "bcard_show_pro_images")) {
                stickerItems.addAll(onlineStickers.getItems());
            } else {
                // Drops items whose premium flag is "Y" in any case. Collecting an ordered stream
                // to a list keeps the package's item order even in parallel.
                stickerItems.addAll(onlineStickers.getItems().parallelStream().filter(onlineStickerItem -> !"Y".equalsIgnoreCase(onlineStickerItem.getPremium())).collect(Collectors.toList()));
            }

        }

        RecyclerView menuRecycler = view.findViewById(R.id.stickerPackageRecycler);
        StickerItemAdapter stickerItemAdapter = new StickerItemAdapter(getContext(), getActivity(), stickerItems, this);
        menuRecycler.setAdapter(stickerItemAdapter);
        menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        view.findViewById(R.id.backButton).setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * Premium items for non-premium users open the purchase dialog instead. URLs starting with
     * "http" (https included) download first through StickerDownloadDialog, which reports to the
     * host's StickerDownloadListener with a null type. Other URLs, already stripped of the asset
     * prefix by the adapter, go straight to the host with a null type.
     */
    @Override
    public void onStickerSelected(OnlineStickerItem stickerItem) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // The premium flag is read fresh from preferences on each tap, so a purchase made
        // meanwhile takes effect at once. The "Y" match here is case-sensitive.
        if (StringUtils.equals(stickerItem.getPremium(), "Y") && !preferenceManager.isPremium()) {
            MyApplication myApplication = (MyApplication) getContext().getApplicationContext();
            // The purchase dialog is a child of this dialog, so it is removed along with it.
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        } else {
            if (stickerItem.getStickerUrl().startsWith("http")) {
                // download and send
                StickerDownloadDialog.showDialog(getChildFragmentManager(), stickerItem.getStickerUrl(), null);
            } else {
                // Local URLs arrive here already made relative by the adapter's tap handler.
                stickerItemListener.onStickerSelected(stickerItem.getStickerUrl(), null);
            }
        }
    }
}
