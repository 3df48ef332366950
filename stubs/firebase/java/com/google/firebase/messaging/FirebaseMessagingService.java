// Stand-in for Firebase Cloud Messaging's service, whose cloud service can't be reached from here.
// A message is delivered by starting the service with an Intent whose extras carry "from", an
// optional notification body under RemoteMessage.NOTIFICATION_BODY and the data entries; it is
// turned into a RemoteMessage and handed to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /**
     * Abstract here, so every subclass must define it, while the real class gives it an empty
     * body.
     */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null)
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
