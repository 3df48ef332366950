/*
 * Opens the home screen and waits until the language spinner has items and the banner pager has an
 * adapter. It then builds one printout from the languages, four count, title and description rows,
 * and the banner count.
 */
package com.prisavex.ksasummit_android;

import android.view.View;
import android.widget.Spinner;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Customization.LoopViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prisavex.ksasummit_android.AppDriver.text;

/**
 * The start command (README): starts the app from its launcher under Robolectric, with the backend
 * stand-in running, and prints what the home screen shows. Not a test: surefire runs it only when
 * asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.openHome();
        Spinner languages = (Spinner) activity.findViewById(R.id.spinnerLanguage);
        LoopViewPager banners = (LoopViewPager) activity.findViewById(R.id.viewPagerBanners);
        // Both are filled in asynchronously, so reading them before this wait could find an empty
        // spinner or a null adapter.
        AppDriver.waitFor(() -> languages.getAdapter().getCount() > 0 && banners.getAdapter() != null);

        StringBuilder shown = new StringBuilder("Languages:");
        for (int i = 0; i < languages.getAdapter().getCount(); i++)
            shown.append(' ').append(languages.getAdapter().getItem(i));
        // The figures are read from the current fragment's view, not from the activity's own
        // views.
        View home = AppDriver.currentScreen(activity).getView();
        // Each row lists a count, a title and a description view id, printed as count, space,
        // title, " - ", description.
        int[][] figures = {
                {R.id.tvParticipatingCount, R.id.tvParticipating, R.id.tvParticipatingDescription},
                {R.id.tvSummitCount, R.id.tvSummit, R.id.tvSummitDescription},
                {R.id.tvEventsCount, R.id.tvEvents, R.id.tvEventsDescription},
                {R.id.tvForumsCount, R.id.tvForums, R.id.tvForumsDescription}};
        for (int[] figure : figures)
            shown.append("\n").append(text(home, figure[0])).append(' ').append(text(home, figure[1])).append(" - ").append(text(home, figure[2]));
        shown.append("\nBanners: ").append(banners.getAdapter().getCount());
        System.out.println(shown);
    }
}
