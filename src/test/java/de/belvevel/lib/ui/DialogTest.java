/*
 * Drives HomeActivity's WebView callbacks by hand and checks the dialogs that follow: each title,
 * the code that ends each message, the analytics event, and what the buttons do. Each test starts
 * the app through startApp, reads the WebView's clients from its shadow and calls them as a
 * WebView would, then looks at the latest dialog Robolectric recorded.
 */
package de.belvevel.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.*;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.belvevel.AppTestCase;
import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class DialogTest extends AppTestCase {

    /**
     * Fails unless the latest alert dialog is showing, its title is the headline resource, and its
     * message ends in the code, so "W-2" matches any message whose last characters are W-2.
     */
    private static void assertDialog(int headline, String errorCode) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(headline), shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(errorCode));
    }

    @Test
    public void unreachablePageShowsTheConnectionErrorWhoseRetryLoadsTheLastUrl() {
        HomeActivity home = startApp(new Intent());
        WebView webView = (WebView) home.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", UrlUtil.getBaseUrl());
        assertDialog(R.string.label_connection_error_headline, "W-2");
        // The analytics stub stores each event as its name plus the Bundle's text, so the last
        // entry belongs to the dialog just shown and each key=value pair can be found with
        // contains.
        String event = FirebaseAnalytics.EVENTS.get(FirebaseAnalytics.EVENTS.size() - 1);
        assertTrue(event, event.matches("alert_dialog_shown .*"));
        for (String value : new String[]{"caseFromWiki=2", "description=connection error", "errorCode=W-2", "recoverable=true"}) {
            assertTrue(event, event.contains(value));
        }
        // Negative on this recoverable dialog only closes it; after the looper is idled the
        // activity is still running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(home.isFinishing());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", UrlUtil.getBaseUrl());
        // Neutral is the retry: it starts a new HomeActivity whose START_URL extra is the URL that
        // failed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent retry = nextStartedActivity(home);
        assertEquals(UrlUtil.getBaseUrl(), retry.getStringExtra(HomeActivity.START_URL));

        HomeActivity next = Robolectric.buildActivity(HomeActivity.class, retry).setup().get();
        // With false as the second argument, the negative button finishes the activity instead of
        // leaving it open.
        next.showConnectionError("A2", false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(next.isFinishing());
    }

    @Test
    public void serverErrorAndSlowPagesShowTheirDialogs() {
        HomeActivity home = startApp(new Intent());
        WebView webView = (WebView) home.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The proxy answers true to every method, so isForMainFrame reports a main-frame request;
        // a call to a method with a non-boolean return type would throw.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> true);
        client.onReceivedHttpError(webView, mainFrame, new WebResourceResponse("text/html", "UTF-8", 503, "Unavailable", null, null));
        assertDialog(R.string.label_server_error_headline, "H503");

        client.onPageStarted(webView, UrlUtil.getBaseUrl(), null);
        // Moving the looper clock on 10 seconds with no onPageFinished runs what onPageStarted
        // scheduled, which shows the S1 info dialog.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertDialog(R.string.label_connection_info_headline, "S1");
    }

    @Test
    public void loadingDialogFollowsThePageLoad() {
        HomeActivity home = startApp(new Intent());
        WebView webView = (WebView) home.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, UrlUtil.getBaseUrl(), null);
        assertTrue(home.isLoadingDialogShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        // The progress bar is read as the first child of the loading dialog's content view, where
        // the 60 from onProgressChanged must arrive.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(60, ((ProgressBar) content.getChildAt(0)).getProgress());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, UrlUtil.getBaseUrl());
        assertFalse(home.isLoadingDialogShowing());
    }
}
