/*
 * Runs the startup login and then hands over to the home screen. Each resume or error retry calls
 * performInitialLogin. A response with a result, no error flag, navigation data and no credential
 * or session error code is stored in the SessionController, and proceed opens the home activity.
 * Any other response clears the stored credentials and session cookies and logs in once more. A
 * second rejection, or any network failure, shows a connection error.
 */
package de.belvevel.lib.ui;

import android.os.Bundle;
import android.util.Log;

import com.dynatrace.android.agent.Dynatrace;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.api.model.Response;
import de.belvevel.lib.api.model.Status;
import de.belvevel.lib.login.CookieUtil;
import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.util.IntentUtil;
import de.belvevel.lib.util.RemoteConfig;
import de.belvevel.lib.util.SectionsUtil;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class SplashActivity extends BelvevelFragmentActivity {

    private final static String TAG = SplashActivity.class.getName();

    @Inject
    SessionController sessionController;

    @Inject
    UserController userController;

    /**
     * Set after the first rejected response and never reset, so each activity instance retries
     * cleanly only once.
     */
    private boolean loginRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before onResume calls start, which uses the injected controllers.
        Injector.inject(this);

        new RemoteConfig().get(); // just pre init

        Dynatrace.enableCrashReporting(true);
        Dynatrace.startup(this, getString(R.string.app_name), UrlUtil.getUrl(), true, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();
    }

    @Override
    public void onErrorRetry() {
        start();
    }

    private void start() {
        sessionController.performInitialLogin(new LoginCallback());
    }

    /**
     * Error codes 1 and -1 count as credential or session errors; a null status counts as neither.
     */
    private boolean isUsernameCredentialOrSessionError(Status status) {
        return status != null &&
                (
                        status.getErrorCode() == 1 ||
                                status.getErrorCode() == -1
                );
    }

    private void proceed() {
        hideProgressLoadingDialog();

        String targetPageUrl=null;

        Bundle bundle = getIntent().getExtras();

        // a parcel notification opens the status page of its order
        if (bundle!=null&&bundle.getString("type","").equals("parcelNotification")){

            // A missing orderId gives null here, which is passed unchanged to
            // createOrderStatusUrl.
            String orderNumber = bundle.getString("orderId");
            targetPageUrl = SectionsUtil.createOrderStatusUrl(orderNumber);

        }

        startActivity(IntentUtil.buildHomeIntent(this, targetPageUrl));
        // Zero animations make the switch from splash to home instant, and finish removes the
        // splash from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    private class LoginCallback implements retrofit.Callback<Response> {

        @Override
        public void failure(RetrofitError retrofitError) {
            hideProgressLoadingDialog();
            // Network failures skip the credential reset and the retry; onErrorRetry starts the
            // login over.
            showConnectionErrorFromLauncherApi("A1_R1", false);
        }

        @Override
        public void success(Response response, retrofit.client.Response rawResponse) {
            // All four checks must pass; a missing result or missing navigation counts as a failed
            // login even without an error flag.
            if (response.getResult() != null && !response.isError() && response.getResult().getNavigation() != null && !isUsernameCredentialOrSessionError(response.getStatus())) {
                sessionController.setSessionResultFromResponse(response);
                proceed();
            } else {
                hideProgressLoadingDialog();
                Log.e(TAG, "load error: " + response.getStatus());
                // A second rejection ends in an error instead of another login loop.
                if (loginRetried) {
                    showConnectionErrorFromLauncherApi("A1_R1", false);
                    return;
                }
                loginRetried = true;
                // Stored credentials and session cookies are dropped before retrying once, so the
                // next attempt goes without them.
                userController.clearUserCredentials();
                CookieUtil.deleteSessionCookies();
                start();
            }
        }
    }

}
