/*
 * Requests runtime permissions and reads their results. The request methods return true when
 * everything is already granted, so the caller can go on at once. Otherwise the system dialog
 * opens, and the answer arrives in the activity's permission callback under the given request
 * code. There, verifyPermissions and getStringIdForPermissions evaluate it.
 */
package de.belvevel.lib.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import de.belvevel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Request codes as BelvevelFragmentActivity numbers them: 0 scan, 1 camera, 2 gallery.
 */
public class PermissionUtil {

    public static boolean requestPermissionsForCamera(Activity activity) {
        return requestPermissions(activity, 1, Manifest.permission.CAMERA);
    }

    public static boolean requestPermissionsForGallery(Activity activity) {
        return requestPermissions(activity, 2, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asks for the permissions not yet granted; true when all of them already are.
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Collects only the permissions still missing, so ones already granted are not asked
        // again.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Example: with camera granted and storage not, only storage is requested and false is
        // returned.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result, which Android delivers when the request is interrupted, counts as
        // denied.
        return grantResults.length > 0;
    }

    /**
     * Picks the message for the denial: camera's when the camera was denied, otherwise storage's,
     * which is also returned when nothing was denied.
     */
    public static int getStringIdForPermissions(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && Manifest.permission.CAMERA.equals(permissions[i])) {
                return R.string.permission_denied_camera;
            }
        }
        return R.string.permission_denied_storage;
    }
}
