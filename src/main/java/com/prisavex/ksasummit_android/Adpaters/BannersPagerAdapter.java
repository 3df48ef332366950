/*
 * Supplies pager pages for a list of image URLs. Each page is a fresh center-cropped ImageView
 * that Helper fills from its URL, and it is added to the pager's container. The view is itself the
 * page key, which is why isViewFromObject compares identity and destroyItem removes that same
 * object.
 */
package com.prisavex.ksasummit_android.Adpaters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisavex.ksasummit_android.Utilities.Helper;

import java.util.List;

/**
 * One page per banner, showing the image at its URL.
 */
public class BannersPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> imageUrls;

    /**
     * @param isInfinite whether the banners cycle; the cycling itself is LoopViewPager's
     *                   (setLoopEnable), so the pages are the banners themselves either way.
     */
    public BannersPagerAdapter(Context context, List<String> imageUrls, boolean isInfinite) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The count follows the list as it is now; an empty list gives no pages.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and trims whatever of the image overflows, rather than
        // leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Helper.instance().loadImage(context, imageUrls.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
