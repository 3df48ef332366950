/*
 * Checks the connectivity hand-off between LauncherActivity and MainActivity. Losing the network
 * finishes MainActivity and starts the launcher. A launcher started offline waits, starting
 * nothing, until the network returns, and then opens MainActivity.
 */
package com.prisavex.ksasummit_android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prisavex.ksasummit_android.Activities.LauncherActivity;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.Fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static void setConnected(boolean connected) {
        // Replaces the active network that the shadow ConnectivityManager reports with a Wi-Fi
        // network in the given state. The last argument sets isConnected, which
        // Helper.isNetworkConnected reads.
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // The broadcast tells registered receivers that the state changed; changing the shadow
        // alone would not be noticed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void launcherOpensHomeAndLostConnectivityHandsBackToLauncher() throws Exception {
        MainActivity activity = AppDriver.openHome();
        assertTrue(AppDriver.currentScreen(activity) instanceof MainFragment);

        setConnected(false);
        // MainActivity reacts to the broadcast by finishing, and the next activity it started is
        // the launcher.
        AppDriver.waitFor(activity::isFinishing);
        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherWaitsOfflineUntilConnectivityReturns() throws Exception {
        setConnected(false);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // While offline, the launcher neither finishes nor starts anything.
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        setConnected(true);
        // Once the network is back, the launcher finishes after starting MainActivity.
        AppDriver.waitFor(launcher::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
