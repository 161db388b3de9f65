package de.belvevel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.ui.HomeActivity;
import de.belvevel.lib.ui.SplashActivity;

import java.io.IOException;
import java.util.function.Supplier;

import launcher.LauncherApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric with UrlUtil pointed at the launcher API stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected LauncherApiServer server;

    @Before
    public void startLauncherApi() throws IOException {
        // Inflates the framework's progress drawable once through Android's class loader, which
        // AppCompat's TintResources would miss under Robolectric.
        new ProgressBar(RuntimeEnvironment.getApplication());
        server = new LauncherApiServer("stubs/users.properties", 0);
        UrlUtil.setUrl(server.getUrl());
    }

    @After
    public void stopLauncherApi() {
        server.stop();
    }

    /**
     * Runs the main looper until the value is neither null nor false, for 5 seconds at most.
     */
    protected static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 5000;
        for (T result; System.currentTimeMillis() < end; SystemClock.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
        }
        return null;
    }

    protected static Intent nextStartedActivity(Activity activity) {
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull("no activity started", intent);
        return intent;
    }

    protected static HomeActivity startApp(Intent splashIntent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, nextStartedActivity(splash)).setup().get();
    }

    protected static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
