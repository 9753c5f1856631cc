/*
 * Full-screen tabbed dialog that loads sticker, icon or shape packages for a type and shows them
 * in a ViewPager. fetchData runs on an io thread: it picks the source list by type, deep-copies
 * it, merges offline items into three named packages, and drops the packages that should not be
 * listed. The result reaches the main thread, where it becomes a SectionsPagerAdapter tied to the
 * TabLayout. A tap on a package opens the purchase dialog, handles a show-directly package, starts
 * the upload flow, or moves the pager to that package's page. fetchSub holds the load subscription
 * until onDestroy disposes it.
 */
package com.solbelio.businesscard.ui.view.common;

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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

public class StickerNewPackageListDialog extends DialogFragment implements StickerPackageAdapter.StickerPackageListener {

    /**
     * Set from the host activity in onAttach; it uses StickerItemsListDialog's listener interface,
     * not StickerItemsListFragment's.
     */
    private StickerItemsListDialog.StickerItemListener stickerItemListener;
    private ViewPager viewPager;
    private List<OnlineStickers> packagesToShow;
    private String type;
    /**
     * Disposed in onDestroy so the load result is not delivered after the dialog is gone.
     */
    Disposable fetchSub;
    private boolean fromProfileLogoSelect;

    /**
     * The type match ignores case; null, "" or any other value falls back to sticker data. A null
     * or empty source, or any exception (logged), yields Optional.empty().
     */
    private static Optional<List<OnlineStickers>> fetchData(Context context, String type, PreferenceManager preferenceManager) {
        try {
            List<OnlineStickers> pkgs;
            if(type !=null && type.equalsIgnoreCase("icon")) {
                pkgs = AppServerDataHandler.getInstance(context).getIconData();
            }
            else if(type !=null && type.equalsIgnoreCase("shape")) {
                pkgs = AppServerDataHandler.getInstance(context).getShapeData();
            }
            else{
                pkgs = AppServerDataHandler.getInstance(context).getStickerData();
            }
            if(pkgs != null && !pkgs.isEmpty()){
                // a deep copy, so that the merges below and the item taps leave the cached packages as loaded
                pkgs = SerializationUtils.clone(new ArrayList<>(pkgs));
                List<OnlineStickers> packagesToShow = new ArrayList<>();
                // Package names match ignoring case: "pack1" and "basic" have their items replaced
                // by the offline icon and shape items, while "logolib" gets the offline sticker
                // items put in front of its own. A "logolib" package with null items throws here,
                // and the outer catch turns the whole result into empty.
                for (OnlineStickers st: pkgs) {
                    if(st.getPackageName() != null) {
                        if (st.getPackageName().equalsIgnoreCase("pack1")) {
                            st.setItems(AppServerDataHandler.getInstance(context).getIconOfflineData());
                        }
                        else if (st.getPackageName().equalsIgnoreCase("basic")) {
                            st.setItems(AppServerDataHandler.getInstance(context).getShapeOfflineData());
                        }
                        else if (st.getPackageName().equalsIgnoreCase("logolib")) {
                            st.getItems().addAll(0, AppServerDataHandler.getInstance(context).getStickerItemOfflineData());
                        }
                    }
                }
                // For a user who is not premium, with the remote flag off, a package stays only
                // when it has no items or at least one item not flagged "Y": flags Y,Y hide it,
                // Y,N keep it.
                for (OnlineStickers st: pkgs) {
                    if(preferenceManager.isPremium() || AppUtil.getRemoteBooleanValue(context, "bcard_show_pro_images")
                            || st.getItems() == null || st.getItems().size() <= 0 ||
                            st.getItems().parallelStream().anyMatch(x -> !"Y".equalsIgnoreCase(x.getPremium()))) {
                        // Also drops show-directly packages, the exact name "upload", and
                        // "createlogo" when isOldUserForLogos() returns 0; these name checks are
                        // case-sensitive, unlike the merge loop.
                        if(!st.isShowDirectly() && !StringUtils.equals(st.getPackageName(), "upload")
                                && !(StringUtils.equals(st.getPackageName(), "createlogo") && preferenceManager.isOldUserForLogos() == 0)) {
                            packagesToShow.add(st);
                        }
                    }
                }
                // Present even when the filters leave nothing, so the pager is then built with an
                // empty list.
                return Optional.of(packagesToShow);
            }
        }catch (Exception ex) {AppUtil.logException(ex);}
        return Optional.empty();
    }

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A missing type becomes "", which fetchData treats as stickers.
        type = getArguments().getString("type","");
        fromProfileLogoSelect = getArguments().getBoolean("fromProfileLogoSelect", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_sticker_package_list_dialog_new, container, false);
            PreferenceManager preferenceManager = ((MyApplication) getContext().getApplicationContext()).getPreferenceManager();

            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);


            // defer delays the fetchData call until subscription, so it runs on the io scheduler;
            // Single.just(fetchData(...)) alone would run the load right here on the main thread.
            fetchSub = Single.defer(()-> Single.just(fetchData(getContext(), type, preferenceManager)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(optional -> {
                        try {
                            // An empty result leaves the pager without an adapter, so the dialog
                            // shows only its empty layout.
                            if (optional.isPresent()) {
                                this.packagesToShow = optional.get();
                                // The adapter gets its own list copy, so later changes to
                                // packagesToShow do not alter the pager's list.
                                SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getChildFragmentManager(),
                                        new ArrayList<>(packagesToShow), type, fromProfileLogoSelect);

                                // Set up the ViewPager with the sections adapter.
                                viewPager = view.findViewById(R.id.view_pager);
                                viewPager.setAdapter(sectionsPagerAdapter);

                                viewPager.setCurrentItem(0);
                                tabLayout.setupWithViewPager(viewPager);
                            }
                        } catch (Exception ex) {
                            AppUtil.logException(ex);
                        }
                    }, AppUtil::logException);
            return view;
        }catch (Exception ex) {AppUtil.logException(ex);}
        // Reached only if inflation or setup throws; the dialog then has no content view.
        return null;
    }

    @Override
    public void onDestroy() {
        // Disposing here stops a pending load from touching this fragment's views once it is
        // destroyed.
        AppUtil.disposeSubscription(fetchSub);
        super.onDestroy();
    }

    @Override
    public void onPackageSelected(OnlineStickers packageItem) {
        try{
            PreferenceManager preferenceManager = new PreferenceManager(getContext());
            // Exact "Y" match and no remote-flag check, as in the item grid.
            if(StringUtils.equals(packageItem.getPremium(), "Y") && !preferenceManager.isPremium())
            {
                PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
            }
            else if(packageItem.isShowDirectly()){
                // A show-directly package uses its thumbnail as the image; the type passed on is
                // null here.
                if(packageItem.getThumbnail().startsWith("http")){
                    StickerDownloadDialog.showDialog(getChildFragmentManager(), packageItem.getThumbnail(), null);
                }
                else{
                    stickerItemListener.onStickerSelected(packageItem.getThumbnail(), null);
                }
            }
            else{
                if(packageItem.getPackageName().equalsIgnoreCase("upload")){
                    // don't show package list dialog, show uploader directly
                    dismiss();
                    stickerItemListener.onStickerUploadSelected();
                }
                else{
                    // The page is one past the package's index in packagesToShow: index 2 selects
                    // page 3, and a package not in the list (index -1) selects page 0.
                    viewPager.setCurrentItem(packagesToShow.indexOf(packageItem) + 1);
                }
            }
        }catch (Exception ex) {AppUtil.logException(ex);}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume to stretch the dialog window to full width.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * The tag "fragment_sticker_package" is shared with StickerPackageListDialog, so showing
     * either dialog first removes the other.
     */
    public static void showDialog(FragmentManager fragmentManager, Context context, String type, boolean fromProfileLogoSelect) {
        try {
            Fragment prevFrag = fragmentManager.findFragmentByTag("fragment_sticker_package");
            if (prevFrag != null) {
                fragmentManager.beginTransaction().remove(prevFrag).commit();
            }

            StickerNewPackageListDialog stickerPackageDialog = new StickerNewPackageListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putBoolean("fromProfileLogoSelect", fromProfileLogoSelect);
            stickerPackageDialog.setArguments(bundle);
            stickerPackageDialog.show(fragmentManager, "fragment_sticker_package");
        } catch (Exception ex) {
            // Any exception, such as showing after state was saved, is logged rather than thrown.
            Log.e("IllegalStateException", "Exception", ex);
        }
    }
}
