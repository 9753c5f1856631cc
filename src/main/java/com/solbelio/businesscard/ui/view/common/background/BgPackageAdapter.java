/*
 * Lists background packages, drawing each entry either as a named package tile or as a plain
 * background cell. getItemViewType picks the type from isShowDirectly, and onCreateViewHolder
 * turns that type into a layout. Binding resolves a display name from string resources, loads a
 * preview with Glide and shows a premium label. Tapping a row hands its OnlineStickers to
 * StickerPackageListener.
 */
package com.solbelio.businesscard.ui.view.common.background;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.util.AppUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import com.bumptech.glide.Glide;

public class BgPackageAdapter extends RecyclerView.Adapter {

    /**
     * Package entries use sticker_package_item and direct entries use bg_item; getItemViewType and
     * onCreateViewHolder must agree on these values.
     */
    private final int VIEW_TYPE_PACKAGE = 1;
    private final int VIEW_TYPE_DIRECT = 2;


    Context context;
    String theme;
    List<OnlineStickers> stickerPackageItems;
    StickerPackageListener listener;

    public interface StickerPackageListener {
        void onPackageSelected(OnlineStickers stickerPackage);
    }

    public BgPackageAdapter(Context context,
                            List<OnlineStickers> stickerPackageItems,
                            StickerPackageListener listener) {
        this.context = context;
        this.stickerPackageItems = stickerPackageItems;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stickerPackageItems.size();
    }
    @Override
    public int getItemViewType(int position) {
        OnlineStickers onlineStickers = stickerPackageItems.get(position);
        // An entry with isShowDirectly() true gets type 2 and therefore the bg_item layout.
        return  onlineStickers.isShowDirectly() ? VIEW_TYPE_DIRECT : VIEW_TYPE_PACKAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((HomeMenuHolder)holder, position);
    }

    public void onBindViewHolder(HomeMenuHolder holder, int position) {
        // Reads the entry by adapter position, while the click handler below uses the position
        // argument.
        OnlineStickers menu = stickerPackageItems.get(holder.getAdapterPosition());
        // The holder fields are null for views the inflated layout lacks, so each step runs only
        // when its view exists.
        if (holder.menuName != null) {
            String name = StringUtils.isNotEmpty(menu.getDisplayReference()) ? menu.getDisplayReference() : menu.getPackageName() ;
            // The display reference, or else the package name, is tried as a string resource name.
            // getIdentifier returns 0 when none exists, so for example an unknown name falls back
            // to getDisplayName.
            int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if(resId != 0) {
                holder.menuName.setText(context.getText(resId));
            }else{
                holder.menuName.setText(menu.getDisplayName());
            }
        }
        if (holder.menuImage != null) {
            // An empty or null preview falls back to the thumbnail.
            String preview = StringUtils.isNotEmpty(menu.getPreview()) ? menu.getPreview() :menu.getThumbnail();
            if (AppUtil.isAssetUrl(preview)) {
                preview = AppUtil.getAssetUrl(preview);
            }
            Glide.with(context)
                    .load(preview)
                    .into(holder.menuImage);
        }
        if (holder.proLabel != null) {
            // Only the exact value "Y" makes the label visible.
            int visibility = StringUtils.equals(menu.getPremium(), "Y") ? View.VISIBLE : View.GONE;
            holder.proLabel.setVisibility(visibility);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the package at the position this row was bound with.
                listener.onPackageSelected(stickerPackageItems.get(position));
            }
        });
    }

    @Override
    public HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Any view type other than package, including direct, inflates bg_item.
        if(viewType == VIEW_TYPE_PACKAGE) {
            layout = R.layout.sticker_package_item;
        }else{
            layout = R.layout.bg_item;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new HomeMenuHolder(view);
    }
    /**
     * Shared by both layouts. Each findViewById may return null, which is why binding checks the
     * fields.
     */
    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView menuName;
        TextView menuIconText;
        TextView proLabel;

        public HomeMenuHolder(View view) {
            super(view);
            menuImage = view.findViewById(R.id.menu_image);
            menuName = view.findViewById(R.id.menu_name);
            menuIconText = view.findViewById(R.id.imageText);
            proLabel = view.findViewById(R.id.proLabel);
        }
    }

}
