/*
 * Taps the home music button twice and checks each side of the toggle. After each tap it looks at
 * three things: whether the service plays, the stored preference, and which drawable the icon was
 * built from. getCreatedFromResId identifies the icon by resource id.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home music button. */
@RunWith(RobolectricTestRunner.class)
public class MusicToggleTest {

    @Test
    public void musicButtonStopsAndStartsTheMusicAndSwapsTheIcon() {
        AppHost host = AppHost.launch();
        SharedPreferences prefs = host.app.getSharedPreferences(Main.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
        ImageView icon = (ImageView) host.find(R.id.icon_music_toggle);

        host.tap(R.id.btn_music);
        assertFalse(host.musicPlaying());
        // Each default is the opposite of the expected value, so the assertion proves the key was
        // written.
        assertFalse(prefs.getBoolean(Main.MUSIC_ON_OFF_KEY, true));
        assertEquals(R.drawable.music_icon_off, shadowOf(icon.getDrawable()).getCreatedFromResId());

        host.tap(R.id.btn_music);
        assertTrue(host.musicPlaying());
        assertTrue(prefs.getBoolean(Main.MUSIC_ON_OFF_KEY, false));
        assertEquals(R.drawable.music_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
