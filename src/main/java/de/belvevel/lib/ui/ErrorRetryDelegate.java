/*
 * Lets a screen react to the retry action of an error.
 */
package de.belvevel.lib.ui;

public interface ErrorRetryDelegate {

    void onErrorRetry();
}
