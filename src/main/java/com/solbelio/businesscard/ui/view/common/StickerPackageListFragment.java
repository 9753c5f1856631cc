/*
 * Embeddable version of the package grid, with the same data source and five columns as
 * StickerPackageListDialog. It does not handle taps itself but forwards them to its parent
 * fragment.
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
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.List;

public class StickerPackageListFragment extends Fragment implements StickerPackageAdapter.StickerPackageListener {

    private StickerItemsListDialog.StickerItemListener stickerItemListener;

    /**
     * Still demands that the host activity implement StickerItemsListDialog.StickerItemListener,
     * throwing a ClassCastException otherwise.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_sticker_package_list_dialog, container, false);

        // Shown unfiltered; a null or empty list leaves the recycler without an adapter.
        List<OnlineStickers> stickerPackageItems = AppServerDataHandler.getInstance(getContext()).getStickerData();
        if(stickerPackageItems != null && !stickerPackageItems.isEmpty()){
            RecyclerView packageList = (RecyclerView) view.findViewById(R.id.stickerPackageRecycler);
            StickerPackageAdapter stickerPackageAdapter = new StickerPackageAdapter(
                    getContext(), stickerPackageItems, this);
            packageList.setAdapter(stickerPackageAdapter);
            packageList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }

        return view;
    }

    /**
     * Requires the fragment to sit inside a parent fragment that implements
     * StickerPackageListener; added straight to an activity, getParentFragment() is null and the
     * tap throws.
     */
    @Override
    public void onPackageSelected(OnlineStickers packageItems) {
        ((StickerPackageAdapter.StickerPackageListener) getParentFragment()).onPackageSelected(packageItems);
    }
}
