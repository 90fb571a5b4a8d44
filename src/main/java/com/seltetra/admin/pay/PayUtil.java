/*
 * Parses a server order response, a JSON object with an integer status and a data field, and hands
 * the provider-specific order to a listener. Alipay gets the raw data string, and WeChat gets a
 * PayReq built from the nested JSON. It also resolves the Activity behind a PayCallback and starts
 * AsyncTasks on a parallel executor, as AliPay and WxPay need.
 */
package com.seltetra.admin.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Build;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

public class PayUtil {
    enum PayType {
        TYPE_ALIPAY, TYPE_WXPAY
    }

    public static final String BRO_PAY = "bro_pay";


    /**
     * Calls the listener synchronously and once: onPaySuccess only when status is 1, onPayFail for
     * any other status or any parse error. The listener is raw, so its type argument must match
     * payType: String for Alipay, PayReq for WeChat.
     */
    static void createOrder(String data, PayType payType, final OnPayListener listener) {
        switch (payType) {
            case TYPE_ALIPAY:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String result = jsonObject.getString("data");
                        listener.onPaySuccess(result);
                    } else {
                        listener.onPayFail();
                    }
                } catch (Exception e) {
                    listener.onPayFail();
                }
                break;
            case TYPE_WXPAY:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        PayReq payReq = new PayReq();
                        String order = jsonObject.getString("data");
                        // Backslashes are removed before the data string is parsed again as JSON,
                        // so escaped quotes inside it become plain quotes.
                        order = order.replace("\\", "");
                        JSONObject message = new JSONObject(order);
                        payReq.appId = message.getString("appid");
                        payReq.nonceStr = message.getString("noncestr");
                        payReq.packageValue = message.getString("package");
                        payReq.partnerId = message.getString("partnerid");
                        payReq.prepayId = message.getString("prepayid");
                        payReq.sign = message.getString("sign");
                        payReq.timeStamp = message.getString("timeStamp");

                        listener.onPaySuccess(payReq);
                    } else {
                        listener.onPayFail();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onPayFail();
                }
                break;
        }

    }

    /**
     * Anything that is neither an Activity nor a Fragment must be a Dialog whose context is an
     * Activity, otherwise a ClassCastException is thrown; a detached Fragment gives null.
     */
    public static Activity getActivity(PayCallback act) {

        Activity activity ;
        if (act instanceof Activity) {
            activity = (Activity) act;
        } else if (act instanceof Fragment) {
            activity = ((Fragment) act).getActivity();
        } else {
            activity = (Activity) ((Dialog) act).getContext();
        }
        return activity;
    }

    interface OnPayListener<T> {
        void onPaySuccess(T data);

        void onPayFail();
    }

    public static <Params> void multiThreadAsyncTask(AsyncTask<Params, ?, ?> task, Params... params) {

        // From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is
        // named to let tasks run in parallel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(params);
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
