/*
 * Practises the number 7 from the practice grid, through its eleven questions, with one miss on
 * the first. Each question's answer minus 7 is gathered, and the set must be exactly 0 to 10, so
 * each base came once. The summary shows 1,050 points. Since the user starts at 0, the total
 * matches, the Dog unlocks, and the database holds 1,050 for user 1. OK on the Dog dialog returns
 * home to the practice area with the music playing.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

/** Practise a number. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    @Test
    public void practisingSevenAsksEachBaseOnceAndStoresThePoints() {
        AppHost host = AppHost.launch();
        host.tap(R.id.btn_practice);
        host.waitFor(Duration.ofSeconds(2));

        // Laying out the screen makes the grid create its cells, so getChildAt can reach them.
        View screen = host.top().getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, w, h);
        GridView grid = (GridView) host.find(R.id.practice_num_grid);
        // The seventh cell, index 6, is the number 7, which the later check on answer - 7 relies
        // on.
        grid.getChildAt(6).findViewById(R.id.btn1).performClick();
        host.settle();
        assertTrue(host.top() instanceof PracticeActivity);
        host.waitFor(Duration.ofSeconds(2));

        TreeSet<Integer> bases = new TreeSet<>();
        for (int q = 1; q <= 11; q++) {
            assertEquals(q + " of 11", host.text(R.id.tv_progress));
            int answer = PracticeActivity.answer;
            // Subtracting 7 recovers the other addend, assuming each question adds 7 to a base.
            bases.add(answer - 7);
            if (q == 1) {
                // A single-digit answer + 1 can still be typed; the miss is answered correctly
                // next.
                host.submit(answer + 1);
                host.waitFor(Duration.ofSeconds(2));
            }
            host.submit(answer);
            host.waitFor(Duration.ofSeconds(2));
        }
        assertEquals(new TreeSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)), bases);

        assertTrue(AppHost.frontDialog() instanceof ForestDialogPracticeDialog);
        // 1,050 fits 100 each for ten first-time answers plus 50 for the one after a miss.
        assertEquals("1,050", host.text(R.id.tv_points_earned));
        assertEquals("1,050", host.text(R.id.tv_total_points));

        // 1,050 points reach the Dog (500): Continue shows it, and its OK leaves the practice
        host.tap(R.id.btn_okay);
        assertTrue(AppHost.frontDialog() instanceof NewAnimalDialog);
        assertEquals("Dog", host.text(R.id.tv_animal_name));
        host.tap(R.id.btn_okay);

        assertTrue(host.top() instanceof Main);
        assertTrue(host.find(R.id.main_area_practice).isShown());
        assertTrue(host.musicPlaying());
        DBAdapter db = new DBAdapter(host.app).open();
        assertEquals(1050, db.getPointsForUser(1));
        db.close();
    }
}
