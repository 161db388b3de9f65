/*
 * Tests the toolbar menus of HomeActivity and PhotoUploadActivity and the flows they start: photo
 * upload from the camera or the gallery, and barcode scanning. Permission requests and started
 * activities are read from Robolectric's shadows, and answers are fed back by hand with
 * onRequestPermissionsResult, receiveResult or onActivityResult, in the order a device would
 * deliver them.
 */
package de.belvevel.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.google.zxing.integration.android.IntentIntegrator;

import de.belvevel.AppTestCase;
import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.photoupload.PhotoUploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

public class MenuTest extends AppTestCase {

    /**
     * Permission array passed back to onRequestPermissionsResult to answer camera requests.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    // home, on a product page (the cart here), opens the upload screen
    private static PhotoUploadActivity openUpload(HomeActivity home) {
        // Basket goes first so the home WebView is on the cart page when photo is chosen; photo
        // starts the upload screen for a result with request code 3.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_basket));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_photo));
        ShadowActivity.IntentForResult upload = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, upload.requestCode);
        return Robolectric.buildActivity(PhotoUploadActivity.class, upload.intent).setup().get();
    }

    @Test
    public void menuShowsPhotoAndBasketAtHomeAndCameraAndGalleryForUpload() {
        HomeActivity home = startApp(new Intent());
        assertTrue(menu(home).findItem(R.id.action_photo).isVisible());
        assertTrue(menu(home).findItem(R.id.action_basket).isVisible());
        assertFalse(menu(home).findItem(R.id.action_photo_camera).isVisible());
        PhotoUploadActivity upload = openUpload(home);
        assertEquals(UrlUtil.getBaseUrl() + "cart", loadedUrl(home));
        assertTrue(menu(upload).findItem(R.id.action_photo_camera).isVisible());
        assertTrue(menu(upload).findItem(R.id.action_photo_gallery).isVisible());
        assertFalse(menu(upload).findItem(R.id.action_photo).isVisible());
    }

    @Test
    public void cameraPhotoGoesToTheUploadPageAndACancelledOneBackToTheProduct() {
        HomeActivity home = startApp(new Intent());
        PhotoUploadActivity upload = openUpload(home);
        upload.onOptionsItemSelected(new RoboMenuItem(R.id.action_photo_camera));
        // The camera item asks for the camera permission with request code 1; a denial only shows
        // the toast.
        assertEquals(1, shadowOf(upload).getLastRequestedPermission().requestCode);
        upload.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(upload.getString(R.string.permission_denied_camera), ShadowToast.getTextOfLatestToast());

        // The permission is granted on the application as well as in the result array, so
        // checkSelfPermission also reports it as granted.
        shadowOf(upload.getApplication()).grantPermissions(CAMERA);
        upload.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The camera intent carries a content URI from the app's file provider as EXTRA_OUTPUT;
        // after RESULT_OK, that URI, encoded with Uri.encode, becomes the image parameter of the
        // upload page.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.toString().startsWith("content://ch.belvevel.fileprovider/"));
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(UrlUtil.getBaseUrl() + "photoupload/upload?image=" + Uri.encode(photo.toString()), loadedUrl(upload));

        // A cancelled camera result finishes the upload screen and leaves home on the cart page.
        upload.onOptionsItemSelected(new RoboMenuItem(R.id.action_photo_camera));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(upload.isFinishing());
        assertEquals(UrlUtil.getBaseUrl() + "cart", loadedUrl(home));
    }

    @Test
    public void galleryImageGoesToTheUploadPage() {
        PhotoUploadActivity upload = openUpload(startApp(new Intent()));
        shadowOf(upload.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        upload.onOptionsItemSelected(new RoboMenuItem(R.id.action_photo_gallery));
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals(UrlUtil.getBaseUrl() + "photoupload/upload?image=content%3A%2F%2Fmedia%2F7", loadedUrl(upload));
    }

    @Test
    public void scanAsksForTheCameraThenSearchesTheScannedCode() {
        HomeActivity home = startApp(new Intent());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        // Without the permission, scanning first asks for the camera with request code 0.
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);

        // Registering a zxing package for the SCAN intent gives the integrator an app to start
        // once the permission is granted.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(scan, scanner);
        shadowOf(home.getApplication()).grantPermissions(CAMERA);
        home.onRequestPermissionsResult(0, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(scan.getAction(), shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // The scan comes back under IntentIntegrator's request code with the code in SCAN_RESULT,
        // and it is searched as search?q=4006381333931 under the base URL.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
        assertEquals(UrlUtil.getBaseUrl() + "search?q=4006381333931", loadedUrl(home));
    }
}
