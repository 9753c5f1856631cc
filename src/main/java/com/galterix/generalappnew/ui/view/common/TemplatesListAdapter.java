/*
 * Renders template tiles for a RecyclerView, choosing a view type per position: a normal tile, a
 * create-new tile for an item whose template URL is "all", or a trailing "more" tile when maxItems
 * cut the list. The constructor decides the cut, getItemViewType and onCreateViewHolder pick the
 * layout, and onBindViewHolder loads images and attaches clicks. Clicks on normal and create-new
 * tiles pass the item to TemplateListListener.onItemSelected; the "more" tile calls
 * onMoreSelected.
 */
package com.galterix.generalappnew.ui.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.templates.OnlineTemplate;
import com.galterix.generalappnew.util.AppUtil;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TemplatesListAdapter extends RecyclerView.Adapter<TemplatesListAdapter.SavedDesignsHolder> {


    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_MORE = 1;
    private static final int VIEW_TYPE_CREATE_NEW = 2;
    private static final int VIEW_TYPE_PRO_AD = 3;

    Context context;
    List<OnlineTemplate> items;
    TemplateListListener listener;
    /**
     * True only when the constructor cut the list, which adds one "more" position after the items.
     */
    boolean showMax;
    int maxItems;

    int orientation;

    boolean isLogoTemplate;


    public TemplatesListAdapter(boolean isLogoTemplate, List<OnlineTemplate> items, Context context,
                                int maxItems, int orientation, TemplateListListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.maxItems = maxItems;
        this.orientation = orientation;
        this.isLogoTemplate = isLogoTemplate;
        // maxItems -1 turns the cut off. With maxItems 5 and 8 items, subList(0, 4) keeps 4 items
        // and the "more" tile makes 5 positions.
        if (items.size() > maxItems && maxItems > -1) {
            this.items = items.subList(0, maxItems - 1);
            showMax = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last item exist only when showMax is set; they show the "more" tile.
        int defaultViewType = showMax && position > items.size() - 1 ? VIEW_TYPE_MORE : VIEW_TYPE_NORMAL;
        // The create-new check only applies to positions that hold an item, so the "more" position
        // never reaches items.get.
        if (defaultViewType == VIEW_TYPE_NORMAL && (items != null && items.size() > 0) && items.get(position).getTemplateUrl() != null && items.get(position).getTemplateUrl().equalsIgnoreCase("all")) {
            return VIEW_TYPE_CREATE_NEW;
        }
        return defaultViewType;
    }

    @Override
    public void onBindViewHolder(SavedDesignsHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_NORMAL) {
            OnlineTemplate template = items.get(holder.getAdapterPosition());
            // Templates with an id are loaded from their image URL directly; id 0 images are
            // loaded from a path under AppUtil.getAssetPath.
            if (items.get(holder.getAdapterPosition()).getTemplateId() != 0) {
                Glide.with(context).load(items.get(holder.getAdapterPosition()).getImageUrl())
                        .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                        .into(holder.image);
                if (holder.text != null) {
                    holder.text.setVisibility(View.VISIBLE);
                    // The label is the adapter position plus one, counting every tile before it.
                    holder.text.setText((holder.getAdapterPosition() + 1) + "");
                }
            } else {
                Glide.with(context).load(AppUtil.getAssetPath(context) + "/" + items.get(holder.getAdapterPosition()).getImageUrl())
                        .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                        .into(holder.image);
                if (holder.text != null) {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.text.setText((holder.getAdapterPosition() + 1) + "");
                }
            }
            boolean isPremium = AppUtil.isPremiumTemplateEver(context, template);
            if (holder.proLabel != null) {
                holder.proLabel.setVisibility(isPremium ? View.VISIBLE : View.GONE);
            }
            // The position is read at click time, so the listener gets the item now at that place
            // even if the list moved.
            holder.itemView.setOnClickListener(v -> {
                listener.onItemSelected(items.get(holder.getAdapterPosition()));
            });
        } else if (holder.getItemViewType() == VIEW_TYPE_CREATE_NEW) {
            holder.itemView.setOnClickListener(v -> listener.onItemSelected(items.get(holder.getAdapterPosition())));
        } else {
            holder.itemView.setOnClickListener(v -> {
                listener.onMoreSelected();
            });
        }
    }

    @Override
    public SavedDesignsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The "more" layout is the default and is kept for any view type other than normal or
        // create-new.
        int resource = R.layout.template_item_more;
        if (viewType == VIEW_TYPE_NORMAL) {
            resource = isLogoTemplate ? R.layout.template_item_logo : R.layout.template_item;
        } else if (viewType == VIEW_TYPE_CREATE_NEW) {
            resource = isLogoTemplate ? R.layout.templateitem_new_logo : R.layout.templateitem_new;
        }
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                resource,
                parent,
                false);
        return new SavedDesignsHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // For example 4 kept items with showMax give 5 positions.
        return items.size() + (showMax ? 1 : 0);
    }

    public interface TemplateListListener {
        void onItemSelected(OnlineTemplate template);

        void onMoreSelected();
    }

    /**
     * text and proLabel are not in every layout, which is why binding checks them for null.
     */
    public class SavedDesignsHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;
        TextView proLabel;

        public SavedDesignsHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            proLabel = itemView.findViewById(R.id.proLabel);
        }
    }
}
