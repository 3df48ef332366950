/*
 * Follows a language change from end to end. Picking Arabic in the spinner saves the language code
 * and spinner position to default shared preferences, then finishes and restarts MainActivity. The
 * restarted activity uses the Arabic id and locale, Arabic digits and labels, Cairo fonts and its
 * own banner set. The test ends by checking that the restarted activity does not restart itself
 * again.
 */
package com.prisavex.ksasummit_android;

import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Customization.LoopViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prisavex.ksasummit_android.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private static String font(View screen, int textViewId) {
        // Robolectric's shadow keeps the asset path the typeface was created from, and that path
        // is what the test compares.
        Typeface typeface = ((TextView) screen.findViewById(textViewId)).getTypeface();
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void choosingArabicRestartsInArabicWithItsIdTextAndFonts() throws Exception {
        MainActivity activity = AppDriver.openHome();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerLanguage);
        // The spinner is filled asynchronously with four entries, English first and Arabic at
        // position 1.
        AppDriver.waitFor(() -> spinner.getAdapter().getCount() == 4);
        assertEquals("English", spinner.getSelectedItem().toString());
        assertEquals("العربية", spinner.getAdapter().getItem(1).toString());

        View home = AppDriver.currentScreen(activity).getView();
        assertEquals("fonts/Montserrat-Bold.otf", font(home, R.id.tvParticipating));
        assertEquals("fonts/Montserrat-Regular.otf", font(home, R.id.tvParticipatingDescription));

        spinner.setSelection(1);
        // Picking a language other than the current one finishes the activity.
        AppDriver.waitFor(activity::isFinishing);
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", null));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("language_position", 0));

        // The restart intent is replayed to build the new MainActivity, as Android would.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity arabic = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(2, arabic.currentLanguageId);
        // The locale of the activity's configuration is switched as well, not only the id.
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The same count of 120, now written in Arabic-Indic digits once the Arabic reply arrives.
        AppDriver.waitFor(() -> "١٢٠".equals(text(arabic.findViewById(R.id.fragmentContainer), R.id.tvParticipatingCount)));
        View arabicHome = AppDriver.currentScreen(arabic).getView();
        assertEquals("الدول المشاركة", text(arabicHome, R.id.tvParticipating));
        assertEquals("fonts/Cairo-Bold.ttf", font(arabicHome, R.id.tvParticipating));
        assertEquals("fonts/Cairo-Regular.ttf", font(arabicHome, R.id.tvParticipatingDescription));
        LoopViewPager banners = (LoopViewPager) arabicHome.findViewById(R.id.viewPagerBanners);
        AppDriver.waitFor(() -> banners.getAdapter() != null);
        // Arabic has three banners, against two for English in HomeScreenTest.
        assertEquals(3, banners.getAdapter().getCount());
        // The saved position selects Arabic again, so the new screen does not restart itself.
        AppDriver.waitFor(() -> arabic.<Spinner>findViewById(R.id.spinnerLanguage).getAdapter().getCount() == 4);
        assertFalse(arabic.isFinishing());
    }
}
