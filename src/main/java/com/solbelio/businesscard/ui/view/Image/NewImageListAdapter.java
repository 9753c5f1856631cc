/*
 * Binds each SaveWork to a grid cell that shows its preview image and name, and routes taps back
 * to the host through NewImageListClickListener. The type string given by the host decides what a
 * tap does. "edit", "uploadlogo" and "createlogo" open a popup menu whose items map to onClick,
 * onDelete or onEdit, while any other type calls onClick directly. The list is held by reference,
 * so the host replaces the whole adapter to show changes.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.entity.SaveWork;
import com.solbelio.businesscard.util.AppUtil;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class NewImageListAdapter extends RecyclerView.Adapter {

    List<SaveWork> images;
    Context context;
    NewImageListClickListener listener;
    String type;

    /**
     * The list is stored, not copied, and getItemCount and binding read it directly.
     */
    public NewImageListAdapter(List<SaveWork> images, Context context, NewImageListClickListener listener, String type) {
        this.images = images;
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public NewImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_list_item, parent, false);

        return new NewImageListHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw-typed adapter's override casts to the holder made in onCreateViewHolder and
        // forwards to the typed overload below.
        onBindViewHolder((NewImageListHolder) holder, position);
    }

    public void onBindViewHolder(NewImageListHolder holder, int position) {
        try {
            RequestOptions options = new RequestOptions();
            options.lock();

            // The item is looked up by the holder's absolute adapter position rather than by the
            // position argument.
            SaveWork saveWork = images.get(holder.getAbsoluteAdapterPosition());

            // Disk and memory caching are both off, so a work saved again under the same image
            // path shows its new preview rather than a cached one.
            Glide.with(context)
                    .load(saveWork.getImageUrl())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(holder.image);


            holder.imageName.setText(saveWork.getName());
            holder.imageName.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matching ignores case, so "Edit" and "EDIT" also open the popup.
                    if (type.equalsIgnoreCase("edit") || type.equalsIgnoreCase("uploadlogo") || type.equalsIgnoreCase("createlogo")) {
                        PopupMenu popup = new PopupMenu(context, holder.itemView);

                        if (type.equalsIgnoreCase("uploadlogo")) {
                            popup.getMenuInflater().inflate(R.menu.uploadlogo_popup_menu, popup.getMenu());
                        } else if (type.equalsIgnoreCase("createlogo")) {
                            popup.getMenuInflater().inflate(R.menu.createlogo_popup_menu, popup.getMenu());
                        } else {
                            // Reached for "edit".
                            popup.getMenuInflater().inflate(R.menu.edit_popup_menu, popup.getMenu());
                        }

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The three menus share these item ids. An item that matches none
                                // of them is consumed without any callback.
                                if (item.getItemId() == R.id.continueEdit) {
                                    listener.onClick(position, saveWork);
                                } else if (item.getItemId() == R.id.action_delete) {
                                    listener.onDelete(position, saveWork);
                                } else if (item.getItemId() == R.id.editItem) {
                                    listener.onEdit(position, saveWork);
                                }

                                return true;
                            }
                        });
                        popup.show();
                    } else {
                        // Types without a popup select the item at once.
                        listener.onClick(position, saveWork);
                    }

                }
            });
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Implemented by the host activity, which receives the tapped position and its SaveWork.
     */
    public interface NewImageListClickListener {
        void onClick(int pos, SaveWork saveWork);

        void onDelete(int pos, SaveWork saveWork);

        void onEdit(int pos, SaveWork saveWork);
    }

    /**
     * Holds the row's image and name views, looked up once when the row is inflated.
     */
    public class NewImageListHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView imageName;

        public NewImageListHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.listImage);
            imageName = itemView.findViewById(R.id.imageName);
        }
    }
}
