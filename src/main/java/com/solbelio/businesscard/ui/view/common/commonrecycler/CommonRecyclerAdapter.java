/*
 * Shows a list of CommonRecyclerValues entries in a RecyclerView, one row per entry, using the
 * layout and view ids held in a CommonRecyclerAdapterSettings. onCreateViewHolder inflates that
 * layout, and the holder looks up only the views whose configured id is not 0. onBindViewHolder
 * then fills the two text views from the entry at that position and sends a row click to the
 * listener with the entry's value string. The adapter and every holder share one settings object,
 * and its values list is read live for the count and for binding, so changes to that list need the
 * usual RecyclerView notify calls.
 */
package com.solbelio.businesscard.ui.view.common.commonrecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CommonRecyclerAdapter extends RecyclerView.Adapter<CommonRecyclerAdapter.CommonRecyclerViewHolder> {


    Context context;
    /**
     * Holds the layout, the view ids and the backing list; holders read it in their constructor,
     * so it must be set before any holder is made.
     */
    CommonRecyclerAdapterSettings settings;
    CommonRecyclerAdapter.CommonRecyclerListener listener;

    public CommonRecyclerAdapter(CommonRecyclerAdapter.CommonRecyclerListener listener, Context context,
                                 CommonRecyclerAdapterSettings settings) {
        this.context = context;
        this.settings = settings;
        this.listener = listener;
    }

    /**
     * Static factory that only forwards to the constructor, with the same argument order.
     */
    public static CommonRecyclerAdapter newInstance(CommonRecyclerAdapter.CommonRecyclerListener listener, Context context, CommonRecyclerAdapterSettings settings) {

        return new CommonRecyclerAdapter(listener, context, settings);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the settings list, so a null values list throws here.
        return settings.values.size();
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {

        // Made final so the anonymous listener can capture it; the listener is replaced on every
        // bind, so a recycled row reports the entry it now shows.
        final CommonRecyclerValues value = settings.values.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the entry's value string, which stays null if the builder never set
                // it.
                listener.onItemClicked(value.value);
            }
        });

        // A view is updated only when the layout has it (id not 0); an entry with no text for it
        // empties it, so a reused row keeps nothing of the previous one.
        if (holder.text1 != null)
            holder.text1.setText(value.textValue1 != null ? value.textValue1 : "");

        if (holder.text2 != null)
            holder.text2.setText(value.textValue2 != null ? value.textValue2 : "");

    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // parent's layout params still apply; viewType is ignored, so every row uses the one
        // layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(settings.layout, parent, false);
        return new CommonRecyclerViewHolder(view);

    }


    /**
     * Callback for row clicks; it receives the value field of the tapped entry.
     */
    public interface CommonRecyclerListener {
        void onItemClicked(String value);
    }


    /**
     * Settings shared by the adapter and its holders: the row layout resource, the entries, and
     * resource ids of the views to look up, where 0 means absent.
     */
    public static class CommonRecyclerAdapterSettings {

        int layout;
        List<CommonRecyclerValues> values;
        int text1Id;
        int text2Id;
        int imageView1Id;
        int imageView2Id;
        int fancyButton1Id;

        public CommonRecyclerAdapterSettings(int layout,
                                             List<CommonRecyclerValues> values,
                                             int text1Id, int text2Id, int imageView1Id, int imageView2Id, int fancyButton1Id) {
            this.layout = layout;
            this.values = values;
            this.text1Id = text1Id;
            this.text2Id = text2Id;
            this.imageView1Id = imageView1Id;
            this.imageView2Id = imageView2Id;
            this.fancyButton1Id = fancyButton1Id;
        }
    }

    /**
     * Inner, non-static class so it can read the adapter's settings; a field stays null when its
     * id is 0, and findViewById also returns null when the id is not in the layout.
     */
    class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView text1;
        TextView text2;
        ImageView imageView1;
        ImageView imageView2;

        public CommonRecyclerViewHolder(View itemView) {

            super(itemView);

            // An id of 0 means the layout has no such view
            if (settings.text1Id != 0)
                text1 = itemView.findViewById(settings.text1Id);

            if (settings.text2Id != 0)
                text2 = itemView.findViewById(settings.text2Id);

            if (settings.imageView1Id != 0)
                imageView1 = itemView.findViewById(settings.imageView1Id);

            if (settings.imageView2Id != 0)
                imageView2 = itemView.findViewById(settings.imageView2Id);

        }
    }

}
