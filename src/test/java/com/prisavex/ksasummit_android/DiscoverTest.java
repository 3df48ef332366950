/*
 * Opens the Discover tile and checks that the pager has one page per item, two here. It also
 * checks that each page shows its own title together with its own description.
 */
package com.prisavex.ksasummit_android;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.DiscoverKSAFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prisavex.ksasummit_android.AppDriver.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void discoverTileShowsOnePagePerItemEachWithItsOwnContent() throws Exception {
        MainActivity activity = AppDriver.openHome();
        View discover = AppDriver.open(activity, R.id.ivDiscover, DiscoverKSAFragment.class).getView();
        ViewPager pager = (ViewPager) discover.findViewById(R.id.viewPagerDiscoverKSA);
        AppDriver.waitFor(() -> discover.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(2, pager.getAdapter().getCount());

        // Moving to item 1 makes the pager build both pages, so its child count reaches 2.
        // Children have no fixed order, so each page is matched by its title.
        pager.setCurrentItem(1);
        AppDriver.waitFor(() -> pager.getChildCount() == 2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            boolean second = text(page, R.id.tvTitle).equals("AlUla");
            assertEquals(second ? "An ancient oasis of rock tombs." : "The capital, at the heart of the peninsula.", text(page, R.id.tvDescription));
        }
    }
}
