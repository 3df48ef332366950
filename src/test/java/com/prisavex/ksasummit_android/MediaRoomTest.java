/*
 * Checks the media room grid. A successful reply gives four cells: the first is headed by the
 * press_center string and the others by backend titles. A failed request hides the progress bar
 * and shows the no-connection toast.
 */
package com.prisavex.ksasummit_android;

import android.view.View;
import android.widget.GridView;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.MediaRoomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.prisavex.ksasummit_android.AppDriver.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaRoomTest {

    @Test
    public void mediaRoomTileShowsEveryItemUnderThePressCenterTitle() throws Exception {
        MainActivity activity = AppDriver.openHome();
        View mediaRoom = AppDriver.open(activity, R.id.ivMediaRoom, MediaRoomFragment.class).getView();
        GridView grid = (GridView) mediaRoom.findViewById(R.id.gridViewMediaRoom);
        AppDriver.waitFor(() -> mediaRoom.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        assertEquals(4, grid.getAdapter().getCount());
        // getView with a null convertView builds each cell fresh, so any position can be checked
        // without scrolling the grid.
        assertEquals(activity.getString(R.string.press_center), text(grid.getAdapter().getView(0, null, grid), R.id.tvTitle));
        assertEquals("Arrival of the delegations", text(grid.getAdapter().getView(2, null, grid), R.id.tvTitle));
        assertEquals("Press conference", text(grid.getAdapter().getView(3, null, grid), R.id.tvTitle));
    }

    @Test
    public void failedMediaRequestHidesTheProgressBarAndShowsTheToast() throws Exception {
        MainActivity activity = AppDriver.openHome();
        // Setting currentLanguageId to 0 before the screen opens makes the media request use that
        // id. The test expects BackendServer's answer to it to count as a failure.
        activity.currentLanguageId = 0;
        View mediaRoom = AppDriver.open(activity, R.id.ivMediaRoom, MediaRoomFragment.class).getView();
        AppDriver.waitFor(() -> mediaRoom.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
