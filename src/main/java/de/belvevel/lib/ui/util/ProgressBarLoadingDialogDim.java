/*
 * Loading dialog that keeps the default dimming of the content behind it.
 */
package de.belvevel.lib.ui.util;

import android.content.Context;

public class ProgressBarLoadingDialogDim extends LoadingScreen {

    public ProgressBarLoadingDialogDim(Context context) {
        super(context, true);
    }
}
