/*
 * Checks that the FAQ screen loads the backend's questions into its WebView through the page
 * template, with the progress bar hidden afterwards. Also checks that a reply without success
 * shows the no-connection toast and loads nothing.
 */
package com.prisavex.ksasummit_android;

import android.view.View;
import android.webkit.WebView;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.FAQSFragment;
import com.prisavex.ksasummit_android.Utilities.BackendAPIs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FAQSTest {

    @Test
    public void faqTileShowsTheBackendsQuestionsAndAnswers() throws Exception {
        MainActivity activity = AppDriver.openHome();
        View faqs = AppDriver.open(activity, R.id.ivFAQS, FAQSFragment.class).getView();
        AppDriver.waitFor(() -> faqs.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        String html = shadowOf((WebView) faqs.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The page must contain the backend text, the default stylesheet and left-to-right
        // direction, as loadWebViewData builds them for any language other than "ar".
        assertTrue(html, html.contains("Where is the summit held?") && html.contains(BackendAPIs.HTML_CSS_LINK) && html.contains("dir=\"ltr\""));
    }

    @Test
    public void faqReplyWithoutSuccessShowsTheToast() throws Exception {
        MainActivity activity = AppDriver.openHome();
        // Setting currentLanguageId before the screen opens makes the FAQ request use 5. The test
        // expects BackendServer to answer that request without success.
        activity.currentLanguageId = 5;
        View faqs = AppDriver.open(activity, R.id.ivFAQS, FAQSFragment.class).getView();
        AppDriver.waitFor(() -> faqs.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Nothing was loaded, so the shadow has no recorded load at all.
        assertNull(shadowOf((WebView) faqs.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
    }
}
