/*
 * Plays level 1 to the end with a fixed pattern of misses and checks the result dialog. That means
 * its stars, the points, a half-size bonus and the total. Then comes the Dog unlock dialog, a
 * detour to the animals screen, and back home. Reopening the level panel must show the same two
 * stars on the level's button. PlayActivity.answer, a static, gives the right answer for the
 * current question.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 1 played through unlocks the Dog; the level's stars show on the level panel. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Test
    public void levelOnePlayedThroughUnlocksTheDogAndShowsItsStars() {
        AppHost host = AppHost.launch();
        host.tap(R.id.btn_play);
        host.waitFor(Duration.ofSeconds(1));
        host.tap(R.id.btn_a_1);
        // The wait lets the round's first question appear before answering.
        host.waitFor(Duration.ofSeconds(2));

        // question 1 missed once (+50), question 2 missed three times (nothing), 8 right first time
        for (int q = 1; q <= 10; q++) {
            assertEquals(q + " of 10", host.text(R.id.tv_progress));
            // Misses per question are 1 for question 1, 3 for question 2 and 0 for the rest.
            for (int miss = q == 1 ? 1 : q == 2 ? 3 : 0; miss > 0; miss--) {
                // (answer + 1) % 10 is never the answer: below 10 it differs by one, from 10 up it
                // is a single digit.
                answer(host, (PlayActivity.answer + 1) % 10);
            }
            // After three misses the popup gives the answer, which is still typed below to move
            // on.
            if (q == 2) assertEquals("Try... " + PlayActivity.answer + "!", host.text(R.id.tv_popup_birds));
            answer(host, PlayActivity.answer);
        }
        assertTrue(AppHost.frontDialog() instanceof ForestDialogPlayOver);
        assertEquals(R.drawable.stars2, imageOf(host, R.id.dialog_stars));
        // 850 fits 100 for each of the eight first-time answers plus 50 for question 1. The bonus,
        // 425, is half of that, and 850 + 425 gives 1,275.
        assertEquals("850", host.text(R.id.tv_points_earned));
        assertEquals("+425", host.text(R.id.tv_bonus));
        assertEquals("1,275", host.text(R.id.tv_total_points));

        host.tap(R.id.btn_okay);
        assertTrue(AppHost.frontDialog() instanceof NewAnimalDialog);
        assertEquals("Dog", host.text(R.id.tv_animal_name));
        assertEquals(R.drawable.dog, imageOf(host, R.id.img_animal));
        host.tap(R.id.btn_goto_animals);
        assertTrue(host.top() instanceof AnimalsActivity);
        host.back();
        host.tap(R.id.btn_okay);
        assertTrue(host.top() instanceof Main);

        host.tap(R.id.btn_play);
        host.waitFor(Duration.ofSeconds(1));
        assertTrue(host.find(R.id.main_area_level_select).isShown());
        assertEquals(R.drawable.stars2, imageOf(host, R.id.stars_a_1));
    }

    private static void answer(AppHost host, int number) {
        host.submit(number);
        // The 2.5 s let the post-answer feedback finish before the next question is read.
        host.waitFor(Duration.ofMillis(2500));
    }

    private static int imageOf(AppHost host, int id) {
        return shadowOf(((ImageView) host.find(id)).getDrawable()).getCreatedFromResId();
    }
}
