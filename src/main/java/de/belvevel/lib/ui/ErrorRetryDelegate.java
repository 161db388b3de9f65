package de.belvevel.lib.ui;

/**
 * Called by an error dialog's retry button.
 */
public interface ErrorRetryDelegate {

    void onErrorRetry();
}
