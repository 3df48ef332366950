/*
 * Gates the app on network access. The activity sets a no-connection message as its whole content
 * and checks connectivity at once in onCreate and again on every connectivity broadcast. The first
 * check that passes starts MainActivity and finishes the launcher. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as the activity.
 */
package com.prisavex.ksasummit_android.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

/**
 * The app's launcher. With a network it opens MainActivity at once; without one it says so and
 * opens MainActivity when connectivity returns.
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * Every connectivity change, whether gained or lost, reruns the same check; a loss simply
     * fails it and leaves the message up.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openMainWhenConnected();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the check below passes at once, this message is never seen, because finish follows
        // straight after.
        TextView message = new TextView(this);
        message.setText(R.string.no_internet_connection);
        setContentView(message);

        // Registered before the first check, so a connection that arrives just after the check
        // still reaches the receiver.
        registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        openMainWhenConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectionReceiver);
    }

    private void openMainWhenConnected() {
        if (Helper.instance().isNetworkConnected(this)) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the launcher from the back stack, so Back from MainActivity does
            // not return to the no-connection screen.
            finish();
        }
    }
}
