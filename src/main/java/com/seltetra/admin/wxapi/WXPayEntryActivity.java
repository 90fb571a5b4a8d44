/*
 * Receives WeChat's payment answer: onCreate passes the launching intent to the SDK's handleIntent
 * with this activity as handler, which leads to onResp. onResp copies the answer into a PayResult,
 * broadcasts it locally under the extra "data", and then finishes, so no screen of its own stays
 * open.
 */
package com.seltetra.admin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.seltetra.admin.pay.PayResult;
import com.seltetra.admin.pay.PayUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付 回调类(一定要保持名字:WXPayEntryActivity）: hands the result on as PayUtil.BRO_PAY.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        PayResult result = new PayResult();
        result.copyWXPay(resp);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PayUtil.BRO_PAY).putExtra("data", result));
        finish();
    }
}
