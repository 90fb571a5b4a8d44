/*
 * Application object that starts location updates at launch and keeps process-wide state in static
 * fields: the newest location fix and a list of BaseAct screens. The list can finish every screen,
 * finish all but MainAct, or return the MainAct. Entries leave it only through remove, never
 * through exit or kill.
 */
package com.seltetra.admin.app;

import android.app.Application;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.seltetra.admin.act.BaseAct;
import com.seltetra.admin.act.MainAct;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

public class APP extends Application {

    /**
     * Assigned in onCreate; getAPP returns null before the Application has been created.
     */
    private static APP sInstance;

    private static List<BaseAct> mList = new ArrayList<BaseAct>();

    public static APP getAPP() {
        return sInstance;
    }

    public LocationClient mLocationClient;
    /**
     * Created with the instance, so it already exists when onCreate registers it with the location
     * client.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private static BDLocation mBDLocation;

    @Override
    public void onCreate() {

        super.onCreate();

        sInstance = this;

        Config.DEBUG = true;

        // Registers the app keys for three sharing platforms at startup.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");

        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        initLocation();

    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        // The options must be set before start, which begins repeated fixes that each reach
        // MyLocationListener.
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the newest fix is kept, and getLocation returns null until the first callback
            // arrives.
            mBDLocation = location;
        }
    }

    public static void add(BaseAct act) {
        mList.add(act);
    }

    /**
     * Index follows registration order; an out-of-range index throws IndexOutOfBoundsException.
     */
    public static BaseAct get(int i) {
        return mList.get(i);
    }

    /**
     * Skips null entries and ignores any exception from finish, so one failing screen does not
     * stop the rest.
     */
    public static void exit() {
        for (BaseAct ba : mList) {
            if (ba!=null) {
                try {
                    ba.finish();
                } catch (Exception e) {}
            }
        }
    }

    public static void remove(BaseAct act) {
        mList.remove(act);
    }

    /**
     * Returns the first registered MainAct, or null when none is in the list.
     */
    public static MainAct getMainAct() {
        MainAct ma = null;
        for (BaseAct act:mList) {
            if (act instanceof  MainAct) {
                ma = (MainAct) act;
                break;
            }
        }
        return ma;
    }

    /**
     * Unlike exit, keeps every MainAct open and finishes the remaining screens.
     */
    public static void kill() {
        Log.i("tag", "kill");
        for (BaseAct act:mList) {
            if (!(act instanceof MainAct)) {
                Log.i("tag", "act:"+act);
                act.finish();
            }
        }

    }

    public static BDLocation getLocation() {
        return mBDLocation;
    }

}
