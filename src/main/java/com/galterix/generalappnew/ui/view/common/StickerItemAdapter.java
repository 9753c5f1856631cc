/*
 * Binds a list of sticker items to grid cells that show an image preview and, for premium items, a
 * crown badge, and forwards taps to a StickerItemListener. The adapter keeps the list it was
 * given, and getItemCount reads that list's size. URLs ending in "svg" load through SvgLoader
 * bound to the activity, and all others load through Glide with the context. A tap rewrites the
 * item's sticker URL in place before the listener sees it.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.stickers.OnlineStickerItem;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import svgloader.SvgLoader;

public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.HomeMenuHolder> {

    Context context;
    private Activity activity;
    List<OnlineStickerItem> stickerItems;
    PreferenceManager preferenceManager;
    StickerItemListener listener;

    public StickerItemAdapter(Context context, Activity activity, List<OnlineStickerItem> stickerItems, StickerItemListener listener) {
        this.context = context;
        this.stickerItems = stickerItems;
        this.listener = listener;
        this.activity = activity;
        preferenceManager = new PreferenceManager(context);
    }

    @Override
    public StickerItemAdapter.HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
        return new StickerItemAdapter.HomeMenuHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerItemAdapter.HomeMenuHolder holder, int position) {
        // Reads the item at the holder's current adapter position, not at the position argument.
        OnlineStickerItem onlineStickerItem = stickerItems.get(holder.getAdapterPosition());

        if (holder.menuImage != null) {

            // The preview URL is preferred over the sticker URL when it passes StringUtils.isNotEmpty.
            String url = StringUtils.isNotEmpty(onlineStickerItem.getPreview()) ? onlineStickerItem.getPreview(): onlineStickerItem.getStickerUrl();
            holder.proLabel.setVisibility(View.GONE);
            // The test is on "svg" with no dot, so any URL ending in those letters takes the
            // SvgLoader path. The chosen URL must be non-null.
            if (url.endsWith("svg")) {
                SvgLoader.getInstance().with(activity).getRequestBuilder().load(Uri.parse(url)).apply(new RequestOptions().fitCenter().placeholder(R.drawable.placeholder)).into(holder.menuImage);
            } else {
                Glide.with(context).load(url).apply(RequestOptions.placeholderOf(R.drawable.placeholder)).into(holder.menuImage);
            }
            // The crown badge appears only for items whose premium flag matches "Y" by StringUtils.equals.
            if (StringUtils.equals(onlineStickerItem.getPremium(), "Y")) {
                Glide.with(context).load("file:///android_asset/app_images/crown.png").into(holder.proLabel);
                holder.proLabel.setVisibility(View.VISIBLE);
            } else {
                holder.proLabel.setVisibility(View.GONE);
            }
            holder.proLabel.setVisibility(StringUtils.equals(onlineStickerItem.getPremium(), "Y") ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every occurrence of the asset path plus "/" from the sticker URL. For
                // example, with asset path P, "P/x.png" becomes "x.png". The item object itself is
                // changed, so a second tap finds nothing to strip.
                onlineStickerItem.setStickerUrl(onlineStickerItem.getStickerUrl().replace(AppUtil.getAssetPath(context)+"/", ""));
                listener.onStickerSelected(onlineStickerItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerItems.size()
                ;
    }

    /**
     * Looks up both image views once per inflated cell, so binding doesn't repeat findViewById.
     */
    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        ImageView proLabel;

        public HomeMenuHolder(View itemView) {
            super(itemView);
            menuImage = itemView.findViewById(R.id.menu_image);
            proLabel = itemView.findViewById(R.id.proLabel);
        }
    }

    /**
     * Gets the tapped item after its URL has been rewritten.
     */
    public interface StickerItemListener {
        void onStickerSelected(OnlineStickerItem onlineStickerItem);
    }
}
