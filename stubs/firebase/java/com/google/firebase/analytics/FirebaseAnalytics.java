// Stand-in for Firebase Analytics, whose cloud service can't be reached from here: it logs each
// event to the device log instead of sending it. As the library does, it drops an event whose name
// or parameter names are not 1 to 40 letters, digits or underscores beginning with a letter.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Pattern;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");

    private static FirebaseAnalytics instance;

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        boolean valid = NAME.matcher(name).matches();
        // A null Bundle throws here, while the real logEvent accepts null params. The reserved
        // name prefixes that the real library rejects are not checked.
        for (String key : params.keySet())
            valid &= NAME.matcher(key).matches();
        Log.i(TAG, (valid ? "event " : "dropped event ") + name + ": " + params);
    }
}
