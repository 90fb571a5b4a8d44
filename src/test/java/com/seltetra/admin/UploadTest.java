/*
 * Tests the page's image upload. uploadImage starts a gallery pick and uploadPhoto starts the
 * camera; either result goes to a crop activity, whose output is shrunk and posted to the
 * serverPath. The server's answer is then passed to the page function named by jsFunc. The helpers
 * play the other apps: each writes a JPEG where the intent's EXTRA_OUTPUT points and returns a
 * result to the activity, in the order pick or capture, then crop. A failed answer, an empty crop
 * or a cancelled step ends in a toast instead.
 */
package com.seltetra.admin;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.seltetra.admin.act.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadTest extends Screens {

    /**
     * Request bodies that the local test server receives, filled by the server that serve() starts
     * and read after an upload.
     */
    private final List<byte[]> uploads = new ArrayList<>();

    private String upload(String server) {
        // Upload options as the page sends them: the target size is 100 × 100 with max 1024, and
        // jsFunc names the page function that gets the server's answer.
        return "{\"serverPath\":\"" + server + "/upload\",\"width\":100,\"height\":100,\"max\":1024,\"jsFunc\":\"uploaded\"}";
    }

    /** Writes a picture where the other app (gallery, camera, crop) puts its output. */
    private static Uri picture(Intent intent) throws Exception {
        // The output is a file URI, so its path can be written directly; the 200 × 150 black JPEG
        // is produced by the JVM's ImageIO because the test runs off-device.
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(uri.getPath());
        // The target folder may not exist yet, and ImageIO cannot write into a missing folder.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return uri;
    }

    private static void crop(MainAct main) throws Exception {
        Intent crop = next(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(crop);
        // The crop result carries no data, so the app has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private void cropAndUpload(MainAct main) throws Exception {
        crop(main);
        // The upload finishes asynchronously, so the test polls until the page's URL turns into a
        // javascript: call.
        await(() -> lastUrl(main).startsWith("javascript:"));
        // The server's body {"id":7} reaches the page as an escaped string inside JSON.parse,
        // passed to the jsFunc "uploaded".
        assertEquals("javascript:uploaded(JSON.parse(\"{\\\"id\\\":7}\"));", lastUrl(main));
        // The first body the server received must carry the picture as a form field named "image".
        assertTrue(new String(uploads.get(0)).contains("name=\"image\""));
    }

    private MainAct pick(String server) throws Exception {
        MainAct main = start(MainAct.class);
        page(main).uploadImage(upload(server));
        Intent gallery = next(main);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // picture() reads EXTRA_OUTPUT, so a bare intent is enough to give it a path in the cache
        // folder for the picked image.
        Uri picked = picture(new Intent().putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(main.getCacheDir(), "picked.jpg"))));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        return main;
    }

    @Test
    public void aPickedImageIsCroppedShrunkAndUploaded() throws Exception {
        cropAndUpload(pick(serve("{\"id\":7}".getBytes(), uploads)));
    }

    @Test
    public void anUploadFailsWhenTheAnswerBreaksOffOrTheCropWroteNothing() throws Exception {
        // The 100 passed to serve makes the server break off its answer, so the upload ends in the
        // "上传失败" (upload failed) toast and the page callback never runs.
        MainAct main = pick(serve("{\"id\":7}".getBytes(), 100, uploads));
        crop(main);
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/web/page/index.html", lastUrl(main));

        ShadowToast.reset();
        // Robolectric's BitmapFactory now fails on data it cannot decode instead of giving a
        // placeholder bitmap; the picked content URI has nothing behind it and the crop writes
        // nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        page(main).uploadImage(upload("http://127.0.0.1:9"));
        shadowOf(main).receiveResult(next(main), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/5")));
        shadowOf(main).receiveResult(next(main), Activity.RESULT_OK, null);
        // The toast is checked without waiting, so this failure is reported while the crop result
        // is being handled, before any upload starts.
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    /** Plays the system's media provider, which Android asks for a Uri of the camera's output file; it keeps the file's. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The path passed as arg comes back as a file URI under EXTRA_STREAM; the app's
            // capture output therefore stays the file it chose.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void aPhotoIsCroppedShrunkAndUploaded() throws Exception {
        // Media must be registered under MediaStore.AUTHORITY before the screen starts, so that
        // the app's call to the media provider reaches it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        MainAct main = start(MainAct.class);
        String server = serve("{\"id\":7}".getBytes(), uploads);
        page(main).uploadPhoto(upload(server));
        Intent camera = next(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(camera);
        // The camera returns no data, only the file written at EXTRA_OUTPUT, and that file then
        // goes through the same crop and upload as a gallery pick.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndUpload(main);
    }

    @Test
    public void aCancelledStepStopsTheUpload() throws Exception {
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        MainAct main = start(MainAct.class);
        page(main).uploadPhoto(upload("http://127.0.0.1:9"));
        shadowOf(main).receiveResult(next(main), Activity.RESULT_CANCELED, null);
        // Cancelling the camera shows "已取消上传" (upload cancelled) and starts nothing further, so no
        // crop intent follows.
        assertEquals("已取消上传", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(main));
    }
}
