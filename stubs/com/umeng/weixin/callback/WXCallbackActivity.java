// Stand-in for Umeng's WeChat callback screen (a social share service): WeChat starts it after a
// login or share; the stand-in has nothing to hand on, so it closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
