/*
 * Hosts a pull-to-refresh WebView and links the page to native features: title bar and bottom nav,
 * shake detection, payment result relay, sharing, app update download, and the image pick or
 * capture, crop, compress and upload chain. The page registers callback function names through the
 * public setters, which store them in the fields ending in Fnc. Each native event later checks for
 * its stored name and calls back only when one is set. Every call into the page goes through
 * callJS, then loadUrl, then post on mHandler. onCreate must run first, because it creates
 * mHandler, the sensor and vibrator services and the WebView wiring that the other methods use.
 * The image upload steps pass state between activity results through the shared fields serverPath,
 * imgW, imgH and outPath.
 */
package com.seltetra.admin.act;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.seltetra.admin.R;
import com.seltetra.admin.app.APP;
import com.seltetra.admin.config.Urls;
import com.seltetra.admin.config.XmlStored;
import com.seltetra.admin.pay.PayCallback;
import com.seltetra.admin.pay.PayResult;
import com.seltetra.admin.pay.PayUtil;
import com.seltetra.admin.pay.WxPay;
import com.seltetra.admin.web.ChromeClient;
import com.seltetra.admin.web.FPath;
import com.seltetra.admin.web.ViewClient;
import com.seltetra.admin.web.WebInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Subclasses supply only the layout. That layout must contain views with the ids web and test,
 * because onCreate uses them without null checks; titleLayout is also needed by showMask and
 * showTitleLayout.
 */
public abstract class BaseAct extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<WebView>, PayCallback, SensorEventListener {
    /**
     * Read once in onCreate as the content view, so all the findViewById lookups below resolve
     * against this layout.
     */
    public abstract int getLayoutId();

    private View navBar;
    private View titleLayout;

    /**
     * Outer pull-to-refresh wrapper; the real WebView is obtained through getRefreshableView in
     * getWebView.
     */
    private PullToRefreshWebView mWebView;
    /**
     * Created in onCreate on the main thread, so every Runnable passed to post runs on the UI
     * thread; post fails if called before onCreate.
     */
    private Handler mHandler;

    /**
     * Names of page functions for the two refresh gestures; null means that gesture has not been
     * registered by the page.
     */
    private String pullDownRefreshFnc;
    private String pullUpRefreshFnc;

    private ImageView icon;
    private TextView left1;
    private TextView left2;
    private TextView title;
    private TextView right1;
    private TextView right2;
    /**
     * Overlay view whose visibility is switched by showMask.
     */
    private View mask;

    /**
     * Badge counters for nav items 1 to 3, updated by setTipNumber.
     */
    private TextView firstMsg;
    private TextView secondMsg;
    private TextView thirdMsg;

