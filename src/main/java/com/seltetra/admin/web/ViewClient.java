/*
 * Handles WebView link clicks: tel links open through the system's ACTION_VIEW handler.
 */
package com.seltetra.admin.web;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final Uri uri = Uri.parse(url);

        final String scheme = uri.getScheme();
        Log.i("ViewClient", "scheme:" + scheme);


        // 电话链接交给系统拨号处理
        if ("tel".equals(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            view.getContext().startActivity(intent);
        }
        Log.i("ViewClient", "url:" + url);
        // Returning true for every URL means the WebView itself loads none of them, tel links
        // included.
        return true;
    }
}
