/*
 * Checks that the main screen's page stores key-value pairs: a value set with a lifetime of 1
 * disappears once that time has passed, one set with 0 stays until it is deleted, and an unknown
 * key reads as null.
 */
package com.seltetra.admin;

import com.seltetra.admin.act.MainAct;
import com.seltetra.admin.web.WebInterface;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StorageTest extends Screens {

    @Test
    public void pageStoresValuesUntilTheyExpireOrAreDeleted() throws Exception {
        WebInterface page = page(start(MainAct.class));
        page.setKeyValue("k", "v", 1);
        page.setKeyValue("forever", "w", 0);
        assertEquals("v", page.getKeyValue("k"));
        assertEquals("w", page.getKeyValue("forever"));
        assertNull(page.getKeyValue("missing"));

        // 1100 ms is just past the 1-second lifetime of "k", which leaves 100 ms for timing slack,
        // while "forever" (lifetime 0) must still be there afterwards.
        Thread.sleep(1100);
        assertNull(page.getKeyValue("k"));
        assertEquals("w", page.getKeyValue("forever"));

        page.delKeyValue("forever");
        assertNull(page.getKeyValue("forever"));
    }
}
