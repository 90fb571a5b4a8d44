/*
 * Tests the share board opened by callSharing and by the test button; pick() taps a dialog item
 * and returns the Intent it started. Items 0, 1 and 2 send to com.tencent.mobileqq, com.tencent.mm
 * and com.sina.weibo. The share result gives the page 0 for RESULT_OK and 1 for RESULT_CANCELED.
 */
package com.seltetra.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.seltetra.admin.act.MainAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends Screens {

    private static final String SHARE = "{\"link\":\"http://example.com/a\",\"title\":\"标题\","
            + "\"img\":\"http://example.com/a.jpg\",\"count\":\"内容\"}";

    private static Intent pick(MainAct main, int item) {
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return next(main);
    }

    @Test
    public void shareBoardSendsToThePickedAppAndTellsThePageHowItEnded() throws Exception {
        MainAct main = start(MainAct.class);
        page(main).callSharing(SHARE, "shared");
        Intent send = pick(main, 1);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the count field, a newline, then the link; the title goes to the subject.
        assertEquals("内容\nhttp://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("javascript:shared(0);", lastUrl(main));

        // For the board opened from the test button, only the picked package is checked, not any
        // page callback.
        main.findViewById(R.id.test).performClick();
        assertEquals("com.sina.weibo", pick(main, 2).getPackage());
        page(main).callSharing(SHARE, "again");
        send = pick(main, 0);
        assertEquals("com.tencent.mobileqq", send.getPackage());
        shadowOf(main).receiveResult(send, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:again(1);", lastUrl(main));
    }
}
