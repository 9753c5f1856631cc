/*
 * Shows one category's templates as a grid and starts the next step when one is tapped. The list
 * is built off the main thread from AppServerDataHandler's cached data, filtered by category, and
 * prefixed with a "create new" entry. Tapping a premium template opens the purchase dialog. Any
 * other tap shows an ad first; then templates with id 0 go straight to the host activity, and the
 * rest are fetched through TemplateDownloadDialog. The load subscription is disposed in onDestroy.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

public class TemplateListFragment extends Fragment {
    ProgressBar progressBar;

    String category;

    boolean isLogoTemplate;

    Disposable loadSubscription;

    /**
     * The arguments survive the fragment being recreated; ViewPager pages are built through this
     * factory by TemplatePagerAdapter.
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
     * An empty category or "all" keeps every template. "premium" keeps those
     * AppUtil.isPremiumTemplateEver reports. Any other category keeps templates whose category
     * string contains it, case-sensitively: "art" matches "art,modern" and also "smart", and null
     * categories are dropped. Any exception is logged and yields an empty list, without even the
     * create-new entry.
     */
    private List<OnlineTemplate> getTemplates(Context context) {
        try {
            List<OnlineTemplate> templates = isLogoTemplate ? AppServerDataHandler.getInstance(getContext()).getLogoTemplateDataDirect() : AppServerDataHandler.getInstance(getContext()).getTemplateDataDirect();
            if (StringUtils.isNotEmpty(category) && !category.equalsIgnoreCase("all")) {
                templates = templates.stream().filter(t -> ((!category.equalsIgnoreCase("premium") && t.getCategory() != null && t.getCategory().contains(category)) || (category.equalsIgnoreCase("premium") && AppUtil.isPremiumTemplateEver(context, t)))).collect(Collectors.toList());
            }
            // leading entry that the adapter shows as the "create new" item
            OnlineTemplate allTemplates = new OnlineTemplate();
            allTemplates.setTemplateUrl("all");
            allTemplates.setLogoTemplate(isLogoTemplate);
            // added to a copy, so that the cached list stays as loaded
            templates = new ArrayList<>(templates);
            templates.add(0, allTemplates);
            return templates;
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Host activity's callbacks, checked and set in onAttach.
     */
    private TemplateListDialog.TemplateListListener templateListListener;

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);

        // verify the host activity implements the callback interface
        try {
            // set the listener
            templateListListener = (TemplateListDialog.TemplateListListener) context;
        } catch (ClassCastException e) {
            // activity does not implement the listener
            throw new ClassCastException(context.toString()
                    + " must implement TemplateListListener");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing category becomes "", which getTemplates treats like "all".
            category = getArguments().getString("category", "");
            isLogoTemplate = getArguments().getBoolean("isLogoTemplate", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_list, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        // Stays visible until the load succeeds or fails.
        AppUtil.showProgressBar(progressBar);
        // defer postpones getTemplates until subscription, so it runs on the computation scheduler
        // rather than on this thread. Single.just alone would evaluate it immediately. The result
        // is delivered on the main thread, where the views can be touched.
        loadSubscription = Single.defer(() -> Single.just(getTemplates(getContext()))).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            try {
                AppUtil.hideProgressBar(progressBar);
                // The list is empty only when getTemplates failed, because otherwise it holds the
                // create-new entry; nothing is shown then.
                if (!list.isEmpty()) {
                    // maxItems -1 means the adapter adds no "more" cell.
                    TemplatesListAdapter adapter = new TemplatesListAdapter(isLogoTemplate, list, getContext(), -1, 1, new TemplatesListAdapter.TemplateListListener() {
                        @Override
                        public void onItemSelected(OnlineTemplate data) {
                            // The fragment may have been detached by the time a tap or the ad
                            // callback runs.
                            if (getContext() == null) {
                                return;
                            }
                            if (AppUtil.isPremiumTemplate(getContext(), data)) {
                                PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager());
                            } else {
                                ((MyApplication) getActivity().getApplicationContext()).getMyAdUtil().showAd(() -> {
                                    try {
                                        if (getContext() == null) {
                                            return;
                                        }
                                        // Id 0 templates go to the host with no download. Others
                                        // are downloaded first, and the dialog reports to the
                                        // activity because this fragment doesn't implement its
                                        // listener.
                                        if (data.getTemplateId() == 0) {
                                            templateListListener.onTemplateSelected(data);
                                        } else {
                                            TemplateDownloadDialog.showDialog(getChildFragmentManager(), data, isLogoTemplate);
                                        }
                                    } catch (Exception e) {
                                        AppUtil.logException(e);
                                    }
                                }, getActivity(), true);

                            }
                        }

                        // Never reached here, since maxItems -1 keeps the adapter from adding a
                        // "more" cell.
                        @Override
                        public void onMoreSelected() {
                        }

                    });

                    RecyclerView recyclerView = view.findViewById(R.id.templateListRecycler);

                    recyclerView.setAdapter(adapter);
                    // Four columns for logos, two for card templates.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), isLogoTemplate ? 4 : 2));
                }
            } catch (Exception e) {
                AppUtil.logException(e);
            }
        }, throwable -> {
            AppUtil.hideProgressBar(progressBar);
            AppUtil.logException(throwable);
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending load from delivering to views of a destroyed fragment.
        AppUtil.disposeSubscription(loadSubscription);
        super.onDestroy();
    }
}
