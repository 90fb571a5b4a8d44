// Stand-in for Umeng's share SDK (a social share service): an image to share, by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String url;

    /**
     * The context is ignored; only the address is kept.
     */
    public UMImage(Context context, String url) {
        this.url = url;
    }
}
