/*
 * Full-screen dialog shown after an image is saved. It previews the image, shows the path it was
 * written to, and offers view, rate and share actions. showDialog replaces any earlier copy under
 * the same tag and passes the image URI and path as arguments; onCreate reads them into fields
 * before onCreateView and onMenuSelected use them. A URI ending in ".svg" changes three things:
 * the image loads through SvgLoader, the view action is hidden and left unwired, and only the
 * email and generic share items are offered.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import svgloader.SvgLoader;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.HomeMenuItem;
import com.solbelio.businesscard.ui.view.Home.HomeMenuAdapter;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class SaveSuccessDialog extends DialogFragment implements HomeMenuAdapter.HomeMenuListener {
    /**
     * Argument keys: showDialog writes them and onCreate reads them, so both sides must use these
     * constants.
     */
    private static final String IMAGE_URL_KEY = "key_image";
    private static final String IMAGE_ABSOLUTE_KEY = "key_absolute";
    Context context;
    String imageUrl;
    String absolutePath;

    public static void showDialog(FragmentManager fragmentManager, String imageUrl, String absolutePath) {
        try {
            // Removing a copy still attached under the tag keeps repeated calls from stacking two
            // dialogs.
            Fragment prev = fragmentManager.findFragmentByTag("fragment_save_success");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            SaveSuccessDialog saveSuccessDialog = new SaveSuccessDialog();
            Bundle args = new Bundle();
            args.putString(IMAGE_URL_KEY, imageUrl);
            args.putString(IMAGE_ABSOLUTE_KEY, absolutePath);
            saveSuccessDialog.setArguments(args);
            saveSuccessDialog.show(fragmentManager, "fragment_save_success");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    /**
     * Reports the dialog as not cancelable to any caller of isCancelable, whatever setCancelable
     * was given.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a title-less, full-screen theme so the preview fills the screen; onResume also
        // stretches the window width.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        // imageUrl must be non-null from here on, because onCreateView and onMenuSelected call
        // endsWith on it with no check.
        imageUrl = bundle.getString(IMAGE_URL_KEY);
        absolutePath = bundle.getString(IMAGE_ABSOLUTE_KEY);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_save_success, container, false);
        RecyclerView menuRecycler = view.findViewById(R.id.shareMenuRecycler);
        View.OnClickListener clickListener = v -> {
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.parse(imageUrl), "image/*")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), getString(R.string.app_not_installed), Toast.LENGTH_SHORT).show();
                    }
                };
        view.findViewById(R.id.view).setOnClickListener(clickListener);
        // The preview is tappable only for non-SVG images, which matches the view button being
        // hidden for SVGs below.
        if (!imageUrl.endsWith(".svg")) {
            view.findViewById(R.id.savedImage).setOnClickListener(clickListener);
        }
        ((TextView)view.findViewById(R.id.downloadLocation)).setText(absolutePath);
        ((ImageView) view.findViewById(R.id.rateIcon)).setOnClickListener(v -> {
            AppUtil.rate(getContext());
        });
        ImageView savedImage = view.findViewById(R.id.savedImage);
        // SVGs load through SvgLoader, and have no view button; everything else loads through
        // ImageLoader. The disk and memory caches are off, so a file re-saved under the same URL is
        // read again rather than taken from cache.
        if (imageUrl.endsWith(".svg")) {
            view.findViewById(R.id.view).setVisibility(View.GONE);
            SvgLoader.getInstance().with(getActivity()).load(Uri.parse(imageUrl), savedImage);
        } else {
            Glide.with(getContext()).load(imageUrl)
                    .apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true))
                    .into(savedImage);
        }
        // Menu order is email, the three social items (non-SVG only), then generic share. An SVG
        // therefore gets two of the five grid columns. Each item's value string is what
        // onMenuSelected switches on.
        List<HomeMenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new HomeMenuItem(getContext().getResources().getDrawable(R.drawable.ic_email_white_24dp), getString(R.string.email), "email"));
        if (!imageUrl.endsWith(".svg")) {
            menuItemList.add(new HomeMenuItem("file:///android_asset/app_images/social (30).png", "Twitter", "twitter"));
        }
        if (!imageUrl.endsWith(".svg")) {
            menuItemList.add(new HomeMenuItem("file:///android_asset/app_images/social (8).png", "Whatsapp", "whatsapp"));
        }
        if (!imageUrl.endsWith(".svg")) {
            menuItemList.add(new HomeMenuItem("file:///android_asset/app_images/social (34).png", "Instagram", "instagram"));
        }
        menuItemList.add(new HomeMenuItem(getContext().getResources().getDrawable(R.drawable.ic_share_white_24px), getString(R.string.homeMenuShare), "share"));
        menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // The adapter reports taps back to this dialog through onMenuSelected.
        HomeMenuAdapter menuAdapter = new HomeMenuAdapter(getContext(), menuItemList, "share", this);
        menuRecycler.setAdapter(menuAdapter);

        view.findViewById(R.id.backButton).setOnClickListener(v -> {
            try {
                // Any exception from dismiss, such as the one raised after the host has saved its
                // state, is swallowed and the dialog stays open.
                dismiss();
            } catch (Exception e) {
            }
        });
        return view;
    }

    @Override
    public void onMenuSelected(HomeMenuItem homeMenuItem) {
        // Picks the MIME subtype: "svg" for .svg, "jpg" for .jpg, "png" otherwise. For example
        // "card.jpg" gives image/jpg and "card.webp" gives image/png.
        String extension = imageUrl.endsWith(".svg") ? "svg" : "png";
        if (imageUrl.endsWith(".jpg")) {
            extension = "jpg";
        }
        Intent share = ShareCompat.IntentBuilder.from(getActivity())
                .setType("image/" + extension)
                .setStream(Uri.parse(imageUrl))
                .getIntent();
        String packageName = null;
        // Each of the three social values pins the intent to one app package. "email" keeps the
        // intent open but retypes it as message/rfc822. "share" and any unknown value leave it
        // open to every app that accepts the image type.
        switch (homeMenuItem.getValue()) {
            case "twitter":
                packageName = "com.twitter.android";
                break;
            case "whatsapp":
                packageName = "com.whatsapp";
                break;
            case "instagram":
                packageName = "com.instagram.android";
                break;
            case "email":
                share.setType("message/rfc822");
                break;
        }
        if (packageName != null) {
            share.setPackage(packageName);
        }
        // A pinned package that is not installed makes startActivity throw
        // ActivityNotFoundException, which becomes a toast. The null check skips the launch once
        // the fragment is detached.
        try {
            if (getActivity() != null) {
                getActivity().startActivity(share);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getString(R.string.app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widens the dialog window to the full screen width each time it resumes.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }
}
