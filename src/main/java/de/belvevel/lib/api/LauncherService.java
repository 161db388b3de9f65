/*
 * Declares the Retrofit endpoints of the launcher API: a session login with version, username and
 * password, and a subscription with version, email and a new and an old device token, each offered
 * as a callback form and a blocking form posting the same fields.
 */
package de.belvevel.lib.api;

import de.belvevel.lib.api.model.Response;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The launcher API. Null fields are left out of the request.
 */
public interface LauncherService {

    /**
     * Returns at once; Retrofit later hands the parsed Response or a RetrofitError to the
     * callback.
     */
    @FormUrlEncoded
    @POST("/launcher/session")
    void session(@Field("version") String version, @Field("username") String username, @Field("password") String password, Callback<Response> callback);

    /**
     * Blocks the calling thread until the answer arrives and returns the parsed body; Retrofit
     * reports a failure by throwing RetrofitError.
     */
    @FormUrlEncoded
    @POST("/launcher/session")
    Response sessionSynchronous(@Field("version") String version, @Field("username") String username, @Field("password") String password);

    /**
     * Same fields as subscriptionSynchronous, answered through the callback.
     */
    @FormUrlEncoded
    @POST("/launcher/subscription")
    void subscription(@Field("version") String version, @Field("email") String email, @Field("deviceTokenNew") String deviceTokenNew, @Field("deviceTokenOld") String deviceTokenOld, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/launcher/subscription")
    Response subscriptionSynchronous(@Field("version") String version, @Field("email") String email, @Field("deviceTokenNew") String deviceTokenNew, @Field("deviceTokenOld") String deviceTokenOld);
}
