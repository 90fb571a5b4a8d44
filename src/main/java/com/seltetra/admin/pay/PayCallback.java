/*
 * Receives the final PayResult of an Alipay or WeChat payment attempt.
 */
package com.seltetra.admin.pay;

public interface PayCallback {


    void onAliPayComplete(PayResult result);

    void onWXPayComplete(PayResult result);
}
