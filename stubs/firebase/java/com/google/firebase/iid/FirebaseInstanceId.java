// Stand-in for Firebase Instance ID, whose cloud service can't be reached from here: the token is
// a random one made on this device, once per process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() {
        // Never null here, unlike the real getToken, which returns null until a token exists.
        return token;
    }
}
