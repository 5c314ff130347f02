/*
 * Checks the state after the first launch and how CSV restore handles bad input. The first test
 * opens the database directly and counts the seeded animals, levels and quizzes, and the starting
 * points of user 1. It also checks that the home menu buttons are shown, the home button is hidden
 * and music plays. The second test feeds `restoreDBFromCSVReader` an empty input and an input that
 * fails partway, and expects false both times with no change to the animal count.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.opencsv.CSVReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FilterReader;
import java.io.IOException;
import java.io.StringReader;

/** First launch. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void firstLaunchFillsTheDatabaseShowsTheMenuAndPlaysMusic() {
        AppHost host = AppHost.launch();

        DBAdapter db = new DBAdapter(host.app).open();
        assertEquals(26, db.getAllAnimals().size());
        assertEquals(16, db.getAllLevels().size());
        assertEquals(16, db.getAllQuizzes().size());
        // User 1 starts with 0 points.
        assertEquals(0, db.getPointsForUser(1));
        db.close();

        assertEquals(View.VISIBLE, host.find(R.id.main_area).getVisibility());
        for (int id : new int[] {R.id.btn_play, R.id.btn_practice, R.id.btn_quiz, R.id.btn_animals,
                R.id.btn_info, R.id.btn_settings, R.id.btn_music}) {
            assertTrue(host.find(id).isShown());
        }
        // The home button stays hidden on the home menu itself.
        assertFalse(host.find(R.id.area_home_btn).isShown());
        assertTrue(host.musicPlaying());
    }

    @Test
    public void restoreFromAnEmptyOrUnreadableCsvFailsAndAddsNoRows() {
        AppHost host = AppHost.launch();
        DBAdapter db = new DBAdapter(host.app).open();

        // An empty input has not even a header row, so the restore reports failure.
        assertFalse(db.restoreDBFromCSVReader(new CSVReader(new StringReader(""))));

        // One row reads, then the file fails in the middle of the next.
        FilterReader failsAfterOneRow = new FilterReader(new StringReader("IdentifyingName,Name,PointsCost\ncat,Cat,9\ndo")) {
            @Override
            public int read(char[] buf, int off, int len) throws IOException {
                // At the end of the text the read returns -1, which is turned into an
                // `IOException` so the reader fails partway through the "do" row.
                int n = super.read(buf, off, len);
                if (n < 0) throw new IOException("read failed");
                return n;
            }
        };
        assertFalse(db.restoreDBFromCSVReader(new CSVReader(failsAfterOneRow)));
        // The animal count is still 26, even though the "cat" row was read in full before the
        // failure.
        assertEquals(26, db.getAllAnimals().size());
        db.close();
    }
}
