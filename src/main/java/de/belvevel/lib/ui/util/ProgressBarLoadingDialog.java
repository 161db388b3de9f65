/*
 * Loading dialog that leaves the content behind it undimmed.
 */
package de.belvevel.lib.ui.util;

import android.content.Context;

public class ProgressBarLoadingDialog extends LoadingScreen {

    public ProgressBarLoadingDialog(Context context) {
        super(context, false);
    }
}
