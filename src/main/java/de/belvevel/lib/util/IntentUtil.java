/*
 * Builds the intent that opens the home screen at a given start URL, passed as the
 * HomeActivity.START_URL extra.
 */
package de.belvevel.lib.util;

import android.content.Context;
import android.content.Intent;

import de.belvevel.lib.ui.HomeActivity;

public class IntentUtil {

    public static Intent buildHomeIntent(Context context, String startUrl) {
        return new Intent(context, HomeActivity.class).putExtra(HomeActivity.START_URL, startUrl);
    }
}
