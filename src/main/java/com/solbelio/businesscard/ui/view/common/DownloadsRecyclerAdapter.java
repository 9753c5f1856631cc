/*
 * Binds a list of downloaded files to rows that show each file's name and report a tapped file to
 * the listener. The adapter keeps its own list, filled from the collection passed to the
 * constructor or to setFiles.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadsRecyclerAdapter extends RecyclerView.Adapter<DownloadsRecyclerAdapter.DownloadsHolder> {
    private List<File> files = new ArrayList<>();
    private Context context;
    private DownloadRecyclerAdapterListener listener;
    File previewDirectory;

    public DownloadsRecyclerAdapter(Collection<File> files, Context context, DownloadRecyclerAdapterListener listener) {
        // Copies the collection's elements, so later changes to the caller's collection do not
        // reach the adapter.
        this.files.addAll(files);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Replaces the contents without telling the RecyclerView; the caller must call
     * notifyDataSetChanged afterward, as DownloadsActivity does.
     */
    public void setFiles(Collection<File> files) {
        this.files.clear();
        this.files.addAll(files);
    }

    @Override
    public void onBindViewHolder(DownloadsHolder holder, int position) {
        File file = files.get(position);
        holder.fileName.setText(file.getName());

        // The listener gets the file at the position this row was bound for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFileChoosen(files.get(position));
            }
        });
    }

    @Override
    public DownloadsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_downloads, parent, false);
        return new DownloadsHolder(view);
    }

    public class DownloadsHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        ImageView previewImage;

        public DownloadsHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.fileName);
            previewImage = itemView.findViewById(R.id.previewImage);
        }
    }

    public interface DownloadRecyclerAdapterListener {
        void onFileChoosen(File file);
    }
}
