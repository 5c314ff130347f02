/*
 * Checks that each settings control acts as soon as it changes and that Save writes all five
 * preferences. On the home screen, music volume and on/off, sound volume and on/off, and the leave
 * warning are changed. The test then checks the stored values, the music icon and that Main drops
 * its sound pool. It then reopens settings inside a round and turns music and effects back on.
 * Music resumes at the saved volume, and a key press plays through the round's own sound pool.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings from home and from a round. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsActAtOnceAndSaveStoresAllFive() {
        AppHost host = AppHost.launch();
        Main main = (Main) host.top();
        host.tap(R.id.btn_settings);
        ((SeekBar) host.find(R.id.music_bar)).setProgress(40);
        // Progress 40 sets the player's volume to 0.4 at once, before any save; the player is read
        // from a private field.
        assertEquals(0.4f, shadowOf((MediaPlayer) AppHost.field(host.music, "mPlayer")).getLeftVolume(), 1e-6);
        host.tap(R.id.cb_music);
        assertFalse(host.musicPlaying());
        ((SeekBar) host.find(R.id.sound_bar)).setProgress(30);
        host.tap(R.id.cb_sound);
        host.tap(R.id.cb_warn_on_leave);
        host.tap(R.id.btn_save);

        // Each read uses a default opposite to the expected value, so a key that was never written
        // fails the check.
        SharedPreferences prefs = host.app.getSharedPreferences(Main.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
        assertEquals(40, prefs.getInt(Main.VOLUME_LEVEL_KEY, -1));
        assertFalse(prefs.getBoolean(Main.MUSIC_ON_OFF_KEY, true));
        assertEquals(30, prefs.getInt(Main.FX_VOLUME_LEVEL_KEY, -1));
        assertFalse(prefs.getBoolean(Main.FX_ON_OFF_KEY, true));
        assertFalse(prefs.getBoolean(Main.WARN_ON_LEAVE, true));
        ImageView icon = (ImageView) host.find(R.id.icon_music_toggle);
        assertEquals(R.drawable.music_icon_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // With effects off, Main holds no sound pool.
        assertNull(AppHost.field(main, "soundPool"));

        // From a round: music back on at the saved volume, effects back on for the round's keys.
        host.tap(R.id.btn_play);
        host.waitFor(Duration.ofSeconds(1));
        host.tap(R.id.btn_a_1);
        host.tap(R.id.btn_settings);
        host.tap(R.id.cb_music);
        assertTrue(host.musicPlaying());
        // Music restarts at the 0.4 volume stored by the earlier save, not at a default.
        assertEquals(0.4f, shadowOf((MediaPlayer) AppHost.field(host.music, "mPlayer")).getLeftVolume(), 1e-6);
        host.tap(R.id.cb_sound);
        host.tap(R.id.btn_save);
        assertTrue(prefs.getBoolean(Main.MUSIC_ON_OFF_KEY, false));
        assertTrue(prefs.getBoolean(Main.FX_ON_OFF_KEY, false));
        host.tap(R.id.btn1);
        // The round keeps its own sound pool, so the key press sound is checked on that pool and
        // not on Main's.
        SoundPool roundPool = (SoundPool) AppHost.field(host.top(), "soundPool");
        assertTrue(shadowOf(roundPool).wasResourcePlayed(R.raw.button_press));
    }
}
