/*
 * Shows the items of one sticker package in a grid and turns a tap into a purchase prompt, a
 * download, or a direct hand-off to the host activity. newInstance stores the package, column
 * count and type as arguments, and onCreate reads them back, so the fragment has to be built
 * through newInstance before it is added. onCreateView filters the items by premium status and
 * passes them to StickerItemAdapter with this fragment as its listener. The adapter then calls
 * onStickerSelected, which uses the listener captured in onAttach.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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

public class StickerItemsListFragment extends Fragment implements StickerItemAdapter.StickerItemListener {

    /**
     * Argument key for the package; putSerializable means OnlineStickers travels in the bundle as
     * a Serializable.
     */
    public static final String PACKAGE_DATA_KEY = "packagedata";
    OnlineStickers onlineStickers;
    Context context;
    /**
     * Read from the arguments and used as the GridLayoutManager span count. It must be at least 1,
     * because getInt returns 0 when the key is absent and GridLayoutManager rejects spans below 1.
     */
    int numberOfColumns;
    /**
     * Passed unchanged to the download dialog and the host listener; it is an empty string when
     * the argument is absent.
     */
    String type;

    private StickerItemListener stickerItemListener;

    public StickerItemsListFragment() {
    }

    public static StickerItemsListFragment newInstance(OnlineStickers onlineStickers, int numberOfColumns, String type) {
        final StickerItemsListFragment fragment = new StickerItemsListFragment();
        final Bundle args = new Bundle();
        args.putSerializable(PACKAGE_DATA_KEY, onlineStickers);
        args.putInt("numberOfColumns", numberOfColumns);
        args.putString("type", type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host activity must implement this fragment's own StickerItemListener. The
            // rethrown exception names the activity, so a wrong host fails at attach time rather
            // than on the first tap.
            stickerItemListener = (StickerItemListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StickerItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which newInstance guarantees.
        onlineStickers = (OnlineStickers) getArguments().getSerializable(PACKAGE_DATA_KEY);
        numberOfColumns = getArguments().getInt("numberOfColumns");
        type = getArguments().getString("type", "");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        PreferenceManager preferenceManager = new PreferenceManager(getContext());

        final View view = inflater.inflate(R.layout.fragment_sticker_item_list_dialog, container, false);

        final List<OnlineStickerItem> stickers = new ArrayList<>();

        // A null package, or one with no items, leaves the list empty, so the grid shows nothing.
        if (onlineStickers != null) {
            if (onlineStickers.getItems() != null && !onlineStickers.getItems().isEmpty()) {
                // Premium users, or any user when the remote flag bcard_show_pro_images is on, see
                // every item. Otherwise items flagged "Y" in any case are dropped and the rest
                // keep their order. For example, items flagged Y, n and null leave only the n and
                // null items.
                if (preferenceManager.isPremium() || AppUtil.getRemoteBooleanValue(getContext(), "bcard_show_pro_images")) {
                    stickers.addAll(onlineStickers.getItems());
                } else {
                    // Hide premium stickers for non-premium users
                    stickers.addAll(onlineStickers.getItems().parallelStream().filter(stickerItem -> !"Y".equalsIgnoreCase(stickerItem.getPremium())).collect(Collectors.toList()));
                }
            }
        }

        final RecyclerView recyclerView = view.findViewById(R.id.stickerPackageRecycler);

        // Passing this as the listener routes item taps back into onStickerSelected below.
        final StickerItemAdapter ad = new StickerItemAdapter(getContext(), getActivity(), stickers, this);
        recyclerView.setAdapter(ad);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), numberOfColumns));


        return view;
    }

    @Override
    public void onStickerSelected(OnlineStickerItem stickerItem) {

        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // The purchase dialog opens in the child fragment manager when f_2.a holds for the item's
        // premium flag and "Y" and the user is not premium. In that case nothing reaches the host.
        if (f_2.a(stickerItem.getPremium(), "Y") && !preferenceManager.isPremium()) {
            MyApplication application = ((MyApplication) getContext().getApplicationContext());
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        } else {
            // URLs starting with "http" go through StickerDownloadDialog together with the type.
            // Any other value is handed to the host as it is.
            if (stickerItem.getStickerUrl().startsWith("http")) {
                StickerDownloadDialog.showDialog(getChildFragmentManager(), stickerItem.getStickerUrl(), type);
            } else {
                stickerItemListener.onStickerSelected(stickerItem.getStickerUrl(), type);
            }
        }
    }

    /**
     * Host contract; this fragment only calls onStickerSelected.
     */
    public interface StickerItemListener {
        void onStickerSelected(String url, String type);

        void onStickerUploadSelected();
    }
}
