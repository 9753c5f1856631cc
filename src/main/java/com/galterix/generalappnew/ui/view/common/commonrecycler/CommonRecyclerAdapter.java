/*
 * Shows a list of CommonRecyclerValues rows in a RecyclerView whose row layout and child view ids
 * come from a settings object, so one adapter can serve different row designs. onCreateViewHolder
 * inflates settings.layout, and the holder looks up only the views whose ids are non-zero.
 * onBindViewHolder fills those views from the value at the position and reports a tap on the row
 * through the listener, passing that row's value string.
 */
package com.galterix.generalappnew.ui.view.common.commonrecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class CommonRecyclerAdapter extends RecyclerView.Adapter<CommonRecyclerAdapter.CommonRecyclerViewHolder> {
    Context context;
    /**
     * Holds the layout, the view ids and the backing list; getItemCount and onBindViewHolder read
     * settings.values directly, so RecyclerView sees changes to that list only after it is
     * notified.
     */
    CommonRecyclerAdapterSettings settings;

    public interface CommonRecyclerListener {
        void onItemClicked(String value);
    }

    /**
     * Receives the value field of the tapped row; it is called with no null check, so it must be
     * set before any row is tapped.
     */
    CommonRecyclerListener listener;

    public CommonRecyclerAdapter(CommonRecyclerListener listener, Context context, CommonRecyclerAdapterSettings adapterSettings) {
        this.context = context;
        this.settings = adapterSettings;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {

        final CommonRecyclerValues value = settings.values.get(position);
        // The click listener is set again on every bind because holders are reused; the captured
        // final value ties the tap to the row bound now, not to the first row this holder showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(value.value);
            }
        });
        // A view is set only when it exists. A null value empties it, so a reused row keeps
        // nothing of the previous one.
        if (holder.text1 != null) {
            holder.text1.setText(value.textValue1 != null ? value.textValue1 : "");
        }
        if (holder.text2 != null) {
            holder.text2.setText(value.textValue2 != null ? value.textValue2 : "");
        }
        if (holder.fancyButton1 != null) {
            holder.fancyButton1.setText(value.fancyButton1Text != null ? value.fancyButton1Text : "");
        }

    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(settings.layout, parent, false);
        return new CommonRecyclerViewHolder(view);
    }


    /**
     * Non-static so its constructor can read the adapter's settings for the view ids; one holder
     * is built per inflated row and reused across binds.
     */
    class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView text1;
        TextView text2;
        ImageView imageView1;
        ImageView imageView2;
        FancyButton fancyButton1;

        public CommonRecyclerViewHolder(View itemView) {
            super(itemView);
            // An id of 0 means the layout has no such view, so the field stays null and binding
            // skips it; a non-zero id missing from the layout also leaves null, since findViewById
            // returns null.
            if (settings.text1Id != 0) {
                text1 = itemView.findViewById(settings.text1Id);
            }
            if (settings.text2Id != 0) {
                text2 = itemView.findViewById(settings.text2Id);
            }
            if (settings.imageView1Id != 0) {
                imageView1 = itemView.findViewById(settings.imageView1Id);
            }
            if (settings.imageView2Id != 0) {
                imageView2 = itemView.findViewById(settings.imageView2Id);
            }
            if (settings.fancyButton1Id != 0) {
                fancyButton1 = itemView.findViewById(settings.fancyButton1Id);
            }

        }

    }

    public static CommonRecyclerAdapter newInstance(CommonRecyclerListener listener, Context context, CommonRecyclerAdapterSettings settings) {
        return new CommonRecyclerAdapter(listener, context, settings);
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of settings.values; an empty list shows no rows.
        return settings.values.size();
    }

    /**
     * Pass 0 for any view id the row layout lacks; layout is the resource id inflated for every
     * row.
     */
    public static class CommonRecyclerAdapterSettings {
        public CommonRecyclerAdapterSettings(int layout, List<CommonRecyclerValues> values, int text1Id, int text2Id, int imageView1Id, int imageView2Id, int fancyButton1Id) {
            this.layout = layout;
            this.values = values;
            this.text1Id = text1Id;
            this.text2Id = text2Id;
            this.imageView1Id = imageView1Id;
            this.imageView2Id = imageView2Id;
            this.fancyButton1Id = fancyButton1Id;
        }

        int layout;
        int text1Id, text2Id, imageView1Id, imageView2Id, fancyButton1Id;
        List<CommonRecyclerValues> values;
    }

}
