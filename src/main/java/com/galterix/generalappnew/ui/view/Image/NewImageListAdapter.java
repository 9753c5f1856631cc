/*
 * Binds a list of SaveWork records to grid cells, each showing a preview image and a name, and
 * routes taps back to a NewImageListClickListener. The type string passed in decides what a tap
 * does: for "edit", "uploadlogo" or "createlogo" a popup menu is shown whose items map to onClick,
 * onDelete or onEdit, and for any other type onClick is called at once. The list is kept as the
 * same reference the caller passed.
 */
package com.galterix.generalappnew.ui.view.Image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.entity.SaveWork;
import com.galterix.generalappnew.util.AppUtil;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class NewImageListAdapter extends RecyclerView.Adapter<NewImageListAdapter.NewImageListHolder> {
    Context context;
    /**
     * Read directly by getItemCount and binding, so the caller's changes show only after a notify
     * call or a new adapter.
     */
    List<SaveWork> images;
    NewImageListClickListener listener;
    String type;

    public NewImageListAdapter(List<SaveWork> images, Context context, NewImageListClickListener listener, String type) {
        this.images = images;
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public NewImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_list_item, parent, false);
        return new NewImageListHolder(view);
    }

    @Override
    public void onBindViewHolder(NewImageListHolder holder, final int position) {
        try {

            new RequestOptions().lock();
            // The record is looked up by the holder's current absolute position, while the click
            // callbacks pass the position given to this bind.
            SaveWork saveWork = images.get(holder.getAbsoluteAdapterPosition());

            // Disk caching is turned off and the memory cache skipped, so an image rewritten under
            // the same path is read again instead of showing a cached copy.
            Glide.with(context).load(saveWork.getImageUrl())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(holder.image);

            holder.imageName.setText(saveWork.getName());
            holder.imageName.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All three popup types are compared case-insensitively; the menu resource
                    // depends on which type matched, with "edit" as the fallback.
                    if (type.equalsIgnoreCase("edit") || type.equalsIgnoreCase("uploadlogo") || type.equalsIgnoreCase("createlogo")) {
                        PopupMenu popupMenu = new PopupMenu(context, holder.itemView);
                        if(type.equalsIgnoreCase("uploadlogo"))
                            popupMenu.getMenuInflater().inflate(R.menu.uploadlogo_popup_menu, popupMenu.getMenu());
                        else  if(type.equalsIgnoreCase("createlogo"))
                            popupMenu.getMenuInflater().inflate(R.menu.createlogo_popup_menu, popupMenu.getMenu());
                        else
                            popupMenu.getMenuInflater().inflate(R.menu.edit_popup_menu, popupMenu.getMenu());

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // Item ids are matched to the listener callbacks; any other id is
                                // consumed without a callback.
                                if (menuItem.getItemId() == R.id.continueEdit) {
                                    listener.onClick(position, saveWork);
                                } else if (menuItem.getItemId() == R.id.action_delete) {
                                    listener.onDelete(position, saveWork);
                                } else if (menuItem.getItemId() == R.id.editItem) {
                                    listener.onEdit(position, saveWork);
                                }
                                // Returning true marks the menu click as handled.
                                return true;
                            }
                        });
                        popupMenu.show();
                    } else {
                        listener.onClick(position, saveWork);
                    }
                }
            });
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Looks up the image and name views once per holder so binding does not repeat findViewById.
     */
    public class NewImageListHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView imageName;

        public NewImageListHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.listImage);
            imageName = itemView.findViewById(R.id.imageName);
        }
    }

    /**
     * NewImageListActivity implements this; position is the one passed to onBindViewHolder when
     * the cell was bound.
     */
    public interface NewImageListClickListener {
        public void onClick(int position, SaveWork saveWork);

        public void onEdit(int position, SaveWork saveWork);

        public void onDelete(int position, SaveWork saveWork);
    }
}
