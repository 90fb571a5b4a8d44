/*
 * Shows a splash screen for two seconds and then opens either GuiAct or MainAct. It compares the
 * app's version code with the one stored under "vc" in the "set" preferences file. The guide opens
 * only when the two differ and a drawable named gui_a exists. The back key is ignored while
 * waiting.
 */
package com.seltetra.admin.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.seltetra.admin.R;
import com.seltetra.admin.config.XmlStored;

public class SplashAct extends AppCompatActivity {

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);

        // 2秒后跳转界面
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current code is saved before the comparison, so the guide appears once per
                // version. On a first install sc is the default -2 and code is, say, 5, so they
                // differ; on the next launch both are 5.
                XmlStored xml = new XmlStored(SplashAct.this, "set");
                // 设备版本号
                int code = getVersionCode();
                // 最后保存的版本号
                int sc = xml.readData("vc", -2);
                // 保存到xml
                xml.saveData("vc", code);
                // getIdentifier returns 0 when no gui_a drawable exists, and getDrawable(0) then
                // throws NotFoundException. The catch leaves drawable null, so the guide is
                // skipped.
                int id = getResources().getIdentifier("gui_a", "drawable", getPackageName());
                Drawable drawable = null;
                try {
                    drawable = getResources().getDrawable(id);
                } catch (Resources.NotFoundException e) {}

                // 不相等且有引导图片，跳进引导界面
                if (code != sc && drawable != null) {
                    startActivity(new Intent(SplashAct.this, GuiAct.class));
                    // super is called because this class's own onBackPressed is empty; the default
                    // handling finishes the splash so it leaves the back stack.
                    SplashAct.super.onBackPressed();
                } else {
                    startActivity(new Intent(SplashAct.this, MainAct.class));
                    SplashAct.super.onBackPressed();
                }
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed runnable so it cannot start another activity after the splash is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 拦截返回键
     */
    @Override
    public void onBackPressed() {}

    /**
     * 获取App版本号
     */
    private int getVersionCode() {
        PackageManager pm = null;
        // -1 is returned when the lookup fails, which still differs from the -2 read default.
        int versionCode = -1;
        try {
            pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
