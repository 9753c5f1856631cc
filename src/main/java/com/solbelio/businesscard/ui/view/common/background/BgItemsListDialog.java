/*
 * Full-screen dialog that shows the backgrounds of one package in a three-column grid and forwards
 * a choice to the host activity. showDialog stores the package as a serializable argument.
 * onCreate reads it back, and onCreateView copies its items into a BgItemAdapter. Taps return
 * through onBgSelected. There, premium items for non-premium users open a purchase dialog, and
 * every other item's URL goes to the activity captured in onAttach. The host activity must
 * implement BgItemListener, or attaching fails.
 */
package com.solbelio.businesscard.ui.view.common.background;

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
import com.solbelio.businesscard.data.model.stickers.OnlineStickerItem;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.ui.view.common.PurchaseDialogWithSlideSinglePage;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BgItemsListDialog extends DialogFragment implements BgItemAdapter.BgItemListener {

    /**
     * Bundle key written by showDialog and read in onCreate; both must use the same key.
     */
    public static final String PACKAGE_DATA_KEY = "packagedata";
    OnlineStickers onlineStickers;
    private BgItemListener stickerItemListener;
    Context context;

    /**
     * Implemented by the host activity. onBgSelected receives the chosen background URL, and
     * onBgUploadSelected is called from the package list dialog.
     */
    public interface BgItemListener {
        void onBgSelected(String stickerUrl);
        void onBgUploadSelected();
    }

    /**
     * Fragments are re-created through a public no-argument constructor, so state must travel in
     * the arguments Bundle, not constructor parameters.
     */
    public BgItemsListDialog() {
    }

    public static void showDialog(FragmentManager manager,
                                  Context context,
                                  OnlineStickers onlineStickers) {
        try {
            // Any dialog already under the same tag is removed first, so a repeated call replaces
            // rather than adds a copy.
            Fragment prev = manager.findFragmentByTag("fragment_bg_item");
            if (prev != null) {
               manager.beginTransaction().remove(prev).
                        commit();
            }

            BgItemsListDialog dialog = new BgItemsListDialog();
            Bundle data = new Bundle();
            data.putSerializable(PACKAGE_DATA_KEY,onlineStickers);
            dialog.setArguments(data);
            dialog.show(manager, "fragment_bg_item");
        } catch(IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is checked once here so later callbacks can use the listener directly; a
            // host that does not implement it fails at attach time.
            stickerItemListener = (BgItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement StickerItemListener");
        }
    }

    @Override
    public void onBgSelected(OnlineStickerItem item) {
        // A new PreferenceManager is built per tap to read the current premium status.
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // Only items marked exactly "Y" are gated, and only for non-premium users. The purchase
        // dialog opens as a child while this dialog stays open.
        if(StringUtils.equals(item.getPremium(),"Y") && !preferenceManager.isPremium()) {
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        }else{
            // The dialog is not dismissed after a selection, so the host decides whether to close
            // it.
            stickerItemListener.onBgSelected(item.getStickerUrl());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // getArguments() is only set when the dialog is created through showDialog, which this
        // line relies on.
        onlineStickers = (OnlineStickers) getArguments().getSerializable(PACKAGE_DATA_KEY);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sticker_item_list_dialog, container, false);
        // A fresh list means the adapter never receives null; a missing or empty package gives an
        // empty grid.
        List<OnlineStickerItem> stickerItems = new ArrayList<>();
        if(onlineStickers != null && onlineStickers.getItems() != null && !onlineStickers.getItems().isEmpty()) {
            stickerItems.addAll(onlineStickers.getItems());
        }
        RecyclerView stickerPackageRecycler = v.findViewById(R.id.stickerPackageRecycler);
        BgItemAdapter menuAdapter = new BgItemAdapter(getContext(),getActivity(),stickerItems,this);
        stickerPackageRecycler.setAdapter(menuAdapter);
        stickerPackageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        v.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the window spans the full width; it needs getDialog() to be
        // non-null at this point.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }



}
