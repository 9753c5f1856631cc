/*
 * Top-level full-screen dialog that lists background packages in a staggered three-column grid and
 * routes each choice. The package list comes from AppServerDataHandler when the view is created.
 * onPackageSelected decides what a tap does. Premium packages for non-premium users open a
 * purchase dialog. Direct entries send their thumbnail URL to the host activity. The "upload"
 * package closes the dialog and asks the host to upload. Any other package opens BgItemsListDialog
 * as a child, so both dialogs report to the same activity listener.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.ui.view.common.PurchaseDialogWithSlideSinglePage;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BgPackageListDialog extends DialogFragment implements BgPackageAdapter.StickerPackageListener {

    /**
     * Uses the item dialog's listener type, so one host implementation serves both the package and
     * item levels.
     */
    private BgItemsListDialog.BgItemListener stickerItemListener;


    public BgPackageListDialog() {
    }

    public static void showDialog(FragmentManager manager, Context context) {
        try {
            // Removes any existing dialog under this tag before showing, so repeated calls replace
            // it.
            Fragment prev = manager.findFragmentByTag("fragment_bg_package");
            if (prev != null) {
                manager.beginTransaction().remove(prev).commit();
            }
            BgPackageListDialog dialog = new BgPackageListDialog();
            dialog.show(manager, "fragment_bg_package");
        } catch(IllegalStateException e) {
            // Showing after the host state is saved throws; the exception is logged and nothing is
            // shown.
            Log.e("IllegalStateException", "Exception", e);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement BgItemsListDialog.BgItemListener, or attaching
            // fails here.
            stickerItemListener = (BgItemsListDialog.BgItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement StickerItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View v = inflater.inflate(R.layout.fragment_bg_package_list_dialog, container, false);
        RecyclerView bgPackageRecycler = v.findViewById(R.id.bgPackageRecycler);
        // When the data is null or empty, no adapter is set, leaving an empty screen where only
        // the back button works.
        List<OnlineStickers> bgData = AppServerDataHandler.getInstance(getContext()).getBgData();
        if(bgData != null && !bgData.isEmpty()) {
            BgPackageAdapter menuAdapter = new BgPackageAdapter(getContext(),bgData,this);
            bgPackageRecycler.setAdapter(menuAdapter);
            // A staggered grid lets package tiles and direct background cells of different heights
            // share three columns.
            StaggeredGridLayoutManager staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(3,
                            StaggeredGridLayoutManager.VERTICAL);
            bgPackageRecycler.setLayoutManager(staggeredGridLayoutManager);

        }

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
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }


    @Override
    public void onPackageSelected(OnlineStickers OnlineStickers) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // Same premium gate as the item dialog: only "Y" packages and only for non-premium users.
        if(StringUtils.equals(OnlineStickers.getPremium(),"Y") && !preferenceManager.isPremium()) {
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        }else {
            if(OnlineStickers.isShowDirectly()) {
                // A direct entry's thumbnail is passed on as the background URL, and this dialog
                // stays open.
                stickerItemListener.onBgSelected(OnlineStickers.getThumbnail());
            }else {
                // The comparison ignores case, so "Upload" or "UPLOAD" also selects the upload
                // path.
                if(OnlineStickers.getPackageName().equalsIgnoreCase("upload")) {
                    // The dialog closes before the host is told, so the host's upload flow runs
                    // without this dialog on screen.
                    dismiss();
                    stickerItemListener.onBgUploadSelected();
                }else{
                    // The child fragment manager nests the item dialog inside this one, and that
                    // dialog's tag check replaces any earlier copy.
                    BgItemsListDialog.showDialog(getChildFragmentManager(), getContext(), OnlineStickers);
                }
            }
        }
    }

}
