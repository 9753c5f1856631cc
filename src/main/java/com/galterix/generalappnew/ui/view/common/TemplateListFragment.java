/*
 * Fills one category tab with a grid of templates. getTemplates runs on a computation thread,
 * filters the data by category, and puts a "create new" placeholder first; the result comes back
 * on the main thread into a TemplatesListAdapter. A click on a premium template opens the purchase
 * dialog; any other click first runs the app's ad flow, then passes a template with id 0 to the
 * host activity or downloads the rest through TemplateDownloadDialog. The load subscription is
 * disposed in onDestroy.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.data.model.templates.OnlineTemplate;
import com.galterix.generalappnew.util.AppUtil;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

public class TemplateListFragment extends Fragment {

    ProgressBar progressBar;
    String category;
    /**
     * Set from the host activity in onAttach and used when a template with id 0 is picked.
     */
    private TemplateListDialog.TemplateListListener templateListListener;
    Disposable loadSubscription;

    boolean isLogoTemplate;

    /**
     * Arguments are read back in onCreate, so a fragment recreated by the system keeps its
     * category and flag.
     */
    public static TemplateListFragment getInstance(String category, boolean isLogoTemplate) {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putBoolean("isLogoTemplate", isLogoTemplate);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty or "all" keeps every template; "premium" keeps those AppUtil.isPremiumTemplateEver
     * accepts; any other name keeps templates whose category string contains it, e.g. "love"
     * matches "love,birthday". Templates with a null category are dropped under any name other
     * than "premium".
     */
    private List<OnlineTemplate> getTemplates(Context context) {
        try {
            List<OnlineTemplate> templates = isLogoTemplate ?
                    AppServerDataHandler.getInstance(getContext()).getLogoTemplateDataDirect() :
                    AppServerDataHandler.getInstance(getContext()).getTemplateDataDirect();
            if (StringUtils.isNotEmpty(category) && !category.equalsIgnoreCase("all")) {
                templates = templates.stream()
                        .filter(template -> {
                            if (!category.equalsIgnoreCase("premium") && template.getCategory() != null) {
                                return template.getCategory().contains(category);
                            } else return category.equalsIgnoreCase("premium")
                                    && AppUtil.isPremiumTemplateEver(context, template);
                        })
                        .collect(Collectors.toList());
            }
            // A placeholder whose template URL is "all" is shown by TemplatesListAdapter as the
            // create-new tile; it sits at position 0 in every list returned from the try block.
            OnlineTemplate tpl = new OnlineTemplate();
            tpl.setTemplateUrl("all");
            tpl.setLogoTemplate(isLogoTemplate);
            templates.add(0, tpl);
            return templates;
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return new ArrayList<>();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            this.templateListListener = (TemplateListDialog.TemplateListListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TemplateListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing category reads as "", which getTemplates treats as no filter; with no
            // arguments at all category stays null, with the same result.
            category = getArguments().getString("category", "");
            isLogoTemplate = getArguments().getBoolean("isLogoTemplate", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_template_list, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        AppUtil.showProgressBar(progressBar);
        // defer makes getTemplates run on the computation thread at subscription time instead of
        // on the main thread while the chain is built.
        loadSubscription = Single.defer(() -> Single.just(getTemplates(getContext())))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataList -> {
                    try {
                        AppUtil.hideProgressBar(progressBar);
                        // Only an empty list skips the adapter; because of the placeholder that
                        // happens only after getTemplates failed.
                        if (!dataList.isEmpty()) {
                            TemplatesListAdapter mAdapter = new TemplatesListAdapter(isLogoTemplate, dataList, getContext(), -1, 1, new TemplatesListAdapter.TemplateListListener() {
                                @Override
                                public void onMoreSelected() {
                                    //IGNORE
                                }

                                @Override
                                public void onItemSelected(OnlineTemplate template) {
                                    // The click or the ad callback can arrive after the fragment
                                    // has detached, when getContext is null.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    // Premium templates go straight to the purchase dialog,
                                    // without the ad.
                                    if (AppUtil.isPremiumTemplate(getContext(), template)) {
                                        PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
                                    } else {
                                        MyApplication application = (MyApplication) getActivity().getApplicationContext();
                                        application.getMyAdUtil().showAd(() -> {
                                            try {
                                                if (getContext() == null) {
                                                    return;
                                                }
                                                // The placeholder and any other template with id 0
                                                // go to the host at once; others are downloaded
                                                // first. The download dialog's parent is this
                                                // fragment, which does not implement its listener,
                                                // so it reports to the activity.
                                                if (template.getTemplateId() == 0) {
                                                    TemplateListFragment.this.templateListListener.onTemplateSelected(template);
                                                } else {
                                                    TemplateDownloadDialog.showDialog(getChildFragmentManager(), template, isLogoTemplate);
                                                }
                                            } catch (Exception e) {
                                                AppUtil.logException(e);
                                            }
                                        }, getActivity(), true);
                                    }
                                }
                            });

                            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.templateListRecycler);
                            recyclerView.setAdapter(mAdapter);
                            // Logo tiles use a four-column grid and regular templates two columns.
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), isLogoTemplate ? 4 : 2));
                        }
                    } catch (Exception e) {
                        AppUtil.logException(e);
                    }
                    return;
                }, throwable -> {
                    // On a load error the spinner is hidden and the error logged, leaving the tab
                    // empty.
                    AppUtil.hideProgressBar(progressBar);
                    AppUtil.logException(throwable);
                });
        return v;
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending load from touching views after the fragment is gone.
        AppUtil.disposeSubscription(loadSubscription);
        super.onDestroy();
    }
}
