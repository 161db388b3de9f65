/*
 * Sets which toolbar menu items show for the current section and handles the scan and backend menu
 * actions. setVisibilityFor works on whatever activity it is given, while handleItemClicked uses
 * the activity passed to the second constructor. Scan starts only once the camera permission is
 * held, and choosing a backend restarts the app at the splash screen.
 */
package de.belvevel.lib.ui.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import de.belvevel.R;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.ui.SplashActivity;
import de.belvevel.lib.util.PermissionUtil;
import de.belvevel.lib.util.SectionsUtil;

import javax.inject.Inject;

public class ActionBarItemsController {

    /**
     * Set only by the second constructor; handleItemClicked depends on it.
     */
    private BelvevelFragmentActivity activity;

    @Inject
    public ActionBarItemsController() {
    }

    public ActionBarItemsController(BelvevelFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Inflates the menu into an empty one and shows its items for the section; without a menu, the
     * activity rebuilds its own.
     */
    public void setVisibilityFor(Activity activity, Menu menu, SectionsUtil.Section section) {
        if (menu == null) {
            activity.invalidateOptionsMenu();
            return;
        }
        // A present action_photo shows the menu is already filled, so menu_main is inflated only
        // once.
        if (menu.findItem(R.id.action_photo) == null) {
            activity.getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        // Example: UPLOAD_PHOTO shows camera and gallery and hides photo and basket; HOME, LOGIN
        // and OTHER do the reverse.
        boolean upload = section == SectionsUtil.Section.UPLOAD_HOWTO || section == SectionsUtil.Section.UPLOAD_PHOTO;
        menu.findItem(R.id.action_photo).setVisible(!upload);
        menu.findItem(R.id.action_basket).setVisible(!upload);
        menu.findItem(R.id.action_photo_camera).setVisible(upload);
        menu.findItem(R.id.action_photo_gallery).setVisible(upload);
    }

    /**
     * Scan asks for the camera first (request code 0).
     */
    public boolean handleItemClicked(int itemId) {
        if (itemId == R.id.action_scan) {
            // requestPermissions returns true only when the camera is already granted; otherwise
            // the system dialog opens and the scan waits for the permission result.
            if (PermissionUtil.requestPermissions(activity, 0, Manifest.permission.CAMERA)) {
                activity.startScan();
            }
        } else if (itemId == R.id.action_backend) {
            new BackendDialogController(activity, new BackendDialogController.BackendChosenCallback() {
                @Override
                public void onBackendChosen() {
                    // Restarting from splash logs in again against the chosen backend; finish
                    // removes this screen from the back stack.
                    activity.startActivity(new Intent(activity, SplashActivity.class));
                    activity.finish();
                }
            }).startBackendSelection();
        } else {
            // false lets the caller handle all other items.
            return false;
        }
        return true;
    }
}
