/*
 * Adds nothing to WebChromeClient, so every callback keeps its default behaviour.
 */
package com.seltetra.admin.web;

import android.webkit.WebChromeClient;

public class ChromeClient extends WebChromeClient {

}
