/*
 * Stores and reads a username and password in the app's default shared preferences. init must set
 * the context before any other call.
 */
package de.belvevel.lib.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the user's credentials in the default SharedPreferences.
 */
@Singleton
public class UserController {

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    /**
     * Application context set by init; it stays null until then, so getUserCredentials and
     * clearUserCredentials depend on init having run first.
     */
    private Context context;

    @Inject
    public UserController() {
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public UserCredentials getUserCredentials() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String username = preferences.getString(USERNAME, null);
        // Credentials exist only when a username is stored; the password inside them may still be
        // null.
        return username == null ? null : new UserCredentials(username, preferences.getString(PASSWORD, null));
    }

    public void clearUserCredentials() {
        // apply writes to disk in the background, but reads made afterwards in this process
        // already see both keys removed.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(USERNAME).remove(PASSWORD).apply();
    }
}
