/*
 * Exercises the footer screens and the activity's fragment stack. The first test opens Our Story,
 * the Kingdom letter and the live stream in turn. It checks the back arrow, that the letter and
 * video follow the language, and both stream states. For the not-live state it points
 * backend.content at a temporary folder. The second test checks that the logo empties the back
 * stack, and that recreating the activity keeps the shown screen without piling up fragments.
 */
package com.prisavex.ksasummit_android;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.KingdomFragment;
import com.prisavex.ksasummit_android.Fragments.LiveStreamingFragment;
import com.prisavex.ksasummit_android.Fragments.MainFragment;
import com.prisavex.ksasummit_android.Fragments.OurStoryFragment;
import com.prisavex.ksasummit_android.Utilities.BackendAPIs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FooterPagesTest {

    /**
     * Holds the replacement backend content; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the URI the screen handed to its VideoView, as the shadow recorded it.
     */
    private static String video(View page) {
        return shadowOf((VideoView) page.findViewById(R.id.videoView)).getVideoURIString();
    }

    private static boolean backArrowShown(MainActivity activity) {
        // The up arrow is shown when DISPLAY_HOME_AS_UP is set among the action bar's display
        // options.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void footerOpensOurStoryTheLetterAndTheLiveStream() throws Exception {
        MainActivity activity = AppDriver.openHome();

        View ourStory = AppDriver.open(activity, R.id.ourStory, OurStoryFragment.class).getView();
        assertTrue(backArrowShown(activity));
        assertEquals(BackendAPIs.VIDEO_OUR_STORY, video(ourStory));
        AppDriver.back(activity);
        // Back on home, the arrow is hidden again.
        assertTrue(!backArrowShown(activity));

        // The letter and its video follow the current language.
        activity.currentLanguage = "ar";
        // Both fields are set: currentLanguage picks the page direction and the video, and 2 is
        // the id LanguageTest shows MainActivity using after a switch to Arabic.
        activity.currentLanguageId = 2;
        View kingdom = AppDriver.open(activity, R.id.theKingdom, KingdomFragment.class).getView();
        WebView letter = (WebView) kingdom.findViewById(R.id.webView);
        // The letter is loaded only after the backend replies, so the test waits for a recorded
        // load.
        AppDriver.waitFor(() -> shadowOf(letter).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(letter).getLastLoadDataWithBaseURL().data;
        // For "ar" the page must link HTML_CSS_LINK_AR and read right to left, matching what
        // loadWebViewData builds.
        assertTrue(html, html.contains("ترحب بكم المملكة") && html.contains(BackendAPIs.HTML_CSS_LINK_AR) && html.contains("dir=\"rtl\""));
        assertEquals(BackendAPIs.VIDEO_KINGDOM_ARABIC, video(kingdom));
        AppDriver.back(activity);

        View live = AppDriver.open(activity, R.id.liveStreaming, LiveStreamingFragment.class).getView();
        AppDriver.waitFor(() -> live.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, live.findViewById(R.id.videoView).getVisibility());
        // With the shipped content the stream is available, so the URL from the reply reaches the
        // VideoView.
        assertEquals("https://api.event-portal.example/uploadedimages/live.m3u8", video(live));
        AppDriver.back(activity);

        // A content folder whose common.json marks the live stream as not available.
        File content = folder.newFolder();
        Files.write(new File(content, "common.json").toPath(),
                "{\"apiLiveStream\": {\"Response\": {\"LiveAvailable\": false}}}".getBytes(StandardCharsets.UTF_8));
        // The shipped value of backend.content is saved here and put back in finally, so later
        // tests read the normal replies again.
        String shipped = System.getProperty("backend.content");
        System.setProperty("backend.content", content.getPath());
        try {
            View notLive = AppDriver.open(activity, R.id.liveStreaming, LiveStreamingFragment.class).getView();
            AppDriver.waitFor(() -> notLive.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // When the stream is not live, the no-stream text is shown and the video view is
            // removed from layout.
            assertEquals(View.VISIBLE, notLive.findViewById(R.id.tvNoStream).getVisibility());
            assertEquals(View.GONE, notLive.findViewById(R.id.videoView).getVisibility());
        } finally {
            System.setProperty("backend.content", shipped);
        }
    }

    @Test
    public void theLogoAndARotationLeaveOneScreenInTheContainer() throws Exception {
        MainActivity activity = AppDriver.openHome();
        AppDriver.open(activity, R.id.ourStory, OurStoryFragment.class);
        // The logo returns home by emptying the back stack, which leaves only MainFragment in the
        // manager.
        activity.findViewById(R.id.ivAppLogo).performClick();
        AppDriver.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(AppDriver.currentScreen(activity) instanceof MainFragment);

        AppDriver.open(activity, R.id.ourStory, OurStoryFragment.class);
        // Robolectric keeps the activity's controller in a private field; recreate() then rebuilds
        // the activity as a configuration change such as rotation would.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        MainActivity rotated = (MainActivity) controller.recreate().get();
        // The restored state brings back OurStoryFragment rather than the home screen.
        AppDriver.waitFor(() -> AppDriver.currentScreen(rotated) instanceof OurStoryFragment);
        AppDriver.back(rotated);
        // Only one fragment remains after back, so recreation did not add a second home screen
        // underneath.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());
    }
}
