/*
 * Drives the app's update check from its web page through nativeUpDate, which takes the server's
 * version JSON and the name of a page callback. A newer version opens a dialog, and accepting it
 * downloads the APK from a local test server and hands the file to the package installer.
 * Declining runs the callback and is remembered for that version unless isUpdate is set. A forced
 * update leaves only update or quit.
 */
package com.seltetra.admin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.seltetra.admin.act.MainAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends Screens {

    /**
     * Builds the JSON that nativeUpDate expects from the server; the size of 10485760 bytes is 10
     * MB.
     */
    private static String version(String version, String link, boolean forced, boolean isUpdate) {
        return "{\"Version\":\"" + version + "\",\"VersionUpgradeMessage\":\"修复问题\",\"AppUpgradeLink\":\"" + link
                + "\",\"size\":10485760,\"isForced\":" + forced + ",\"isUpdate\":" + isUpdate + "}";
    }

    /**
     * Runs the main looper first so a dialog posted by the call under test is shown, then returns
     * null unless the newest dialog differs from the one given; this way a dialog left over from
     * an earlier step is not mistaken for a new ask.
     */
    private static AlertDialog asked(Dialog before) {
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : (AlertDialog) latest;
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainAct main = start(MainAct.class);
        byte[] apk = "PK not really an apk".getBytes();
        String server = serve(apk, new ArrayList<>());
        page(main).nativeUpDate(version("1.2.0", server + "/app.apk", false, false), "checked");

        AlertDialog ask = asked(null);
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install intent appears only after the download completes, so the test polls for it
        // instead of checking at once.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data URI must point at a file holding exactly the bytes the server sent.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void onlyANewerVersionAsksAndACancelIsRemembered() throws Exception {
        MainAct main = start(MainAct.class);
        page(main).nativeUpDate(version("0.9.9", "http://127.0.0.1:9/a.apk", false, false), "older");
        // 0.9.9 is not newer than the app, so no dialog opens and the callback does not run
        // either, leaving the page on its start URL.
        assertNull(asked(null));
        assertEquals("file:///android_asset/web/page/index.html", lastUrl(main));

        page(main).nativeUpDate(version("1.0.1", "http://127.0.0.1:9/a.apk", false, false), "later");
        AlertDialog ask = asked(null);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining runs the page callback whose name was passed as the second argument, as a
        // javascript: URL.
        assertEquals("javascript:later();", lastUrl(main));

        page(main).nativeUpDate(version("1.0.1", "http://127.0.0.1:9/a.apk", false, false), "again");
        // For the version that was declined before, no dialog opens and the callback runs straight
        // away.
        assertNull(asked(ask));
        assertEquals("javascript:again();", lastUrl(main));
        // With isUpdate true, the same declined version asks again.
        page(main).nativeUpDate(version("1.0.1", "http://127.0.0.1:9/a.apk", false, true), "asked");
        assertTrue(asked(ask).isShowing());
    }

    @Test
    public void aForcedUpdateOnlyLetsTheUserUpdateOrQuit() throws Exception {
        MainAct main = start(MainAct.class);
        page(main).nativeUpDate(version("2.0.0", "http://127.0.0.1:9/a.apk", true, false), "forced");
        AlertDialog ask = asked(null);
        // Back does not close a forced dialog; its negative button reads "退出" (quit), and pressing
        // it finishes the main screen once the looper has run.
        ask.onBackPressed();
        assertTrue(ask.isShowing());
        assertEquals("退出", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
