/*
 * Shows a full-screen dialog that lists one sticker package's items in a five-column grid and
 * routes the chosen sticker onward. showDialog serializes the OnlineStickers into the arguments
 * and onCreate reads it back. onCreateView filters the items and builds the grid, with this dialog
 * as the adapter's listener. A tapped premium item opens the purchase dialog for non-premium
 * users. Otherwise an http URL goes to StickerDownloadDialog and a local one goes straight to the
 * host activity's listener.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bb.f_2;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.stickers.OnlineStickerItem;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class StickerItemsListDialog extends DialogFragment implements StickerItemAdapter.StickerItemListener {

    Context context;
    OnlineStickers onlineStickers;
    private StickerItemListener stickerItemListener;

    public static final String PACKAGE_DATA_KEY = "packagedata";

    public static void showDialog(FragmentManager fragmentManager, Context context, OnlineStickers onlineStickers) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_sticker_item");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            StickerItemsListDialog dialog = new StickerItemsListDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PACKAGE_DATA_KEY, onlineStickers);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, "fragment_sticker_item");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }

    /**
     * The host activity must implement StickerItemListener. If it doesn't, the cast failure is
     * rethrown with a message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            stickerItemListener = (StickerItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StickerItemListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The arguments must come from showDialog. A missing package leaves onlineStickers null,
        // and onCreateView then shows an empty grid.
        onlineStickers = (OnlineStickers) getArguments().getSerializable(PACKAGE_DATA_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PreferenceManager pref = new PreferenceManager(getContext());
        View v = inflater.inflate(R.layout.fragment_sticker_item_list_dialog, container, false);
        List<OnlineStickerItem> items = new ArrayList<>();
        if (onlineStickers != null && onlineStickers.getItems() != null && !onlineStickers.getItems().isEmpty()) {
            // Items are filtered only when the user isn't premium and the remote flag
            // "bcard_show_pro_images" is false. Then items whose premium value equals "Y",
            // ignoring case, are dropped. For example, with A "y", B "N" and C null, only B and C
            // remain, in their original order.
            if (!pref.isPremium() && !AppUtil.getRemoteBooleanValue(getContext(), "bcard_show_pro_images")) {
                items.addAll(onlineStickers.getItems().parallelStream().filter(s -> !"Y".equalsIgnoreCase(s.getPremium())).collect(Collectors.toList()));
            } else {
                items.addAll(onlineStickers.getItems());
            }
        }

        RecyclerView stickerRecycler = v.findViewById(R.id.stickerPackageRecycler);
        StickerItemAdapter adapter = new StickerItemAdapter(getContext(), getActivity(), items, this);
        stickerRecycler.setAdapter(adapter);
        stickerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));

        v.findViewById(R.id.backButton).setOnClickListener(view -> dismiss());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onStickerSelected(OnlineStickerItem onlineStickerItem) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // If f_2.a returns true for the premium value and "Y", and the user isn't premium, the
        // purchase dialog opens in this dialog's child fragment manager and the sticker is not
        // passed on.
        if (f_2.a(onlineStickerItem.getPremium(), "Y") && !preferenceManager.isPremium()) {
            MyApplication myApplication = (MyApplication) getContext().getApplicationContext();
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        } else {
            // remote stickers are downloaded first, local ones are passed on directly
            if (onlineStickerItem.getStickerUrl().startsWith("http")) {
                // The download result goes to the activity's StickerDownloadListener, not to
                // stickerItemListener. The null type arrives there as "".
                StickerDownloadDialog.showDialog(getChildFragmentManager(), onlineStickerItem.getStickerUrl(), null);
            } else {
                // By this point the adapter has already stripped the asset-path prefix, so a local
                // sticker arrives as the remaining relative path.
                stickerItemListener.onStickerSelected(onlineStickerItem.getStickerUrl(), null);
            }
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Has to be implemented by the host activity. This dialog always passes null as the type.
     */
    public interface StickerItemListener {
        void onStickerSelected(String stickerUrl, String type);

        void onStickerUploadSelected();
    }
}
