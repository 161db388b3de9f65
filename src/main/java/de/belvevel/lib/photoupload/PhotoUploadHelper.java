package de.belvevel.lib.photoupload;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import javax.inject.Inject;

public class PhotoUploadHelper {

    @Inject
    public PhotoUploadHelper() {
    }

    /**
     * A new file in the app's pictures folder, for the camera to write the photo to.
     */
    public Uri getOutputMediaFileUri(Context context) {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return Uri.fromFile(new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
