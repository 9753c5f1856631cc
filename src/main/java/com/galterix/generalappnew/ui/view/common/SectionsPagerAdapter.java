package com.galterix.generalappnew.ui.view.common;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.data.model.stickers.OnlineStickers;

import java.util.List;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections of this app.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private final String type;
    boolean fromProfileLogoSelect;

    List<OnlineStickers> templates;

    public SectionsPagerAdapter(Context context, FragmentManager fm, List<OnlineStickers> templates, String type, boolean fromProfileLogoSelect) {
        super(fm);
        mContext = context;
        this.templates = templates;
        this.type = type;
        this.fromProfileLogoSelect = fromProfileLogoSelect;
    }

    /**
     * The title falls back in order: the display name if it passes StringUtils.isNotEmpty, else the display
     * reference resolved as a string resource, else the package name resolved the same way.
     */
    private String getDisplayName(OnlineStickers templateCategory) {
        return StringUtils.isNotEmpty(templateCategory.getDisplayName()) ? templateCategory.getDisplayName() : StringUtils.isNotEmpty(templateCategory.getDisplayReference()) ? getTitleFromId(templateCategory.getDisplayReference()) : getTitleFromId(templateCategory.getPackageName());
    }

    private String getTitleFromId(String displayReference) {
        // Looks up a string resource whose name equals the id. A result of 0 means no such
        // resource exists, and the raw id becomes the title.
        int resId = mContext.getResources().getIdentifier(displayReference, "string", mContext.getPackageName());
        if (resId != 0) {
            return mContext.getText(resId).toString();
        }
        return displayReference;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        OnlineStickers onlineStickers = templates.get(position);
        // Two reserved package names, matched ignoring case, open the upload and create-logo
        // pages. A null package name falls through to the sticker list.
        if (onlineStickers.getPackageName() != null && onlineStickers.getPackageName().equalsIgnoreCase("uploadlogo")) {
            return new UploadLogoFragment();
        }
        if (onlineStickers.getPackageName() != null && onlineStickers.getPackageName().equalsIgnoreCase("createlogo")) {
            return CreateLogoFragment.newInstance(fromProfileLogoSelect);
        }
        // A null type is passed on as an empty string.
        return StickerItemsListFragment.newInstance(onlineStickers, 8,type==null?"":type);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getDisplayName(templates.get(position));
    }
}
