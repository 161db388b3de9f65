/*
 * Hosts the main WebView, which an injected WebViewController drives, and decides which URL it
 * shows. On every resume it picks a URL in this order: the intent's start URL if it is on the base
 * host and scheme, then a deep link in the app's scheme mapped onto the base URL, then the base
 * URL itself. lastUrl stops repeated resumes from reloading the same page, and an error retry
 * reloads it. onCreate also writes the user agent as trace entries and may open the promotion
 * screen once per process.
 */
package de.belvevel.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.util.debug.TraceEntry;
import de.belvevel.lib.util.debug.TraceWriter;
import de.belvevel.lib.util.web.WebUtil;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;

public class HomeActivity extends BelvevelFragmentActivity implements ErrorRetryDelegate {

    /**
     * Intent extra key read by loadStartUrl; values that are not on the base host are ignored.
     */
    public static final String START_URL = "startURL";

    @Inject
    WebViewController webViewController;
    /**
     * Null until the first resume, so the first load always happens.
     */
    private String lastUrl;

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressLoadingDialog();
    }

    @Override
    public void onErrorRetry() {
        loadHome(lastUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setToolbarTitleAndLogo(null);

        WebView webView = (WebView) findViewById(R.id.webview);
        // init binds the controller to this activity and its view before restore or loadUrl use
        // it.
        webViewController.init(this, webView);

        String userAgent = webView.getSettings().getUserAgentString();
        // Start and finish are written back to back, which makes a zero-length trace that only
        // records the user agent string.
        TraceWriter.addTrace(TraceEntry.TraceStart("USER AGENT"+userAgent));
        TraceWriter.addTrace(TraceEntry.TraceFinish("USER AGENT"+userAgent));

        AppTransitionActivity.checkIfShouldShow(this);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webViewController.restore(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation; the lastUrl check in loadStartUrl avoids
        // reloading the same page.
        loadStartUrl(getIntent());
    }

    private String getUrlFromDeeplinkOrUseBaseUrl(Intent intent) {
        Uri intentData = intent.getData();
        if (intentData != null && isUriSchemeAppScheme(intentData.getScheme())) {
            // For a link in the app scheme, the encoded part after the colon, such as //orders/1,
            // is joined to the base URL by WebUtil.buildUrl.
            return WebUtil.buildUrl(UrlUtil.getBaseUrl(), intentData.getEncodedSchemeSpecificPart());
        } else {
            return UrlUtil.getBaseUrl();
        }
    }

    private boolean isUriSchemeAppScheme(String uriScheme) {
        return getResources().getString(R.string.app_scheme).equals(uriScheme);
    }

    private boolean isUrlOnBaseHost(String url) {
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(UrlUtil.getBaseUrl());
        String baseHost = base.getHost();
        String baseScheme = base.getScheme();
        // Host and scheme must both match, ignoring case, so a URL with another scheme than the
        // base, or with no host, is rejected.
        return baseHost != null && baseScheme != null
                && baseHost.equalsIgnoreCase(uri.getHost())
                && baseScheme.equalsIgnoreCase(uri.getScheme());
    }

    private void loadStartUrl(Intent intent) {
        String url = intent.getStringExtra(START_URL);
        // An empty or off-host start URL falls back to the deep link or the base URL, so the extra
        // cannot point the WebView at another host.
        if (TextUtils.isEmpty(url) || !isUrlOnBaseHost(url)) {
            url = getUrlFromDeeplinkOrUseBaseUrl(intent);
        }
        if (!url.equals(lastUrl)) {
            lastUrl = url;
            webViewController.loadUrl(url);
        }
    }

}
