// Stand-in for Alipay's SDK (billing): Alipay is not here, so every order comes back unpaid, in
// the result text that Alipay gives when the user cancels.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored here, so every order gets this same text
        // whatever it holds.
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
