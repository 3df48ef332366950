/*
 * Feeds a pager one DiscoverItemFragment per Discover item, built from the item at that position.
 * A FragmentStatePagerAdapter can destroy pages that scroll away and keep only their saved state.
 * So getItem may be called again for the same position, and it builds a new fragment each time.
 */
package com.prisavex.ksasummit_android.Adpaters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prisavex.ksasummit_android.Fragments.DiscoverItemFragment;
import com.prisavex.ksasummit_android.Models.Discover;

import java.util.List;

/**
 * One page per Discover item, each a DiscoverItemFragment.
 */
public class DiscoverPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Discover> discoverList;

    public DiscoverPagerAdapter(Context context, FragmentManager fragmentManager, List<Discover> discoverList) {
        super(fragmentManager);
        this.discoverList = discoverList;
    }

    @Override
    public Fragment getItem(int position) {
        return DiscoverItemFragment.newInstance(discoverList.get(position));
    }

    @Override
    public int getCount() {
        return discoverList.size();
    }
}
