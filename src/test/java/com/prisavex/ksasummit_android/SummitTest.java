/*
 * Opens the Summit tile from the home screen and checks the agenda list and the HTML page loaded
 * into its WebView. A second test checks that a reply without success shows the no-connection
 * toast.
 */
package com.prisavex.ksasummit_android;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.SummitFragment;
import com.prisavex.ksasummit_android.Utilities.BackendAPIs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.prisavex.ksasummit_android.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummitTest {

    @Test
    public void summitTileShowsTheAgendaAndTheSummitText() throws Exception {
        MainActivity activity = AppDriver.openHome();
        View summit = AppDriver.open(activity, R.id.ivSummit, SummitFragment.class).getView();
        ListView list = (ListView) summit.findViewById(R.id.lvSummit);
        // The progress bar going away marks the reply as handled, and the list and WebView are
        // read only after that.
        AppDriver.waitFor(() -> summit.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        // The header, then one row per agenda item.
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is the header, so position 2 is the second agenda item of the 3 positions.
        View lastRow = list.getAdapter().getView(2, null, list);
        assertEquals("11:00", text(lastRow, R.id.tvTime));
        assertEquals("Leaders' session", text(lastRow, R.id.tvTitle));

        // Robolectric's shadow records the last loadDataWithBaseURL call. The assert message is
        // the HTML itself, so a failure shows what was loaded.
        String html = shadowOf((WebView) summit.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Leaders meet in Riyadh") && html.contains(BackendAPIs.HTML_CSS_LINK) && html.contains(BackendAPIs.HTML_CSS_LINK2));
    }

    @Test
    public void summitReplyWithoutSuccessShowsTheToast() throws Exception {
        MainActivity activity = AppDriver.openHome();
        // Set before the tile opens so the summit request carries it. BackendServer answers only
        // languages 1 to 4, so 9 gets Success false.
        activity.currentLanguageId = 9;
        View summit = AppDriver.open(activity, R.id.ivSummit, SummitFragment.class).getView();
        AppDriver.waitFor(() -> summit.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
