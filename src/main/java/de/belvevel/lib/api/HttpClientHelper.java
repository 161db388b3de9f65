/*
 * Builds OkHttp clients whose cookie handling reads from and writes to the web view's
 * CookieManager, so HTTP calls and web pages send and receive one shared set of cookies.
 */
package de.belvevel.lib.api;

import android.webkit.CookieManager;

import com.squareup.okhttp.OkHttpClient;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpClientHelper {

    /**
     * The client keeps its cookies in the web view's CookieManager, so the launcher session reaches
     * the shop's pages.
     */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setCookieHandler(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
                // Looks up the cookies for the full request URI; the manager gives them joined as
                // one header value, or null when it holds none.
                String cookie = CookieManager.getInstance().getCookie(uri.toString());
                if (cookie == null) {
                    // An empty map adds no Cookie header to the request.
                    return Collections.emptyMap();
                }
                return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
            }

            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders) {
                // Only Set-Cookie headers are copied; each one is stored on its own under the
                // response URI, and a response without them changes nothing.
                List<String> cookies = responseHeaders.get("Set-Cookie");
                if (cookies != null) {
                    for (String cookie : cookies) {
                        CookieManager.getInstance().setCookie(uri.toString(), cookie);
                    }
                }
            }
        });
        return client;
    }
}
