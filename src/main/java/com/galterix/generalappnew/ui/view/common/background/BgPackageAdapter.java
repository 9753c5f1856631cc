/*
 * Lists background packages and reports a tapped package to a listener. getItemViewType picks each
 * row's layout: packages flagged to show directly use the single-image bg_item layout, and the
 * others use sticker_package_item. Because the holder looks up views by id, each bind step runs
 * only for the views that layout contains. Names come from a string resource named by the display
 * reference or the package name, with the display name as fallback. Images come from the preview
 * or thumbnail URL, rewritten for assets and loaded with Glide.
 */
package com.galterix.generalappnew.ui.view.common.background;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.util.AppUtil;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import com.bumptech.glide.Glide;

public class BgPackageAdapter extends RecyclerView.Adapter<BgPackageAdapter.HomeMenuHolder> {

    StickerPackageListener listener;
    List<OnlineStickers> stickerPackageItems;
    Context context;

    /**
     * Not read by any shown method.
     */
    String theme;

    /**
     * Used for packages that open a list of items.
     */
    private final int VIEW_TYPE_PACKAGE = 1;
    /**
     * Used for packages that are themselves a single background.
     */
    private final int VIEW_TYPE_DIRECT = 2;

    public BgPackageAdapter(Context context, List<OnlineStickers> stickerPackageItems, StickerPackageListener listener) {
        this.context = context;
        this.stickerPackageItems = stickerPackageItems;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BgPackageAdapter.HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutId = R.layout.sticker_package_item;

        // Every type other than VIEW_TYPE_PACKAGE gets the single-image layout.
        if (viewType != VIEW_TYPE_PACKAGE) {
            layoutId = R.layout.bg_item;
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        BgPackageAdapter.HomeMenuHolder holder = new BgPackageAdapter.HomeMenuHolder(view);

        return holder;
    }


    /**
     * Fields stay null when the inflated layout lacks that id, and the bind steps test for this.
     */
    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView menuName;

        TextView menuIconText;

        FancyButton menuButton;
        TextView proLabel;

        public HomeMenuHolder(View view) {
            super(view);

            menuImage = view.findViewById(R.id.menu_image);
            menuName = view.findViewById(R.id.menu_name);
            menuIconText = view.findViewById(R.id.imageText);
            menuButton = view.findViewById(R.id.menuButton);
            proLabel = view.findViewById(R.id.proLabel);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BgPackageAdapter.HomeMenuHolder holder, int position) {
        final OnlineStickers stickerPackage = stickerPackageItems.get(holder.getAdapterPosition());

        if (holder.menuName != null) {
            String packageName = stickerPackage.getPackageName();

            // A package named "nature" with display reference "" looks up a string resource called
            // "nature"; a non-empty reference replaces the name.
            if (StringUtils.isNotEmpty(stickerPackage.getDisplayReference())) {
                packageName = stickerPackage.getDisplayReference();
            }

            int stringId = context.getResources().getIdentifier(
                    packageName, "string", context.getPackageName());
            // getIdentifier returns 0 when no string resource has that name, and the row then
            // shows the display name.
            if (stringId != 0) {
                holder.menuName.setText(context.getText(stringId));
            } else {
                holder.menuName.setText(stickerPackage.getDisplayName());
            }
        }

        if (holder.menuImage != null) {
            String url;

            // Same choice as for items: a non-empty preview is used, and otherwise the thumbnail.
            if (StringUtils.isNotEmpty(stickerPackage.getPreview())) {
                url = stickerPackage.getPreview();
            } else {
                url = stickerPackage.getThumbnail();
            }

            if(AppUtil.isAssetUrl(url)){
                url = AppUtil.getAssetUrl(url);
            }

            Glide.with(context)
                    .load(url)
                    .into(holder.menuImage);
        }

        // In layouts that have this button, both the button and the whole row report the package.
        if (holder.menuButton != null) {
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPackageSelected(stickerPackage);
                }

            });
        }

        if (holder.proLabel != null) {
            // Only the exact value "Y" shows the label.
            holder.proLabel.setVisibility(StringUtils.equals(stickerPackage.getPremium(), "Y") ? View.VISIBLE : View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the package up by the position given at bind time, while the button above
                // uses the object captured before.
                listener.onPackageSelected(stickerPackageItems.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerPackageItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Decides the layout per row, so one list can mix direct backgrounds and packages.
        return this.stickerPackageItems.get(position).isShowDirectly() ? VIEW_TYPE_DIRECT : VIEW_TYPE_PACKAGE;
    }

    public interface StickerPackageListener {
        public void onPackageSelected(OnlineStickers stickers);
    }
}
