/*
 * Supplies the pages and tab titles for TemplateListDialog's pager. Each category becomes one
 * TemplateListFragment carrying its category name and the logo flag. Tab titles use the category's
 * display text if set. Otherwise the display reference or the category name is looked up as a
 * string resource.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solbelio.businesscard.data.model.TemplateCategory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TemplatePagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    List<TemplateCategory> categoryList;

    boolean isLogoTemplate;

    public TemplatePagerAdapter(Context context, FragmentManager fm, List<TemplateCategory> categoryList, boolean isLogoTemplate) {
        super(fm);
        mContext = context;
        this.categoryList = categoryList;
        this.isLogoTemplate = isLogoTemplate;
    }

    /**
     * Order of preference: display text, then the display reference as a resource name, then the
     * category name as a resource name.
     */
    private String getDisplayName(TemplateCategory data) {
        if (StringUtils.isNotEmpty(data.getDisplay())) {
            return data.getDisplay();
        } else {
            if (StringUtils.isNotEmpty(data.getDisplayReference())) {
                return getTitleFromId(data.getDisplayReference());
            } else {
                return getTitleFromId(data.getCategory());
            }
        }
    }

    private String getTitleFromId(String id) {
        // Looks up a string resource by name in the app's package, where 0 means none exists. For
        // example, "business" with no such resource is returned unchanged as the title.
        int resId = mContext.getResources().getIdentifier(id, "string", mContext.getPackageName());
        return resId != 0 ? mContext.getText(resId).toString() : id;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment. FragmentPagerAdapter calls this only when no fragment exists yet
        // for the position.
        return TemplateListFragment.getInstance(categoryList.get(position).getCategory(), isLogoTemplate);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getDisplayName(categoryList.get(position));
    }
}
