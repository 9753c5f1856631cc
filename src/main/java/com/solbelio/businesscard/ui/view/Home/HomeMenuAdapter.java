/*
 * Binds a list of HomeMenuItem entries to RecyclerView rows and reports taps back through
 * HomeMenuListener. The theme string given at construction chooses the row layout in
 * onCreateViewHolder. Each row shows the item's name and an icon that Glide loads from a URL
 * (asset URLs are rewritten through AppUtil) or from a direct image source. When neither exists
 * and the layout has a text slot, the row shows the first letter of the name instead.
 */
package com.solbelio.businesscard.ui.view.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.HomeDisplayType;
import com.solbelio.businesscard.data.model.HomeMenuItem;
import com.solbelio.businesscard.util.AppUtil;

import java.util.List;

import com.bumptech.glide.Glide;
import org.apache.commons.lang3.StringUtils;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.HomeMenuHolder> {
    List<HomeMenuItem> menuList;
    Context context;
    HomeMenuListener listener;

    public interface HomeMenuListener {
        void onMenuSelected(HomeMenuItem menuItem);
    }

    /**
     * "share" (ignoring case) selects the social share layout; null or any other value is passed
     * to HomeDisplayType.fromString.
     */
    String theme;

    public HomeMenuAdapter(Context context, List<HomeMenuItem> menuList, String theme, HomeMenuListener listener) {
        this.context = context;
        this.menuList = menuList;
        this.listener = listener;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    @Override
    public void onBindViewHolder(final HomeMenuHolder holder, final int position) {
        HomeMenuItem menuItem = menuList.get(position);
        if(holder.menuName!=null) {
            holder.menuName.setText(menuItem.getDisplayName());
        }
        if(holder.menuImage!=null){
            // A recycled row first drops the letter an earlier item showed.
            if(holder.menuIconText!=null){
                holder.menuIconText.setVisibility(View.GONE);
            }
            // StringUtils.isEmpty treats null and "" alike, so both fall back to getMenuImage.
            // Only when that is also null and the row has a text slot is the first character of
            // the name shown: "Profile" shows "P", an empty name shows "", and a null name passes
            // null to setText.
            if(StringUtils.isEmpty(menuItem.getMenuImageUrl())){
                if(menuItem.getMenuImage()!=null){
                    Glide.with(context).load(menuItem.getMenuImage()).into(holder.menuImage);
                }
                else if(holder.menuIconText!=null){
                    // Clearing cancels any pending load and removes the icon a recycled row
                    // showed, so the letter does not appear next to an old image.
                    Glide.with(context).clear(holder.menuImage);
                    holder.menuIconText.setVisibility(View.VISIBLE);
                    holder.menuIconText.setText(StringUtils.substring(menuItem.getDisplayName(), 0 , 1));
                }
            }
            else {
                String imageUrl = menuItem.getMenuImageUrl();
                if (AppUtil.isAssetUrl(menuItem.getMenuImageUrl())) {
                    imageUrl = AppUtil.getAssetUrl(menuItem.getMenuImageUrl());
                }
                Glide.with(context).load(imageUrl).into(holder.menuImage);
            }
        }
        // A tap hands the item at this position to the listener, which in HomeActivity dispatches
        // it by value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuSelected(menuList.get(position));
            }
        });
    }

    @Override
    public HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so every row in one adapter shares the layout chosen from theme;
        // LIST_WITH_ICON_LEFT gets the theme7 layout and every other display type gets the default
        // one.
        int resourceId= R.layout.home_menu_item;
        if(theme !=null && theme.equalsIgnoreCase("share")){
            resourceId= R.layout.social_share_item;
        }
        else{
            HomeDisplayType displayType = HomeDisplayType.fromString(theme);
            switch (displayType){
                case LIST_WITH_ICON_LEFT:
                    resourceId= R.layout.home_menu_item_theme7;
                    break;
                default:
                    resourceId= R.layout.home_menu_item;
                    break;
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        return new HomeMenuHolder(view);
    }

    /**
     * findViewById returns null for ids that the chosen layout lacks, which is why
     * onBindViewHolder null-checks each view.
     */
    public class HomeMenuHolder  extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView menuName;
        TextView menuIconText;

        public HomeMenuHolder(View itemView) {
            super(itemView);
            menuImage = (ImageView) itemView.findViewById(R.id.menu_image);
            menuName = (TextView) itemView.findViewById(R.id.menu_name);
            menuIconText = (TextView) itemView.findViewById(R.id.imageText);
        }
    }

}
