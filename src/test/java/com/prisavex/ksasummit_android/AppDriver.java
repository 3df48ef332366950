/*
 * Starts the app the way Android would, moves between its screens by clicking, and waits for
 * asynchronous backend replies by pumping the Robolectric main looper. openHome must be called
 * first. It starts BackendServer, runs LauncherActivity, checks that it hands off to MainActivity,
 * and waits until the home figures arrive. open, back and currentScreen then work on the returned
 * activity, and all of them find the visible screen as the fragment in R.id.fragmentContainer.
 */
package com.prisavex.ksasummit_android;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prisavex.ksasummit_android.Activities.LauncherActivity;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.MainFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android starts it, against the backend stand-in.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The launcher, followed into MainActivity, once the home screen has its figures. */
    public static MainActivity openHome() throws Exception {
        BackendServer.start();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // MainActivity is started by the launcher, not by the test, so the intent the launcher
        // sent is replayed to build MainActivity with the same extras.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The participating count is non-empty only once the home request has been answered, so
        // this wait ends after the first backend reply.
        waitFor(() -> activity.findViewById(R.id.tvParticipatingCount) != null
                && !text(activity.findViewById(R.id.fragmentContainer), R.id.tvParticipatingCount).isEmpty());
        return activity;
    }

    public static Fragment currentScreen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Clicks a home tile or footer label and returns the screen it opened. */
    public static <T extends Fragment> T open(MainActivity activity, int viewId, Class<T> screen) throws Exception {
        activity.findViewById(viewId).performClick();
        // Also waits for getView, because the fragment can be in the container before its view
        // exists, and callers read views straight away.
        waitFor(() -> screen.isInstance(currentScreen(activity)) && currentScreen(activity).getView() != null);
        return screen.cast(currentScreen(activity));
    }

    public static String text(View screen, int textViewId) {
        return ((TextView) screen.findViewById(textViewId)).getText().toString();
    }

    public static void back(MainActivity activity) throws Exception {
        activity.onBackPressed();
        // Returns as soon as the home fragment is back in the container.
        waitFor(() -> currentScreen(activity) instanceof MainFragment);
    }

    /** Runs the main looper until the condition holds, while replies come from the backend. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 s. Each round advances the paused main looper by 20 ms of clock and
        // sleeps 20 ms of real time, so replies from other threads get a chance to be posted.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call())
                return;
        }
        // Fails the test rather than returning, so callers may assume the condition holds once
        // waitFor comes back.
        fail("timed out");
    }
}
