/*
 * RecyclerView adapter for a list of sticker packages that reports taps to a
 * StickerPackageListener. Show-directly packages and normal packages use two different layouts.
 * Each cell binds a title from a string resource, with the display name as fallback, a
 * Glide-loaded thumbnail, and a pro label for packages flagged "Y".
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.util.AppUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.bumptech.glide.Glide;

public class StickerPackageAdapter extends RecyclerView.Adapter<StickerPackageAdapter.HomeMenuHolder> {

    StickerPackageListener listener;
    Context context;

    private final int VIEW_TYPE_PACKAGE = 1;
    private final int VIEW_TYPE_DIRECT = 2;

    List<OnlineStickers> stickerPackageItems;
    String theme;

    public StickerPackageAdapter(Context context, List<OnlineStickers> stickerPackageItems, StickerPackageListener listener) {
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
        // Show-directly packages are inflated from bg_item, all others from sticker_package_item.
        return stickerPackageItems.get(position).isShowDirectly() ? VIEW_TYPE_DIRECT: VIEW_TYPE_PACKAGE;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackageAdapter.HomeMenuHolder holder, final int position) {
        //Setting text view title
        OnlineStickers menuItem = stickerPackageItems.get(holder.getAdapterPosition());
        // findViewById gives null when the inflated layout has no view with that id, so each
        // binding step is skipped for such layouts.
        if(holder.menuName != null) {
            // The display reference is used as a string resource name, with the package name as
            // fallback: an empty reference and package "basic" look up the string named "basic".
            String displayRef = StringUtils.isNotEmpty(menuItem.getDisplayReference()) ? menuItem.getDisplayReference() : menuItem.getPackageName();

            int MenuNameId = context.getResources().getIdentifier(displayRef, "string", context.getPackageName());
            // getIdentifier returns 0 when no such string exists; the package's display name is
            // then used as the text.
            if (MenuNameId != 0) {
                holder.menuName.setText(context.getText(MenuNameId));
            } else {
                holder.menuName.setText(menuItem.getDisplayName());
            }
        }

        if(holder.menuImage != null) {
            String thumbnailUrl = menuItem.getThumbnail();
            // Asset references are turned into a loadable URL by AppUtil before Glide receives
            // them.
            if (AppUtil.isAssetUrl(menuItem.getThumbnail())) {
                thumbnailUrl = AppUtil.getAssetUrl(menuItem.getThumbnail());
            }
            Glide.with(context)
                    .load(thumbnailUrl)
                    .into(holder.menuImage);
        }

        if(holder.proLabel != null) {
            // Only an exact "Y" shows the label; "y" or null hides it.
            holder.proLabel.setVisibility(StringUtils.equals(menuItem.getPremium(), "Y") ? View.VISIBLE : View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the package at the position this cell was bound with.
                listener.onPackageSelected(stickerPackageItems.get(position));
            }
        });
    }

    @NonNull
    @Override
    public StickerPackageAdapter.HomeMenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == VIEW_TYPE_PACKAGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_package_item, parent, false);
        }
        else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_item, parent, false);
        }

        return new HomeMenuHolder(view);
    }

    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView menuName;
        TextView proLabel;

        TextView menuIconText;

        public HomeMenuHolder(View itemView) {
            super(itemView);
            menuImage = (ImageView) itemView.findViewById(R.id.menu_image);
            menuName = (TextView) itemView.findViewById(R.id.menu_name);
            menuIconText = (TextView) itemView.findViewById(R.id.imageText);
            proLabel = (TextView) itemView.findViewById(R.id.proLabel);

        }
    }


    /**
     * Implemented by both package dialogs and by StickerPackageListFragment to receive package
     * taps.
     */
    public interface StickerPackageListener {
        public void onPackageSelected(OnlineStickers stickerInfo);
    }

}
