package de.belvevel.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;

import de.belvevel.AppTestCase;
import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.util.IntentUtil;
import de.belvevel.lib.util.debug.ViewTracesActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

public class HomeTest extends AppTestCase {

    private static String homeLoads(Intent intent) {
        return loadedUrl(Robolectric.buildActivity(HomeActivity.class, intent).setup().get());
    }

    @Test
    public void loadsTheStartUrlOnTheBaseHostOnlyAndOnce() {
        Context context = RuntimeEnvironment.getApplication();
        String base = UrlUtil.getBaseUrl();
        assertEquals(base, loadedUrl(startApp(new Intent())));
        assertEquals(base + "cart", homeLoads(IntentUtil.buildHomeIntent(context, base + "cart")));
        assertEquals(base, homeLoads(IntentUtil.buildHomeIntent(context, "https://example.com/cart")));
        assertEquals(base + "some/path", homeLoads(new Intent(Intent.ACTION_VIEW, Uri.parse("belvevel:some/path"))));

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, IntentUtil.buildHomeIntent(context, null)).setup();
        ((WebView) home.get().findViewById(R.id.webview)).loadUrl("about:blank");
        home.pause().resume();
        assertEquals("about:blank", loadedUrl(home.get()));
    }

    @Test
    public void pageProgressAndSectionDriveTheToolbar() {
        HomeActivity home = startApp(new Intent());
        WebView webView = (WebView) home.findViewById(R.id.webview);
        View progress = home.findViewById(R.id.toolbarProgressBar);
        WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();
        chromeClient.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chromeClient.onProgressChanged(webView, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, progress.getAlpha(), 0f);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        View logo = home.findViewById(R.id.logo_toolbar);
        client.onPageFinished(webView, UrlUtil.getBaseUrl());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        client.onPageFinished(webView, UrlUtil.getBaseUrl() + "cart");
        assertNotEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        logo.performClick();
        Intent intent = nextStartedActivity(home);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra(HomeActivity.START_URL));
    }

    @Test
    public void backGoesThroughTheWebHistoryBeforeLeaving() {
        HomeActivity home = startApp(new Intent());
        WebView webView = (WebView) home.findViewById(R.id.webview);
        shadowOf(webView).pushEntryToHistory(UrlUtil.getBaseUrl());
        shadowOf(webView).pushEntryToHistory(UrlUtil.getBaseUrl() + "cart");
        home.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void traceViewerListsTheUserAgentTraces() {
        HomeActivity home = startApp(new Intent());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_traces));
        ListActivity traces = Robolectric.buildActivity(ViewTracesActivity.class, nextStartedActivity(home)).setup().get();
        ListAdapter list = traces.getListAdapter();
        assertTrue(list.getItem(list.getCount() - 2).toString().contains("START USER AGENT"));
        assertTrue(list.getItem(list.getCount() - 1).toString().contains("FINISH USER AGENT"));
    }
}
