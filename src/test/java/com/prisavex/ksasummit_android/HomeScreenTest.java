/*
 * Checks that the home screen shows the backend's figures and labels, and that the banner pager is
 * filled from the backend and advances on its own. Also checks that each of the six tiles opens
 * its own screen and that back returns home.
 */
package com.prisavex.ksasummit_android;

import android.support.v4.app.Fragment;
import android.view.View;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Customization.LoopViewPager;
import com.prisavex.ksasummit_android.Fragments.ContactUsFragment;
import com.prisavex.ksasummit_android.Fragments.DiscoverKSAFragment;
import com.prisavex.ksasummit_android.Fragments.FAQSFragment;
import com.prisavex.ksasummit_android.Fragments.MediaRoomFragment;
import com.prisavex.ksasummit_android.Fragments.ScheduleFragment;
import com.prisavex.ksasummit_android.Fragments.SummitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prisavex.ksasummit_android.AppDriver.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeShowsBackendBannersAndFiguresCyclesBannersAndTilesOpenTheirScreens() throws Exception {
        MainActivity activity = AppDriver.openHome();
        View home = AppDriver.currentScreen(activity).getView();

        // These values come from BackendServer's English reply, the default language.
        assertEquals("120", text(home, R.id.tvParticipatingCount));
        assertEquals("12", text(home, R.id.tvForumsCount));
        assertEquals("PARTICIPATING COUNTRIES", text(home, R.id.tvParticipating));
        assertEquals("open to the public", text(home, R.id.tvForumsDescription));

        LoopViewPager banners = (LoopViewPager) home.findViewById(R.id.viewPagerBanners);
        // The banner adapter is set only once the banner reply has arrived.
        AppDriver.waitFor(() -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getCount());
        // The timer moves on every 3 s and wraps round after the last banner.
        AppDriver.waitFor(() -> banners.getCurrentItem() == 1);
        AppDriver.waitFor(() -> banners.getCurrentItem() == 0);

        // tiles and screens are parallel arrays: the tile at index i must open screens[i].
        int[] tiles = {R.id.ivSummit, R.id.ivSchedule, R.id.ivDiscover, R.id.ivMediaRoom, R.id.ivFAQS, R.id.ivContactUs};
        Class<?>[] screens = {SummitFragment.class, ScheduleFragment.class, DiscoverKSAFragment.class,
                MediaRoomFragment.class, FAQSFragment.class, ContactUsFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            // The cast is unchecked because the array holds Class<?>, but open still checks each
            // fragment with isInstance.
            @SuppressWarnings("unchecked")
            Fragment screen = AppDriver.open(activity, tiles[i], (Class<Fragment>) screens[i]);
            assertEquals(screens[i], screen.getClass());
            // Every tile sits on the home screen, so back must run before the next click.
            AppDriver.back(activity);
        }
    }
}
