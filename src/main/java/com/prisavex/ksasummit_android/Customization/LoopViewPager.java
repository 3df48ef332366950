/*
 * Every setCurrentItem call, with or without smooth scrolling, goes through wrap. When looping is
 * on and the adapter has pages, wrap reduces the item modulo the page count; otherwise the item
 * passes through unchanged.
 */
package com.prisavex.ksasummit_android.Customization;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, with looping on, wraps an item past the last page round to the first, so a
 * counter that only grows keeps cycling through the pages.
 */
public class LoopViewPager extends ViewPager
{
    private boolean loopEnable;

    public LoopViewPager(Context context)
    {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setLoopEnable(boolean loopEnable)
    {
        this.loopEnable = loopEnable;
    }

    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(wrap(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(wrap(item), smoothScroll);
    }

    private int wrap(int item)
    {
        // With four pages, item 9 becomes 1; an empty adapter or a missing adapter is skipped,
        // which also avoids a division by zero.
        if (loopEnable && getAdapter() != null && getAdapter().getCount() > 0)
            return item % getAdapter().getCount();
        return item;
    }
}