    /**
     * APP.add here pairs with APP.remove in onDestroy, and the pay receiver registered here pairs
     * with its unregister there.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.add(this);
        setContentView(getLayoutId());

        // Fetched before setWeb exposes WebInterface, so that openShake and onSensorChanged always
        // find these services set.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        titleLayout = findViewById(R.id.titleLayout);
        icon = (ImageView) findViewById(R.id.icon);
        left1 = (TextView) findViewById(R.id.left1);
        left2 = (TextView) findViewById(R.id.left2);
        title = (TextView) findViewById(R.id.title);
        right1 = (TextView) findViewById(R.id.right1);
        right2 = (TextView) findViewById(R.id.right2);
        firstMsg = (TextView) findViewById(R.id.firstMsg);
        secondMsg = (TextView) findViewById(R.id.secondMsg);
        thirdMsg = (TextView) findViewById(R.id.thirdMsg);
        navBar = findViewById(R.id.nav);
        mask = findViewById(R.id.mask);

        mWebView = (PullToRefreshWebView) findViewById(R.id.web);
        // The three nav buttons are wired only when the layout has a nav view; their clicks reach
        // onClick, which forwards them to the page.
        if (navBar != null) {
            findViewById(R.id.first).setOnClickListener(this);
            findViewById(R.id.second).setOnClickListener(this);
            findViewById(R.id.third).setOnClickListener(this);
        }

        // Starts sharing a fixed JSON payload through WebInterface.callSharing, with an empty
        // callback name; the keys link, title, img and count are the same ones shared reads.
        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WebInterface(BaseAct.this).callSharing("{\n" +
                        "  \"link\": \"http://www.baidu.com\",\n" +
                        "  \"title\": \"农机保险应用平台\",\n" +
                        "  \"img\": \"http://sssss.jpg\",\n" +
                        "  \"count\": \"下载应用送手机\"\n" +
                        "}", "");
            }
        });
        // Must exist before setWeb and the receiver registration, since either can lead to post
        // calls.
        mHandler = new Handler();
        setWeb();
        // Pay results arrive as local broadcasts with action PayUtil.BRO_PAY; the listener is
        // removed in onDestroy so a finished screen gets no callbacks.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(PayUtil.BRO_PAY));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        APP.remove(this);
    }

    /**
     * Unpacks the serializable extra data as a PayResult and hands it to onWXPayComplete; other
     * actions fall through the switch and are ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case PayUtil.BRO_PAY:
                    onWXPayComplete((PayResult) intent.getSerializableExtra("data"));
                    break;
            }
        }
    };

    /**
     * x chooses badge 1, 2 or 3; any other value does nothing. For example, setTipNumber(2, 5)
     * shows 5 on secondMsg, and setTipNumber(2, 0) hides it while still setting its text to 0. The
     * work is posted so the method can be called off the UI thread.
     */
    public void setTipNumber(final int x, final int sum) {
        post(new Runnable() {
            @Override
            public void run() {
                switch (x) {
                    case 1:
                        firstMsg.setVisibility(sum <= 0 ? View.GONE : View.VISIBLE);
                        firstMsg.setText(String.valueOf(sum));
                        break;

                    case 2:
                        secondMsg.setVisibility(sum <= 0 ? View.GONE : View.VISIBLE);
                        secondMsg.setText(String.valueOf(sum));
                        break;

                    case 3:
                        thirdMsg.setVisibility(sum <= 0 ? View.GONE : View.VISIBLE);
                        thirdMsg.setText(String.valueOf(sum));
                        break;
                }
            }
        });
    }

