/*
 * Supplies full-screen pages to a ViewPager, each page being an inflated layout whose imgDisplay
 * view Glide fills. It has two sources: a FileVO list from the two-argument constructor, or a
 * string list from the four-argument one, used when either flag is set. getCount and
 * instantiateItem pick the same source by the same test. The two-argument constructor casts the
 * context to PageViewerInterface, so that context must implement it.
 */
package com.galterix.generalappnew.ui.view.Image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileVO;

import java.util.List;

import com.bumptech.glide.Glide;

public class ImageViewerAdapter extends PagerAdapter {

    Context context;
    List<String> fileStringList;

    List<FileVO> fileVOList;
    PageViewerInterface pageViewerInterface;
    private LayoutInflater inflater;

    boolean isFavorites;
    boolean isOnline;

    public ImageViewerAdapter(Context context, List<FileVO> fileVOList) {
        this.context = context;
        this.fileVOList = fileVOList;
        this.pageViewerInterface = (PageViewerInterface) context;
    }

    // Constructor
    public ImageViewerAdapter(Context context, List<String> fileStringList, boolean isFavorites, boolean isOnline) {
        this.context = context;
        this.fileStringList = fileStringList;
        this.isFavorites = isFavorites;
        this.isOnline = isOnline;
    }

    @Override
    public int getCount() {
        if(this.isFavorites || this.isOnline) {
            return this.fileStringList.size();
        } else {
            return this.fileVOList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
        // Every page is loaded each time the pager instantiates it: from the string list when a
        // flag is set, as in getCount, and otherwise from its item's image URI.
        if(this.isFavorites || this.isOnline) {
            Glide.with(context).load(fileStringList.get(position)).into(imgDisplay);
        } else {
            FileVO fileVO = fileVOList.get(position);
            Glide.with(context).load(fileVO.getImageUri()).into(imgDisplay);
        }
        // The page is added to the container here and removed in destroyItem, as PagerAdapter
        // requires.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Callback the hosting screen implements; the FileVO constructor requires it through the cast.
     */
    public interface PageViewerInterface {
        void hideFavorites();
    }

}
