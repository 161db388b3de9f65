package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics, which no registry serves with these calls: writes each event to
 * the log and keeps it in EVENTS.
 */
public class FirebaseAnalytics {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String event = name + " " + params;
        Log.i("FirebaseAnalytics", event);
        EVENTS.add(event);
    }
}
