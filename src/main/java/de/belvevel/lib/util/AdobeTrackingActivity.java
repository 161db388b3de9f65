/*
 * Base screen that hands the application context to Adobe's library at creation, starts lifecycle
 * collection on each resume and pauses it on each pause.
 */
package de.belvevel.lib.util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.adobe.mobile.Config;

/**
 * Gives Adobe's library the app's context and the screen's lifecycle.
 */
public abstract class AdobeTrackingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the application context, which outlives this screen, rather than the activity.
        Config.setContext(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }
}
