/*
 * Checks that turning the device rebuilds the views but keeps the same screen state. The test
 * first turns the device on the level select panel, then again inside a round after two digits are
 * typed. `turn` changes the qualifiers and replays the configuration change on the activity in
 * front. `shown` reduces the screen to one string, so the state before and after a turn can be
 * compared.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Turning the device rebuilds the screen with the same panel, question and typed answer. */
@RunWith(RobolectricTestRunner.class)
public class RotationTest {

    @Test
    public void turningKeepsThePanelTheQuestionAndTheTypedAnswer() {
        AppHost host = AppHost.launch();
        host.tap(R.id.btn_play);
        host.waitFor(Duration.ofSeconds(1));
        View panel = host.find(R.id.main_area_level_select);
        turn(host, "+land");
        // A different view instance proves the layout was rebuilt, not just kept.
        assertNotSame(panel, host.find(R.id.main_area_level_select));
        assertTrue(host.find(R.id.main_area_level_select).isShown());

        // Starts the first level and types the digits 1 and 2 as the answer.
        host.tap(R.id.btn_a_1);
        host.waitFor(Duration.ofSeconds(2));
        host.tap(R.id.btn1);
        host.tap(R.id.btn2);
        View question = host.find(R.id.base_num_area);
        String shown = shown(host);
        turn(host, "+port");
        assertNotSame(question, host.find(R.id.base_num_area));
        // Base number, add number, typed answer and progress all match across the rebuild.
        assertEquals(shown, shown(host));
        // The typed answer shows as the digit images "one" and "two", followed by the progress "1
        // of 10".
        assertTrue(shown, shown.endsWith("one two 1 of 10"));
    }

    private static void turn(AppHost host, String orientation) {
        // The qualifier change alone does not touch the running activity; `configurationChange`
        // applies it to the activity in front, and `settle` lets the rebuilt screen finish
        // drawing.
        RuntimeEnvironment.setQualifiers(orientation);
        host.topController().configurationChange();
        host.settle();
    }

    /** The digit images of base, add number and typed answer, then the progress. */
    private static String shown(AppHost host) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.base_num_area, R.id.add_num_area, R.id.answer_num_area}) {
            ViewGroup area = (ViewGroup) host.find(id);
            // Each area holds two digit slots; only visible ones are counted, so a one-digit
            // number adds one name.
            for (int i = 0; i < 2; i++) {
                ImageView digit = (ImageView) area.getChildAt(i);
                if (digit.getVisibility() == View.VISIBLE) {
                    // The drawable's source resource id is turned into its entry name, such as
                    // "one".
                    s.append(host.app.getResources().getResourceEntryName(
                            shadowOf(digit.getDrawable()).getCreatedFromResId())).append(' ');
                }
            }
        }
        return s.append(((TextView) host.find(R.id.tv_progress)).getText()).toString();
    }
}
