/*
 * Handles the toolbar search item by loading the site's search page with an empty query into the
 * shared web view.
 */
package de.belvevel.lib.util;

import de.belvevel.R;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SearchBarController {

    private final WebViewController webViewController;

    @Inject
    public SearchBarController(WebViewController webViewController) {
        this.webViewController = webViewController;
    }

    public boolean onOptionsItemSelected(int itemId) {
        // Returns false for other items so the caller can go on handling them.
        if (itemId != R.id.action_search) {
            return false;
        }
        // createSearchUrl with an empty query gives the base URL followed by search?q= with
        // nothing after it.
        webViewController.loadUrl(SectionsUtil.createSearchUrl(""));
        return true;
    }
}
