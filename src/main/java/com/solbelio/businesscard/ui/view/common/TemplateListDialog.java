/*
 * Shows a full-screen dialog with one tab per template category, each tab a TemplateListFragment
 * inside a ViewPager. The two static entry points choose what appears: showDialog picks logo or
 * card categories, and showCategoryDialog picks the tab to open on. The category lists come from
 * the application object. The tabs take their titles from TemplatePagerAdapter. The host activity
 * must implement TemplateListListener, which is checked on attach.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.List;

public class TemplateListDialog extends DialogFragment {

    List<OnlineTemplate> onlineTemplates;

    List<OnlineTemplate> offlineTemplates;

    String category;

    Context context;

    /**
     * Taken from the host activity in onAttach.
     */
    private TemplateListListener templateListListener;

    private ViewPager viewPager;

    private boolean isLogoTemplate;
    /**
     * Sets no logo flag, so onCreate reads false and card categories are shown. The category only
     * picks the starting tab.
     */
    public static void showCategoryDialog(FragmentManager fm, String category) {
        try {
            Fragment prev = fm.findFragmentByTag("fragment_template");
            if (prev != null) {
                fm.beginTransaction().remove(prev).commit();
            }
            TemplateListDialog fragment = new TemplateListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            fragment.setArguments(bundle);
            fragment.show(fm, "fragment_template");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }

    /**
     * Sets no category, so category is null and the pager stays on its first tab.
     */
    public static void showDialog(FragmentManager fm, boolean isLogoTemplate) {
        try {
            Fragment prev = fm.findFragmentByTag("fragment_template");
            if (prev != null) {
                fm.beginTransaction().remove(prev).commit();
            }
            TemplateListDialog fragment = new TemplateListDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLogoTemplate", isLogoTemplate);
            fragment.setArguments(bundle);
            fragment.show(fm, "fragment_template");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }
    /**
     * Uses the Activity overload of onAttach, so the check runs when the dialog is attached to an
     * activity. A host without the interface fails there, not on the first selection.
     */
    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);

        // verify the host activity implements the callback interface
        try {
            // set the listener
            templateListListener = (TemplateListListener) context;
        } catch (ClassCastException e) {
            // activity does not implement the listener
            throw new ClassCastException(context.toString()
                    + " must implement TemplateListListener");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar; onResume still forces the window to match the
        // parent's width.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        isLogoTemplate = getArguments().getBoolean("isLogoTemplate", false);
        category = getArguments().getString("category");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_template_dialog, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        MyApplication myApplication = (MyApplication) getContext().getApplicationContext();

        // The child fragment manager makes the page fragments children of this dialog, so they
        // live and die with it.
        TemplatePagerAdapter adapter = new TemplatePagerAdapter(getContext(),
                getChildFragmentManager(), isLogoTemplate ? myApplication.getLogoTemplateCategories() : myApplication.getTemplateCategories(), isLogoTemplate);

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // showCategoryDialog opens on its category's tab.
        for (int i = 0; i < adapter.categoryList.size(); i++) {
            // Exact, case-sensitive match on getCategory(). With no match the pager stays at 0.
            // With repeated names the last match wins, since the loop doesn't stop early.
            if (category != null && category.equals(adapter.categoryList.get(i).getCategory())) {
                viewPager.setCurrentItem(i);
            }
        }
        // Called after the adapter is set, so the tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Callbacks the host activity must implement; TemplateListFragment calls onTemplateSelected
     * for templates with id 0.
     */
    public interface TemplateListListener {
        void onTemplateSelected(OnlineTemplate templateData);

        void onFillProfile();

    }

}
