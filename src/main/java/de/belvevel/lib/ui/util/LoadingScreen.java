/*
 * A dialog whose only content is a horizontal progress bar, with or without dimming the screen
 * behind it.
 */
package de.belvevel.lib.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class LoadingScreen extends Dialog {

    private final ProgressBar progressBar;

    public LoadingScreen(Context context, boolean dim) {
        super(context);
        // The horizontal style shows a filled bar with a default range of 0 to 100, matching the
        // web view's load progress.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(progressBar);
        if (!dim) {
            // Dialog windows dim what is behind them by default; clearing the flag leaves the page
            // fully visible.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
