/*
 * Shows a promotion screen in one of two layouts, chosen by an A/B value from remote config, and
 * records each user action with Adobe Analytics. checkIfShouldShow reads the variant, starts this
 * activity with the variant as the intent action, and sets a static flag so the screen opens at
 * most once per process. onCreate picks the layout from that action. Remote config can hide the
 * close button and block the back key.
 */
package de.belvevel.lib.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.belvevel.R;
import de.belvevel.lib.util.AdobeTrackingActivity;
import de.belvevel.lib.util.RemoteConfig;

public class AppTransitionActivity extends AdobeTrackingActivity {

    /**
     * Static, so it lasts for the whole process rather than one activity instance; once set,
     * checkIfShouldShow does nothing until the process restarts.
     */
    private static boolean wasShownAlready = false;

    private FirebaseRemoteConfig config;
    private String variant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action carries the variant that checkIfShouldShow set; without it no layout can be
        // chosen.
        if(getIntent() == null || getIntent().getAction() == null) {
            // we know what we're doing, who started this Activity? /end sarcasm
            throw new IllegalStateException("Started AppTransitionActivity without an intent or intent-action. This should never happen.");
        }
        variant = getIntent().getAction();

        // Matching ignores case, as the check in checkIfShouldShow does, so any action that passed
        // there lands in one of these two branches.
        if (variant.equalsIgnoreCase(RemoteConfig.Value.SINGLE_APP_AB_VARIATION_FLAGS)) {
            setContentView(R.layout.activity_app_transition_variation_flags);

        }else if (variant.equalsIgnoreCase(RemoteConfig.Value.SINGLE_APP_AB_VARIATION_ONLY_TEXT)) {
            setContentView(R.layout.activity_app_transition_variation_only_text);

            TextView bottomTextView = (TextView) findViewById(R.id.bottom_text);
            // Negative day counts are clamped, so -3 after support has ended shows as 0.
            long days = Math.max(0L, new RemoteConfig().daysUntilSupportIsOver());
            bottomTextView.setText(getString(R.string.app_transition_b_bottom_text, days));
            // An empty string for the fourth checkmark hides its row, so a translation can drop
            // that item by leaving the text blank.
            if (getString(R.string.app_transition_b_checkmark_text_4).isEmpty()) {
                findViewById(R.id.checkmark_text_4).setVisibility(View.GONE);
            }

        }else {
            // we only know us, which means if we get to this point something's gone wrong
            throw new IllegalStateException("Started AppTransitionActivity without an intent action. This should never happen.");
        }

        // Kept in a field because onBackPressed reads the same flag later.
        config = FirebaseRemoteConfig.getInstance();

        if (config.getBoolean(RemoteConfig.Key.DISABLE_CLOSE_SINGLE_APP_DIALOG)) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            findViewById(R.id.close_button).setVisibility(View.INVISIBLE);
        }
    }

    public static void checkIfShouldShow(Context ctx) {
        if (!wasShownAlready) {
            FirebaseRemoteConfig config = new RemoteConfig().get();
            String singleAppPromotion = config.getString(RemoteConfig.Key.SINGLE_APP_AB);
            // Only the two known variants start the activity; an empty or unknown value leaves the
            // flag unset, so a later call checks again.
            if (!singleAppPromotion.isEmpty() &&
                    (singleAppPromotion.equalsIgnoreCase(RemoteConfig.Value.SINGLE_APP_AB_VARIATION_FLAGS)
                    || singleAppPromotion.equalsIgnoreCase(RemoteConfig.Value.SINGLE_APP_AB_VARIATION_ONLY_TEXT))) {

                Intent intent = new Intent(ctx, AppTransitionActivity.class);
                intent.setAction(singleAppPromotion);
                ctx.startActivity(intent);

                Analytics.trackAction("app: android: promo_pages: " + singleAppPromotion, null);
                wasShownAlready = true;
            }
        }
    }

    @Override public void onBackPressed() {
        // With closing disabled, the back key is swallowed and nothing is tracked, so the screen
        // stays open.
        if (!config.getBoolean(RemoteConfig.Key.DISABLE_CLOSE_SINGLE_APP_DIALOG)) {
            super.onBackPressed();
            String trackingValue = "app: android: promo_pages: " + variant + ": back_button_tapped";
            Analytics.trackAction(trackingValue, null);
        }
    }

    public void onClose(View view) {
        finish();
        String trackingValue = "app: android: promo_pages: " + variant + ": close_tapped";
        Analytics.trackAction(trackingValue, null);
    }

    public void onGoToPlayStore(View view) {
        String packageName = "de.belvevel";
        try {
            // Tries the store app's market URI first and falls back to the web listing when no
            // activity can handle it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        String trackingValue = "app: android: promo_pages: " + variant + ": download_tapped";
        Analytics.trackAction(trackingValue, null);
    }

}
