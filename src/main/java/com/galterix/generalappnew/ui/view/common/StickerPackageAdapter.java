/*
 * A RecyclerView adapter over a list of OnlineStickers packages, which it keeps by reference. Each
 * row shows a name, a thumbnail loaded with Glide and an optional PRO label, and its taps go to
 * StickerPackageListener. getItemViewType picks the bg_item layout for directly shown packages and
 * sticker_package_item for all others. HomeMenuHolder looks its views up by id, and some of them
 * may be missing from a layout, so onBindViewHolder null-checks each view before using it.
 */
package com.galterix.generalappnew.ui.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.util.AppUtil;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import com.bumptech.glide.Glide;

public class StickerPackageAdapter extends RecyclerView.Adapter<StickerPackageAdapter.HomeMenuHolder> {

    Context context;
    List<OnlineStickers> stickerPackageItems;
    StickerPackageListener listener;
    String theme;
    /**
     * View type codes; they are only compared in getItemViewType and onCreateViewHolder.
     */
    private final int VIEW_TYPE_PACKAGE = 1;
    private final int VIEW_TYPE_DIRECT = 2;

    public StickerPackageAdapter(Context context, List<OnlineStickers> stickerPackageItems, StickerPackageListener listener) {

        this.context = context;
        this.stickerPackageItems = stickerPackageItems;
        this.listener = listener;
    }

    public interface StickerPackageListener {
        void onPackageSelected(OnlineStickers stickerPackage);
    }

    @Override
    public void onBindViewHolder(final HomeMenuHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The item is read by the holder's adapter position rather than by the position parameter.
        final OnlineStickers stickerPackage = stickerPackageItems.get(holder.getAdapterPosition());

        if (holder.menuName != null) {

                // Prefer a localized string resource named after the package, else the display name
                String packNameKey = StringUtils.isNotEmpty(stickerPackage.getDisplayReference())?stickerPackage.getDisplayReference() : stickerPackage.getPackageName();
                // getIdentifier returns 0 when no string resource has that name. For example, the
                // key "basic" shows R.string.basic if that resource exists and the package's
                // display name otherwise. The display reference is the key when non-empty;
                // otherwise the package name is.
                int packStringId = context.getResources().getIdentifier(packNameKey, "string", context.getPackageName());
                if (packStringId != 0) {
                    holder.menuName.setText(context.getText(packStringId));
                } else {
                holder.menuName.setText(stickerPackage.getDisplayName());
                }
        }

        if (holder.menuImage != null) {
            String assetUrl = stickerPackage.getThumbnail();
            // Thumbnails that AppUtil recognises as asset URLs are rewritten with getAssetUrl
            // before Glide loads them. Other thumbnails load as they are.
            if (AppUtil.isAssetUrl(stickerPackage.getThumbnail())) {
                assetUrl = AppUtil.getAssetUrl(stickerPackage.getThumbnail());
            }

            Glide.with(context).load(assetUrl).into(holder.menuImage);
        }

        if (holder.menuButton != null) {

            // The button and the whole row both report the package to the listener.
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPackageSelected(stickerPackage);
                }
            });
        }

        if (holder.proLabel != null) {
            // StringUtils.equals is null-safe and case-sensitive. "Y" shows the label, while "y"
            // or null hides it.
            holder.proLabel.setVisibility(StringUtils.equals(stickerPackage.getPremium(), "Y") ? View.VISIBLE : View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPackageSelected(stickerPackageItems.get(position));
            }
        });


    }

    @Override
    public StickerPackageAdapter.HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view;

        // VIEW_TYPE_PACKAGE inflates the package layout, and any other type, including
        // VIEW_TYPE_DIRECT, inflates bg_item.
        if (viewType == VIEW_TYPE_PACKAGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_package_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_item, parent, false);
        }

        return new StickerPackageAdapter.HomeMenuHolder(view);

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return stickerPackageItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (stickerPackageItems.get(position).isShowDirectly()) {
            return VIEW_TYPE_DIRECT;
        }
        return VIEW_TYPE_PACKAGE;
    }

    /**
     * A field is null when the inflated layout has no view with the matching id.
     */
    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView menuName;
        TextView menuIconText;
        FancyButton menuButton;
        TextView proLabel;

        public HomeMenuHolder(View itemView) {
            super(itemView);

            menuImage = (ImageView) itemView.findViewById(R.id.menu_image);
            menuName = (TextView) itemView.findViewById(R.id.menu_name);
            menuIconText = (TextView) itemView.findViewById(R.id.imageText);
            menuButton = (FancyButton) itemView.findViewById(R.id.menuButton);
            proLabel = itemView.findViewById(R.id.proLabel);
        }
    }
}
