package de.belvevel.lib.api;

import android.net.Uri;

/**
 * Holds the backend in use: one of the entries of debug_environments_array, the last by default.
 */
public class UrlUtil {

    private static String url = "https://www.belvevel.ch";

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        UrlUtil.url = url;
    }

    public static String getBaseUrl() {
        return url + "/";
    }

    public static String getURLDomain(String url) {
        return Uri.parse(url).getHost();
    }
}
