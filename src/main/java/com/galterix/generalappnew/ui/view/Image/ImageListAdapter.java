/*
 * Binds a list of FileVO items to grid cells that show a thumbnail and the file name, and reports
 * taps back to a listener. PDFs show a fixed icon; other files are loaded by Glide from their
 * absolute path with disk and memory caching off, so an image rewritten under the same path shows
 * its new content. In the edit, uploadlogo and createlogo modes a tap opens a popup menu whose
 * item ids map to onClick, onEdit or onDelete. In any other mode a tap calls onClick directly. The
 * constructor keeps the given list by reference.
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
import com.galterix.generalappnew.data.model.FileVO;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageListHolder> {
    List<FileVO> images;
    Context context;
    ImageListClickListener listener;
    String type;

    public ImageListAdapter(List<FileVO> images, Context context, ImageListClickListener listener, String type) {
        this.images = images;
        this.context = context;
        this.listener = listener;
        this.type = type;

    }

    @Override
    public ImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);
        return new ImageListHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageListHolder holder, final int position) {
        new RequestOptions().lock();
        if (images.get(position).getFileName().endsWith(".pdf")) {
            Glide.with(context).load(R.drawable.pdf_icon).apply(new RequestOptions()).into(holder.image);
        } else {
            Glide.with(context).load(new File(images.get(holder.getAdapterPosition()).getAbsolutePath())).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.image);
        }
        holder.imageName.setText(images.get(position).getFileName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is compared case-insensitively and must be non-null for any tap to be
                // handled.
                if(type.equalsIgnoreCase("edit") || type.equalsIgnoreCase("uploadlogo") || type.equalsIgnoreCase("createlogo")){
                    PopupMenu popup = new PopupMenu(context, holder.itemView);

                    // uploadlogo and createlogo each get their own menu; edit uses the edit menu.
                    if(type.equalsIgnoreCase("uploadlogo")) {
                        popup.getMenuInflater().inflate(R.menu.uploadlogo_popup_menu, popup.getMenu());
                    } else if(type.equalsIgnoreCase("createlogo")) {
                        popup.getMenuInflater().inflate(R.menu.createlogo_popup_menu, popup.getMenu());
                    } else {
                        popup.getMenuInflater().inflate(R.menu.edit_popup_menu, popup.getMenu());
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The position captured at bind time is reported; a menu id other than
                            // these three is still consumed, returning true without a callback.
                            if (item.getItemId() == R.id.continueEdit) {
                                listener.onClick(position, images.get(position));
                            } else if (item.getItemId() == R.id.editItem) {
                                listener.onEdit(position, images.get(position));
                            } else if (item.getItemId() == R.id.action_delete) {
                                listener.onDelete(position, images.get(position));
                            }
                            return true;
                        }
                    });
                    popup.show();
                } else {
                    listener.onClick(position, images.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Caches the thumbnail and name views of one cell.
     */
    public class ImageListHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView imageName;

        public ImageListHolder(View v) {
            super(v);
            image = v.findViewById(R.id.listImage);
            imageName = v.findViewById(R.id.imageName);
        }
    }


    /**
     * Callbacks for the three popup actions; onClick also serves plain taps outside the popup
     * modes.
     */
    public interface ImageListClickListener {
        public void onClick(int position, FileVO fileVO);
        public void onEdit(int position, FileVO fileVO);
        void onDelete(int position, FileVO fileVO);
    }
}
