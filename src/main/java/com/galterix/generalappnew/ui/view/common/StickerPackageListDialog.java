/*
 * A full-screen dialog that lists sticker packages in a five-column grid, with a back button that
 * dismisses it. showDialog removes any fragment under the shared tag and shows a new instance.
 * onCreateView loads the sticker data and, when it is non-empty, binds a StickerPackageAdapter
 * with this dialog as the listener. onPackageSelected turns a tap into one of four outcomes: a
 * purchase prompt, direct delivery of the thumbnail URL to the host activity captured in onAttach,
 * an upload hand-off, or a nested StickerItemsListDialog for the package.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bb.f_2;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.List;

public class StickerPackageListDialog extends DialogFragment implements StickerPackageAdapter.StickerPackageListener {

    /**
     * The host activity must implement StickerItemsListDialog's listener; otherwise onAttach
     * throws.
     */
    private StickerItemsListDialog.StickerItemListener stickerItemListener;

    public StickerPackageListDialog() {

    }

    /**
     * Uses the same tag as StickerNewPackageListDialog, so on the same manager showing either
     * dialog removes an earlier one of the other kind.
     */
    public static void showDialog(FragmentManager fragmentManager, Context context) {
        try {
            final Fragment prev = fragmentManager.findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }

            final StickerPackageListDialog dialog = new StickerPackageListDialog();

            dialog.show(fragmentManager, "fragment_sticker_package");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same full-screen black no-title theme as the tabbed dialog.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final PreferenceManager preferenceManager = new PreferenceManager(getContext());

        final View view = inflater.inflate(R.layout.fragment_sticker_package_list_dialog, container, false);


        final List<OnlineStickers> stickerPackageItems = AppServerDataHandler.getInstance(getContext()).getStickerData();

        // With no data, the grid gets no adapter and only the back button responds.
        if (stickerPackageItems != null && !stickerPackageItems.isEmpty()) {
            final RecyclerView recyclerView = view.findViewById(R.id.stickerPackageRecycler);


            final StickerPackageAdapter packageAdapter = new StickerPackageAdapter(getContext(), stickerPackageItems, this);
            recyclerView.setAdapter(packageAdapter);
            // The column count is fixed at five.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }


        view.findViewById(R.id.backButton).setOnClickListener(view1 -> {
            dismiss();
        });

        return view;
    }

    @Override
    public void onPackageSelected(OnlineStickers stickerPackageItem) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // The premium check comes first, so a locked package never delivers or opens.
        if (f_2.a(stickerPackageItem.getPremium(), "Y") && !preferenceManager.isPremium()) {
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        } else if (stickerPackageItem.isShowDirectly()) {
            // A thumbnail starting with "http" is downloaded first. Any other thumbnail goes to
            // the host unchanged, with a null type.
            if (stickerPackageItem.getThumbnail().startsWith("http")) {
                StickerDownloadDialog.showDialog(getChildFragmentManager(), stickerPackageItem.getThumbnail(), null);
            } else {
                stickerItemListener.onStickerSelected(stickerPackageItem.getThumbnail(), null);
            }
        } else if (stickerPackageItem.getPackageName().equalsIgnoreCase("upload")) {
            // The dialog is dismissed before the host receives the upload callback.
            dismiss();
            stickerItemListener.onStickerUploadSelected();
        } else {
            // Opened in the child manager, so the item list is nested under this dialog and is
            // destroyed along with it.
            StickerItemsListDialog.showDialog(getChildFragmentManager(), getContext(), stickerPackageItem);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume to stretch the dialog window to full width.
        final android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }
}
