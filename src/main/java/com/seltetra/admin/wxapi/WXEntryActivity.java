package com.seltetra.admin.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信登陆  分享  回调类(一定要保持名字:WXEntryActivity）
 *
 */
public class WXEntryActivity extends WXCallbackActivity {}
