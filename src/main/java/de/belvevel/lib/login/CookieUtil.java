package de.belvevel.lib.login;

import android.webkit.CookieManager;

public class CookieUtil {

    /**
     * Drops the cookies without expiry date, which the launcher API's session is kept in.
     */
    public static void deleteSessionCookies() {
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
