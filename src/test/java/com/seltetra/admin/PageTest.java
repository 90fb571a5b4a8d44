/*
 * Tests WebAct screens opened from page script: openNewJSPage's JSON settings, refusal of paths
 * outside the page folder, and closing back down the stack. open() starts the screen the bridge
 * asked for. Chains such as main, list, detail therefore build a real stack whose results pass
 * down through returnTo.
 */
package com.seltetra.admin;

import android.view.View;
import android.widget.TextView;

import com.seltetra.admin.act.BaseAct;
import com.seltetra.admin.act.MainAct;
import com.seltetra.admin.act.WebAct;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PageTest extends Screens {

    private WebAct open(BaseAct from, String url, String json) throws Exception {
        page(from).openNewJSPage(url, "列表", json);
        return startNext(from);
    }

    private static String text(BaseAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static boolean shown(BaseAct act, int id) {
        // Calls idle() first, because visibility changes asked for from the page may be posted to
        // the main looper.
        idle();
        return act.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openNewJSPageShowsThePageWithItsTitleButtonsAndBars() throws Exception {
        MainAct main = start(MainAct.class);
        WebAct list = open(main, "list.html?id=1", "{\"leftName1\":\"返回\",\"rightName1\":\"保存\","
                + "\"rightFnc1\":\"save\",\"rightName2\":\"undefined\",\"titleBar\":true,\"menuBar\":true}");
        assertEquals("file:///android_asset/web/page/list.html?id=1", lastUrl(list));
        assertEquals("列表", text(list, R.id.title));
        assertEquals("返回", text(list, R.id.left1));
        assertEquals("保存", text(list, R.id.right1));
        assertTrue(shown(list, R.id.right1) && shown(list, R.id.titleLayout) && shown(list, R.id.nav));
        assertFalse(shown(list, R.id.left2) || shown(list, R.id.right2));

        list.findViewById(R.id.right1).performClick();
        assertEquals("javascript:save();", lastUrl(list));
        list.findViewById(R.id.left1).performClick();
        assertTrue(list.isFinishing());

        // With {} neither bar appears, so both default to hidden.
        WebAct bare = open(main, "a/b.html", "{}");
        assertFalse(shown(bare, R.id.titleLayout) || shown(bare, R.id.nav));
    }

    @Test
    public void aPathOutOfThePageFolderIsRefused() throws Exception {
        MainAct main = start(MainAct.class);
        // Plain, nested, percent-encoded and backslash forms of .. that climb out of the folder
        // all start nothing.
        for (String url : new String[]{"../secret.html", "a/../../b.html", "%2E%2E/x.html", "..\\x.html"}) {
            page(main).openNewJSPage(url, "t", "{}");
            assertNull(url, next(main));
        }
        // A .. that stays inside the folder passes, and the url extra keeps it unresolved.
        page(main).openNewJSPage("a/../b.html", "t", "{}");
        assertEquals("file:///android_asset/web/page/a/../b.html", next(main).getStringExtra("url"));
    }

    @Test
    public void backClosesThePageAndCallsItsRestPageOnTheOneBelow() throws Exception {
        MainAct main = start(MainAct.class);
        WebAct list = open(main, "list.html", "{\"restPage\":\"reload\"}");
        // Back finishes the screen, and the restPage function named in its JSON runs on the screen
        // below once the result arrives there.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        returnTo(main, list);
        assertEquals("javascript:reload();", lastUrl(main));

        WebAct detail = open(main, "detail.html", "{}");
        // A count of "1" closes just this screen and calls refresh on the one below.
        page(detail).backOldJSPage("1", "refresh");
        returnTo(main, detail);
        assertTrue(detail.isFinishing());
        assertEquals("javascript:refresh();", lastUrl(main));
    }

    @Test
    public void backOldJSPageClosesAsManyScreensAsItCounts() throws Exception {
        MainAct main = start(MainAct.class);
        WebAct list = open(main, "list.html", "{}");
        WebAct detail = open(list, "detail.html", "{}");
        WebAct edit = open(detail, "edit.html", "{}");

        // "-3" closes edit, detail and list in turn. Each finishes when the result from above
        // reaches it, so only main is left to run saved.
        page(edit).backOldJSPage("-3", "saved");
        returnTo(detail, edit);
        assertTrue(detail.isFinishing());
        returnTo(list, detail);
        assertTrue(list.isFinishing());
        returnTo(main, list);
        assertFalse(main.isFinishing());
        assertEquals("javascript:saved();", lastUrl(main));
    }

    @Test
    public void openFirstPageClosesAllButTheMainScreenAndOpensFromIt() throws Exception {
        MainAct main = start(MainAct.class);
        WebAct list = open(main, "list.html", "{}");
        WebAct detail = open(list, "detail.html", "{}");

        // Every WebAct above MainAct finishes, and the new page is started from MainAct itself,
        // which is why startNext reads main.
        page(detail).openFirstPage("home.html", "首页", "{\"titleBar\":true}");
        assertTrue(list.isFinishing() && detail.isFinishing());
        assertFalse(main.isFinishing());
        WebAct home = startNext(main);
        assertEquals("file:///android_asset/web/page/home.html", lastUrl(home));
        assertEquals("首页", text(home, R.id.title));
    }
}
