/*
 * Checks the animals screen before and after points exist. With no points, every grid cell shows
 * the animal's formatted cost and a tinted image. After 500 points are written straight into the
 * database for user 1, reopening the screen shows a Dog dialog. The unlocked first cell can then
 * be renamed to Spot, and the name survives a trip home and back. The test also checks that going
 * home keeps the same MediaPlayer playing. Its own DBAdapter reads and writes the same store as
 * the app and is closed at the end.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Browse and name animals. */
@RunWith(RobolectricTestRunner.class)
public class AnimalsTest {

    @Test
    public void lockedAnimalsShowTheirCostThenTheUnlockedDogIsNamedSpot() {
        AppHost host = AppHost.launch();
        host.tap(R.id.btn_animals);
        DBAdapter db = new DBAdapter(host.app).open();
        ArrayList<Animal> animals = db.getAllAnimals();
        assertEquals("0", ((TextView) host.find(R.id.tv_current_points)).getText().toString());
        GridView grid = (GridView) host.find(R.id.animals_grid);
        // getView builds detached cells straight from the adapter, so each cell can be checked
        // without laying out the grid.
        assertEquals(animals.size(), grid.getAdapter().getCount());
        for (int i = 0; i < animals.size(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals("Unlocked at", text(cell, R.id.tv_setttings_title));
            assertEquals(Utils.getFormattedInt(animals.get(i).getPointsCost()) + " points",
                    text(cell, R.id.tv_animal_personal_name));
            // A non-null colour filter on the image is how a locked cell is told apart.
            assertNotNull(((ImageView) cell.findViewById(R.id.animal_img)).getColorFilter());
        }

        // Leaving first makes the next tap build a fresh animals screen that reads the new total.
        host.back();
        db.addPointsForUser(1, 500);
        host.tap(R.id.btn_animals);
        assertEquals("Dog", ((TextView) host.find(R.id.tv_animal_name)).getText().toString());
        // Dismissing the unlock dialog must leave nothing in front, or the grid click below would
        // not reach the screen.
        host.tap(R.id.btn_okay); // "Yay!"
        assertNull(AppHost.frontDialog());
        // Unlike getView, the first child only exists after a layout pass, and its click opens the
        // AnimalDialog.
        View dog = cell0(host);
        assertEquals("Dog", text(dog, R.id.tv_setttings_title));
        ((GridView) host.find(R.id.animals_grid)).performItemClick(dog, 0, 0);
        assertTrue(AppHost.frontDialog() instanceof AnimalDialog);
        // btn_rename first opens the name field; the second tap on the same id saves it.
        host.tap(R.id.btn_rename);
        ((EditText) host.find(R.id.et_animal_personal_name)).setText("Spot");
        host.tap(R.id.btn_rename); // "Save"
        host.tap(R.id.btn_okay);
        assertEquals("Spot", text(cell0(host), R.id.tv_animal_personal_name));

        // The service's player is read by reflection so its identity can be compared after
        // navigation.
        Object player = AppHost.field(host.music, "mPlayer");
        host.tap(R.id.btn_home);
        assertTrue(host.top() instanceof Main);
        assertTrue(host.musicPlaying());
        assertSame("the music went on, not restarted", player, AppHost.field(host.music, "mPlayer"));
        // A new animals screen reads the name back from storage, so this proves it was saved, not
        // just shown.
        host.tap(R.id.btn_animals);
        assertEquals("Spot", text(cell0(host), R.id.tv_animal_personal_name));
        db.close();
    }

    /** The grid's first child after a layout pass, as the user sees it. */
    private static View cell0(AppHost host) {
        // Measures and lays out at the full display size so the grid creates its child views.
        View screen = host.top().getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, w, h);
        return ((GridView) host.find(R.id.animals_grid)).getChildAt(0);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }
}
