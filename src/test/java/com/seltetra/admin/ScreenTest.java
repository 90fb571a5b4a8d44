/*
 * Tests how the page controls MainAct's pull-to-refresh, menu bar badges and taps, title bar and
 * screen mask. Views are read after idle(), so any change posted to the main looper has landed
 * first.
 */
package com.seltetra.admin;

import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seltetra.admin.act.MainAct;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScreenTest extends Screens {

    private static int visibility(MainAct main, int id) {
        idle();
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void pullsAreEnabledAndCallThePage() throws Exception {
        MainAct main = start(MainAct.class);
        // pullDownRefresh sets mode PULL_FROM_END, and it is the pull-up callback that then runs
        // its function. pullUpRefresh sets BOTH, and the pull-down callback runs its own.
        page(main).pullDownRefresh("pulledDown");
        idle();
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, main.getPullWebView().getMode());
        main.onPullUpToRefresh(main.getPullWebView());
        assertEquals("javascript:pulledDown();", lastUrl(main));

        page(main).pullUpRefresh("pulledUp");
        idle();
        assertEquals(PullToRefreshBase.Mode.BOTH, main.getPullWebView().getMode());
        main.onPullDownToRefresh(main.getPullWebView());
        assertEquals("javascript:pulledUp();", lastUrl(main));
    }

    @Test
    public void menuBarShowsBadgesAndReportsTaps() throws Exception {
        MainAct main = start(MainAct.class);
        page(main).setMenuBar(true);
        assertEquals(View.VISIBLE, visibility(main, R.id.nav));
        // setTipNumber(2, n) drives the second badge: 5 shows "5", and 0 hides it with GONE.
        page(main).setTipNumber(2, 5);
        assertEquals(View.VISIBLE, visibility(main, R.id.secondMsg));
        assertEquals("5", ((TextView) main.findViewById(R.id.secondMsg)).getText().toString());
        page(main).setTipNumber(2, 0);
        assertEquals(View.GONE, visibility(main, R.id.secondMsg));

        // Taps report the 1-based position of the item, so third reports 3 and first reports 1.
        main.findViewById(R.id.third).performClick();
        assertEquals("javascript:onMenuClick(3);", lastUrl(main));
        main.findViewById(R.id.first).performClick();
        assertEquals("javascript:onMenuClick(1);", lastUrl(main));

        page(main).setMenuBar(false);
        assertEquals(View.GONE, visibility(main, R.id.nav));
    }

    @Test
    public void titleBarAndMaskShowAndHide() throws Exception {
        MainAct main = start(MainAct.class);
        page(main).setTitleBar(false);
        assertEquals(View.GONE, visibility(main, R.id.titleLayout));
        page(main).setTitleBar(true);
        assertEquals(View.VISIBLE, visibility(main, R.id.titleLayout));
        page(main).openScreenMask();
        assertEquals(View.VISIBLE, visibility(main, R.id.mask));
        page(main).closeScreenMask();
        assertEquals(View.GONE, visibility(main, R.id.mask));
    }
}
