/*
 * Immutable pair of username and password, as read from preferences by UserController and handed
 * to the session login.
 */
package de.belvevel.lib.login;

public class UserCredentials {

    private final String username;
    private final String password;

    public UserCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
