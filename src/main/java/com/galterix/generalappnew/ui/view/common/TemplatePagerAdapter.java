/*
 * Supplies one tab per template category: each page is a new TemplateListFragment for the
 * category's name with the shared logo flag, and each tab title comes from getDisplayName.
 */
package com.galterix.generalappnew.ui.view.common;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.data.model.TemplateCategory;

import java.util.List;

public class TemplatePagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    List<TemplateCategory> categoryList;
    boolean isLogoTemplate;

    public TemplatePagerAdapter(Context context, FragmentManager fm, List<TemplateCategory> templateCategories,
                                boolean isLogoTemplate) {
        super(fm);
        mContext = context;
        categoryList = templateCategories;
        this.isLogoTemplate = isLogoTemplate;
    }

    /**
     * Treats displayReference as a string resource name. An unknown name (id 0) is shown as it is.
     */
    private String getTitleFromId(String displayReference) {
        int id = mContext.getResources().getIdentifier(displayReference, "string", mContext.getPackageName());
        if (id != 0) {
            return mContext.getText(id).toString();
        } else return displayReference;
    }

    /**
     * Uses the display text if set, then the display reference as a resource name, then the
     * category name itself as a resource name.
     */
    private String getDisplayName(TemplateCategory category) {
        if (StringUtils.isNotEmpty(category.getDisplay())) {
            return category.getDisplay();
        } else if (StringUtils.isNotEmpty(category.getDisplayReference())) {
            return getTitleFromId(category.getDisplayReference());
        } else return getTitleFromId(category.getCategory());
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return TemplateListFragment.getInstance(categoryList.get(position).getCategory(), isLogoTemplate);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getDisplayName(categoryList.get(position));
    }
}