    /**
     * Both are assigned in onCreate and then used by the shake methods.
     */
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is only registered while a shake callback name is stored, so unregistering
        // is tied to the same check.
        if (openShakeFnc != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the accelerometer if the page still has a shake callback stored; with a
        // null name this only clears the field.
        openShake(openShakeFnc);
        getWebView().requestFocus();
        // isInstall is set just before the installer is launched, so resuming with it true is
        // treated as the install being cancelled. In forced mode, a dialog that cannot be
        // cancelled offers only an exit; otherwise the flag is cleared and a toast is shown.
        if (isInstall) {
            if (isForced) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您取消了安装新版本!");
                builder.setCancelable(false);
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        APP.exit();
                    }
                });
                builder.show();
            } else {
                isInstall = false;
                Toast.makeText(this, "您已经取消了安装", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both are set together in download's success runnable, right before the installer activity
     * starts.
     */
    private boolean isInstall;
    private boolean isForced;

    /**
     * Page function to call on a strong shake; non-null also means the accelerometer listener
     * should be registered.
     */
    private String openShakeFnc;

    /**
     * Registers the accelerometer at normal delay only when a non-null name is given; onResume
     * calls this again with the stored name after onPause dropped the listener.
     */
    public void openShake(String js) {
        this.openShakeFnc = js;
        if (openShakeFnc != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregisters and then clears the name, so a later onResume does not register the listener
     * again.
     */
    public void closeShake() {
        if (openShakeFnc != null) {
            sensorManager.unregisterListener(this);
        }
        openShakeFnc = null;
    }

    /**
     * Only one of these three is non-null at a time: each setter clears the other two, so only the
     * most recently chosen payment's result reaches the page.
     */
    private String payWxFnc;
    private String payAlFnc;
    private String payYlFnc;

    /**
     * Result is delivered by onWXPayComplete via the PayUtil.BRO_PAY broadcast.
     */
    public void setWxPayFnc(String fnc) {
        payWxFnc = fnc;
        payAlFnc = payYlFnc = null;
    }

    public void setAlPayFnc(String fnc) {
        payAlFnc = fnc;
        payWxFnc = payYlFnc = null;
    }

    /**
     * Result is delivered through the pay_result extras handled at the end of onActivityResult,
     * via yl.
     */
    public void setYlPayFnc(String fnc) {
        payYlFnc = fnc;
        payWxFnc = payAlFnc = null;
    }

    @SuppressWarnings({"deprecation", "unused"})
    private void setWeb() {
        // JavaScript must be on, both for the page to call WebInterface and for callJS, which
        // works by loading javascript: URLs.
        WebSettings settings = getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        // setAllowUniversalAccessFromFileURLs exists from API 16, hence the guard; it stops file
        // URLs from reading content of any origin.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        getWebView().setWebChromeClient(new ChromeClient());
        getWebView().setWebViewClient(new ViewClient());
        // The page reaches native code through the object registered under the name in Urls.SPACE;
        // that object receives this activity so it can call the public methods here.
        getWebView().addJavascriptInterface(new WebInterface(this), Urls.SPACE);
        mWebView.setOnRefreshListener(this);
    }

    public PullToRefreshWebView getPullWebView() {
        return mWebView;
    }

    /**
     * The name stored here is invoked by onPullUpToRefresh, which fires for the end gesture, so on
     * its own it enables PULL_FROM_END. Once both names are set the mode becomes BOTH. It runs
     * posted because the WebView must be changed on the UI thread.
     */
    public void pullDownRefresh(final String fnc) {
        post(new Runnable() {
            @Override
            public void run() {
                pullDownRefreshFnc = fnc;
                if (pullUpRefreshFnc != null) {
                    mWebView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }
        });
    }

    /**
     * Mirror of pullDownRefresh: the name stored here is invoked by onPullDownToRefresh, so on its
     * own it enables PULL_FROM_START, and BOTH once the other name is also set.
     */
    public void pullUpRefresh(final String fnc) {
        post(new Runnable() {
            @Override
            public void run() {
                pullUpRefreshFnc = fnc;
                if (pullDownRefreshFnc != null) {
                    mWebView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    /**
     * The inner WebView that setWeb configures and loadUrl drives.
     */
    public WebView getWebView() {
        return mWebView.getRefreshableView();
    }

    /**
     * Code 0 takes the animated branch in exit(fnc, code), and a receiving BaseAct will call fnc.
     */
    public void exit(String fnc) {
        exit(fnc, 0);
    }

    /**
     * Version strings lose their dots and are parsed as long numbers, so "1.2.3" becomes 123 and
     * is compared with the installed value from getVerName. The dialog shows when the new number
     * is larger and the user has not skipped this exact version, or when isUpdate forces it. When
     * no dialog is shown, js is only called if this version was skipped before.
     */
    public void nativeUpDate(final String version, final String message, final String link, long size,
                             final boolean isForced, boolean isUpdate, final String js) {
        // The store named setting keeps one boolean per version string, set to true when the user
        // picks cancel for that version.
        final XmlStored stored = new XmlStored(this, "setting");
        long curVer = getVerName();
        // version must hold only digits and dots, or parseLong throws a NumberFormatException.
        long newVer = Long.parseLong(version.replace(".", ""));
        boolean isCancel = stored.readData(version, false);
        if (newVer > curVer && (!isCancel || isUpdate)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // size is in bytes and is shown in whole megabytes by integer division: 15,000,000
            // bytes gives 14 MB.
            builder.setMessage(message + "\n版本号:V" + version + "/" + size / 1024 / 1024 + "MB");
            builder.setTitle("检测到新版本");
            builder.setCancelable(!isForced);
            // A forced update cannot be dismissed; its only way out other than updating is exiting
            // the whole app.
            if (isForced) {
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        APP.exit();
                    }
                });
            } else {
                // Cancel records the version, so later checks for the same version skip the dialog
                // unless isUpdate is true.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stored.saveData(version, true);
                        dialogInterface.dismiss();
                    }
                });
                // The dismiss listener is added only for optional updates and fires on both cancel
                // and update, so the page's js callback runs after either choice.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        callJS(js);
                    }
                });
            }
            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    download(link, isForced, version);
                }
            });
            builder.show();
        } else if (isCancel) {
            callJS(js);
        }
    }

    /**
     * Downloads the APK on an AsyncTask, shows progress in a dialog that cannot be cancelled, then
     * opens the system installer. Any failure shows an exit-only dialog when isForced is true, and
     * a toast otherwise.
     */
    public void download(final String link, final boolean isForced, final String version) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("正在下载新版本，请稍后...");
        pd.setCancelable(false);
        // Created on the UI thread and updated through messages whose what field carries the
        // percentage, since a dialog can't be touched from the background thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                pd.setMessage("正在下载新版本，已下载" + msg.what + "%");
            }
        };
        new AsyncTask<Void, Integer, Void>() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
                    conn.connect();
                    // Only status 200 counts as success; any other code goes to the failure
                    // branch.
                    if (conn.getResponseCode() == 200) {
                        // getContentLength returns -1 when the server sends no length; the all > 0
                        // check below then skips progress reports.
                        final int all = conn.getContentLength();
                        InputStream in = conn.getInputStream();
                        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        // The file name depends only on version, so a new download of the same
                        // version overwrites the earlier file.
                        final File file = new File(dir, "nj_" + version + ".apk");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream os = new FileOutputStream(file);
                        final byte[] buffer = new byte[1024 * 1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                            // The percentage is computed in long because file length times 100 can
                            // pass the int range. For a 50 MB file, 25 MB written gives 26,214,400
                            // times 100, about 2.6 billion, which is over the int limit; the long
                            // division gives 50.
                            if (all > 0) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage((int) (file.length() * 100L / all));
                                    }
                                });
                            }
                        }
                        os.close();
                        in.close();
                        // The flags are set before the installer starts, so the onResume that
                        // follows when the user comes back sees them.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                isInstall = true;
                                BaseAct.this.isForced = isForced;
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                BaseAct.this.startActivity(intent);
                            }
                        });
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                if (isForced) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseAct.this);
                                    builder.setTitle("提示");
                                    builder.setMessage("更新版本失败!");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            APP.exit();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    Toast.makeText(BaseAct.this, "更新版本失败!", Toast.LENGTH_LONG).show();
                                    pd.dismiss();
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // Caught on the background thread, so the dialog or toast below must be posted
                    // to the UI thread.
                    e.printStackTrace();
                    // UI work must run on the main thread
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (isForced) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BaseAct.this);
                                builder.setTitle("提示");
                                builder.setMessage("更新版本失败!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        APP.exit();
                                    }
                                });
                                builder.show();
                            } else {
                                Toast.makeText(BaseAct.this, "更新版本失败!", Toast.LENGTH_LONG).show();
                                pd.dismiss();
                            }
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Closes the progress dialog if no earlier branch has done so already.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Converts the installed versionName the same way nativeUpDate converts the server version:
     * "2.0.1" becomes 201. An empty name returns 0, so any server version with a positive number
     * counts as newer.
     */
    private long getVerName() {
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Long.parseLong(versionName.replace(".", ""));
    }

    /**
     * Finishes this screen and returns fnc and code as extras with RESULT_OK. A BaseAct receiving
     * this result under request code 2000 calls fnc only when code is 1 or less. The same limit
     * picks the side-slide animation; larger codes close with no animation.
     */
    public void exit(final String fnc, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                // String concatenation turns a null fnc into the text null rather than leaving the
                // extra absent.
                it.putExtra("fnc", "" + fnc);
                it.putExtra("code", code);
                Log.i("tag", "code = " + code);
                Log.i("tag", "fnc = " + fnc);
                setResult(RESULT_OK, it);
                finish();
                if (code <= 1) {
                    overridePendingTransition(R.anim.act_side_pre_enter, R.anim.act_side_pre_exit);
                } else {
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Parameters are joined with commas and not quoted, so each must already be a JavaScript
     * expression. For example, callJS("f", "1", "'a'") loads javascript:f(1,'a'); and callJS("f")
     * loads javascript:f();.
     */
    public void callJS(String jsFnc, String... params) {
        StringBuffer buffer = new StringBuffer();

        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                buffer.append(param);
                if (i != params.length - 1) {
                    buffer.append(",");
                }
            }
        }
        loadUrl("javascript:" + jsFnc + "(" + buffer.toString() + ");");
    }

    /**
     * Posted because the WebView may be touched only on the UI thread, and callers include
     * WebInterface, the OkHttp callback and sensor events.
     */
    public void loadUrl(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                getWebView().loadUrl(url);
            }
        });
    }

    public View getNavBar() {
        return navBar;
    }

    public void setNavBar(View navBar) {
        this.navBar = navBar;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * All UI updates in this class that come from other threads go through this Handler.
     */
    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void post(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    /**
     * Posting through titleLayout requires that view to exist, even though it only changes the
     * mask.
     */
    public void showMask(final boolean isShow) {
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                mask.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void showTitleLayout(final boolean isShow) {
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Does nothing when the layout has no nav view.
     */
    public void showNavBar(final boolean isShow) {
        if (navBar != null) {
            navBar.post(new Runnable() {
                @Override
                public void run() {
                    // Replaces the WebView's layout params with FrameLayout params, so its parent
                    // must be a FrameLayout. The 50 dp bottom margin keeps the page clear of the
                    // bar; at density 2.0 that is 100 px.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.bottomMargin = isShow ? dipToPx(50) : 0;
                    mWebView.setLayoutParams(params);
                    navBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return px值
     */
    public int dipToPx(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 25 dp at density 1.5 is 37.5,
        // which becomes 38.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public TextView getLeft1() {
        return left1;
    }

    public TextView getLeft2() {
        return left2;
    }

    public TextView getRight1() {
        return right1;
    }

    public TextView getRight2() {
        return right2;
    }

    /**
     * Setting an icon also makes it visible; nothing in this class hides it again.
     */
    public void setIcon(int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
            icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the framework title and the custom title TextView in step.
        super.setTitle(title);
        if (this.title != null) {
            this.title.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        // The nav ids map to the strings 1, 2 and 3, passed as bare numbers to the page's
        // onMenuClick. Any other view leaves code null and no call is made.
        String code = null;
        switch (view.getId()) {
            case R.id.first:
                code = 1 + "";
                break;

            case R.id.second:
                code = 2 + "";
                break;

            case R.id.third:
                code = 3 + "";
                break;
        }
        if (code != null) {
            callJS("onMenuClick", code);
        }
    }

    /**
     * Fires for the start-edge gesture and calls the name stored by pullUpRefresh. The refresh
     * indicator is closed at once, so the page handles its own loading state.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        callJS(pullUpRefreshFnc);
        mWebView.onRefreshComplete();
        Log.i("tag", "下拉刷新");
    }

    /**
     * Fires for the end-edge gesture and calls the name stored by pullDownRefresh, then closes the
     * indicator at once.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        callJS(pullDownRefreshFnc);
        mWebView.onRefreshComplete();
        Log.i("tag", "上拉加载");
    }

    /**
     * One shared slot, so a newer shared call replaces the callback for any share still open.
     */
    private String sharedFnc;

    /**
     * obj must be JSON with the keys img, title, count and link. A missing key or bad JSON throws,
     * which is caught and reported to the page as 1, the same code as a failed or cancelled share.
     * A finished share reports 0 through umShareListener.
     */
    public void shared(final String obj, String fnc) {
        this.sharedFnc = fnc;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(obj);
                    UMImage image = new UMImage(BaseAct.this, json.getString("img"));
                    ShareBoardConfig config = new ShareBoardConfig();
                    config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                    config.setCancelButtonVisibility(true);
                    new ShareAction(BaseAct.this).setDisplayList(
                            SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA)
                            .withTitle(json.getString("title"))
                            .withMedia(image)
                            .withText(json.getString("count"))
                            .withTargetUrl(json.getString("link"))
                            .setCallback(umShareListener)
                            .open(config);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (sharedFnc != null) {
                        callJS(sharedFnc, String.valueOf(1));
                    }
                }
            }
        });
    }

    /**
     * Result codes sent to the page: 0 for success, 1 for error or cancel, each also shown as a
     * short toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(BaseAct.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            if (sharedFnc != null) {
                callJS(sharedFnc, String.valueOf(0));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BaseAct.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (sharedFnc != null) {
                callJS(sharedFnc, String.valueOf(1));
            }
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(BaseAct.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
            if (sharedFnc != null) {
                callJS(sharedFnc, String.valueOf(1));
            }
        }
    };

    private String imageFnc;
    private String serverPath;

    /**
     * Stored by both upload methods; the result handling in this class does not read it.
     */
    private int max;

    private int imgW;
    private int imgH;

    /**
     * The parameters are kept in fields because the picked image comes back later in
     * onActivityResult under request code 10101, then goes to cropping and upload.
     */
    public void uploadImage(String serverPath, int w, int h, int max, String fnc) {
        this.imageFnc = fnc;
        this.imgW = w;
        this.max = max;
        this.serverPath = serverPath;
        this.imgH = h;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 10101);
    }

    /**
     * The file name has a timestamp to the second, so two captures in the same second share one
     * path.
     */
    public String getCacheImagePath() {
        return FPath.get().SDCARD_CAMERA + "IMG" + "_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".jpg";
    }

    private String outPath;

    /**
     * The camera writes straight to outPath, whose parent folders are created first. The result
     * returns under request code 10103, and the photo is then cropped from that file.
     */
    public void uploadPhoto(String serverPath, int w, int h, int max, String fnc) {
        this.imageFnc = fnc;
        this.imgW = w;
        this.max = max;
        this.serverPath = serverPath;
        this.imgH = h;
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.outPath = getCacheImagePath();
        newParentDirs(this.outPath);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.outPath)));
        startActivityForResult(getImageByCamera, 10103);
    }

    /**
     * The share library gets every result first, so it can finish its own login or share flows
     * whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.i("tag", "data = " + data);
        // Result of exit from a screen started by this one: fnc is called here only when code is 1
        // or less, matching exit's animated case.
        if (requestCode == 2000) {
            if (resultCode != RESULT_OK) {
                return;
            }
            String fnc = data.getStringExtra("fnc");
            Log.i("tag", "fnc:" + fnc);
            Log.i("tag", "getClass() = " + getClass());
            Log.i("tag", "MainAct.class = " + MainAct.class);
            int code = data.getIntExtra("code", 1);
            if (code <= 1) {
                callJS(fnc);
            }
        } else if (requestCode == 10101) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "已取消上传", Toast.LENGTH_LONG).show();
                return;
            }
            if (serverPath != null) {
                // The crop output keeps the picked file's name but goes into the crop folder;
                // outPath is then what the 10104 branch compresses and uploads.
                outPath = FPath.get().SDCARD_IMAGE_CROP + new File(FPath.get().getPath(data.getData())).getName();
                newParentDirs(outPath);
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(data.getData(), "image/*");
                cropIntent.putExtra("crop", true);
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
                // The gallery path asks for a 1:1 crop, while the camera path below sets no aspect
                // ratio.
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("scale", true); //黑边
                cropIntent.putExtra("outputX", imgW);
                cropIntent.putExtra("outputY", imgH);
                cropIntent.putExtra("return-data", false);
                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(cropIntent, 10104);
            }
        } else if (requestCode == 10103) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "已取消上传", Toast.LENGTH_LONG).show();
                return;
            }
            if (serverPath != null) {
                String output = FPath.get().SDCARD_IMAGE_CROP + new File(outPath).getName();
                newParentDirs(output);
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(Uri.fromFile(new File(outPath)), "image/*");
                cropIntent.putExtra("crop", true);
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(output)));
                // outPath is switched to the crop output only after the source URI is built from
                // the original camera file, so the crop reads the photo and 10104 reads the
                // cropped copy.
                outPath = output;
                cropIntent.putExtra("scale", true); //黑边
                cropIntent.putExtra("outputX", imgW);
                cropIntent.putExtra("outputY", imgH);
                cropIntent.putExtra("return-data", false);
                cropIntent.putExtra("outputFormat",
                        Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(cropIntent, 10104);
            }
        } else if (requestCode == 10104) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "已取消上传", Toast.LENGTH_LONG).show();
                return;
            }
            // write scales the cropped image and returns the new file, or null when it can't be
            // decoded or saved.
            File file = write(outPath);
            if (file == null) {
                Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
                return;
            }
            Log.i("tag", "len:" + file.length());
            uploadMultiFile(serverPath, file);
        }
        // Runs for any request code whose result carries data. A pay_result of success passes
        // result_data, or an empty string, to yl; fail and cancel pass an empty string and show a
        // toast; other values are ignored.
        if (data != null) {
            String str = data.getStringExtra("pay_result");
            Log.i("tag", "str = " + str);
            if (str != null) {
                if (str.equalsIgnoreCase("success")) {
                    if (data.hasExtra("result_data")) {
                        String sign = data.getExtras().getString("result_data");
                        yl(sign);
                        Log.i("tag", "sign = " + sign);
                    } else {
                        yl("");
                    }
                } else if (str.equalsIgnoreCase("fail")) {
                    yl("");
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                } else if (str.equalsIgnoreCase("cancel")) {
                    yl("");
                    Toast.makeText(this, "已取消支付", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Calls the page only when this method was the last one chosen through setYlPayFnc.
     */
    private void yl(String sign) {
        if (payYlFnc != null) {
            Log.i("tag", "银联:" + sign);
            callJS(payYlFnc, sign);
        }
    }

    /**
     * Posts the file as a multipart form in a part named image. The OkHttp callbacks run on a
     * background thread, so dialog and toast work is posted. A response body that can't be read
     * goes through the same onFailure path.
     */
    private void uploadMultiFile(String webUrl, File file) {

        final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), fileBody)
                .build();

        Request request = new Request.Builder().url(webUrl).post(requestBody).build();

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        // Connect and write timeouts are set here; the read timeout keeps the OkHttp default.
        OkHttpClient okHttpClient = httpBuilder
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // The empty onBackPressed keeps the back key from closing the dialog while the upload
        // runs.
        final ProgressDialog pd = new ProgressDialog(BaseAct.this) {
            @Override
            public void onBackPressed() {
            }
        };
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在上传照片");
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(BaseAct.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                });
                Log.e("tag", "uploadMultiFile() e=" + e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        try {
                            // The callback name is used once and then cleared, so each upload
                            // needs a fresh registration. When it is already null, the method
                            // returns before the success toast.
                            if (imageFnc == null) {
                                return;
                            }
                            callJS(imageFnc, jsonArgument(body));
                            imageFnc = null;
                        } catch (Exception ignored) {
                        }
                        Toast.makeText(BaseAct.this, "上传成功", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private static String jsonArgument(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return "JSON.parse(" + JSONObject.quote(value).replace("%", "\\u0025") + ")";
    }

    /**
     * Chooses inSampleSize from the bounds read into opts. For a landscape image the target width
     * and height are swapped. If the image is smaller than both targets, the targets become half
     * the image, which gives a factor of 2. Otherwise the factor is the smaller of the rounded
     * ratios. Example: a 1600x1200 image with width 300 and height 400 swaps to 400x300; both
     * ratios round to 4, so it returns 4.
     */
    public int calculate(BitmapFactory.Options opts, int width, int height) {
        int tempWidth = width;
        final int outHeight = opts.outHeight;
        final int outWidth = opts.outWidth;
        int inSampleSize = 1;
        if (outWidth > outHeight) {
            tempWidth = height;
            height = width;
        }
        if (outWidth < tempWidth && outWidth < height) {
            tempWidth = outWidth / 2;
            height = outHeight / 2;
        }
        if (outHeight > height || outWidth > tempWidth) {
            final int heightRatio = Math.round((float) outHeight / (float) height);
            final int widthRatio = Math.round((float) outWidth / (float) tempWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 发送扫描至媒体库
     */
    public void sendScanMediaBroadcast(File path) {
        // Asks the media scanner to index or drop this path, so file browsers and galleries match
        // what is on disk.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(path);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * 把文件写入到硬盘中 ,得到的为一张压缩后的图片
     *
     * @param path 要写入的路径
     */
    public File write(String path) {
        // 让它按等比缩放
        Bitmap bitmap = getSmall(path, imgW, imgH);
        // getSmall returns null when the file can't be decoded, which the 10104 result branch
        // reports as a failed upload.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        OutputStream outputStream = null;
        try {
            // 先写到sdcard,FileOutputStream()直接写入到新的文件中，新的文件地址为写入的地址
            String newPath = FPath.get().SDCARD_IMAGE_CROP + "c/" + new File(path).getName();
            // newDirs first creates the whole path as a directory, which also makes its parents.
            // newFile then finds a directory there, deletes it and creates an empty file in its
            // place.
            newDirs(newPath);
            newFile(newPath);
            outputStream = new FileOutputStream(newPath);
            // Quality 100 keeps JPEG at its highest setting; the size drop comes from the
            // inSampleSize used in getSmall.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // 当文件压缩完成之后，发送扫描至媒体库的广播，这样在手机系统的文件管理器中，
            // 下拉菜单以及其他需要访问文件的时候，该文件都可以立刻被获取
            sendScanMediaBroadcast(new File(newPath));
            // 删除原图片
            new File(path).delete();
            // Scanning the deleted path lets the media store drop its entry for the original file.
            sendScanMediaBroadcast(new File(path));

            return new File(newPath);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run on success and on error alike; a failure while closing is only
            // logged.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when a non-empty file is already there and is left alone, 1 when an empty file was
     * created, and -1 when creation threw. An existing directory at the path is deleted
     * recursively first, and an empty existing file is recreated.
     */
    public int newFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                delete(file);
            } else {
                // 判断文件是否有内容
                if (file.length() > 0) {
                    return 0;
                }
                file.delete();
            }
        } else {
            File p = file.getParentFile();
            if (!p.exists())
                p.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 1;
    }

    public Bitmap getSmall(String path, int w, int h) {
        // In the second pass the image is decoded at 1 over inSampleSize of its size per side, so
        // a factor of 4 turns 1600x1200 into 400x300.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
// 先这样得到图片的宽和高
        BitmapFactory.decodeFile(path, options);
// 此时返回的bitmap为null,但是options.outWidth, options.outHeight都赋值了
        options.inSampleSize = calculate(options, w, h);
// 这一次再真正地生成一个有像素的，经过缩放了的bitmap
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns 0 when a directory already exists at the path. A plain file there is deleted, and 1
     * is returned in that case and after mkdirs.
     */
    public int newDirs(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (!file.isFile()) {
                return 0;//文件夹存在
            }
            delete(file);
        } else {
            file.mkdirs();
        }
        return 1;//文件夹生成成功
    }

    /**
     * Deletes children before the folder, because File.delete fails on a non-empty directory. Null
     * or missing paths count as success, and the result reflects only the last delete.
     */
    public boolean delete(File f) {
        if (f != null && f.exists()) {
            if (f.isFile()) {
                return f.delete();
            }
            File[] files = f.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    delete(file1);
                }
            }
            return f.delete();
        }
        return true;
    }

    /**
     * outPath must have a parent folder, or getParentFile returns null and this throws.
     */
    public int newParentDirs(String outPath) {
        return newDirs(new File(outPath).getParentFile().getAbsolutePath());
    }

    /**
     * Reports 0 to the page for a successful payment and 1 for anything else, only when this
     * method was the last one chosen through setWxPayFnc.
     */
    @Override
    public void onWXPayComplete(PayResult result) {
        if (payWxFnc != null) {
            boolean isSuccess = result.getResultType() == WxPay.ResultType.TYPE_SUCCESS;
            Log.i("tag", "微信支付:" + isSuccess);
            callJS(payWxFnc, String.valueOf(isSuccess ? 0 : 1));
        }
    }

    /**
     * Uses the same result enum and the same 0 or 1 convention as onWXPayComplete, for the name
     * set by setAlPayFnc.
     */
    @Override
    public void onAliPayComplete(PayResult result) {
        if (payAlFnc != null) {
            boolean isSuccess = result.getResultType() == WxPay.ResultType.TYPE_SUCCESS;
            Log.i("tag", "支付宝支付:" + isSuccess);
            callJS(payAlFnc, String.valueOf(isSuccess ? 0 : 1));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        // Counts as a shake when any axis reads above 16 in magnitude, in either direction.
        if (sensorType == Sensor.TYPE_ACCELEROMETER && (Math.abs(values[0]) > 16 || Math.abs(values[1]) > 16 || Math.abs(values[2]) > 16)) {
            Log.i("sensor x ", "============ values[0] = " + values[0]);
            Log.i("sensor y ", "============ values[1] = " + values[1]);
            Log.i("sensor z ", "============ values[2] = " + values[2]);
            vibrator.vibrate(800);
            // The callback fires once: closeShake unregisters and clears the name, so further
            // shakes do nothing until the page calls openShake again.
            if (openShakeFnc != null) {
                callJS(openShakeFnc);
                closeShake();
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are not used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
