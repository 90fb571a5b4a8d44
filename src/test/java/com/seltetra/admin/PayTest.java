/*
 * Tests how callPayment with "wx", "al" and "yl" reports back to the page, and how PayResult reads
 * AliPay and WeChat answers. The page's callback gets 0 only after WeChat answers ERR_OK. Refused
 * orders and other answers give 1, and "yl" gives no argument. The status codes are checked
 * straight on PayResult, without any screen.
 */
package com.seltetra.admin;

import android.content.Intent;

import com.seltetra.admin.act.MainAct;
import com.seltetra.admin.pay.AliPay;
import com.seltetra.admin.pay.PayResult;
import com.seltetra.admin.pay.PayUtil;
import com.seltetra.admin.pay.WxPay;
import com.seltetra.admin.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PayTest extends Screens {

    /**
     * An order the server accepted: status 1 and, as an escaped JSON string, the fields WeChat's
     * pay request reads.
     */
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
        page(main).callPayment("wx", "{\"status\":0}", "forged");
        // After an order with status 0, the page holds forged(1) even once a success broadcast has
        // gone out.
        main.sendBroadcast(new Intent(PayUtil.BRO_PAY).putExtra("data", new PayResult(WxPay.ResultType.TYPE_SUCCESS)));
        assertEquals("javascript:forged(1);", lastUrl(main));

        assertEquals("javascript:paid(1);", payWx(main));

        // setNextPayAnswer fixes the errCode the next pay request returns. Without it, the answer
        // leads to 1.
        WXAPIFactory.setNextPayAnswer(BaseResp.ErrCode.ERR_OK);
        assertEquals("javascript:paid(0);", payWx(main));

        // Data that is not JSON also answers 1.
        page(main).callPayment("wx", "{\"status\":1,\"data\":\"not json\"}", "bad");
        assertEquals("javascript:bad(1);", lastUrl(main));
    }

    @Test
    public void alipayAndUnionPayAnswerUnpaid() throws Exception {
        MainAct main = start(MainAct.class);
        page(main).callPayment("al", "{\"status\":1,\"data\":\"order\"}", "alPaid");
        // The AliPay answer arrives from another thread, so await polls until a javascript: URL
        // replaces the start page.
        await(() -> lastUrl(main).startsWith("javascript:"));
        assertEquals("javascript:alPaid(1);", lastUrl(main));

        page(main).callPayment("al", "{\"status\":0}", "alBad");
        assertEquals("javascript:alBad(1);", lastUrl(main));

        AliPay alipay = new AliPay(main);
        for (String order : new String[]{"{\"status\":1,\"data\":\"order\"}", "{\"status\":0}", "{\"status\":0}"}) {
            main.setAlPayFnc("again");
            alipay.pay(order);
            await(() -> lastUrl(main).equals("javascript:again(1);"));
            assertEquals("javascript:again(1);", lastUrl(main));
            // Loading alBad(1) here means the next round's await cannot be satisfied by the
            // previous again(1).
            page(main).callPayment("al", "{\"status\":0}", "alBad");
        }

        // PayActivity finishes at once. Handing its result back calls signed with no argument and
        // shows the cancelled-payment toast.
        page(main).callPayment("yl", "{\"tn\":\"201608021613208846540\"}", "signed");
        PayActivity unionPay = startNext(main);
        assertTrue(unionPay.isFinishing());
        returnTo(main, unionPay);
        assertEquals("javascript:signed();", lastUrl(main));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payResultReadsAlipayAndWeChatStatus() throws Exception {
        // copyAliPay reads the number in braces after resultStatus: 9000 is success and 6001 is
        // cancel. Other numbers, or no status at all, give a pay error, and a non-number throws
        // NumberFormatException.
        assertEquals(WxPay.ResultType.TYPE_SUCCESS, alipay("resultStatus={9000};memo={ok};result={}"));
        assertEquals(WxPay.ResultType.TYPE_CANCEL, alipay("resultStatus={6001};memo={cancel};result={}"));
        assertEquals(WxPay.ResultType.TYPE_PAY_ERROR, alipay("resultStatus={8000};memo={unknown}"));
        assertEquals(WxPay.ResultType.TYPE_PAY_ERROR, alipay("memo={no status}"));
        try {
            alipay("resultStatus={x};memo={}");
            fail();
        } catch (NumberFormatException expected) {
        }

        BaseResp resp = new BaseResp();
        // A WeChat errCode of -1 maps to a pay error.
        resp.errCode = -1;
        PayResult wx = new PayResult();
        wx.copyWXPay(resp);
        assertEquals(WxPay.ResultType.TYPE_PAY_ERROR, wx.getResultType());
        assertEquals(WxPay.ResultType.TYPE_REQ_ERROR, new PayResult(WxPay.ResultType.TYPE_REQ_ERROR).getResultType());
    }

    private static WxPay.ResultType alipay(String answer) throws Exception {
        PayResult result = new PayResult();
        result.copyAliPay(answer);
        return result.getResultType();
    }
}
