/*
 * Lazily creates the Firebase Remote Config instance with defaults from an XML resource and starts
 * a background fetch. Fetched values are activated only if the fetch succeeds, so until then, or
 * after a failure, reads return the defaults or values activated earlier. daysUntilSupportIsOver
 * reads an end-date string from the config and uses DateUtil to count days from now. Key and Value
 * hold parameter names and the values that are compared against them.
 */
package de.belvevel.lib.util;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.belvevel.R;

import java.util.Date;

public class RemoteConfig {

    public static class Key {
        public static String PN_SUBSCRIPTION_ENABLED = "pn_subscription_enabled";
        public static String DISABLE_CLOSE_SINGLE_APP_DIALOG = "disable_close_single_app_dialog";
        public static String SINGLE_APP_AB = "single_app_ab";
        public static String OLD_APP_SUPPORT_END_DATE = "old_app_support_end_date";
    }

    /**
     * 12 * 60 * 60 = 43200 seconds; a fetch within that time of the last successful one is
     * answered from the cache.
     */
    private static long remoteConfigExpirationSeconds = 12 * 60 * 60L;

    private FirebaseRemoteConfig config = null;

    public FirebaseRemoteConfig get() {
        // The first call builds and fetches; later calls on the same object reuse that instance.
        if (config == null)
            config = initFirebaseRemoteConfig();
        return config;
    }

    public long daysUntilSupportIsOver(){
        String dateString = get().getString(RemoteConfig.Key.OLD_APP_SUPPORT_END_DATE);
        Date supportEnd = DateUtil.fromString(dateString);
        // The count runs from the current moment to the configured end date, so it depends on the
        // device clock.
        return DateUtil.getDayCount(new Date(), supportEnd);
    }

    private FirebaseRemoteConfig initFirebaseRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // The fetch is asynchronous, so the instance is returned before any new values arrive.
        remoteConfig.fetch(remoteConfigExpirationSeconds)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Activation makes fetched values visible to later reads; a failed fetch
                        // leaves the earlier values in place.
                        if (task.isSuccessful())
                            remoteConfig.activateFetched();
                    }
                });
        return remoteConfig;
    }

    public static class Value {
        public static String SINGLE_APP_AB_VARIATION_ONLY_TEXT = "android_variation_only_text";
        public static String SINGLE_APP_AB_VARIATION_FLAGS = "android_variation_flags";
    }

}
