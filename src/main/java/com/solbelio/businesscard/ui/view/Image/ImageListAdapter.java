/*
 * Binds each FileVO to a grid cell with a thumbnail and its file name. PDFs show a fixed icon, and
 * other files are decoded from their absolute path. What a tap does depends on the mode string. In
 * the "edit", "uploadlogo" and "createlogo" modes it opens a popup menu whose items route to
 * onClick, onDelete or onEdit. In any other mode it goes straight to onClick. The listener is the
 * hosting screen, which keeps the same list it passed in here.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileVO;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageListHolder> {

    /**
     * Stored as given, so the caller and the adapter index the same list.
     */
    List<FileVO> images;
    Context context;
    ImageListClickListener listener;
    String type;

    public ImageListAdapter(List<FileVO> images, Context context, ImageListClickListener clickListener, String type) {
        this.images = images;
        this.context = context;
        this.listener = clickListener;
        this.type = type;
    }

    @Override
    public ImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);
        return new ImageListHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageListHolder holder, final int position) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.lock();
        // The PDF test is a case-sensitive suffix check on the name, so "x.PDF" takes the image
        // branch.
        if (images.get(position).getFileName().endsWith(".pdf")) {
            Glide.with(context).load(R.drawable.pdf_icon).apply(new RequestOptions()).into(holder.image);
        } else {
            // Disk and memory caches are skipped, so a file rewritten under the same path is
            // decoded again instead of being shown from a cached copy.
            Glide.with(context).load(new File(images.get(holder.getAdapterPosition()).getAbsolutePath()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.image);
        }
        holder.imageName.setText(images.get(position).getFileName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Modes other than these three have no popup: a tap acts immediately.
                if (!type.equalsIgnoreCase("edit") && !type.equalsIgnoreCase("uploadlogo") && !type.equalsIgnoreCase("createlogo")) {
                    listener.onClick(position, images.get(position));
                } else {
                    PopupMenu popup = new PopupMenu(context, holder.itemView);
                    //Inflating the Popup using xml file
                    if (type.equalsIgnoreCase("uploadlogo")) {
                        popup.getMenuInflater().inflate(R.menu.uploadlogo_popup_menu, popup.getMenu());
                    } else if (type.equalsIgnoreCase("createlogo")) {
                        popup.getMenuInflater().inflate(R.menu.createlogo_popup_menu, popup.getMenu());
                    } else {
                        popup.getMenuInflater().inflate(R.menu.edit_popup_menu, popup.getMenu());
                    }

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // "Continue edit" reuses onClick, which in ImageListActivity's edit
                            // mode reopens the editor on this item.
                            if (item.getItemId() == R.id.continueEdit) {
                                listener.onClick(position, images.get(position));
                            } else if (item.getItemId() == R.id.action_delete) {
                                listener.onDelete(position, images.get(position));
                            } else if (item.getItemId() == R.id.editItem) {
                                listener.onEdit(position, images.get(position));
                            }
                            // Every item counts as handled, including ids that match none of the
                            // branches.
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageListHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView imageName;

        public ImageListHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.listImage);
            imageName = itemView.findViewById(R.id.imageName);
        }
    }

    /**
     * Each callback receives the bound position and the item at that position.
     */
    public interface ImageListClickListener {
        void onClick(int position, FileVO fileVO);

        void onDelete(int position, FileVO fileVO);

        void onEdit(int position, FileVO fileVO);
    }
}
