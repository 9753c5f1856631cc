/*
 * Binds a list of HomeMenuItem to rows and reports taps to a HomeMenuListener. onCreateViewHolder
 * picks one row layout per adapter from the theme string, and each holder looks up four views that
 * a given layout may or may not contain. onBindViewHolder null-checks every view, so one binding
 * path serves all layouts. Each row shows the item's name on a button and/or label, and an image
 * with a one-letter fallback.
 */
package com.galterix.generalappnew.ui.view.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.HomeDisplayType;
import com.galterix.generalappnew.data.model.HomeMenuItem;
import com.galterix.generalappnew.util.AppUtil;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import com.bumptech.glide.Glide;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.HomeMenuHolder> {
    /**
     * The list reference is stored as passed, and getItemCount and the click handlers read from
     * it.
     */
    List<HomeMenuItem> menuList;
    String theme;
    Context context;
    HomeMenuListener listener;

    public HomeMenuAdapter(Context context, List<HomeMenuItem> menuList, String theme, HomeMenuListener listener) {
        this.context = context;
        this.menuList = menuList;
        this.listener = listener;
        this.theme = theme;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMenuHolder holder, int position) {
        // The same item feeds the button text and the label, so layouts with either view show the
        // display name.
        final HomeMenuItem menuItem = menuList.get(position);
        if(holder.menuButton != null)
            holder.menuButton.setText(menuItem.getDisplayName());

        if(holder.menuName != null)
            holder.menuName.setText(menuItem.getDisplayName());

        // An image URL is loaded when StringUtils.isEmpty returns false for it, with asset URLs rewritten
        // through AppUtil.getAssetUrl. Otherwise the stored menu image is used, and without one,
        // menuIconText shows text taken from the display name.
        if(holder.menuImage != null){
            // A recycled row first drops the letter an earlier item showed.
            if(holder.menuIconText != null)
                holder.menuIconText.setVisibility(View.GONE);
            if (StringUtils.isEmpty(menuItem.getMenuImageUrl())) {
                if (menuItem.getMenuImage() != null)
                    Glide.with(context).load(
                            menuItem.getMenuImage()).into(holder.menuImage);
                else {
                    if(holder.menuIconText != null){
                        holder.menuImage.setImageDrawable(null);
                        holder.menuIconText.setVisibility(View.VISIBLE);
                        // The fallback letter is the first character of the display name, e.g.
                        // "Create" gives "C". StringUtils.substring returns "" for an empty name
                        // and null for a null name.
                        holder.menuIconText.setText(StringUtils.substring(menuItem.getDisplayName(), 0,
                                1));
                    }
                }
            } else {
                String url = menuItem.getMenuImageUrl();
                // Only asset URLs are rewritten through AppUtil.getAssetUrl; any other URL goes to
                // Glide unchanged.
                if (AppUtil.isAssetUrl(menuItem.getMenuImageUrl())) {
                    url = AppUtil.getAssetUrl(menuItem.getMenuImageUrl());
                }
                Glide.with(context).load(url).into(holder.menuImage);
            }
        }

        if(holder.menuButton != null)
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button and the whole row both report the item at the position captured
                    // at bind time.
                    listener.onMenuSelected(menuList.get(position));
                }
            });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuSelected(menuList.get(position));
            }
        });
    }

    @NonNull
    @Override
    public HomeMenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType is ignored, so every row of one adapter uses the same layout. A theme of
        // "share", ignoring case, picks the share row. Otherwise LIST_WITH_ICON_LEFT and
        // HORIZONTAL_SCROLL pick their own layouts, and any other type keeps home_menu_item.
        int layoutId = R.layout.home_menu_item;
        if(theme != null && theme.equalsIgnoreCase("share")){
            layoutId = R.layout.social_share_item;
        }else {
            HomeDisplayType displayType = HomeDisplayType.fromString(theme);
            switch (displayType) {
                case LIST_WITH_ICON_LEFT:
                    layoutId = R.layout.home_menu_item_theme7;
                    break;
                case HORIZONTAL_SCROLL:
                    layoutId = R.layout.horizontal_scroll_menu;
                    break;
                default:
                    break;
            }
        }
        // The row is inflated against the parent for layout params, but not attached, because
        // RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId,parent,false);
        return new HomeMenuHolder(v);
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    /**
     * Any id absent from the chosen layout leaves its field null, which is why onBindViewHolder
     * checks each one.
     */
    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView menuName, menuIconText;
        FancyButton menuButton;

        public HomeMenuHolder(View itemView) {
            super(itemView);
            menuImage = (ImageView) itemView.findViewById(R.id.menu_image);
            menuName = (TextView) itemView.findViewById(R.id.menu_name);
            menuIconText = (TextView) itemView.findViewById(R.id.imageText);
            menuButton = (FancyButton) itemView.findViewById(R.id.menuButton);
        }
    }

    /**
     * Implemented by HomeActivity, which forwards every selection to navigate.
     */
    public interface HomeMenuListener {
        void onMenuSelected(HomeMenuItem homeMenuItem);
    }
}
