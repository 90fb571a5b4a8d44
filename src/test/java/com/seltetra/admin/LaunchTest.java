/*
 * Follows the app from its launcher entry: SplashAct, then GuiAct on first launch or MainAct
 * afterwards. It also covers the guide pager and MainAct's exit dialog. launch() runs twice in the
 * first test, so the second run sees the preference the first one wrote.
 */
package com.seltetra.admin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.seltetra.admin.act.GuiAct;
import com.seltetra.admin.act.MainAct;
import com.seltetra.admin.act.SplashAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends Screens {

    private Activity launch() throws ClassNotFoundException {
        Activity splash = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.seltetra.admin"));
        assertTrue(splash instanceof SplashAct);
        // Nothing has started after 1 s and the splash is finishing after 2 s, so its delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return startNext(splash);
    }

    @Test
    public void firstLaunchShowsTheGuideAndAReturningUserLandsOnMain() throws Exception {
        assertTrue(launch() instanceof GuiAct);
        // The default of -2 tells an unwritten key apart from any stored value. The first launch
        // stores 1 under "vc" in the "set" preferences.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("set", 0).getInt("vc", -2));

        MainAct main = (MainAct) launch();
        assertEquals("file:///android_asset/web/page/index.html", lastUrl(main));
    }

    @Test
    public void guideHasAPagePerImageAndTheLastLeadsToMain() throws Exception {
        GuiAct guide = start(GuiAct.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Two pages means the drawables gui_a and gui_b exist and the letter scan stopped at
        // gui_c.
        assertEquals(2, pager.getAdapter().getCount());

        // The pager holds both pages as children. Tapping the first must start nothing; tapping
        // the last must start MainAct and finish the guide.
        pager.getChildAt(0).performClick();
        assertEquals(null, next(guide));
        pager.getChildAt(1).performClick();
        assertEquals(MainAct.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainScreenShowsTitleBarAndStartPageAndAsksBeforeClosing() throws Exception {
        MainAct main = start(MainAct.class);
        assertEquals("Seltetra Admin", ((android.widget.TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.icon).getVisibility());
        assertEquals("file:///android_asset/web/page/index.html", lastUrl(main));
        // Pages load from file: URLs, yet must not be able to reach other origins through them.
        assertFalse(main.getWebView().getSettings().getAllowUniversalAccessFromFileURLs());

        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the dialog and leaves MainAct running; the positive one
        // finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
