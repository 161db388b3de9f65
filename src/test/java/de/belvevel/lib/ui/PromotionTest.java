/*
 * Tests AppTransitionActivity, the promotion screen, with remote config values written to a
 * temporary properties file that the FirebaseRemoteConfig stub reads when it fetches. fetches
 * points the stub at such a file, and fetchesNothing clears the property after each test, so a
 * fetch without values fails and only the defaults apply. The start intent's action selects which
 * variant is shown.
 */
package de.belvevel.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.belvevel.AppTestCase;
import de.belvevel.R;
import de.belvevel.lib.util.RemoteConfig;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

public class PromotionTest extends AppTestCase {

    private static final String TEXT = "android_variation_only_text";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void fetches(String values) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), values.getBytes());
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
    }

    @After
    public void fetchesNothing() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    private static String inDays(int days) {
        // Formats the current time plus the given days as yyyy-MM-dd; the long constant keeps days
        // times 86400000 ms from overflowing int, and inDays(10) is the date ten days ahead.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static AppTransitionActivity promotion(String variant) {
        // RemoteConfig.get starts the fetch; idling the main looper runs what it left there, so
        // the activity sees the fetched values.
        new RemoteConfig().get();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(AppTransitionActivity.class, new Intent(variant)).setup().get();
    }

    private static String bottomText(AppTransitionActivity promotion) {
        return ((TextView) promotion.findViewById(R.id.bottom_text)).getText().toString();
    }

    @Test
    public void homeStartsTheFetchedVariantOnceWithTheDaysLeft() throws Exception {
        fetches("single_app_ab=" + TEXT + "\nold_app_support_end_date=" + inDays(10));
        Intent intent = nextStartedActivity(startApp(new Intent()));
        assertEquals(TEXT, intent.getAction());
        // A second app start shows no promotion, so home starts the variant only once.
        assertNull(shadowOf(startApp(new Intent())).getNextStartedActivity());
        assertTrue(bottomText(Robolectric.buildActivity(AppTransitionActivity.class, intent).setup().get()).contains(" 10 "));

        fetches("old_app_support_end_date=" + inDays(-3));
        // An end date three days in the past gives 0 days left, not a negative count.
        assertTrue(bottomText(promotion(TEXT)).contains(" 0 "));
    }

    @Test
    public void closeAndBackFinishTheFlagsVariant() {
        AppTransitionActivity flags = promotion("android_variation_flags");
        assertNull(flags.findViewById(R.id.bottom_text));
        flags.findViewById(R.id.close_button).performClick();
        assertTrue(flags.isFinishing());
        flags = promotion("android_variation_flags");
        flags.onBackPressed();
        assertTrue(flags.isFinishing());
    }

    @Test
    public void disabledCloseHidesCloseAndBlocksBack() throws Exception {
        fetches("disable_close_single_app_dialog=true");
        AppTransitionActivity promotion = promotion(TEXT);
        // disable_close_single_app_dialog=true hides the close button and makes back leave the
        // screen open.
        assertEquals(View.INVISIBLE, promotion.findViewById(R.id.close_button).getVisibility());
        promotion.onBackPressed();
        assertFalse(promotion.isFinishing());
    }

    @Test
    public void downloadOpensTheStoreOrElseTheWebLink() {
        AppTransitionActivity promotion = promotion(TEXT);
        promotion.onGoToPlayStore(null);
        // Robolectric starts any intent by default, so the first tap opens the market link.
        assertEquals("market://details?id=de.belvevel", nextStartedActivity(promotion).getDataString());

        String web = "http://play.google.com/store/apps/details?id=de.belvevel";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(promotion.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checks on, only the web link resolves, to the registered browser, so the
        // second tap falls back to it.
        shadowOf(promotion.getApplication()).checkActivities(true);
        promotion.onGoToPlayStore(null);
        assertEquals(web, nextStartedActivity(promotion).getDataString());
    }
}
