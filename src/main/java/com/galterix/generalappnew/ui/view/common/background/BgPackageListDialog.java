/*
 * Full-screen dialog that lists the background packages from AppServerDataHandler in a
 * three-column staggered grid and routes the package the user taps. Packages marked premium open
 * the purchase dialog for non-premium users. Direct packages send their thumbnail URL straight to
 * the host activity. A package named "upload" closes this dialog and asks the activity to start an
 * upload, and any other package opens BgItemsListDialog as a child dialog. The host activity must
 * implement BgItemsListDialog.BgItemListener, which onAttach checks, so both dialogs report to the
 * same activity.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bb.StringUtils;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.ui.view.common.PurchaseDialogWithSlideSinglePage;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.List;

public class BgPackageListDialog extends DialogFragment implements BgPackageAdapter.StickerPackageListener {

    /**
     * Shares the interface of BgItemsListDialog, so one activity handles choices from both
     * dialogs.
     */
    private BgItemsListDialog.BgItemListener stickerItemListener;

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public BgPackageListDialog() {

    }


    public static void showDialog(FragmentManager fragmentManager, Context context) {
        try {
            // Removes an earlier instance under the same tag before showing a new one.
            Fragment prev = fragmentManager.findFragmentByTag("fragment_bg_package");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }

            DialogFragment dialog = new BgPackageListDialog();
            dialog.show(fragmentManager, "fragment_bg_package");
        } catch (IllegalStateException ex) {
            // Thrown when showing after the host's state is saved; logged, and nothing is shown.
            Log.e("IllegalStateException", "Exception", ex);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // Attaching fails with a ClassCastException when the activity lacks the interface.
            stickerItemListener = (BgItemsListDialog.BgItemListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StickerItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();

        PreferenceManager preferenceManager = new PreferenceManager(context);

        View root = inflater.inflate(R.layout.fragment_bg_package_list_dialog, container, false);

        RecyclerView bgPackageRecycler = root.findViewById(R.id.bgPackageRecycler);

        // When this is null or empty, the recycler gets no adapter or layout manager and stays
        // blank.
        final List<OnlineStickers> onlineStickers = AppServerDataHandler.getInstance(getContext()).getBgData();

        if (onlineStickers != null && !onlineStickers.isEmpty()) {
            BgPackageAdapter stickerPackageAdapter = new BgPackageAdapter(getContext(), onlineStickers, this);
            bgPackageRecycler.setAdapter(stickerPackageAdapter);
            bgPackageRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }

        root.findViewById(R.id.backButton).setOnClickListener(v -> BgPackageListDialog.this.dismiss());

        return root;
    }

    @Override
    public void onPackageSelected(OnlineStickers stickers) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // Locked only when the package's premium flag is "Y" and the user is not premium.
        if (StringUtils.isEqual(stickers.getPremium(), "Y") && !preferenceManager.isPremium()) {
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        } else {
            if (stickers.isShowDirectly()) {
                // Pass URL to Listener
                stickerItemListener.onBgSelected(stickers.getThumbnail());
            } else {
                // Matched without regard to case, so "Upload" also starts an upload.
                if (stickers.getPackageName().equalsIgnoreCase("upload")) {
                    // Dismisses before the callback, so the activity's upload flow does not open
                    // beneath this dialog.
                    BgPackageListDialog.this.dismiss();
                    stickerItemListener.onBgUploadSelected();
                } else {
                    // Shown through the child fragment manager, so the item list sits over this
                    // dialog and its back button closes only the item list.
                    BgItemsListDialog.showDialog(getChildFragmentManager(), getContext(), stickers);
                }
            }
        }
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
}
