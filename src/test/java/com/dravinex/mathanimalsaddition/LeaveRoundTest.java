/*
 * Checks how a Play round is left. Back in a round brings up the quit dialog, and Cancel keeps the
 * round. Home followed by unchecking the warning box and going to the menu lands on the level
 * panel and stores the warning as off. With the warning off, back leaves the next round at once
 * with no dialog, and the music keeps playing.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leave a round. */
@RunWith(RobolectricTestRunner.class)
public class LeaveRoundTest {

    @Test
    public void quitDialogStaysOrLeavesToTheLevelPanelAndUncheckedBackLeavesAtOnce() {
        AppHost host = AppHost.launch();
        host.tap(R.id.btn_play);
        host.waitFor(Duration.ofSeconds(1));
        host.tap(R.id.btn_a_1);
        host.back();
        assertTrue(AppHost.frontDialog() instanceof DialogReallyQuit);
        host.tap(R.id.btn_cancel);
        assertNull(AppHost.frontDialog());
        assertTrue(host.top() instanceof PlayActivity);

        host.tap(R.id.btn_home);
        host.tap(R.id.cb_warn_on_leave);
        host.tap(R.id.btn_goto_menu);
        // A default of true means only a stored false passes.
        assertFalse(host.app.getSharedPreferences(Main.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(Main.WARN_ON_LEAVE, true));
        assertTrue(host.top() instanceof Main);
        assertTrue(host.find(R.id.main_area_level_select).isShown());

        host.tap(R.id.btn_a_1);
        assertTrue(host.top() instanceof PlayActivity);
        // With WARN_ON_LEAVE now false, no dialog should appear.
        host.back();
        assertNull(AppHost.frontDialog());
        assertTrue(host.top() instanceof Main);
        assertTrue(host.find(R.id.main_area_level_select).isShown());
        assertTrue(host.musicPlaying());
    }
}
