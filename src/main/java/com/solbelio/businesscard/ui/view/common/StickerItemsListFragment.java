/*
 * Shows the stickers of one package as a grid and routes a tap on one of them. newInstance packs
 * the package, the column count and a type string into the fragment arguments, and onCreate reads
 * them back. onCreateView hides items flagged "Y" unless the user is premium or the remote flag
 * "bcard_show_pro_images" is on. A tap goes to the purchase dialog for a premium-only item, to
 * StickerDownloadDialog for an "http" URL, and otherwise straight to the host activity's
 * StickerItemListener with the type. onAttach makes the host activity a required
 * StickerItemListener.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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

public class StickerItemsListFragment extends Fragment implements StickerItemAdapter.StickerItemListener {

    /**
     * Argument key for the serialized OnlineStickers package; onCreate reads it back with this
     * same key.
     */
    public static final String PACKAGE_DATA_KEY = "packagedata";

    OnlineStickers onlineStickers;
    private StickerItemListener stickerItemListener;
    Context context;
    int numberOfColumns;
    String type;

    /**
     * Keeping the values in the arguments bundle rather than in fields lets them survive when the
     * system recreates the fragment through the empty constructor.
     */
    public static StickerItemsListFragment newInstance(OnlineStickers onlineStickers, int numberOfColumns, String type) {
        StickerItemsListFragment fragment = new StickerItemsListFragment();
        Bundle args = new Bundle();
        args.putSerializable(PACKAGE_DATA_KEY, onlineStickers);
        args.putInt("numberOfColumns", numberOfColumns);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public StickerItemsListFragment() {
    }

    /**
     * Fails fast with a ClassCastException if the host activity does not implement
     * StickerItemListener, so onStickerSelected can always reach a listener in its last branch.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            stickerItemListener = (StickerItemListener) context;
        } catch (ClassCastException castError) {
            throw new ClassCastException(context.toString() + " must implement StickerItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments set by newInstance; built with the empty constructor alone,
        // getArguments() returns null and this throws.
        onlineStickers = (OnlineStickers) getArguments().getSerializable(PACKAGE_DATA_KEY);
        numberOfColumns = getArguments().getInt("numberOfColumns");
        // A missing type becomes "", and that value is passed on to the listener or download
        // dialog unchanged.
        type = getArguments().getString("type","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_sticker_item_list_dialog, container, false);

        // Set the adapter
        List<OnlineStickerItem> itemsToAdd = new ArrayList<>();
        // A null or empty package leaves itemsToAdd empty, so the grid is shown with no cells.
        if(onlineStickers != null && onlineStickers.getItems() != null && !onlineStickers.getItems().isEmpty()) {
            if(preferenceManager.isPremium() || AppUtil.getRemoteBooleanValue(getContext(), "bcard_show_pro_images")) {
                itemsToAdd.addAll(onlineStickers.getItems());
            }
            else {
                // Keeps items whose premium flag is anything but "Y", ignoring case, with null
                // kept; flags Y, n, null keep two items, and the ordered stream keeps their order.
                itemsToAdd.addAll(onlineStickers.getItems().parallelStream().filter(x -> !"Y".equalsIgnoreCase(x.getPremium())).collect(Collectors.toList()));
            }
        }
        RecyclerView packageList = (RecyclerView) view.findViewById(R.id.stickerPackageRecycler);
        StickerItemAdapter stickerItemAdapter = new StickerItemAdapter(
                getContext(), getActivity(), itemsToAdd, StickerItemsListFragment.this);
        packageList.setAdapter(stickerItemAdapter);
        packageList.setLayoutManager(new GridLayoutManager(getContext(), numberOfColumns));
        return view;
    }

    /**
     * Decides the tap in this order: premium lock, then remote URL, then local path.
     */
    @Override
    public void onStickerSelected(OnlineStickerItem item) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // The lock uses an exact "Y" and ignores the remote flag, so a non-premium user who sees
        // pro items through that flag still gets the purchase dialog on tap.
        if(StringUtils.equals(item.getPremium(), "Y") && !preferenceManager.isPremium())
        {
            MyApplication application = (MyApplication) getContext().getApplicationContext();
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        }
        else if (item.getStickerUrl().startsWith("http")) {
            StickerDownloadDialog.showDialog(getChildFragmentManager(), item.getStickerUrl(), type);
        }
        else {
            // A local path needs no download, so it goes to the host activity at once.
            stickerItemListener.onStickerSelected(item.getStickerUrl(), type);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface StickerItemListener {
        void onStickerSelected(String imagePath, String type);
        void onStickerUploadSelected();
    }
}
