package com.dynatrace.android.agent;

import android.content.Context;
import android.util.Log;

import java.security.KeyStore;

/**
 * Stand-in for the Dynatrace monitoring agent, which no registry serves: it only logs its start.
 */
public class Dynatrace {

    public static void enableCrashReporting(boolean enabled) {
    }

    public static void startup(Context context, String applicationName, String beaconUrl, boolean certificateValidation, KeyStore keyStore) {
        Log.i("Dynatrace", "started " + applicationName + " reporting to " + beaconUrl);
    }
}
