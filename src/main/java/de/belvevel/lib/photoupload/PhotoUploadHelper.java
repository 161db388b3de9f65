/*
 * Creates content URIs for new camera photos under the app's private files folder, exposed through
 * a FileProvider.
 */
package de.belvevel.lib.photoupload;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import javax.inject.Inject;

public class PhotoUploadHelper {

    @Inject
    public PhotoUploadHelper() {
    }

    /**
     * A new file for the camera's photo, shared through the app's FileProvider.
     */
    public Uri getOutputMediaFileUri(Context context) {
        // The folder is created on first use; when it already exists, mkdirs does nothing.
        File directory = new File(context.getFilesDir(), "photos");
        directory.mkdirs();
        // The authority must match a declared provider, or getUriForFile throws
        // IllegalArgumentException; the millisecond timestamp gives each photo its own name.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
