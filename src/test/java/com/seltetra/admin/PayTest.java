package com.seltetra.admin;

import com.seltetra.admin.act.MainAct;
import com.seltetra.admin.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayTest extends Screens {

    private static final String WX_ORDER = "{\"status\":1,\"data\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"noncestr\\\":\\\"n\\\","
            + "\\\"package\\\":\\\"Sign=WXPay\\\",\\\"partnerid\\\":\\\"p\\\",\\\"prepayid\\\":\\\"w1\\\","
            + "\\\"sign\\\":\\\"s\\\",\\\"timeStamp\\\":\\\"1\\\"}\"}";

    private String payWx(MainAct main) throws Exception {
        page(main).callPayment("wx", WX_ORDER, "paid");
        WXPayEntryActivity answer = startNext(main);
        assertTrue(answer.isFinishing());
        return lastUrl(main);
    }

    @Test
    public void weChatPayHandsWeChatsAnswerToThePage() throws Exception {
        MainAct main = start(MainAct.class);
        assertEquals("javascript:paid(1);", payWx(main));

        WXAPIFactory.setNextPayAnswer(BaseResp.ErrCode.ERR_OK);
        assertEquals("javascript:paid(0);", payWx(main));

        page(main).callPayment("wx", "{\"status\":1,\"data\":\"not json\"}", "bad");
        assertEquals("javascript:bad(1);", lastUrl(main));
    }
}
