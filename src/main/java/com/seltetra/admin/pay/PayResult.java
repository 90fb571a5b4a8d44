/*
 * Holds the outcome of one payment from either provider: WeChat's BaseResp code and message, or
 * Alipay's raw result string with resultStatus and memo parsed out of it. getResultType maps these
 * provider codes onto the shared WxPay.ResultType, unless a type was given to the constructor.
 */
package com.seltetra.admin.pay;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.io.Serializable;

public class PayResult implements Serializable {

    private String result;
    /**
     * -1 marks a code that was never set, and copyAliPay's early exit needs a positive code.
     */
    private int code = -1;
    private String msg;
    private WxPay.ResultType resultType;

    public PayResult() {

    }

    public PayResult(WxPay.ResultType resultType) {
        this.resultType = resultType;
    }

    public void copyWXPay(BaseResp baseResp) {
        code = baseResp.errCode;
        msg = baseResp.errStr;
    }

    public void copyAliPay(String result) throws Exception {
        this.result = result;
        String[] items = result.split(";");

        for (String item : items) {
            // Stops once both parts are found; for resultStatus={9000};memo={ok};result={...} it
            // returns before scanning the result item.
            if (code > 0 && msg != null) {
                return;
            }

            if (item.startsWith("resultStatus")) {
                code = Integer.parseInt(getValue(item, "resultStatus"));
            }

            if (item.startsWith("memo")) {
                msg = getValue(item, "memo");
            }
        }
    }

    // 获取值  resultStatus={9000};memo={用户支付成功};result
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between the key's opening brace and the last closing brace, e.g.
        // resultStatus={9000} gives 9000.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResult() {
        return result;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public WxPay.ResultType getResultType() {
        // Computed once and cached, so setCode after the first call no longer changes the type;
        // WeChat and Alipay codes share one switch, e.g. 9000 gives TYPE_SUCCESS and 6001
        // TYPE_CANCEL.
        if (resultType == null) {
            switch (code) {

                case 4000://系统异常
                case 6002://网络连接出错
                case 6004://支付结果未知（有可能已经支付成功）
                case 8000://支付结果未知（有可能已经支付成功）
                case 5000://重复请求
                    resultType = WxPay.ResultType.TYPE_PAY_ERROR;
                    break;

                case BaseResp.ErrCode.ERR_OK:
                case 9000:
                    resultType = WxPay.ResultType.TYPE_SUCCESS;
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case 6001://用户中途取消
                    resultType = WxPay.ResultType.TYPE_CANCEL;
                    break;

                default:
                    resultType = WxPay.ResultType.TYPE_PAY_ERROR;
                    break;
            }
        }

        return resultType;
    }

}
