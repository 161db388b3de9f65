package de.belvevel.lib.login;

import de.belvevel.lib.api.LauncherApi;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.api.model.Response;
import de.belvevel.lib.api.model.Result;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.ui.SplashActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Logs in to the launcher API and keeps the session for all screens.
 */
@Singleton
public class SessionController {

    private final UserController userController;
    private Result sessionResult;

    @Inject
    public SessionController(UserController userController) {
        this.userController = userController;
    }

    public void init(BelvevelFragmentActivity activity) {
        userController.init(activity);
    }

    /**
     * A screen other than splash, which logs in by itself, logs in again while no session is kept.
     */
    public void onResume(final BelvevelFragmentActivity activity) {
        if (sessionResult == null && !(activity instanceof SplashActivity)) {
            performInitialLogin(new Callback<Response>() {
                @Override
                public void success(Response response, retrofit.client.Response rawResponse) {
                    setSessionResultFromResponse(response);
                    activity.onSessionCompleted();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // the next resume tries again
                }
            });
        }
    }

    public void performInitialLogin(Callback<Response> callback) {
        new LauncherApi(UrlUtil.getUrl()).session(userController.getUserCredentials(), callback);
    }

    public void setSessionResultFromResponse(Response response) {
        sessionResult = response.getResult();
    }
}
