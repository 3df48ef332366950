/*
 * Receives Firebase Cloud Messaging pushes and turns a data payload with a "message" entry into a
 * system notification that opens MainActivity. It then records a "user_receive_notification"
 * analytics event carrying the same text. A notification payload body is only logged and stored in
 * the message field; it does not post anything itself. The three notification builders share the
 * same setup: a pending intent for the tap, the launcher icon as large icon, the app name as title
 * and the default notification sound. They differ in whether they show text, a downloaded picture
 * or both, and each posted notification gets its id from randomInt.
 */
package com.prisavex.ksasummit_android.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prisavex.ksasummit_android.Activities.MainActivity;
import com.prisavex.ksasummit_android.R;
import com.prisavex.ksasummit_android.Utilities.Helper;

import java.io.IOException;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Fetched again on every received message rather than once per service instance.
     */
    private FirebaseAnalytics mFireBaseAnalytics;

    /**
     * Holds the last text seen; a notification payload body is overwritten when the data payload
     * also carries a "message" entry.
     */
    private String message;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // init firebase analytics
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                message = remoteMessage.getNotification().getBody();
                Log.d(TAG, "Message Notification Body: " + message);
            }

            // check if message contains data playload
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());

                // A notification is posted only when the data map has a "message" key with a
                // non-null value. An empty string still passes and produces a notification with
                // empty text.
                if (remoteMessage.getData().containsKey("message")) {
                    if (remoteMessage.getData().get("message") != null) {
                        message = remoteMessage.getData().get("message");

                        // The intent carries no extras, so tapping the notification simply opens
                        // MainActivity.
                        Intent intent = new Intent(this, MainActivity.class);

                        sendNotification(intent, message);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("user_receive_notification", message);
                        // update firebase analytics
                        mFireBaseAnalytics.logEvent("user_receive_notification", mBundle);
                    }

                }
            }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(Intent intent, String messageBody) {

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification built from an equal
        // intent share one PendingIntent. Its extras are replaced by those of the most recent
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, getTheme());
        // The launcher mipmap must resolve to a BitmapDrawable for this cast to succeed; its
        // bitmap becomes the large icon.
        Bitmap logo = ((BitmapDrawable) drawable).getBitmap();

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle shows the whole message when the notification is expanded, while
        // setContentText gives the single-line collapsed text.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent).
                        setSound(defaultSoundUri);

        // Auto-cancel removes the notification from the shade once the user taps it.
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Each call draws a new id from 0 to 99, so notifications normally stack. If the id of one
        // still showing is drawn again, the new notification replaces it.
        notificationManager.notify(randomInt(), notificationBuilder.build());

    }


    /**
     * Create and show a simple notification containing the received FCM message with image.
     *
     * @param imageURL path of the image, relative to the images base URL.
     */
    private void sendNotificationWithBigImage(Intent intent, String imageURL) {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, getTheme());
        Bitmap logo = ((BitmapDrawable) drawable).getBitmap();

        // The image is fetched on the calling thread before anything is built; if loading throws
        // IOException, no notification is posted.
        try {
            // load the image first and then display it
            Bitmap returnBitmap = Helper.instance().loadImageFromURL("https://secureservices.summit.example/api/" + imageURL);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // No content text is set, so the collapsed view shows only the title and the icons,
            // and the picture appears when the notification is expanded.
            Notification notification = new Notification.Builder(this)
                    // custom icon in status bar
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(logo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    // ability to display an image
                    .setStyle(new Notification.BigPictureStyle().bigPicture(returnBitmap))
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .build();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(randomInt(), notification);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message with text plus image.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotificationWithBigImageAndText(Intent intent, String messageBody, String imageURL) {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, getTheme());
        Bitmap logo = ((BitmapDrawable) drawable).getBitmap();

        try {
            // load the image first and then display it
            Bitmap returnBitmap = Helper.instance().loadImageFromURL("https://secureservices.summit.example/api/" + imageURL);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The message appears twice here: as content text in the collapsed view and as summary
            // text under the picture in the expanded view.
            Notification notification = new Notification.Builder(this)
                    // custom icon in status bar
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(logo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(messageBody)
                    // ability to display an image
                    .setStyle(new Notification.BigPictureStyle()
                            .bigPicture(returnBitmap)
                            .setSummaryText(messageBody))
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .build();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(randomInt(), notification);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // random int between 0 and 99
    private int randomInt() {
        // A new Random is created on each call, and nextInt(100) returns a value from 0 to 99
        // inclusive.
        Random mRandom = new Random();
        return mRandom.nextInt(100);
    }
}
