/*
 * A full-screen dialog that shows icon, shape or sticker packages as tabs in a ViewPager.
 * showDialog swaps out any fragment under the shared tag and passes the type and the profile-logo
 * flag as arguments. onCreate restores them, and onCreateView loads the data set matching the
 * type, patches some packages with offline items, drops the packages that should not get a tab,
 * and feeds the rest to SectionsPagerAdapter. onPackageSelected relies on packagesToShow and
 * viewPager, which onCreateView sets.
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
import androidx.viewpager.widget.ViewPager;

import bb.f_2;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerNewPackageListDialog extends DialogFragment implements StickerPackageAdapter.StickerPackageListener {

    /**
     * Typed on StickerItemsListDialog's listener, not on StickerItemsListFragment's.
     */
    private StickerItemsListDialog.StickerItemListener stickerItemListener;
    private String type;
    /**
     * The packages that survive filtering, in source order. onPackageSelected maps a package to a
     * pager page by its index here. The field stays null until onCreateView finds data.
     */
    private ArrayList<OnlineStickers> packagesToShow;
    /**
     * Assigned only when data exists, so page switching in onPackageSelected needs a non-empty
     * data set.
     */
    private ViewPager viewPager;
    private boolean fromProfileLogoSelect;

    public StickerNewPackageListDialog() {

    }

    public static void showDialog(FragmentManager fragmentManager, Context context, String type, boolean fromProfileLogoSelect) {
        // Any earlier fragment under "fragment_sticker_package" is removed before the new dialog
        // is shown. An IllegalStateException, for example after the manager has saved its state,
        // is only logged, and no dialog appears.
        try {
            final Fragment prev = fragmentManager.findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }

            final StickerNewPackageListDialog dialog = new StickerNewPackageListDialog();

            final Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putBoolean("fromProfileLogoSelect", fromProfileLogoSelect);
            dialog.setArguments(bundle);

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
        // Style 0 is the normal dialog style, combined with a black full-screen no-title theme.
        // onResume also stretches the window width.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The type is matched case-insensitively in onCreateView. An empty or unknown value
        // selects the sticker data.
        type = getArguments().getString("type", "");
        fromProfileLogoSelect = getArguments().getBoolean("fromProfileLogoSelect", false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final PreferenceManager preferenceManager = new PreferenceManager(getContext());

        final View view = inflater.inflate(R.layout.fragment_sticker_package_list_dialog_new, container, false);

        final TabLayout tabLayout = view.findViewById(R.id.tabs);

        List<OnlineStickers> stickerPackageItems;

        // For example, "Icon" loads the icon data, "SHAPE" loads the shape data, and "" or "logo"
        // loads the sticker data.
        if (type != null && type.equalsIgnoreCase("icon")) {
            stickerPackageItems = AppServerDataHandler.getInstance(getContext()).getIconData();
        } else if (type != null && type.equalsIgnoreCase("shape")) {
            stickerPackageItems = AppServerDataHandler.getInstance(getContext()).getShapeData();
        } else {
            stickerPackageItems = AppServerDataHandler.getInstance(getContext()).getStickerData();
        }
        if (stickerPackageItems != null && !stickerPackageItems.isEmpty()) {
            packagesToShow = new ArrayList<>();

            for (OnlineStickers stickers : stickerPackageItems) {

                // Package names are compared ignoring case. "pack1" has its items replaced by the
                // offline icons and "basic" by the offline shapes. "logolib" gets the offline
                // sticker items inserted ahead of its own items at index 0.
                if (stickers.getPackageName() != null) {
                    if (stickers.getPackageName().equalsIgnoreCase("pack1")) {
                        stickers.setItems(AppServerDataHandler.getInstance(getContext()).getIconOfflineData());
                    } else if (stickers.getPackageName().equalsIgnoreCase("basic")) {
                        stickers.setItems(AppServerDataHandler.getInstance(getContext()).getShapeOfflineData());
                    } else if (stickers.getPackageName().equalsIgnoreCase("logolib")) {
                        stickers.getItems().addAll(0, AppServerDataHandler.getInstance(getContext()).getStickerItemOfflineData());
                    }
                }

                // Skip packages that would show nothing for non-premium users, direct items, upload and restricted logo packages
                if ((!preferenceManager.isPremium()
                        && !AppUtil.getRemoteBooleanValue(getContext(), "bcard_show_pro_images")
                        && stickers.getItems() != null && stickers.getItems().size() > 0 && stickers.getItems().parallelStream().allMatch(stickerItem -> "Y".equalsIgnoreCase(stickerItem.getPremium())))
                        || stickers.isShowDirectly()
                        || f_2.a(stickers.getPackageName(), "upload")
                        || (f_2.a(stickers.getPackageName(), "createlogo") && !preferenceManager.isOldUserForLogos())
                ) {
                    // The data is a worked example of the filter. For a non-premium user with the
                    // remote flag off, a package whose items are all flagged Y is skipped, one
                    // with Y and N items is kept, and an empty package is kept because the size
                    // check fails first.
                    continue;
                }

                packagesToShow.add(stickers);
            }


            // The adapter receives a copy of packagesToShow, so later changes to the field do not
            // reach the pager.
            final SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getChildFragmentManager(),
                    new ArrayList<>(packagesToShow), this.type, fromProfileLogoSelect);


            viewPager = view.findViewById(R.id.view_pager);
            viewPager.setAdapter(sectionsPagerAdapter);
            // Opens on the first page. setupWithViewPager builds the tabs from the adapter's page
            // titles.
            viewPager.setCurrentItem(0);

            tabLayout.setupWithViewPager(viewPager);
        }

        return view;
    }

    @Override
    public void onPackageSelected(OnlineStickers stickerPackageItem) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // The premium check runs first, so a locked package that is also shown directly opens the
        // purchase dialog instead of delivering its thumbnail.
        if (f_2.a(stickerPackageItem.getPremium(), "Y") && !preferenceManager.isPremium()) {
            PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
        } else if (stickerPackageItem.isShowDirectly()) {
            // For directly shown packages the thumbnail serves as the sticker URL. Values starting
            // with "http" are downloaded first, and both branches pass a null type.
            if (stickerPackageItem.getThumbnail().startsWith("http")) {
                StickerDownloadDialog.showDialog(getChildFragmentManager(), stickerPackageItem.getThumbnail(), null);
            } else {
                stickerItemListener.onStickerSelected(stickerPackageItem.getThumbnail(), null);
            }
        } else if (stickerPackageItem.getPackageName().equalsIgnoreCase("upload")) {
            // The dialog is dismissed before the host is told that the upload was chosen.
            dismiss();
            stickerItemListener.onStickerUploadSelected();
        } else {
            // Pager pages are offset by one from packagesToShow. A package at index 2 opens page
            // 3, and a package not in the list gives -1 + 1, which is page 0.
            viewPager.setCurrentItem(packagesToShow.indexOf(stickerPackageItem) + 1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume to set the dialog window width to MATCH_PARENT; getDialog() is
        // expected to be non-null because the fragment is shown as a dialog.
        final android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }
}
