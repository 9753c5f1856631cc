/*
 * Binds a list of templates to grid cells of three kinds: the "create new" entry, marked by
 * template URL "all"; ordinary templates with thumbnail, number and pro label; and an optional
 * "more" cell. When maxItems caps the list, it is cut and a "more" cell is appended. Taps are
 * forwarded to TemplateListListener, either onItemSelected with the tapped template or
 * onMoreSelected for the "more" cell.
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
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.util.AppUtil;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TemplatesListAdapter extends RecyclerView.Adapter<TemplatesListAdapter.SavedDesignsHolder> {

    List<OnlineTemplate> items;

    Context context;

    TemplateListListener listener;

    /**
     * True only when the list was cut by maxItems; it adds the trailing "more" cell.
     */
    boolean showMax;

    int maxItems;

    int orientation;

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_MORE = 1;

    private static final int VIEW_TYPE_CREATE_NEW = 2;

    private static final int VIEW_TYPE_PRO_AD = 3;

    boolean isLogoTemplate;

    public TemplatesListAdapter(boolean isLogoTemplate, List<OnlineTemplate> items, Context context, int maxItems, int orientation, TemplateListListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.maxItems = maxItems;
        this.orientation = orientation;
        this.isLogoTemplate = isLogoTemplate;
        // A maxItems of -1 disables the cap. Otherwise a longer list keeps maxItems - 1 templates
        // plus the "more" cell, so 10 items with maxItems 6 give 5 templates and 1 "more", 6 cells
        // in all.
        if (items.size() > maxItems && maxItems > -1) {
            this.items = items.subList(0, maxItems - 1);
            showMax = true;
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (showMax ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the kept templates are the "more" cell. A template URL of "all" in any
        // case marks the create-new entry, and everything else is a normal cell.
        if (showMax && position > items.size() - 1) {
            return VIEW_TYPE_MORE;
        } else if (items != null && items.size() > 0 && items.get(position).getTemplateUrl() != null && items.get(position).getTemplateUrl().equalsIgnoreCase("all")) {
            return VIEW_TYPE_CREATE_NEW;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull SavedDesignsHolder holder, int position) {
        // Reads the position from the holder, so the cell reflects its current place in the
        // adapter.
        if (holder.getItemViewType() == VIEW_TYPE_NORMAL) {
            OnlineTemplate templateData = items.get(holder.getAdapterPosition());
            int templateId = items.get(holder.getAdapterPosition()).getTemplateId();
            // Id 0 templates load their image from the local asset path joined with "/". Others
            // load getImageUrl as given. Both show a 1-based number, so position 0 shows "1".
            if (templateId == 0) {
                Glide.with(context).load(AppUtil.getAssetPath(context) + "/" + items.get(holder.getAdapterPosition()).getImageUrl()).apply(RequestOptions.placeholderOf(R.drawable.placeholder)).into(holder.image);
                if (holder.text != null) {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.text.setText("" + (holder.getAdapterPosition() + 1));
                }
            } else {
                Glide.with(context).load(items.get(holder.getAdapterPosition()).getImageUrl()).apply(RequestOptions.placeholderOf(R.drawable.placeholder)).into(holder.image);
                if (holder.text != null) {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.text.setText("" + (holder.getAdapterPosition() + 1));
                }
            }
            // The pro label follows isPremiumTemplateEver. Views are null-checked because not
            // every item layout has them.
            boolean isPremium = AppUtil.isPremiumTemplateEver(context, templateData);
            if (holder.proLabel != null) {
                holder.proLabel.setVisibility(isPremium ? View.VISIBLE : View.GONE);
            }
            // The position is read at click time, so the tap reports the template currently in
            // that cell.
            holder.itemView.setOnClickListener(view -> listener.onItemSelected(items.get(holder.getAdapterPosition())));
        } else if (holder.getItemViewType() == VIEW_TYPE_CREATE_NEW) {
            holder.itemView.setOnClickListener(view -> {
                listener.onItemSelected(items.get(holder.getAdapterPosition()));
            });
        } else {
            holder.itemView.setOnClickListener(view -> {
                listener.onMoreSelected();
            });
        }
    }

    @NonNull
    @Override
    public SavedDesignsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Defaults to the "more" layout; normal and create-new cells use logo or card variants.
        int layoutId = R.layout.template_item_more;
        if (viewType == VIEW_TYPE_NORMAL) {
            layoutId = isLogoTemplate ? R.layout.template_item_logo : R.layout.template_item;
        } else if (viewType == VIEW_TYPE_CREATE_NEW) {
            layoutId = isLogoTemplate ? R.layout.templateitem_new_logo : R.layout.templateitem_new;
        }
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);

        return new SavedDesignsHolder(v);
    }

    /**
     * Holds the cell's image, number text and pro label. findViewById returns null where a layout
     * lacks one of these views, which is why binding checks text and proLabel first.
     */
    public class SavedDesignsHolder extends RecyclerView.ViewHolder {

        ImageView image;

        TextView proLabel;

        TextView text;

        public SavedDesignsHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            proLabel = itemView.findViewById(R.id.proLabel);
        }

    }

    /**
     * Implemented by the screen showing the grid: onItemSelected gets the tapped template or
     * create-new entry, and onMoreSelected handles the "more" cell.
     */
    public interface TemplateListListener {
        void onItemSelected(OnlineTemplate templateData);

        void onMoreSelected();
    }
}
