/*
 * Shows a full-screen dialog after an image is saved: it previews the image, prints its saved path
 * and offers viewing, rating and sharing. showDialog packs the image URI and path into the
 * arguments, onCreate copies them into fields, and onCreateView and onMenuSelected both work from
 * those fields. The URI suffix picks the behaviour: a ".svg" URI loads through SvgLoader, hides
 * the view button, leaves the preview untappable and trims the share grid. A tap in the share grid
 * comes back through onMenuSelected, which builds a stream-share intent and aims it at an app
 * according to the item's value.
 */
package com.galterix.generalappnew.ui.view.common;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.HomeMenuItem;
import com.galterix.generalappnew.ui.view.Home.HomeMenuAdapter;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import svgloader.SvgLoader;

/**
 * Acts as its own HomeMenuListener, so the share grid's adapter reports taps straight back to
 * onMenuSelected.
 */
public class SaveSuccessDialog extends DialogFragment implements HomeMenuAdapter.HomeMenuListener {
    private static final String IMAGE_URL_KEY = "key_image";
    private static final String IMAGE_ABSOLUTE_KEY = "key_absolute";

    String imageUrl;
    String absolutePath;
    Context context;

    /**
     * Any earlier dialog under the same tag is removed first, so only one is shown at a time. An
     * IllegalStateException from the fragment transaction is logged and the dialog is not shown.
     */
    public static void showDialog(FragmentManager fragmentManager, String imageUrl, String absolute) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_save_success");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            SaveSuccessDialog dialog = new SaveSuccessDialog();
            Bundle bundle = new Bundle();
            bundle.putString(IMAGE_URL_KEY, imageUrl);
            bundle.putString(IMAGE_ABSOLUTE_KEY, absolute);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, "fragment_save_success");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 with a fullscreen no-title theme makes the dialog cover the whole screen.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The arguments must come from showDialog, and imageUrl must be non-null, because
        // onCreateView and onMenuSelected call endsWith on it.
        imageUrl = getArguments().getString(IMAGE_URL_KEY);
        absolutePath = getArguments().getString(IMAGE_ABSOLUTE_KEY);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PreferenceManager pref = new PreferenceManager(getContext());
        View inflate = inflater.inflate(R.layout.fragment_save_success, container, false);
        RecyclerView shareRecycler = inflate.findViewById(R.id.shareMenuRecycler);

        // Opens the image URI in an external viewer with read access granted on the URI. If no
        // installed app handles it, a toast is shown and nothing else happens.
        View.OnClickListener fullViewClickListener = view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(imageUrl), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //user does not have a any app which supports the intent
                Toast.makeText(getContext(), getString(R.string.app_not_installed), Toast.LENGTH_SHORT).show();
            }
        };

        inflate.findViewById(R.id.view).setOnClickListener(fullViewClickListener);
        // SVG previews are not tappable, and the view button is hidden for them below.
        if (!imageUrl.endsWith(".svg")) {
            inflate.findViewById(R.id.savedImage).setOnClickListener(fullViewClickListener);
        }

        TextView downloadLocation = inflate.findViewById(R.id.downloadLocation);
        downloadLocation.setText(absolutePath);


        ImageView rateIcon = inflate.findViewById(R.id.rateIcon);
        rateIcon.setOnClickListener(view -> {
            AppUtil.rate(getContext());
        });

        // The same suffix test as above decides the loader, so the hidden view button and the
        // untappable preview always go together for SVG files.
        ImageView savedImage = inflate.findViewById(R.id.savedImage);
        if (imageUrl.endsWith(".svg")) {
            inflate.findViewById(R.id.view).setVisibility(View.GONE);
            SvgLoader.getInstance().with(getActivity()).load(Uri.parse(imageUrl), savedImage);
        } else {
            // Disk and memory caching are both off, so a file rewritten at the same path is read
            // fresh instead of showing an older cached bitmap.
            Glide.with(getContext()).load(imageUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(savedImage);
        }

        List<HomeMenuItem> shareList = new ArrayList<HomeMenuItem>();

        // Email is always the first item and generic share the last. A non-SVG image gets five
        // items and an SVG gets two, which the five-column grid below lays out in one row.
        shareList.add(new HomeMenuItem(getContext().getResources().getDrawable(R.drawable.ic_email_white_24dp), getString(R.string.email), "email"));
        if (!imageUrl.endsWith(".svg")) {
            shareList.add(new HomeMenuItem("file:///android_asset/app_images/social (30).png", "Twitter", "twitter"));
            shareList.add(new HomeMenuItem("file:///android_asset/app_images/social (8).png", "Whatsapp", "whatsapp"));
            shareList.add(new HomeMenuItem("file:///android_asset/app_images/social (34).png", "Instagram", "instagram"));
        }
        shareList.add(new HomeMenuItem(getContext().getResources().getDrawable(R.drawable.ic_share_white_24px), getString(R.string.homeMenuShare), "share"));
        shareRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // The "share" type is passed to the adapter, and this dialog is its listener.
        HomeMenuAdapter menuAdapter = new HomeMenuAdapter(getContext(), shareList, "share", this);
        shareRecycler.setAdapter(menuAdapter);

        // Any exception thrown by dismiss is swallowed, so the back button never crashes the
        // screen.
        inflate.findViewById(R.id.backButton).setOnClickListener(view -> {
            try {
                dismiss();
            } catch (Exception exception) {

            }
        });

        return inflate;
    }

    @Override
    public void onMenuSelected(HomeMenuItem homeMenuItem) {
        // Works out the MIME subtype from the suffix. For example, "a.svg" gives image/svg,
        // "a.jpg" gives image/jpg, and anything else, such as "a.jpeg" or "a.webp", gives
        // image/png.
        String ext = imageUrl.endsWith(".svg") ? "svg" : "png";
        ext = imageUrl.endsWith(".jpg") ? "jpg" : ext;
        Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                .setType("image/" + ext)
                .setStream(Uri.parse(imageUrl))
                .getIntent();
        String packageName = null;
        // Items with a target app set a package; "email" keeps no package but switches the type to
        // message/rfc822 so email clients handle it. "share" falls to default, so any app that
        // accepts the image stream can take it.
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
                shareIntent.setType("message/rfc822");
                break;
            default:
                break;
        }
        // With a package set, only that app can receive the intent. If it isn't installed,
        // startActivity throws ActivityNotFoundException and the toast below is shown.
        if (packageName != null) {
            shareIntent.setPackage(packageName);
        }
        try {
            // A detached dialog has no activity, and then the share is skipped without any
            // message.
            if (getActivity() != null) {
                getActivity().startActivity(shareIntent);
            }
        } catch (android.content.ActivityNotFoundException ex) {
            //user does not have a any app which supports the intent
            Toast.makeText(getContext(), getString(R.string.app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widens the dialog window to full width on every resume. This needs getDialog() to return
        // a dialog, which it does while the dialog is showing.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
