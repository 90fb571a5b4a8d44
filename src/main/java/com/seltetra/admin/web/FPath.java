/*
 * Gives one shared FPath, created on the first get(), whose folder paths are plain strings built
 * once from the external storage root and the package name; nothing here creates the folders. For
 * the package com.seltetra.admin the camera folder is <root>/com.seltetra.admin/camera/, ending in
 * a slash so a file name can be appended directly.
 */
package com.seltetra.admin.web;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.seltetra.admin.app.APP;

/**
 * The app's own folders under external storage, and the file path behind an image Uri.
 */
public class FPath {

    private static FPath sInstance;

    public final String SDCARD_CAMERA;
    public final String SDCARD_IMAGE_CROP;

    private FPath() {
        String root = Environment.getExternalStorageDirectory() + "/" + APP.getAPP().getPackageName() + "/";
        SDCARD_CAMERA = root + "camera/";
        SDCARD_IMAGE_CROP = root + "crop/";
    }

    public static synchronized FPath get() {
        if (sInstance == null) {
            sInstance = new FPath();
        }
        return sInstance;
    }

    /**
     * The path of a file: Uri, or of a content: Uri from the MediaStore DATA column; the Uri's
     * last segment if neither gives one.
     */
    public String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the first row's DATA column is read. A null cursor, an empty result or a null value
        // all fall through to the last path segment, which is a bare name rather than a full path.
        Cursor cursor = APP.getAPP().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path != null ? path : uri.getLastPathSegment();
    }
}
