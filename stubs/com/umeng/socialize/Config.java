// Stand-in for Umeng's share SDK (a social share service): its debug switch.
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG;
}
