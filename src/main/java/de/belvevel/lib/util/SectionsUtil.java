/*
 * Tells which part of the site the web view shows, from the last finished page URL that
 * WebViewController records, and builds URLs for site pages. Sections are matched by prefix
 * against the current base URL, so they follow a backend change.
 */
package de.belvevel.lib.util;

import android.net.Uri;

import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.util.web.WebUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SectionsUtil {

    public enum Section {
        HOME, LOGIN, UPLOAD_HOWTO, UPLOAD_PHOTO, OTHER
    }

    public static final String LOGIN_PATH = "login";
    public static final String UPLOAD_HOWTO_PATH = "photoupload";
    public static final String UPLOAD_PHOTO_PATH = "photoupload/upload";

    /**
     * Last URL reported as finished; null before the first page.
     */
    private String shownUrl;

    @Inject
    public SectionsUtil() {
    }

    public void setShownUrl(String shownUrl) {
        this.shownUrl = shownUrl;
    }

    /**
     * Before any page is shown, home counts as shown.
     */
    public Section getSection(boolean isPhotoUploadActivity) {
        if (isPhotoUploadActivity) {
            // Example: base plus photoupload/upload?image=x gives UPLOAD_PHOTO, and any other page
            // on the upload screen gives UPLOAD_HOWTO.
            return isShown(UPLOAD_PHOTO_PATH) ? Section.UPLOAD_PHOTO : Section.UPLOAD_HOWTO;
        } else if (shownUrl == null || shownUrl.equals(UrlUtil.getBaseUrl())) {
            return Section.HOME;
        }
        return isShown(LOGIN_PATH) ? Section.LOGIN : Section.OTHER;
    }

    private boolean isShown(String path) {
        // buildUrl joins base and path with one slash, and the prefix match also covers subpages
        // and query strings of that path.
        return shownUrl != null && shownUrl.startsWith(WebUtil.buildUrl(UrlUtil.getBaseUrl(), path));
    }

    public static String createOrderStatusUrl(String orderId) {
        // Uri.encode escapes the id, so a slash or space in it stays inside one path segment.
        return WebUtil.buildUrl(UrlUtil.getBaseUrl(), "account/orders/" + Uri.encode(orderId));
    }

    public static String createSearchUrl(String query) {
        return WebUtil.buildUrl(UrlUtil.getBaseUrl(), "search?q=" + Uri.encode(query));
    }
}
