/*
 * Checks the device features the page reaches through the CcUtil object: location, navigation
 * apps, shake, dialer and SMS. Each test starts MainAct through Screens and calls the bridge the
 * way page script would. It then reads either the last javascript: URL the WebView loaded or the
 * next Intent the screen started.
 */
package com.seltetra.admin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.seltetra.admin.act.MainAct;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends Screens {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void pageGetsTheLatestFixWithItsAddress() throws Exception {
        MainAct main = start(MainAct.class);
        // Before any fix exists, the callback receives an empty object.
        page(main).getCoordinateValue("located");
        assertEquals("javascript:located({});", lastUrl(main));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.909);
        fix.setLongitude(116.397);
        // The simulated fix reaches the app only after idle() runs the main looper. The address
        // field then comes through as the string "null", with lon ahead of lat in the JSON.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        page(main).getCoordinateValue("located");
        assertEquals("javascript:located({\"lon\":\"116.397\",\"lat\":\"39.909\",\"add\":\"null\"});", lastUrl(main));
    }

    @Test
    public void navigationGoesToBaiduMapOrAmapOrSaysThereIsNone() throws Exception {
        MainAct main = start(MainAct.class);
        // Arguments are lon，lat pairs split at a full-width comma. Only the second pair shows up
        // in the URIs, parsed to a number so that 39.990 prints as 39.99. With no navigation
        // package installed, nothing starts and a toast is shown.
        page(main).getNavigation("116.397，39.909", "116.481，39.990");
        assertNull(next(main));
        assertEquals("您的设备没有安装导航应用，建议下载百度地图", ShadowToast.getTextOfLatestToast());

        install("com.autonavi.minimap");
        page(main).getNavigation("116.397，39.909", "116.481，39.990");
        assertEquals("androidamap://navi?sourceApplication=农机互助保险&lat=39.99&lon=116.481&dev=0", next(main).getDataString());

        // With both packages present, the com.baidu.BaiduMap scheme wins, and it puts lat before
        // lon.
        install("com.baidu.BaiduMap");
        page(main).getNavigation("116.397，39.909", "116.481，39.990");
        assertEquals("baidumap://map/navi?location=39.99,116.481", next(main).getDataString());
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, which is enough for the app's
     * installed-package check to find it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void aStrongShakeVibratesAndCallsThePageOnce() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        MainAct main = start(MainAct.class);

        page(main).openShake("shaken");
        // A reading of (10, 0, 9.8) leaves the page at its start URL, while (20, 0, 9.8) triggers
        // the callback. The listener is then dropped, so one shake calls the page only once.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(1).setValues(new float[]{10, 0, 9.8f}).build());
        assertEquals("file:///android_asset/web/page/index.html", lastUrl(main));
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(2).setValues(new float[]{20, 0, 9.8f}).build());
        assertEquals("javascript:shaken();", lastUrl(main));
        // 800 is the vibration length in milliseconds that the trigger asks for.
        assertEquals(800, ((ShadowVibrator) Shadow.extract(app().getSystemService(Context.VIBRATOR_SERVICE))).getMilliseconds());
        assertFalse(shadowSensors.hasListener(main));

        page(main).openShake("shaken");
        // While the shake is still open, pausing unregisters the listener and resuming restores
        // it; closeShake then removes it for good.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertFalse(shadowSensors.hasListener(main));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(shadowSensors.hasListener(main));
        page(main).closeShake();
        assertFalse(shadowSensors.hasListener(main));
    }

    @Test
    public void phoneNumbersGoToTheDialerAndTheSmsApp() throws Exception {
        MainAct main = start(MainAct.class);
        page(main).callPhoneNumber("10086");
        Intent dial = next(main);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        page(main).mesagePhoneNumber("10086");
        Intent sms = next(main);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());

        // A tel: link followed inside the page is turned by the WebViewClient into the same kind
        // of dialer Intent.
        shadowOf(main.getWebView()).getWebViewClient().shouldOverrideUrlLoading(main.getWebView(), "tel:10010");
        assertEquals("tel:10010", next(main).getDataString());
    }
}
