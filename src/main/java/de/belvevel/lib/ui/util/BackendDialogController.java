/*
 * Shows a single-choice dialog of backend URLs taken from a string-array resource, and applies the
 * user's pick. A tap stores the chosen URL through UrlUtil, shows its domain in a toast, closes
 * the dialog and notifies the callback. startBackendSelection must run before any click, because
 * it fills the choice list and creates the dialog that onClick reads.
 */
package de.belvevel.lib.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import de.belvevel.BuildConfig;
import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackendDialogController implements DialogInterface.OnClickListener {

    private static final int AMOUNT_OF_BACKEND_TYPES = 3;
    /**
     * Static and shared by all instances, but every constructor swaps in a new flag that starts
     * false, so creating a controller resets what isBackendDialogShown reports.
     */
    private static volatile AtomicBoolean backendDialogShown;

    private final Context context;
    /**
     * Holds three nulls until startBackendSelection replaces it with the resource array.
     */
    private String[] choiceList = new String[AMOUNT_OF_BACKEND_TYPES];
    private AlertDialog alert = null;
    private final BackendChosenCallback callback;

    public BackendDialogController(Context context, BackendChosenCallback backendChosenCallback) {
        this.context = context;
        this.callback = backendChosenCallback;
        backendDialogShown = new AtomicBoolean();
    }

    public boolean isBackendDialogShown() {
        return backendDialogShown.get();
    }

    @Override
    public void onClick(@NonNull DialogInterface dialogInterface, int which) {
        backendDialogShown.set(true);
        // which indexes the same array that was handed to the builder, so the two must stay in
        // sync.
        String url = choiceList[which];
        Toast.makeText(context, "Using " + UrlUtil.getURLDomain(url), Toast.LENGTH_SHORT).show();
        alert.dismiss();
        UrlUtil.setUrl(url);
        callback.onBackendChosen();
    }

    @NonNull
    private String getVersionNumber() {
        // The title shows the version and the current backend domain on two lines, inside the
        // parentheses.
        return "v. " + BuildConfig.VERSION_NAME + "\n" + UrlUtil.getURLDomain(UrlUtil.getUrl());
    }

    public void startBackendSelection() {
        backendDialogShown.set(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.popup_theme));
        builder.setTitle("Choose Backend (" + getVersionNumber() + ')');
        choiceList = context.getResources().getStringArray(R.array.debug_environments_array);
        // Only marks the third entry as selected; onClick runs only when the user actually taps an
        // item.
        int startingIndexOfChoice = 2;
        alert = builder.setSingleChoiceItems(choiceList, startingIndexOfChoice, this).create();
        alert.show();
    }

    public interface BackendChosenCallback {

        void onBackendChosen();

    }

}
