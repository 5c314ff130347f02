/*
 * Collects static helpers shared across the game: sound-effect pool setup and playback, random
 * integer lists for building questions, and formatting of percentages, numbers, stars and digit
 * colors. The sound IDs, fxOn and fxVolume are static and shared by every caller, so opening a
 * pool overwrites the IDs with those returned by the newest pool, and setting the volume affects
 * playback from every pool. A pool must be opened before its IDs are valid and released with
 * closeSoundPool when no longer needed.
 */
package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Utils {
    public static int POINTS_CORRECT = 100;
    public static int POINTS_INCORRECT = 50;
    public static int POINTS_2STAR = 200;
    public static int POINTS_3STAR = 500;

    public static int START_DIALOG_STAY_TIME = 1200;

    /**
     * Overwritten with the IDs returned by load each time a pool is opened.
     */
    public static int SOUND_BUTTON_ID = 0;
    public static int SOUND_CORRECT_ID = 1;
    public static int SOUND_WRONG_ID = 2;
    public static int MUTED_TONE_ID = 88;
    /**
     * Global switch checked by playSoundPool; both openSoundPool overloads set it.
     */
    public static boolean fxOn;
    /**
     * Ranges from 0.0 to 1.0 when the input volume is 0 to 100; it is set only by setFxVolume.
     */
    public static float fxVolume;

    /**
     * All three colors are fully opaque, with alpha 255.
     */
    public static final int COLOR_START = Color.argb(255, 0, 0, 210);
    public static final int COLOR_CORRECT = Color.argb(255, 0, 170, 0);
    public static final int COLOR_WRONG = Color.argb(255, 200, 0, 0);

    public Utils(){
    }

    /**
     * Plays the muted tone at zero volume with loop -1 once its sample has loaded, so it repeats
     * until the pool is released. A pool plays nothing that is still loading.
     */
    private static final SoundPool.OnLoadCompleteListener PLAY_MUTED_TONE_WHEN_LOADED =
            new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool sp, int sampleId, int status) {
            // Only the muted tone is started; other samples play when callers ask for them.
            if (sampleId == MUTED_TONE_ID) sp.play(MUTED_TONE_ID,0,0,1,-1,1);
        }
    };

    /**
     * Reads the same preferences file and FX keys that SettingsDialog writes, sets fxOn, and
     * returns null when sound is off, so callers must accept a null pool.
     */
    public static SoundPool openSoundPool(Context con) {
        SharedPreferences prefs = con.getSharedPreferences("JEO_GAME_PREF_FILE", Context.MODE_PRIVATE);
        int vol = prefs.getInt("ADDITION_GAME_FX_VOLUME_KEY", 100);
        boolean onoff =prefs.getBoolean("ADDITION_GAME_FX_ON_OFF_KEY", true);
        Utils.fxOn = onoff;
        SoundPool sp = null;
        if (fxOn) {
            // The AudioAttributes builder exists only from Lollipop on; older devices use the
            // stream-type constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sp = getSoundPoolNew(con);
            } else {
                sp = getSoundPoolOld(con);
            }
            // The listener is set before loading so that no load completion is missed.
            sp.setOnLoadCompleteListener(PLAY_MUTED_TONE_WHEN_LOADED);
            SOUND_BUTTON_ID = sp.load(con, R.raw.button_press, 1);
            SOUND_CORRECT_ID = sp.load(con, R.raw.chime_correct, 1);
            SOUND_WRONG_ID = sp.load(con, R.raw.beep_wrong, 1);
            MUTED_TONE_ID = sp.load(con, R.raw.muted_tone, 1);
            setFxVolume(vol);
        }
        return sp;
    }

    /**
     * Same setup as the overload above, but with the on/off state and volume passed in instead of
     * read from preferences.
     */
    public static SoundPool openSoundPool(Context con,boolean onoff,int vol) {
        Utils.fxOn = onoff;
        SoundPool sp = null;
        if (fxOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sp = getSoundPoolNew(con);
            } else {
                sp = getSoundPoolOld(con);
            }
            sp.setOnLoadCompleteListener(PLAY_MUTED_TONE_WHEN_LOADED);
            SOUND_BUTTON_ID = sp.load(con, R.raw.button_press, 1);
            SOUND_CORRECT_ID = sp.load(con, R.raw.chime_correct, 1);
            SOUND_WRONG_ID = sp.load(con, R.raw.beep_wrong, 1);
            MUTED_TONE_ID = sp.load(con, R.raw.muted_tone, 1);
            setFxVolume(vol);
        }
        return sp;
    }

    public static void playSoundPool(SoundPool sp, int soundId) {
        if (fxOn && sp != null) {
            // Priority 1, no loop and normal rate, at the shared volume on both channels.
            sp.play(soundId, fxVolume, fxVolume, 1, 0, 1);
        }
    }

    public static void setFxVolume(int vol){
        // The cast happens before the division, so 75 gives 0.75 rather than integer 0.
        fxVolume = (float) vol / 100;
    }
    public static void closeSoundPool(SoundPool sp){
        if (sp != null){
            sp.release();
        }
    }
    public static SoundPool getSoundPoolOld(Context con) {
        // Up to 10 streams on the music stream type; the last argument is the sample-rate quality.
        return new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }
    @SuppressLint("NewApi")
    public static SoundPool getSoundPoolNew(Context con) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        return new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();

    }


    /**
     * Returns every integer from min up to max minus one, shuffled; for 1 and 5 it might be [3, 1,
     * 4, 2]. When max is not above min the list is empty.
     */
    public static List<Integer> getRandomIntArray(int min, int max) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = min; i < max; i++) {
            list.add(i);
        }
        Collections.shuffle(list);
        return list;
    }

    /**
     * After shuffling, the value at index is replaced by myNum, which may then appear twice. index
     * must be below max minus min, or set throws IndexOutOfBoundsException.
     */
    public static List<Integer> getRandomIntArrayStartingWith(int min, int max,int index, int myNum) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = min; i < max; i++) {
            list.add(i);
        }
        Collections.shuffle(list);
        list.set(index, myNum);
        return list;
    }

    /**
     * max is inclusive here: min 1 and max 10 give nextInt(10) plus 1, so values from 1 to 10,
     * with repeats allowed.
     */
    public static List<Integer> getRandomIntArrayOfLength(int min, int max, int length) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < length; i++) {
            Random random = new Random();
            int ran = random.nextInt(max + 1 - min) + min;
            list.add(ran);
        }
        return list;
    }

    /**
     * The first length/2 values come from the narrower range min_concentrated to max, the rest
     * from min to max, so for length 5 two are weighted and three are not. max must be at least
     * min_concentrated and min, or nextInt throws IllegalArgumentException.
     */
    public static List<Integer> getWeightedIntArrayOfLength(int min, int max,int min_concentrated, int length) {
        List<Integer> list = new ArrayList<Integer>();
        int weightedHalfLength = length / 2;
        int otherHalfLength = length - weightedHalfLength;
        // Starts at a fixed value and is reset before the second loop, so the first draw of each
        // half is compared with that value, not with the other half's last draw.
        int lastNumGenerated = 2321372;
        int ran;

        Random random = new Random();
        for (int i = 0; i < weightedHalfLength; i++) {
            ran = random.nextInt(max + 1 - min_concentrated) + min_concentrated;
            // A repeat of the previous value is redrawn only once, so two equal values in a row
            // can still occur.
            if (ran == lastNumGenerated){
                ran = random.nextInt(max + 1 - min_concentrated) + min_concentrated;
            }
            lastNumGenerated = ran;
            list.add(ran);
        }
        lastNumGenerated = 2321372;

        for (int i = 0; i < otherHalfLength; i++) {
            ran = random.nextInt(max + 1 - min) + min;
            if (ran == lastNumGenerated){
                // The redraw in this half uses the concentrated range, not min to max.
                ran = random.nextInt(max + 1 - min_concentrated) + min_concentrated;
            }
            lastNumGenerated = ran;
            list.add(ran);
        }
        return list;
    }

    /**
     * Builds the same weighted list as getWeightedIntArrayOfLength, then overwrites the entry at
     * index with myNum; index must be below length.
     */
    public static List<Integer> getWeightedIntArrayOfLengthWithNumAt(int min, int max,int min_concentrated, int length,int index,int myNum) {
        List<Integer> list = new ArrayList<Integer>();
        int weightedHalfLength = length / 2;
        int otherHalfLength = length - weightedHalfLength;
        int lastNumGenerated = 2321372;
        int ran;

        Random random = new Random();
        for (int i = 0; i < weightedHalfLength; i++) {
            ran = random.nextInt(max + 1 - min_concentrated) + min_concentrated;
            if (ran == lastNumGenerated){
                ran = random.nextInt(max + 1 - min_concentrated) + min_concentrated;
            }
            lastNumGenerated = ran;
            list.add(ran);
        }
        lastNumGenerated = 2321372;

        for (int i = 0; i < otherHalfLength; i++) {
            ran = random.nextInt(max + 1 - min) + min;
            if (ran == lastNumGenerated){
                ran = random.nextInt(max + 1 - min_concentrated) + min_concentrated;
            }
            lastNumGenerated = ran;
            list.add(ran);
        }
        System.out.println("The entire list is....  " + list.toString());
        list.set(index, myNum);
        return list;
    }

    public static String getPercentageString(Double score){
        String formatted_percent = "";
        if (score != null) {
            // Uses the default locale, so 87.5 gives "87.50%" or "87,50%"; null gives an empty
            // string.
            formatted_percent = String.format("%.2f", score) + "%";
        }

        return  formatted_percent;
    }

    public static String getFormattedInt(int num){
        // Groups digits in threes with the locale's separator, so 1234567 gives "1,234,567" in an
        // English locale.
        DecimalFormat myFormatter = new DecimalFormat("###,###,###,###");
        return myFormatter.format(num);
    }

    public static Drawable getStarsDrawable(Context con,int numStars){
        Drawable starsDrawable;
        // Only counts 0 to 3 have a drawable; any other count returns null.
        switch (numStars){
            case 0:
                starsDrawable = ContextCompat.getDrawable(con,R.drawable.stars0);
                break;
            case 1:
                starsDrawable = ContextCompat.getDrawable(con,R.drawable.stars1);
                break;
            case 2:
                starsDrawable = ContextCompat.getDrawable(con,R.drawable.stars2);
                break;
            case 3:
                starsDrawable = ContextCompat.getDrawable(con,R.drawable.stars3);
                break;
            default:
                starsDrawable = null;
                break;
        }
        return starsDrawable;
    }

    public static int getStarsNumFromScore(int numCorrect, int numTotal){
        // Double division avoids integer truncation: 7 of 10 gives 0.7 and two stars, 10 of 10
        // gives three, 6 of 10 gives one. A total of 0 gives NaN for 0 correct, which falls to one
        // star.
        double percent = ((double) numCorrect / numTotal);
        int stars;
        if (percent == 1){
            stars = 3;
        } else if (percent >= .7){
            stars = 2;
        } else {
            stars = 1;
        }
        return stars;
    }

    public static int GetNumColor(int i){

        // Picks the color by last digit, so 23 uses case 3. A negative input gives a negative
        // remainder, such as -4, and returns -1.
        int mydigit = i % 10;
        int color;

        switch (mydigit) {

            case 0:
                color = Color.parseColor("#FF5555");
                break;
            case 1:
                color = Color.parseColor("#88AA00");
                break;
            case 2:
                color = Color.parseColor("#FFCC00");
                break;
            case 3:
                color = Color.parseColor("#C13535");
                break;
            case 4:
                color = Color.parseColor("#0088AA");
                break;
            case 5:
                color = Color.parseColor("#FF6600");
                break;
            case 6:
                color = Color.parseColor("#AAD400");
                break;
            case 7:
                color = Color.parseColor("#FFB200");
                break;
            case 8:
                color = Color.parseColor("#BC5FD3");
                break;
            case 9:
                color = Color.parseColor("#00AAD4");
                break;
            case 10:
                color = Color.parseColor("#FF5555");
                break;
            default:
                color = -1;
                break;
        }

        return color;
    }

}
