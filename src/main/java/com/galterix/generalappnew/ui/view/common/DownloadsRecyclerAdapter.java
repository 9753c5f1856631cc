/*
 * A RecyclerView adapter that shows one row per file, with the file's name, and reports taps to a
 * listener. It keeps its own list filled from the collection it is given, so setFiles replaces the
 * contents, and the caller must then notify the adapter of the change.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadsRecyclerAdapter extends RecyclerView.Adapter<DownloadsRecyclerAdapter.DownloadsHolder> {
    /**
     * The constructor and setFiles add the given files into this list instead of keeping the
     * caller's collection, so later changes to that collection are not seen here.
     */
    private List<File> files = new ArrayList<>();
    private Context context;
    private DownloadRecyclerAdapterListener listener;
    File previewDirectory;

    public interface DownloadRecyclerAdapterListener {
        void onFileChoosen(File file);
    }

    public DownloadsRecyclerAdapter(Collection<File> files, Context context,
                                    DownloadRecyclerAdapterListener listener) {
        this.files.addAll(files);
        this.context = context;
        this.listener = listener;
    }
    public void setFiles(Collection<File> files) {
        this.files.clear();
        this.files.addAll(files);
    }

    @Override
    public void onBindViewHolder(DownloadsHolder holder, int position) {
        // The position indexes the internal list, which follows the iteration order of the source
        // collection.
        File file = files.get(position);
        holder.fileName.setText(file.getName());
        // The click reports the file at this bound position to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFileChoosen(files.get(position));
            }
        });


    }

    @Override
    public DownloadsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloads, parent, false);
        return new DownloadsHolder(view);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class DownloadsHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        ImageView previewImage;

        public DownloadsHolder(View itemView) {
            super(itemView);
            fileName =  itemView.findViewById(R.id.fileName);
            previewImage = itemView.findViewById(R.id.previewImage);
        }
    }

}
