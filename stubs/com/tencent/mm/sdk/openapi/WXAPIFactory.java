// Stand-in for WeChat's open SDK (billing). WeChat is not here: sendReq answers at once, as
// WeChat does, by starting the app's own <package>.wxapi.WXPayEntryActivity with the answer,
// which is unpaid (ERR_USER_CANCEL) unless a test's own call to setNextPayAnswer sets another
// for the next order.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    private static int nextPayAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static void setNextPayAnswer(int errCode) {
        nextPayAnswer = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // appId is ignored, and registration always reports success.
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                int answer = nextPayAnswer;
                // The next order falls back to a cancel unless setNextPayAnswer is called again
                // before it.
                nextPayAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
                Intent intent = new Intent().setClassName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, answer)
                        .putExtra(EXTRA_ERR_STR, answer == BaseResp.ErrCode.ERR_OK ? "" : "用户取消")
                        .putExtra(EXTRA_PREPAY_ID, req.prepayId);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
