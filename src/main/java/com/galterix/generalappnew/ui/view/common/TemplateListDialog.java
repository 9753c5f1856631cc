/*
 * Shows a full-screen dialog whose tabs are template categories, each tab a list of templates.
 * showCategoryDialog opens the regular templates on a chosen category tab, and showDialog opens
 * the logo or regular set on its first tab. onCreateView takes the category list from the
 * application object and gives it to TemplatePagerAdapter over the child fragment manager, so each
 * page's TemplateListFragment lives inside this dialog. The host activity must implement
 * TemplateListListener, which onAttach checks.
 */
package com.galterix.generalappnew.ui.view.common;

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

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.templates.OnlineTemplate;
import com.galterix.generalappnew.util.PreferenceManager;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class TemplateListDialog extends DialogFragment {

    /**
     * Stays null when the dialog is opened through showDialog, which leaves the first tab
     * selected.
     */
    String category;
    Context context;
    List<OnlineTemplate> onlineTemplates;
    List<OnlineTemplate> offlineTemplates;

    private TemplateListListener templateListListener;
    private ViewPager viewPager;

    private boolean isLogoTemplate;


    /**
     * Puts no logo flag in the arguments, so onCreate reads false and the regular template
     * categories are shown.
     */
    public static void showCategoryDialog(FragmentManager fragmentManager, String category) {
        try {
            //Remove Duplicate
            Fragment prev = fragmentManager.findFragmentByTag("fragment_template");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            TemplateListDialog templateListDialog = new TemplateListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            templateListDialog.setArguments(bundle);
            templateListDialog.show(fragmentManager, "fragment_template");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    /**
     * Puts no category in the arguments, so onCreate reads null and no tab is preselected.
     */
    public static void showDialog(FragmentManager fragmentManager, boolean isLogoTemplate) {
        try {
            //Remove Duplicate
            Fragment prev = fragmentManager.findFragmentByTag("fragment_template");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            TemplateListDialog templateListDialog = new TemplateListDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLogoTemplate", isLogoTemplate);
            templateListDialog.setArguments(bundle);
            templateListDialog.show(fragmentManager, "fragment_template");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // Rethrows with the host's name so a host without the interface fails when the dialog
            // attaches.
            this.templateListListener = (TemplateListListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TemplateListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar; onResume still forces the window width to match
        // the parent.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        isLogoTemplate = getArguments().getBoolean("isLogoTemplate", false);
        category = getArguments().getString("category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        PreferenceManager preferenceManager = new PreferenceManager(getContext());

        View v = inflater.inflate(R.layout.fragment_template_dialog, container, false);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);

        MyApplication application = (MyApplication) getContext().getApplicationContext();

        // The child fragment manager nests every page's fragment inside this dialog, so they go
        // away with it.
        TemplatePagerAdapter pagerAdapter = new TemplatePagerAdapter(getContext(), getChildFragmentManager(),
                isLogoTemplate ? application.getLogoTemplateCategories() : application.getTemplateCategories(),
                isLogoTemplate);

        viewPager = (ViewPager) v.findViewById(R.id.view_pager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // showCategoryDialog opens on its category's tab.
        for (int i = 0; i < pagerAdapter.categoryList.size(); i++) {
            // The loop never breaks, so if several categories share the name the last match is
            // selected; a null category leaves page 0.
            if (category != null && category.equals(pagerAdapter.categoryList.get(i).getCategory())) {
                viewPager.setCurrentItem(i);
            }
        }
        // Called after the adapter is set, so the tabs take their titles from
        // TemplatePagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretch the dialog to the full screen width
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Implemented by the host activity; TemplateListFragment calls onTemplateSelected for
     * templates whose id is 0.
     */
    public interface TemplateListListener {
        void onTemplateSelected(OnlineTemplate template);

        void onFillProfile();
    }

}
