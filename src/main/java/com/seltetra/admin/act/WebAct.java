/*
 * Secondary web screen configured by intent extras. It loads the given url, sets the title, shows
 * the title and menu bars only when asked, and wires up to four header buttons that either run a
 * named JavaScript function in the page or go back. When it receives a result with request code
 * 2000, it either passes a decremented "code" further up, closing itself, or calls its restPage
 * script.
 */
package com.seltetra.admin.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.seltetra.admin.R;

public class WebAct extends BaseAct {

    private String url;

    /**
     * Set once a multi-level result is being passed up, so onBackPressed keeps that result instead
     * of replacing it with its own.
     */
    private boolean isResultBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation; the matching slide-out is applied in onBackPressed.
        overridePendingTransition(R.anim.act_side_next_enter, R.anim.act_side_next_exit);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    private void init() {
        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        Log.i("WebAct", "url:" + url);
        getWebView().loadUrl(url);

        setTitle(intent.getStringExtra("title"));

        // The first left button is always made visible, but it only gets text and a listener below
        // when leftName1 is given. The other three buttons are made visible only when named.
        getLeft1().setVisibility(View.VISIBLE);

        // A name that is null, empty or the literal string "undefined" counts as absent, so that
        // button is left unset.
        String leftName1 = intent.getStringExtra("leftName1");
        String leftName2 = intent.getStringExtra("leftName2");
        String rightName1 = intent.getStringExtra("rightName1");
        String rightName2 = intent.getStringExtra("rightName2");
        // Both bars stay hidden when their extras are missing.
        boolean titleBar = intent.getBooleanExtra("titleBar", false);
        boolean menuBar = intent.getBooleanExtra("menuBar", false);

        // 默认是隐藏
        showTitleLayout(titleBar);
        showNavBar(menuBar);

        // 左边第1个按键
        if (!TextUtils.isEmpty(leftName1) && !leftName1.equals("undefined")) {
            // 设置文字
            getLeft1().setText(leftName1);
            // 设置点击事件
            getLeft1().setOnClickListener(new ClickListener(this, getWebView(), intent.getStringExtra("leftFnc1")));
        }

        // 左边第2个按键
        if (!TextUtils.isEmpty(leftName2) && !leftName2.equals("undefined")) {
            // 设置文字
            getLeft2().setText(leftName2);
            // 显示
            getLeft2().setVisibility(View.VISIBLE);
            // 设置点击事件
            getLeft2().setOnClickListener(new ClickListener(this, getWebView(), intent.getStringExtra("leftFnc2")));
        }

        // 右边第1个按键
        if (!TextUtils.isEmpty(rightName1) && !rightName1.equals("undefined")) {
            // 设置文字
            getRight1().setText(rightName1);
            // 显示
            getRight1().setVisibility(View.VISIBLE);
            // 设置点击事件
            getRight1().setOnClickListener(new ClickListener(this, getWebView(), intent.getStringExtra("rightFnc1")));
        }

        // 右边第2个按键
        if (!TextUtils.isEmpty(rightName2) && !rightName2.equals("undefined")) {
            // 设置文字
            getRight2().setText(rightName2);
            // 显示
            getRight2().setVisibility(View.VISIBLE);
            // 设置点击事件
            getRight2().setOnClickListener(new ClickListener(this, getWebView(), intent.getStringExtra("rightFnc2")));
        }


    }


    /**
     * 按钮类 Start
     */

    private static class ClickListener implements View.OnClickListener {

        private WebAct act;
        private String fun;
        private WebView mWebView;

        /**
         * fun comes from an intent extra such as leftFnc1 and may be null.
         */
        public ClickListener(WebAct act, WebView webView, String fun) {
            this.act = act;
            this.fun = fun;
            mWebView = webView;
        }

        @Override
        public void onClick(View v) {
            // A name such as save runs as javascript:save(); in the page. A null or empty name
            // falls through to the activity's onBackPressed, including its result logic.
            if (!TextUtils.isEmpty(fun)) {
                String js = "javascript:" + fun + "();";
                Log.i("WebAct", js);
                mWebView.loadUrl(js);
            } else {
                act.onBackPressed();
            }
        }
    }

    /**
     *  按钮类 End
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2000 that carry data are handled; code reads as 0 when the
        // child sent none.
        if (requestCode == 2000 && data != null) {
            int code = data.getIntExtra("code", 0);
            // A code above 1 means more screens must close. For example, if a child returns 3,
            // this screen returns 2 and closes, and its parent returns 1 and closes. The screen
            // that receives 1 stays open and takes the isKey branch.
            if (code > 1) {
                // Must be set before onBackPressed below, or that call would overwrite this result
                // with its own.
                isResultBack = true;
                int newCode = code - 1;

                Log.i("tag", "code="+code);

                Intent it = new Intent();

                Log.i("tag", "newCode="+newCode);
                it.putExtra("code", newCode);

                String fnc = data.getStringExtra("fnc");
                if (!TextUtils.isEmpty(fnc)) {
                    // The child's fnc is forwarded unchanged to the next screen up.
                    it.putExtra("fnc", "" + fnc);
                    Log.i("tag", "fnc = " + fnc );
                }

                it.putExtra("isKey", true);

                setResult(RESULT_OK, it);
                onBackPressed();
                // Called after onBackPressed, so it replaces the slide-out set there and
                // intermediate screens close without a visible animation.
                overridePendingTransition(0,0);
            } else {
                // A plain back from a child WebAct arrives with no code, so 0, and with isKey
                // true, which makes this screen call its restPage script.
                boolean isKey = data.getBooleanExtra("isKey", false);
                if (isKey) {
                    callJS("restPage");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        if (!isResultBack) {
            // The value of this screen's own "restPage" extra is returned as fnc, and isKey is
            // always set, so a parent WebAct receiving it runs its isKey branch.
            String fnc = getIntent().getStringExtra("restPage");
            Intent it = new Intent();

            if (!TextUtils.isEmpty(fnc)) {
                it.putExtra("fnc", "" + fnc);
                Log.i("tag", "fnc = " + fnc);
            }

            it.putExtra("isKey", true);

            Log.i("tag", "back");
            setResult(RESULT_OK, it);
        }

        super.onBackPressed();
        // Slide-out animation matching the one set in onCreate.
        overridePendingTransition(R.anim.act_side_pre_enter, R.anim.act_side_pre_exit);
    }
}
