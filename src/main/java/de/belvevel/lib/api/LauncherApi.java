/*
 * Wraps a Retrofit service for the launcher endpoints, built once in the constructor from a base
 * URL and an HTTP client, with a UTF-8 Gson converter and logging turned off. Each session and
 * subscription call forwards to that service with the build's version name as its first argument.
 * Both calls come in two forms: one that reports through a callback, and one that blocks and
 * returns the parsed response. A null credentials object is sent as a null username and password.
 */
package de.belvevel.lib.api;

import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;

import de.belvevel.BuildConfig;
import de.belvevel.lib.api.model.Response;
import de.belvevel.lib.login.UserCredentials;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Wrapper for calling launch api
 */
public class LauncherApi {
    private final static String TAG = LauncherApi.class.getName();

    private final LauncherService service;

    public LauncherApi(String apiBaseUrl, Client client) {
        // The converter's charset is the platform's UTF-8 encoding name, so Gson reads and writes
        // the bodies as UTF-8.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(apiBaseUrl)
                .setClient(client)
                .setConverter(new GsonConverter(new Gson(), Xml.Encoding.UTF_8.toString()))
                .build();
        restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
        service = restAdapter.create(LauncherService.class);
    }

    public LauncherApi(String apiBaseUrl) {
        // The default client is an OkClient around the OkHttp client from HttpClientHelper.
        this(apiBaseUrl, new OkClient(HttpClientHelper.getOkHttpClient()));
    }

    public void session(UserCredentials userCredentials, Callback<Response> loginCallback) {
        String username = null;
        String password = null;
        if (userCredentials != null) {
            username = userCredentials.getUsername();
            password = userCredentials.getPassword();
        }
        Log.i(TAG, "session " + username);
        // The version name goes along with every request, so the server sees which app build is
        // calling.
        service.session(BuildConfig.VERSION_NAME, username, password, loginCallback);
    }

    public Response sessionSynchronous(UserCredentials userCredentials) {
        String username = null;
        String password = null;
        if (userCredentials != null) {
            username = userCredentials.getUsername();
            password = userCredentials.getPassword();
        }
        return service.sessionSynchronous(BuildConfig.VERSION_NAME, username, password);
    }

    public void subscription(String userEmail, String deviceTokenNew, String deviceTokenOld, Callback<Response> callback) {
        service.subscription(BuildConfig.VERSION_NAME, userEmail, deviceTokenNew, deviceTokenOld, callback);
    }

    public Response subscriptionSynchronous(String userEmail, String deviceTokenNew, String deviceTokenOld) {
        return service.subscriptionSynchronous(BuildConfig.VERSION_NAME, userEmail, deviceTokenNew, deviceTokenOld);
    }
}
