/*
 * Shows a horizontal strip of crop shapes: a leading "free" item and one preview per fixed aspect
 * ratio from a built-in list. Selection state lives in the adapter: the selected ratio, the
 * highlighted ratio view and the tinted free icon. Bind and click handlers keep only one of them
 * highlighted. Taps are reported through OnNewSelectedListener, a fixed-ratio pick as
 * onNewAspectRatioSelected and a free pick as onFreeAspect.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.AppUtil;

import java.util.Arrays;
import java.util.List;

import com.steelkiwi.cropiwa.AspectRatio;

public class AspectRatioPreviewAdapter extends RecyclerView.Adapter {

    /**
     * Adapter positions 1..7 map to indexes 0..6 of this list. Position 0 is always the free item,
     * so nothing here is shown at position 0.
     */
    private List<AspectRatio> ratios = Arrays.asList(new AspectRatio(1, 1), new AspectRatio(2, 3), new AspectRatio(3, 4), new AspectRatio(4, 5), new AspectRatio(16, 9),
            new AspectRatio(5, 7), new AspectRatio(3, 1));

    private AspectRatioPreviewView lastSelectedView;

    /**
     * Null means no fixed ratio is chosen, which the free item treats as free mode being active.
     */
    private AspectRatio selectedRatio = null;

    private OnNewSelectedListener listener;
    private ImageView lastSelectedFreeView;
    Context context;
    private boolean isFreeSizeSelected;

    public AspectRatioPreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the free item, so with seven ratios the count is 8.
        return ratios.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only this adapter's ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {
            if (holder.getItemViewType() == 0) {
                // The minus one skips the free item, so position 1 binds the 1:1 ratio and
                // position 7 binds 3:1.
                AspectRatio ratio = ratios.get(position - 1);
                holder.ratioView.setAspectRatio(ratio);

                // A view that scrolls back into sight is highlighted again and becomes the tracked
                // selection, keeping lastSelectedView pointed at a bound view.
                if (ratio.equals(selectedRatio)) {
                    lastSelectedView = holder.ratioView;
                    lastSelectedView.setSelected(true);
                }
            } else {
                // With no ratio view selected, as on first display, the free icon is tinted with
                // the accent color to mark free mode as the default.
                if (lastSelectedView == null) {
                    lastSelectedFreeView = holder.ratioViewFreeImage;
                    lastSelectedFreeView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent));
                }
                // Switching to free drops the fixed-ratio highlight and clears selectedRatio. A
                // later tap on any ratio then counts as a new choice.
                holder.itemView.setOnClickListener(view -> {
                    try {
                        listener.onFreeAspect();
                        lastSelectedFreeView = holder.ratioViewFreeImage;
                        lastSelectedFreeView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent));
                        isFreeSizeSelected = true;
                        if (lastSelectedView != null) {
                            lastSelectedView.setSelected(false);
                            lastSelectedView = null;
                        }
                        selectedRatio = null;
                    } catch (Exception e) {
                        AppUtil.logException(e);
                    }
                });

            }

        } catch (Exception e) {
            AppUtil.logException(e);
        }

    }

    @NonNull
    @Override
    public AspectRatioPreviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a ratio preview and any other type is the free item, matching
        // getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                viewType == 0 ? R.layout.item_aspect_ratio : R.layout.item_aspect_ratio_free, parent, false);

        return new AspectRatioPreviewAdapter.ViewHolder(view);
    }

    /**
     * The holder works out which layout it holds from whether the ratio preview view exists. Only
     * ratio holders register this class as their click handler.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AspectRatioPreviewView ratioView;
        private ImageView ratioViewFreeImage;
        private View ratioViewFree;

        public ViewHolder(View itemView) {
            super(itemView);
            ratioView = itemView.findViewById(R.id.aspect_ratio_preview);
            if (ratioView != null) {
                ratioView.setOnClickListener(this);
            } else {
                ratioViewFreeImage = itemView.findViewById(R.id.cropImageIcon);
            }

        }

        @Override
        public void onClick(View v) {
            try {
                isFreeSizeSelected = false;
                // Tapping the already highlighted view only reasserts its ratio and does not
                // notify the listener again.
                if (lastSelectedView == ratioView) {
                    selectedRatio = ratioView.getRatio();
                    return;
                }
                // A ratio equal to the current selection is ignored. Otherwise the old highlight
                // is cleared, the free icon is reset to white, and the new ratio is marked and
                // reported.
                if (!ratioView.getRatio().equals(selectedRatio)) {
                    if (lastSelectedView != null) {
                        lastSelectedView.setSelected(false);
                    }
                    if (lastSelectedFreeView != null) {
                        lastSelectedFreeView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                    }
                    ratioView.setSelected(true);
                    selectedRatio = ratioView.getRatio();
                    lastSelectedView = ratioView;

                    if (listener != null) {
                        listener.onNewAspectRatioSelected(selectedRatio);
                    }
                }
            } catch (Exception e) {
                AppUtil.logException(e);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets view type 1, the free layout.
        return position == 0 ? 1 : 0;
    }

    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio ratio);

        void onFreeAspect();
    }

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }

}
