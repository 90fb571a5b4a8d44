// Stand-in for Umeng's share SDK (a social share service): the platforms' app keys. The
// stand-in shares through Android's ACTION_SEND, which needs no keys, so they are taken and unused.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }
}
