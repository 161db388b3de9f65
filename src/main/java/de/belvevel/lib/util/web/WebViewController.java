/*
 * Shared singleton that init binds to one screen and its web view at a time; it loads pages there
 * and reports load progress and errors back to that screen. Every finished page updates
 * SectionsUtil and the toolbar, and a load still unfinished after ten seconds shows a slow
 * connection error. For photo upload it remembers the product screen and URL and lets the upload
 * screen take over the controller; goBackToProduct hands the controller back. Camera, gallery and
 * upload screen are started from the bound activity with request codes 1, 2 and 3.
 */
package de.belvevel.lib.util.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.photoupload.PhotoUploadActivity;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.util.SectionsUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Drives the web view of the screen in front, home's or the photo upload's.
 */
@Singleton
public class WebViewController {

    /**
     * Time allowed from page start to page finish before the slow connection error shows.
     */
    private static final long SLOW_CONNECTION_MILLIS = 10000;

    private final SectionsUtil sectionsUtil;
    /**
     * Posts to the main thread, where the web view callbacks run too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BelvevelFragmentActivity activity;
    private WebView webView;
    /**
     * Last URL passed to loadUrl, used by redirectIfPossible; pages reached through links inside
     * the web view do not change it.
     */
    private String lastUrl;
    /**
     * Screen, web view and URL remembered by startPhotoUpload so goBackToProduct can return there.
     */
    private BelvevelFragmentActivity productActivity;
    private WebView productWebView;
    private String productUrl;

    @Inject
    public WebViewController(SectionsUtil sectionsUtil) {
        this.sectionsUtil = sectionsUtil;
    }

    public void init(final BelvevelFragmentActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // One runnable per init; removeCallbacks drops every pending post of it, also when
        // redirects started the page more than once.
        final Runnable slowConnection = new Runnable() {
            @Override
            public void run() {
                activity.showSlowConnectionError("S1");
            }
        };
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and feeds the loading dialog's bar.
                activity.setLoadingProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                activity.showProgressLoadingBarDialog(false);
                // Example: a page that starts at second 0 and has not finished by second 10 shows
                // the slow connection error with code S1.
                handler.postDelayed(slowConnection, SLOW_CONNECTION_MILLIS);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                handler.removeCallbacks(slowConnection);
                // The finished URL, after any redirects, decides the section that the toolbar and
                // menu are set for.
                sectionsUtil.setShownUrl(url);
                activity.setToolbarTitleAndLogo(null);
                activity.onLoadFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView error constant becomes the shown code, so -2 gives W-2.
                activity.showConnectionError("W" + errorCode, true);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only 5xx answers for the main page count; a failing image or script, or a 4xx
                // page, is left as loaded.
                if (request.isForMainFrame() && errorResponse.getStatusCode() >= 500) {
                    activity.showServerError("H" + errorResponse.getStatusCode());
                }
            }
        });
    }

    public void restore(Bundle savedInstanceState) {
        // Needs init first, since it restores into the bound web view.
        webView.restoreState(savedInstanceState);
    }

    public void loadUrl(String url) {
        lastUrl = url;
        webView.loadUrl(url);
    }

    /**
     * The null check allows calls before init; true means the back press went to the web history.
     */
    public boolean handleBackSteps() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void showKeyboard() {
        activity.showKeyboard(webView);
    }

    public void showCart() {
        loadUrl(WebUtil.buildUrl(UrlUtil.getBaseUrl(), "cart"));
    }

    /**
     * Remembers the product page; the upload screen's result (request code 3) returns to it.
     */
    public void startPhotoUpload() {
        // Saved before the upload screen's init rebinds activity and webView to itself.
        productActivity = activity;
        productWebView = webView;
        // getUrl gives the page shown now, including one reached through links.
        productUrl = webView.getUrl();
        activity.startActivityForResult(new Intent(activity, PhotoUploadActivity.class), 3);
    }

    public void startPhotoUpload(String imageUri) {
        // The image URI is escaped as one query value after photoupload/upload?image=.
        loadUrl(WebUtil.buildUrl(UrlUtil.getBaseUrl(), SectionsUtil.UPLOAD_PHOTO_PATH + "?image=" + Uri.encode(imageUri)));
    }

    public void startCamera(Uri imageUri) {
        // The camera writes the photo to imageUri, such as a FileProvider URI from
        // PhotoUploadHelper, and the result returns with request code 1.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri), 1);
    }

    public void startGallery() {
        // Picks from the shared image collection; the result returns with request code 2.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /**
     * Closes the upload screen and shows the product page in the screen it started from.
     */
    public void goBackToProduct() {
        // Called from the upload screen, this closes that screen and rebinds to the product
        // screen; called from the product screen itself, it only reloads.
        if (activity != productActivity) {
            activity.finish();
            activity = productActivity;
            webView = productWebView;
        }
        loadUrl(productUrl);
    }

    public void startEANSearch(String ean) {
        // The EAN is escaped as the q value of the search URL.
        loadUrl(SectionsUtil.createSearchUrl(ean));
    }

    /**
     * Loads the page last asked for again, so that it comes with the renewed session.
     */
    public void redirectIfPossible() {
        if (lastUrl != null) {
            // Goes through loadUrl, so lastUrl keeps the same value.
            loadUrl(lastUrl);
        }
    }
}
