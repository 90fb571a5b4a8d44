/*
 * Fixed addresses of web pages bundled in the app's assets. Each page URL is HOST plus a relative
 * path, which a WebView resolves inside the asset folder.
 */
package com.seltetra.admin.config;

public class Urls {

    private Urls() {}

    public static final String HOST = "file:///android_asset/web/";

    public static final String INDEX = HOST+"page/index.html";
    public static final String CONTACT = HOST+"page/contactAsso.html";//联系我们
    public static final String USER_CENTER = HOST+"page/personalCenter.html";//个人中心
    public static final String MSG_CENTER = HOST+"page/releaseJob.html";//发布职位

    public static final String SPACE = "CcUtil";

}
