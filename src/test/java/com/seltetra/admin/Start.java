/*
 * Saves a picture of the first real screen. The launcher Intent comes from the package manager,
 * idling 2 s lets the splash start its successor, and the landed screen's decor view is drawn into
 * a bitmap. NATIVE graphics mode makes that draw produce actual pixels. The qualifiers fix the
 * window at 360×640 dp at xhdpi, which is 720×1280 pixels.
 */
package com.seltetra.admin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.seltetra.admin.act.BaseAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as Android would, from the manifest's launcher
 * activity, lets the splash's 2 s pass, then prints the screen it lands on and saves a picture of
 * it as target/start.png. Not part of the test run; it asserts nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends Screens {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        System.out.println("started: " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = startNext(splash);
        System.out.println("landed on: " + screen.getClass().getSimpleName());
        System.out.println("title: " + screen.getTitle());
        if (screen instanceof BaseAct) {
            System.out.println("url: " + shadowOf(((BaseAct) screen).getWebView()).getLastLoadedUrl());
        }
        View root = screen.getWindow().getDecorView();
        // createBitmap needs positive sizes, so this relies on setup having laid out the window.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // FileOutputStream does not create folders, so target must already exist. The quality of
        // 100 has no effect on lossless PNG.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }
}
