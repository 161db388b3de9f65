package de.belvevel.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.*;

import com.sun.net.httpserver.HttpServer;

import de.belvevel.AppTestCase;
import de.belvevel.R;
import de.belvevel.lib.api.*;
import de.belvevel.lib.api.model.Response;
import de.belvevel.lib.login.UserCredentials;
import de.belvevel.lib.util.IntentUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import launcher.LauncherApiServer;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit.*;

public class LoginTest extends AppTestCase {

    /**
     * commit writes synchronously, so the credentials are in place before the splash screen reads
     * them.
     */
    private static SharedPreferences storeCredentials(String password) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putString("username", "kunde@example.ch").putString("password", password).commit();
        return preferences;
    }

    private String sessionCookie() {
        return CookieManager.getInstance().getCookie(server.getUrl());
    }

    @Test
    public void storedCredentialsLogInAndKeepTheSessionCookie() {
        SharedPreferences preferences = storeCredentials("geheim");
        assertEquals(UrlUtil.getBaseUrl(), loadedUrl(startApp(new Intent())));
        assertTrue(preferences.contains("username"));
        assertTrue(sessionCookie().startsWith("SESSION="));
    }

    @Test
    public void wrongCredentialsAreDroppedWithTheSessionCookiesAndLoginRunsAgain() {
        // After the refusal the app must drop the stored user and the server's cookies, including
        // the stale one set here, and still reach the base URL by logging in again.
        SharedPreferences preferences = storeCredentials("falsch");
        CookieManager.getInstance().setCookie(server.getUrl(), "stale=1");
        assertEquals(UrlUtil.getBaseUrl(), loadedUrl(startApp(new Intent())));
        assertFalse(preferences.contains("username"));
        assertFalse(sessionCookie().contains("stale"));
    }

    @Test
    public void unreachableLauncherApiShowsA1R1AndRetryLogsInAgain() throws Exception {
        // With the server stopped before the splash screen starts, the login request fails; await
        // polls the main looper for up to 5 seconds for the dialog.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(splash.getString(R.string.label_connection_error_headline), shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("A1_R1"));
        // Port 0 takes a new free port, so UrlUtil must be pointed at the new server before retry
        // is clicked.
        server = new LauncherApiServer("stubs/users.properties", 0);
        UrlUtil.setUrl(server.getUrl());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(HomeActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    public void loginAnsweredWithErrorsRetriesOnceThenShowsA1R1() throws Exception {
        AtomicInteger logins = new AtomicInteger();
        // A loopback server on a free port that answers every path with 200 and the two-byte body
        // {}; logins counts every request it gets, whatever the path.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            logins.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        failing.start();
        UrlUtil.setUrl("http://" + failing.getAddress().getHostString() + ":" + failing.getAddress().getPort());
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(shadowOf(await(ShadowAlertDialog::getLatestAlertDialog)).getMessage().toString().endsWith("A1_R1"));
        // Two requests mean exactly one retry after the first empty answer, before the A1_R1
        // dialog appears.
        assertEquals(2, logins.get());
        failing.stop(0);
    }

    @Test
    public void parcelNotificationOpensTheOrderStatus() {
        // The parcelNotification type with orderId 4711 opens account/orders/4711 under the base
        // URL.
        HomeActivity home = startApp(new Intent().putExtra("type", "parcelNotification").putExtra("orderId", "4711"));
        assertEquals(UrlUtil.getBaseUrl() + "account/orders/4711", loadedUrl(home));
    }

    @Test
    public void screenResumedWithoutSessionLogsInAndLoadsItsPageAgain() throws Exception {
        server.stop();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                IntentUtil.buildHomeIntent(RuntimeEnvironment.getApplication(), null)).setup();
        ((WebView) home.get().findViewById(R.id.webview)).loadUrl("about:blank");
        // The new server takes the port of UrlUtil's current URL, so the app reaches it without a
        // new URL.
        server = new LauncherApiServer("stubs/users.properties", Uri.parse(UrlUtil.getUrl()).getPort());
        home.pause().resume();
        // The lambda gives false until the base URL is loaded, and await treats false like null,
        // so assertNotNull fails unless resume logs in and reloads within 5 seconds.
        assertNotNull(await(() -> UrlUtil.getBaseUrl().equals(loadedUrl(home.get()))));
    }

    @Test
    public void launcherApiCallsGetTheServersAnswers() {
        LauncherApi api = new LauncherApi(server.getUrl());
        // The synchronous calls return their answers directly; after the subscription the server
        // holds token1 as the user's device token.
        assertNotNull(api.sessionSynchronous(new UserCredentials("kunde@example.ch", "geheim")).getResult().getNavigation());
        assertFalse(api.subscriptionSynchronous("kunde@example.ch", "token1", null).isError());
        assertEquals("token1", server.getDeviceToken("kunde@example.ch"));

        List<Response> answers = new ArrayList<>();
        Callback<Response> callback = new Callback<Response>() {
            @Override
            public void success(Response response, retrofit.client.Response rawResponse) {
                answers.add(response);
            }

            @Override
            public void failure(RetrofitError error) {
                fail(error.toString());
            }
        };
        api.session(null, callback);
        // This call passes token1, the token already stored, as its third argument; afterwards the
        // server holds token2.
        api.subscription("kunde@example.ch", "token2", "token1", callback);
        // await idles the main looper while it waits; the list reaches 2 only when both calls
        // succeed, because failure fails the test.
        assertNotNull(await(() -> answers.size() == 2));
        assertFalse(answers.get(0).isError() || answers.get(1).isError());
        assertEquals("token2", server.getDeviceToken("kunde@example.ch"));
    }
}
