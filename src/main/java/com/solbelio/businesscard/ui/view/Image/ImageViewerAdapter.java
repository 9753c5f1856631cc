/*
 * Supplies one full-screen ImageView page per item, for a ViewPager. Pages come from FileVO image
 * Uris, or from plain strings when the favorites or online flag is set. Each page object is the
 * inflated view itself, matched by identity and removed from the container when the pager drops
 * it.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileVO;

import java.util.List;

import com.bumptech.glide.Glide;

public class ImageViewerAdapter extends PagerAdapter {

    public interface PageViewerInterface{
        void hideFavorites();
    }

    Context context;
    List<FileVO> fileVOList;
    List<String> fileStringList;
    private LayoutInflater inflater;

    boolean isOnline;
    boolean isFavorites;
    PageViewerInterface pageViewerInterface;

    /**
     * The context must implement PageViewerInterface, or this cast throws ClassCastException.
     */
    public ImageViewerAdapter(Context context, List<FileVO> fileVOList) {
        this.context = context;
        this.fileVOList = fileVOList;
        pageViewerInterface = (PageViewerInterface) context;
    }

    /**
     * Leaves fileVOList null, so at least one flag must be true; otherwise getCount and
     * instantiateItem read the null list.
     */
    public ImageViewerAdapter(Context context, List<String> fileStringList, boolean isFavorites, boolean isOnline) {
        this.context = context;
        this.fileStringList = fileStringList;
        this.isFavorites = isFavorites;
        this.isOnline = isOnline;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public int getCount() {
        if(isFavorites||isOnline){
            return fileStringList.size();
        }
        return fileVOList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Layout inflater
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added to the container by hand below so the pager
        // controls when the page joins and leaves it.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        ImageView imageView = viewLayout.findViewById(R.id.imgDisplay);
        // As in getCount, the string list is read when either flag is set, and otherwise the
        // image is loaded from the FileVO's URI.
        if(isFavorites||isOnline){
            Glide.with(context).load(fileStringList.get(position)).into(imageView);
        } else {
            FileVO vo = fileVOList.get(position);
            Glide.with(context).load(vo.getImageUri()).into(imageView);
        }



        // Add the view to the ViewPager and return it
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Remove the page view from the ViewPager
        container.removeView((View) object);
    }
}
