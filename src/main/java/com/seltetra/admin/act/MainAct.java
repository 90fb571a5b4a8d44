/*
 * Main web screen: after BaseAct's setup it sets the launcher icon and app title, loads the
 * bundled index page into BaseAct's WebView and checks the payment helper with this activity. The
 * back key then asks for confirmation before leaving.
 */
package com.seltetra.admin.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.seltetra.admin.R;
import com.seltetra.admin.config.Urls;
import com.unionpay.UPPayAssistEx;

public class MainAct extends BaseAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    private void init() {
        setIcon(R.mipmap.ic_launcher);
        setTitle(R.string.app_name);
        getWebView().loadUrl(Urls.INDEX);
        UPPayAssistEx.checkInstalled(this);
    }

    /**
     * 点击返回键监听
     */
    @Override
    public void onBackPressed() {
        // The screen only leaves through the positive button. MainAct.super is needed inside the
        // anonymous listener to reach the superclass's back handling, since a plain super there
        // would refer to the listener's own superclass. The negative button has no listener, so it
        // only closes the dialog.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MainAct.super.onBackPressed();
            }
        }).setNegativeButton("取消", null).show();
    }
}
