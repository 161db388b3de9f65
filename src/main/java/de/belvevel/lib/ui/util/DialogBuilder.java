/*
 * Builds the app's alert dialogs: a plain message dialog and an info dialog with an OK button, and
 * error dialogs with close and retry buttons. Both error kinds share errorBuilder, which puts a
 * formatted error code line below the description text. DialogType names four error categories,
 * each with a number and a short description.
 */
package de.belvevel.lib.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.belvevel.R;

public class DialogBuilder {

    public enum DialogType {
        SERVER_ERROR(1, "server error"),
        CONNECTION_ERROR(2, "connection error"),
        SLOW_CONNECTION(3, "slow connection"),
        CONNECTION_ERROR_LAUNCHER_API(4, "launcher api connection error");

        /**
         * Numbers the types from 1 to 4 in declaration order.
         */
        public final int caseFromWiki;
        public final String description;

        DialogType(int caseFromWiki, String description) {
            this.caseFromWiki = caseFromWiki;
            this.description = description;
        }
    }

    /**
     * Receives the error dialog's presses: close arrives as the negative button and retry as the
     * neutral one.
     */
    public interface DialogClickedCallback {

        void onNegativeButtonClicked();

        void onNeutralButtonClicked();
    }

    /**
     * Takes no callback: the null listener means OK only dismisses the dialog.
     */
    public static AlertDialog buildInfoDialog(Context context, int headlineStringResId, int descriptionStringResId, String errorCode) {
        return errorBuilder(context, headlineStringResId, descriptionStringResId, errorCode)
                .setPositiveButton(R.string.label_ok, null)
                .create();
    }

    /**
     * Close and retry buttons; only a recoverable error's dialog can be cancelled.
     */
    public static AlertDialog buildErrorActionDialog(Context context, int headlineStringResId, int descriptionStringResId,
                                                     String errorCode, boolean recoverable, final DialogClickedCallback callback) {
        // One listener serves both buttons and tells them apart by which; any press other than
        // negative, here only retry, goes to onNeutralButtonClicked.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    callback.onNegativeButtonClicked();
                } else {
                    callback.onNeutralButtonClicked();
                }
            }
        };
        // With recoverable false, back and touches outside do not close the dialog, so the user
        // has to pick close or retry.
        return errorBuilder(context, headlineStringResId, descriptionStringResId, errorCode)
                .setNegativeButton(R.string.label_close, listener)
                .setNeutralButton(R.string.label_retry, listener)
                .setCancelable(recoverable)
                .create();
    }

    /**
     * Takes title and text as strings rather than resource ids, for messages built at runtime.
     */
    public static AlertDialog buildMessageDialog(Context context, String title, String description) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(R.string.label_ok, null)
                .create();
    }

    private static AlertDialog.Builder errorBuilder(Context context, int headlineStringResId, int descriptionStringResId, String errorCode) {
        // Example: description No connection and code W-2 give that text, a blank line, then
        // label_error_code filled with W-2.
        return new AlertDialog.Builder(context)
                .setTitle(headlineStringResId)
                .setMessage(context.getString(descriptionStringResId) + "\n\n" + context.getString(R.string.label_error_code, errorCode));
    }
}
