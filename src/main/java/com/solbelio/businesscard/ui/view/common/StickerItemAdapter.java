/*
 * RecyclerView adapter with one grid cell per sticker item. Each cell shows the item's preview
 * image, or its sticker URL when there is no preview. URLs ending in "svg" load through SvgLoader
 * and all others through Glide, and items whose premium flag is "Y" get a crown badge. A tap
 * strips the app's asset path prefix from the item's sticker URL and passes the item to the
 * listener. The listener thus gets a relative path for bundled assets and the full URL for remote
 * ones.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.stickers.OnlineStickerItem;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import svgloader.SvgLoader;
import org.apache.commons.lang3.StringUtils;

public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.HomeMenuHolder>{
    /**
     * The caller's list; the item count and positions follow it.
     */
    List<OnlineStickerItem> stickerItems;
    Context context;
    StickerItemListener listener;
    PreferenceManager preferenceManager;
    private Activity activity;

    public StickerItemAdapter(Context context, Activity activity, List<OnlineStickerItem> stickerItems, StickerItemListener listener) {
        this.context = context;
        this.stickerItems = stickerItems;
        this.listener = listener;
        this.activity = activity;
        preferenceManager = new PreferenceManager(context);
    }

    public interface StickerItemListener {
        void onStickerSelected(OnlineStickerItem stickerItem);
    }

    @Override
    public int getItemCount() {
        return stickerItems.size();
    }

    @Override
    public HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false);
        return new StickerItemAdapter.HomeMenuHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeMenuHolder holder, int position) {
        OnlineStickerItem onlineStickerItem = stickerItems.get(holder.getAdapterPosition());
        if (holder.menuImage != null) {
            String imageUrl;
            // A null or empty preview falls back to the sticker URL, which must then be non-null
            // because endsWith is called on it.
            if (StringUtils.isNotEmpty(onlineStickerItem.getPreview())) {
                imageUrl = onlineStickerItem.getPreview();
            } else {
                imageUrl = onlineStickerItem.getStickerUrl();
            }
            holder.proLabel.setVisibility(View.GONE);
            // The check has no dot, so any URL ending in "svg" matches. SvgLoader's request
            // builder is used so that fitCenter and the placeholder can be applied.
            if (imageUrl.endsWith("svg")) {
                SvgLoader.getInstance()
                        .with(activity)
                        .getRequestBuilder()
                        .load(Uri.parse(imageUrl))
                        .apply(new RequestOptions()
                                .fitCenter()
                                .placeholder(R.drawable.placeholder))
                        .into(holder.menuImage);
            } else {
                Glide.with(context).load(imageUrl)
                        .apply(
                                RequestOptions.placeholderOf(R.drawable.placeholder)
                        )
                        .into(holder.menuImage);
            }

            // The comparison is case-sensitive, so a premium flag of "y" shows no badge.
            if (StringUtils.equals(onlineStickerItem.getPremium(), "Y")) {
                Glide.with(context).load("file:///android_asset/app_images/crown.png").into(holder.proLabel);
                holder.proLabel.setVisibility(View.VISIBLE);
            } else {
                holder.proLabel.setVisibility(View.GONE);
            }
            holder.proLabel.setVisibility(StringUtils.equals(onlineStickerItem.getPremium(), "Y") ? View.VISIBLE : View.GONE);

        }
        // Each bind makes a new listener that captures this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the item in place. For example "<asset path>/stickers/a.png" becomes
                // "stickers/a.png", while URLs without the prefix stay as they are. A second tap
                // leaves the URL unchanged.
                onlineStickerItem.setStickerUrl(onlineStickerItem.getStickerUrl().replace(AppUtil.getAssetPath(context) + "/", ""));
                listener.onStickerSelected(onlineStickerItem);
            }
        });
    }

    /**
     * Holds the sticker image view and the premium badge view of one cell.
     */
    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        ImageView proLabel;

        public HomeMenuHolder(View v) {
            super(v);
            menuImage = v.findViewById(R.id.menu_image);
            proLabel = v.findViewById(R.id.proLabel);
        }
    }
}
