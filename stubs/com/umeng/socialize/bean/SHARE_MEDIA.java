// Stand-in for Umeng's share SDK (a social share service): the platforms, each with the name the
// share board shows and the package of the app that takes the share.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    SINA("微博", "com.sina.weibo");

    public final String label;
    public final String packageName;

    SHARE_MEDIA(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }
}
