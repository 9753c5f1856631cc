/*
 * Turns a list of sticker packages into pager pages, one per entry in list order. Two package
 * names, compared case-insensitively, give the upload-logo and create-logo pages; every other
 * package becomes a sticker list page. A tab title is the package's display name; otherwise it is
 * the string resource named by its display reference or package name, or that raw name when no
 * such resource exists.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solbelio.businesscard.data.model.stickers.OnlineStickers;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A pager adapter that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    private final String type;
    boolean fromProfileLogoSelect;

    /**
     * Read on every call, so the page count and pages follow this list; it must not be null.
     */
    List<OnlineStickers> templates;

    public SectionsPagerAdapter(Context context, FragmentManager fm, List<OnlineStickers> templates, String type, boolean fromProfileLogoSelect) {
        super(fm);
        mContext = context;
        this.templates = templates;
        this.type = type;
        this.fromProfileLogoSelect = fromProfileLogoSelect;
    }

    @Override
    public Fragment getItem(int position) {
        OnlineStickers packageData = templates.get(position);
        if (packageData.getPackageName() != null && packageData.getPackageName().equalsIgnoreCase("uploadlogo")) {
            return new UploadLogoFragment();
        } else if (packageData.getPackageName() != null && packageData.getPackageName().equalsIgnoreCase("createlogo")) {
             // fromProfileLogoSelect is forwarded only to the create-logo page.
             return CreateLogoFragment.newInstance(fromProfileLogoSelect);
        }
        // A null type is passed on as an empty string.
        return StickerItemsListFragment.newInstance(packageData, 8, type == null ? "" : type);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getDisplayName(templates.get(position));
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    private String getTitleFromId(String packageName) {
        // getIdentifier returns 0 when the app has no string resource with this name, and the raw
        // name is then used as the title. For example, a package named "animals" shows the text of
        // R.string.animals if that resource exists, and "animals" otherwise.
        int titleId = mContext.getResources().getIdentifier(packageName, "string", mContext.getPackageName());
        if (titleId != 0) {
            return mContext.getText(titleId).toString();
        } else {
            return packageName;
        }
    }

    private String getDisplayName(OnlineStickers packageData) {
        // isNotEmpty treats null and "" alike, so an empty display name falls through to the
        // reference, and then to the package name.
        if (StringUtils.isNotEmpty(packageData.getDisplayName())) {
            return packageData.getDisplayName();
        } else if (StringUtils.isNotEmpty(packageData.getDisplayReference())) {
            return getTitleFromId(packageData.getDisplayReference());
        } else {
            return getTitleFromId(packageData.getPackageName());
        }
    }
}
