/*
 * Shows the backgrounds of one package as a grid of image cells and reports a tapped background to
 * a listener. Each bind picks the item's preview URL, or its sticker URL when the preview is
 * empty, rewrites asset references through AppUtil, loads the result with Glide and shows the pro
 * label only for items whose premium flag is "Y". The adapter keeps the list it was given rather
 * than a copy, so the caller's list and its item objects are shared. The click handler briefly
 * changes an item's sticker URL and restores it once the listener returns.
 */
package com.galterix.generalappnew.ui.view.common.background;

import android.app.Activity;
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
import com.galterix.generalappnew.data.model.stickers.OnlineStickerItem;
import com.galterix.generalappnew.util.AppUtil;

import java.util.List;

import com.bumptech.glide.Glide;

public class BgItemAdapter extends RecyclerView.Adapter<BgItemAdapter.HomeMenuHolder> {

    /**
     * Receives each tapped item; BgItemsListDialog passes itself here.
     */
    BgItemAdapter.BgItemListener listener;
    List<OnlineStickerItem> stickerItems;
    Context context;
    private Activity activity;

    public BgItemAdapter(Context context, Activity activity, List<OnlineStickerItem> stickerItems, BgItemAdapter.BgItemListener listener) {
        this.context = context;
        this.stickerItems = stickerItems;
        this.listener = listener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public BgItemAdapter.HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bg_item, parent, false);
        BgItemAdapter.HomeMenuHolder holder = new BgItemAdapter.HomeMenuHolder(view);

        return holder;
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

    @Override
    public void onBindViewHolder(@NonNull BgItemAdapter.HomeMenuHolder holder, int position) {
        // Reads the item by the holder's current adapter position rather than the bind-time
        // position argument.
        final OnlineStickerItem onlineStickerItem = stickerItems.get(holder.getAdapterPosition());

        // The image and label steps run only when the inflated layout has menu_image, while the
        // click handler is set either way. proLabel is used here without its own null check, so a
        // layout with menu_image must also contain proLabel.
        if (holder.menuImage != null) {
            holder.proLabel.setVisibility(View.GONE);
            String url;

            // An item with preview "" and sticker URL "bg/a.png" loads "bg/a.png"; a non-empty
            // preview always wins.
            if (StringUtils.isNotEmpty(onlineStickerItem.getPreview())) {
                url = onlineStickerItem.getPreview();
            } else {
                url = onlineStickerItem.getStickerUrl();
            }

            // Asset references are rewritten by AppUtil before loading. Other URLs go to
            // Glide unchanged.
            if(AppUtil.isAssetUrl(url)){
                url = AppUtil.getAssetUrl(url);
            }

            Glide.with(context)
                    .load(url)
                    .into(holder.menuImage);

            // Only the exact value "Y" shows the label; "y", "N" or null hide it.
            holder.proLabel.setVisibility(StringUtils.equals(onlineStickerItem.getPremium(), "Y") ? View.VISIBLE : View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips the asset path plus "/" so the listener gets a relative path, e.g.
                // "<assetPath>/bg/a.png" becomes "bg/a.png". The item in the shared list gets its
                // full URL back afterwards, for later binds and clicks.
                String stickerUrl = onlineStickerItem.getStickerUrl();
                onlineStickerItem.setStickerUrl(stickerUrl.replace(AppUtil.getAssetPath(context) + "/", ""));
                // The listener must read the URL during this call. A reference it keeps to the
                // item sees the full URL again once the next line runs.
                listener.onBgSelected(onlineStickerItem);
                onlineStickerItem.setStickerUrl(stickerUrl);
            }

        });


    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so changes to that list need a matching notify call.
        return stickerItems.size();
    }

    public interface BgItemListener {
        public void onBgSelected(OnlineStickerItem item);
    }

}
