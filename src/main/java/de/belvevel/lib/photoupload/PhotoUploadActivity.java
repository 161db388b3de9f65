/*
 * Shows the photo upload guide: it reuses the home layout and loads the upload how-to page into
 * its web view through the shared WebViewController.
 */
package de.belvevel.lib.photoupload;

import android.os.Bundle;
import android.webkit.WebView;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.web.WebUtil;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;

public class PhotoUploadActivity extends BelvevelFragmentActivity {

    @Inject
    WebViewController webViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the home layout, so R.id.webview is found below.
        setContentView(R.layout.activity_home);
        setToolbarTitleAndLogo(null);
        // init rebinds the singleton controller to this screen and its web view; it must come
        // before loadUrl, which loads into the web view that init stores.
        webViewController.init(this, (WebView) findViewById(R.id.webview));
        webViewController.loadUrl(WebUtil.buildUrl(UrlUtil.getBaseUrl(), SectionsUtil.UPLOAD_HOWTO_PATH));
    }

    @Override
    public void onErrorRetry() {
        // Reloads the last requested URL, if any.
        webViewController.redirectIfPossible();
    }
}
