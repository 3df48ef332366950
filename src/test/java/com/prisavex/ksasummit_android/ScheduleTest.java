/*
 * Drives the app under Robolectric from the home screen into the schedule grid, checks its cells,
 * then opens two events' details in turn. openGrid and tap each block through AppDriver.waitFor
 * until the loading they start has finished, so the assertions after them see loaded data.
 */
package com.prisavex.ksasummit_android;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.ScheduleDetailsFragment;
import com.prisavex.ksasummit_android.Fragments.ScheduleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prisavex.ksasummit_android.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * The grid is looked up at once, but it is returned only after the progress bar is gone, which
     * is when the adapter holds the loaded schedule.
     */
    private static GridView openGrid(MainActivity activity) throws Exception {
        View schedule = AppDriver.currentScreen(activity).getView();
        GridView grid = (GridView) schedule.findViewById(R.id.gridViewSchedule);
        AppDriver.waitFor(() -> schedule.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return grid;
    }

    /**
     * Builds a cell view from the adapter to pass as the clicked view, then waits for both the
     * details fragment and its view, as either may lag behind the click.
     */
    private static View tap(MainActivity activity, GridView grid, int position) throws Exception {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
        AppDriver.waitFor(() -> AppDriver.currentScreen(activity) instanceof ScheduleDetailsFragment
                && AppDriver.currentScreen(activity).getView() != null);
        return AppDriver.currentScreen(activity).getView();
    }

    @Test
    public void tappingAnEventOpensThatEventsDetailsAndGallery() throws Exception {
        MainActivity activity = AppDriver.openHome();
        AppDriver.open(activity, R.id.ivSchedule, ScheduleFragment.class);
        GridView grid = openGrid(activity);

        // The title header takes the first row's two positions, then one cell per event.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.the_schedule), text(grid.getAdapter().getView(0, null, grid), R.id.tvTitle));
        assertEquals("Economic forum", text(grid.getAdapter().getView(3, null, grid), R.id.tvTitle));

        // Position 2 is the first event: of the 4 positions, the header holds 0 and 1, so the
        // events sit at 2 and 3.
        View first = tap(activity, grid, 2);
        assertEquals("Opening day", text(first, R.id.tvTitle));
        assertEquals("20 May 2017", text(first, R.id.tvDate));
        LinearLayout gallery = (LinearLayout) first.findViewById(R.id.galleryView);
        assertEquals(2, gallery.getChildCount());
        // The gallery image is filled in later, so the check waits for its drawable rather than
        // reading it at once.
        AppDriver.waitFor(() -> ((ImageView) gallery.getChildAt(1)).getDrawable() != null);

        activity.onBackPressed();
        AppDriver.waitFor(() -> AppDriver.currentScreen(activity) instanceof ScheduleFragment);
        // The grid is fetched again from the current screen and waited on, not reused from before
        // going back.
        View last = tap(activity, openGrid(activity), 3);
        assertEquals("Economic forum", text(last, R.id.tvTitle));
        assertTrue(text(last, R.id.tvDescription).contains("trade"));
    }
}
