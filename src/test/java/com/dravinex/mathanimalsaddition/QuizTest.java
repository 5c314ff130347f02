/*
 * Drives the quiz flow end to end through AppHost under Robolectric. `startQuiz` opens the quiz
 * panel, sets the time limit on the seek bar, picks the "Up to 4" quiz and waits until the first
 * question shows. `answer` submits one value and waits for the next question. The tests cover the
 * final score and the stored best, settings pausing the countdown, and the "None" time limit that
 * never runs out.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** Take a quiz ("Up to 4": 10 questions, sums up to 8). */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /** Quiz panel, time bar dragged to `seconds`, "Up to 4", past the "Start!" popup. */
    private static void startQuiz(AppHost host, int seconds) {
        host.tap(R.id.btn_quiz);
        host.waitFor(Duration.ofSeconds(1));
        SeekBar bar = (SeekBar) host.find(R.id.seekbar_time);
        // With 15 the bar is set to 17 and the test expects "15 s"; with 0 it is set to 2 and
        // expects "None".
        bar.setProgress(seconds + 2); // snaps down to 5 s steps when let go
        // `setProgress` does not end a drag, so the bar's own release handler is called by
        // reflection to make the listener see the drag end.
        ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
        host.tap(R.id.btn_quiz_a_2);
        assertTrue(host.top() instanceof QuizActivity);
        // The 2 s wait gets past the popup so the first question is active.
        host.waitFor(Duration.ofSeconds(2));
    }

    private static void answer(AppHost host, int n) {
        // The 2 s wait lets the round move on, so the next call answers the next question.
        host.submit(n);
        host.waitFor(Duration.ofSeconds(2));
    }

    @Test
    public void quizEndsWithScoreAndKeepsTheBest() {
        AppHost host = AppHost.launch();
        startQuiz(host, 15);
        assertEquals("15 s", host.text(R.id.tv_time));
        // `QuizActivity.answer` is read fresh before each submit, so it holds the current
        // question's answer: questions 1 to 8 are right.
        for (int q = 1; q <= 8; q++) answer(host, QuizActivity.answer);
        // Question 9 is wrong, which leaves question 10 with no answer.
        answer(host, QuizActivity.answer + 1);
        assertEquals("10 of 10", host.text(R.id.tv_progress));
        host.waitFor(Duration.ofSeconds(10));
        // About 12 s after question 10 appeared, still under the 15 s limit, no dialog is up yet.
        assertEquals(null, AppHost.frontDialog());
        // At about 19 s the limit has passed, and the result shows one of the quiz's wrong-answer
        // texts.
        host.waitFor(Duration.ofSeconds(7)); // the last one runs out: missed
        assertTrue(Arrays.asList(host.app.getResources().getStringArray(R.array.wrong_text_quiz))
                .contains(host.text(R.id.tv_popup_birds)));

        // 8 right out of 10 gives 80.00% and 800 points; a fresh launch starts the total at 0, so
        // earned and total match.
        assertEquals("You got 8 out of 10!", host.text(R.id.tv_you_got));
        assertEquals("80.00%", host.text(R.id.tv_your_score));
        assertEquals("800", host.text(R.id.tv_points_earned));
        assertEquals("800", host.text(R.id.tv_total_points));
        host.tap(R.id.btn_okay); // Continue: 800 points unlock the dog
        host.tap(R.id.btn_okay); // OK on the new animal
        assertTrue(host.top() instanceof Main);
        assertTrue(host.find(R.id.main_area_quiz_select).isShown());
        // The best score for this quiz now shows on the quiz select panel.
        assertEquals("Best: 80.00%", host.text(R.id.tv_best_a_2));

        host.tap(R.id.btn_quiz_a_2);
        host.waitFor(Duration.ofSeconds(2));
        // The second run gets every answer wrong.
        for (int q = 1; q <= 10; q++) answer(host, QuizActivity.answer + 1);
        assertEquals("You got 0 out of 10!", host.text(R.id.tv_you_got));
        host.tap(R.id.btn_okay);
        // The lower 0% score does not replace the stored best of 80%.
        assertEquals("Best: 80.00%", host.text(R.id.tv_best_a_2));
    }

    @Test
    public void settingsPauseTheCountdownAndHideTheQuestion() {
        AppHost host = AppHost.launch();
        startQuiz(host, 15);
        host.tap(R.id.btn_settings);
        String left = host.text(R.id.tv_time);
        // The question area is hidden while settings are open.
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.linlay_equ_area).getVisibility());
        // 20 s is longer than the whole 15 s limit, so an unchanged time proves the countdown is
        // paused.
        host.waitFor(Duration.ofSeconds(20));
        assertEquals(left, host.text(R.id.tv_time));

        host.tap(R.id.btn_save);
        assertEquals(View.VISIBLE, host.find(R.id.linlay_equ_area).getVisibility());
        host.waitFor(Duration.ofSeconds(2));
        // After saving, the countdown runs again, and question 1 is still current because no time
        // ran out during the pause.
        assertNotEquals(left, host.text(R.id.tv_time));
        assertEquals("1 of 10", host.text(R.id.tv_progress));
    }

    @Test
    public void noLimitShowsNoneAndNeverRunsOut() {
        AppHost host = AppHost.launch();
        startQuiz(host, 0);
        // A bar set to 2 snaps to 0, which shows as "None".
        assertEquals("None", host.text(R.id.tv_time));
        host.tap(R.id.btn_settings);
        host.tap(R.id.btn_save);
        // Saving settings resumes the quiz without starting a countdown, so 60 s later question 1
        // is still current.
        host.waitFor(Duration.ofSeconds(60));
        assertEquals("1 of 10", host.text(R.id.tv_progress));
    }
}
