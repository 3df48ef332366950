/*
 * Checks push handling. Starting the app registers the Firebase token with BackendServer under the
 * value 0. MyFirebaseMessagingService posts a notification titled KSA Summit that opens
 * MainActivity when the message carries a "message" data extra. It posts nothing for a
 * notification-only message.
 */
package com.prisavex.ksasummit_android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.FCM.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds the service with the message as its start intent and delivers it through
     * startCommand. Then returns every notification the shadow NotificationManager has recorded so
     * far.
     */
    private static List<Notification> deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notificationManager).getAllNotifications();
    }

    @Test
    public void startingTheAppRegistersItsTokenAsAndroid() throws Exception {
        AppDriver.openHome();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Registration finishes some time after startup, so the test waits until BackendServer
        // holds the token.
        AppDriver.waitFor(() -> BackendServer.tokens.containsKey(token));
        assertEquals(Integer.valueOf(0), BackendServer.tokens.get(token));
    }

    @Test
    public void dataMessagePostsANotificationThatOpensTheApp() {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class)
                .putExtra(RemoteMessage.FROM, "summit").putExtra("message", "The summit opens at nine");
        List<Notification> notifications = deliver(message);

        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("KSA Summit", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The summit opens at nine", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent, and its shadow keeps the wrapped intent for
        // comparison.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void notificationOnlyMessagePostsNothing() {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class)
                .putExtra(RemoteMessage.FROM, "summit").putExtra(RemoteMessage.NOTIFICATION_BODY, "Hello");
        assertEquals(0, deliver(message).size());
    }
}
