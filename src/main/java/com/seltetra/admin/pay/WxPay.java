/*
 * Sends a WeChat Pay request built by PayUtil.createOrder through an IWXAPI that the constructor
 * creates and registers. Only order failures are reported here, as TYPE_REQ_ERROR; the payment
 * result arrives later, when handleIntent dispatches an incoming intent to the given handler.
 * ResultType also classifies Alipay results in PayResult.
 */
package com.seltetra.admin.pay;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPay {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private PayCallback act;
    private IWXAPI iwxApi;

    public WxPay(PayCallback act) {
        this.act = act;
        // act must be an Activity, Fragment or Dialog, as PayUtil.getActivity expects.
        iwxApi = WXAPIFactory.createWXAPI(PayUtil.getActivity(act),null);
        iwxApi.registerApp(APP_ID);
    }


    public void pay(String data) {
        PayUtil.createOrder(data, PayUtil.PayType.TYPE_WXPAY, new PayUtil.OnPayListener<PayReq>() {
            @Override
            public void onPaySuccess(PayReq data) {
                iwxApi.sendReq(data);
                Log.d("tag", "pay = "+"onPaySuccess:"+data.appId);
            }

            @Override
            public void onPayFail() {
                Log.d("tag", "pay = "+"onPayFail");
                act.onWXPayComplete(new PayResult(ResultType.TYPE_REQ_ERROR));
            }
        });
    }

    public IWXAPI getWXApi() {
        return iwxApi;
    }

    public void handleIntent( Intent intent, IWXAPIEventHandler handler){
        iwxApi.handleIntent(intent, handler);
    }

    public enum ResultType {
        TYPE_SUCCESS,// 成功
        TYPE_CANCEL,// 用户取消
        TYPE_REQ_ERROR,// 请求失败
        TYPE_PAY_ERROR,// 支付失败
    }

}
