/*
 * Checks HomeActivity's navigation: the URL it loads for each kind of start intent, how page
 * progress and the current page change the toolbar, back handling through the web history, and the
 * debug menu's trace list and backend chooser. Activities come from Robolectric controllers, and
 * the WebView's clients and history are driven through its shadow.
 */
package de.belvevel.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.view.View;
import android.webkit.*;
import android.widget.*;

import de.belvevel.AppTestCase;
import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.util.IntentUtil;
import de.belvevel.lib.util.debug.ViewTracesActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

public class HomeTest extends AppTestCase {

    /**
     * setup runs create, start and resume, so the returned URL is whatever the activity loaded
     * while it started.
     */
    private static String homeLoads(Intent intent) {
        return loadedUrl(Robolectric.buildActivity(HomeActivity.class, intent).setup().get());
    }

    /**
     * True only while the action bar shows the up arrow, which is the DISPLAY_HOME_AS_UP bit of
     * its display options.
     */
    private static boolean showsUpArrow(HomeActivity home) {
        return (home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void loadsTheStartUrlOnTheBaseHostOnlyAndOnce() {
        Context context = RuntimeEnvironment.getApplication();
        String base = UrlUtil.getBaseUrl();
        assertEquals(base, loadedUrl(startApp(new Intent())));
        assertEquals(base + "cart", homeLoads(IntentUtil.buildHomeIntent(context, base + "cart")));
        // A start URL on another host is not loaded; the activity falls back to the base URL.
        assertEquals(base, homeLoads(IntentUtil.buildHomeIntent(context, "https://example.com/cart")));
        // The path of a belvevel: URI is put after the base URL, so belvevel:some/path loads the
        // base URL followed by some/path.
        assertEquals(base + "some/path", homeLoads(new Intent(Intent.ACTION_VIEW, Uri.parse("belvevel:some/path"))));

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, IntentUtil.buildHomeIntent(context, null)).setup();
        ((WebView) home.get().findViewById(R.id.webview)).loadUrl("about:blank");
        // Pausing and resuming after about:blank must not load the start URL again, so the last
        // loaded URL stays about:blank.
        home.pause().resume();
        assertEquals("about:blank", loadedUrl(home.get()));
    }

    @Test
    public void pageProgressAndSectionDriveTheToolbar() {
        HomeActivity home = startApp(new Intent());
        WebView webView = (WebView) home.findViewById(R.id.webview);
        View progress = home.findViewById(R.id.toolbarProgressBar);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Progress 40 leaves the bar visible; at 100 it fades, and one second of looper time later
        // its alpha is 0.
        assertEquals(0f, progress.getAlpha(), 0f);

        View logo = home.findViewById(R.id.logo_toolbar);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, UrlUtil.getBaseUrl());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertFalse(showsUpArrow(home));
        // On the base page the logo shows and there is no up arrow; any other page, here the cart,
        // turns the up arrow on.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, UrlUtil.getBaseUrl() + "cart");
        assertTrue(showsUpArrow(home));
        logo.performClick();
        Intent intent = nextStartedActivity(home);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Clicking the logo starts HomeActivity with no START_URL, so it opens at the base URL.
        assertNull(intent.getStringExtra(HomeActivity.START_URL));
    }

    @Test
    public void backGoesThroughTheWebHistoryBeforeLeaving() {
        HomeActivity home = startApp(new Intent());
        ShadowWebView webView = shadowOf((WebView) home.findViewById(R.id.webview));
        webView.pushEntryToHistory(UrlUtil.getBaseUrl());
        webView.pushEntryToHistory(UrlUtil.getBaseUrl() + "cart");
        // With two history entries, the first back press calls goBack and keeps the activity; the
        // second press finds no earlier entry and finishes it.
        home.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void traceViewerListsTheUserAgentTraces() {
        HomeActivity home = startApp(new Intent());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_traces));
        ListAdapter list = Robolectric.buildActivity(ViewTracesActivity.class, nextStartedActivity(home)).setup().get().getListAdapter();
        // The user agent's start and finish traces are expected as the last two list items, in
        // that order.
        assertTrue(list.getItem(list.getCount() - 2).toString().contains("START USER AGENT"));
        assertTrue(list.getItem(list.getCount() - 1).toString().contains("FINISH USER AGENT"));
    }

    @Test
    public void backendChooserSwitchesTheBackendAndLogsInAgain() {
        HomeActivity home = startApp(new Intent());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_backend));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Backend (v. 2.1.13\n127.0.0.1)", shadowOf(dialog).getTitle());
        assertEquals(3, dialog.getListView().getCount());
        // Three backends are listed, and position 2 is checked while UrlUtil points at the local
        // launcher server; picking 0 switches to the dev host, announces it in a toast and
        // restarts at SplashActivity.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        assertEquals("Using dev.belvevel.ch", ShadowToast.getTextOfLatestToast());
        assertEquals("https://dev.belvevel.ch", UrlUtil.getUrl());
        assertEquals(SplashActivity.class.getName(), nextStartedActivity(home).getComponent().getClassName());
    }
}
