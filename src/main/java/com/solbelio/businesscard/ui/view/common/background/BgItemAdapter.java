/*
 * Shows one grid cell per background item and reports a tapped item back to its owner. The item
 * list and listener come in through the constructor. onCreateViewHolder inflates bg_item into a
 * HomeMenuHolder. The generic onBindViewHolder casts to that holder and hands off to the typed
 * overload. That overload loads the preview with Glide, sets the pro label and installs a click
 * handler that rewrites the item's sticker URL before calling BgItemListener.onBgSelected.
 */
package com.solbelio.businesscard.ui.view.common.background;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.stickers.OnlineStickerItem;
import com.solbelio.businesscard.util.AppUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import com.bumptech.glide.Glide;

/**
 * Declared as a raw RecyclerView.Adapter, so the holder cast in onBindViewHolder only holds
 * because onCreateViewHolder always returns a HomeMenuHolder.
 */
public class BgItemAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Kept by reference, so getItemCount and binding always read the caller's current list.
     */
    List<OnlineStickerItem> stickerItems;
    private Activity activity;
    BgItemListener listener;


    /**
     * Receives the tapped item after its sticker URL has been stripped of the asset path prefix.
     */
    public interface  BgItemListener{
        void onBgSelected(OnlineStickerItem stickerImageItem);
    }


    public BgItemAdapter(Context context,
                         Activity activity,
                         List<OnlineStickerItem> stickerItems,
                         BgItemListener listener) {
        this.context = context;
        this.stickerItems = stickerItems;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return stickerItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((HomeMenuHolder)holder, position);
    }

    public void onBindViewHolder(HomeMenuHolder holder, int position) {
        // Looks the item up by the holder's adapter position rather than the position argument.
        OnlineStickerItem onlineStickerItem = stickerItems.get(holder.getAdapterPosition());
        // When the layout has no menu_image view, image loading and premium labelling are both
        // skipped, but the click handler is still set.
        if (holder.menuImage != null) {
            holder.proLabel.setVisibility(View.GONE);
            // isNotEmpty is false for both null and "", so either case falls back to the sticker
            // URL.
            String preview = StringUtils.isNotEmpty(onlineStickerItem.getPreview()) ? onlineStickerItem.getPreview() :onlineStickerItem.getStickerUrl();
            // Asset-style references are turned into a loadable URL by AppUtil before Glide sees
            // them.
            if (AppUtil.isAssetUrl(preview)) {
                preview = AppUtil.getAssetUrl(preview);
            }
            Glide.with(context)
                    .load(preview)
                    .into(holder.menuImage);
            // Only the exact string "Y" shows the label; null, "N" or "y" hide it.
            int visibility = StringUtils.equals(onlineStickerItem.getPremium(), "Y") ? View.VISIBLE : View.GONE;
            holder.proLabel.setVisibility(visibility);

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every occurrence of the asset path plus "/" and mutates the item in the
                // shared list. If getAssetPath returned "A", "A/bg/1.png" becomes "bg/1.png", and
                // a second tap leaves it unchanged.
                onlineStickerItem.setStickerUrl(onlineStickerItem.getStickerUrl().replace(AppUtil.getAssetPath(context) + "/", ""));
                listener.onBgSelected(onlineStickerItem);
            }
        });
    }

    @Override
    public HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bg_item, parent, false);
        return new HomeMenuHolder(view);
    }
    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView proLabel;

        public HomeMenuHolder(View view) {
            super(view);
            menuImage = view.findViewById(R.id.menu_image);
            proLabel = view.findViewById(R.id.proLabel);
        }
    }

}
