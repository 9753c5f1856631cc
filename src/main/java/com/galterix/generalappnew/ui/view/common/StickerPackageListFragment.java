/*
 * A non-dialog version of the package grid. It loads sticker data into a five-column
 * StickerPackageAdapter and forwards every tap to its parent fragment instead of handling it. It
 * therefore has to be nested in a fragment that implements
 * StickerPackageAdapter.StickerPackageListener, inside an activity that implements
 * StickerItemsListDialog.StickerItemListener.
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

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.List;

public class StickerPackageListFragment extends Fragment implements StickerPackageAdapter.StickerPackageListener {

    /**
     * Set in onAttach; attaching to an activity without this interface throws ClassCastException
     * there.
     */
    private StickerItemsListDialog.StickerItemListener stickerItemListener;

    public StickerPackageListFragment() {

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            stickerItemListener = (StickerItemsListDialog.StickerItemListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StickerItemListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final PreferenceManager preferenceManager = new PreferenceManager(getContext());

        final View view = inflater.inflate(R.layout.fragment_sticker_package_list_dialog, container, false);


        final List<OnlineStickers> stickerPackageItems = AppServerDataHandler.getInstance(getContext()).getStickerData();

        // Null or empty data leaves the grid without an adapter.
        if (stickerPackageItems != null && !stickerPackageItems.isEmpty()) {
            final RecyclerView recyclerView = view.findViewById(R.id.stickerPackageRecycler);


            final StickerPackageAdapter packageAdapter = new StickerPackageAdapter(getContext(), stickerPackageItems, this);
            recyclerView.setAdapter(packageAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }

        return view;
    }

    /**
     * Forwards the package unchanged to the parent fragment. The cast happens at tap time, so a
     * parent that does not implement the listener, or a missing parent, shows up only when a
     * package is tapped.
     */
    @Override
    public void onPackageSelected(OnlineStickers stickerPackageItem) {
        ((StickerPackageAdapter.StickerPackageListener)getParentFragment()).onPackageSelected(stickerPackageItem);

    }

}
