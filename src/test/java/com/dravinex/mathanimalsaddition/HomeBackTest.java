/*
 * Checks back presses on the home screen. From the level panel, back returns to the main area. A
 * first press at home only shows an exit toast. A press 2.1 s later counts as a first press again
 * and shows a second toast. A press 1.9 s after that finishes Main.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Back on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeBackTest {

    @Test
    public void backLeavesThePanelThenExitsOnlyOnASecondPressWithinTwoSeconds() {
        AppHost host = AppHost.launch();
        Activity main = host.top();
        host.tap(R.id.btn_play);
        // The second lets the panel animation end so the shown state is final.
        host.waitFor(Duration.ofSeconds(1));
        host.back();
        host.waitFor(Duration.ofSeconds(1));
        assertTrue(host.find(R.id.main_area).isShown());
        assertFalse(host.find(R.id.main_area_level_select).isShown());

        host.back();
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2,100 ms is past the two-second window, so the next press does not exit.
        host.waitFor(Duration.ofMillis(2100));
        host.back();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        host.waitFor(Duration.ofMillis(1900));
        host.back();
        assertTrue(main.isFinishing());
    }
}
