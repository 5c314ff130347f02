/*
 * A confirmation dialog shown over a game or menu activity before leaving it, with a checkbox that
 * stores the "ADDITION_GAME_WARN_ON_LEAVE" preference. onCreate loads that preference, inflates
 * the layout, finds the views and wires the two buttons. Confirming saves the checkbox and, for
 * the three game activity types, sets the matching Main start flag and calls that activity's
 * reallyOnBackPressed. show() hides a quiz's equation area and pauses its timer. onStop restores
 * the equation area, may finish the host activity, and releases the sound pool.
 */
package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class DialogReallyQuit extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Self-reference set in onCreate; super.show() runs onCreate on the first show, so it is
     * non-null by the time show() reads the window through it.
     */
    public Dialog dialog;

    public Activity activity;

    private Animal animal;

    public final static String KEY_DIALOG_POINTS_EARNED = "KEY_STRING_DIALOG_POINTS_EARNED";
    public final static String KEY_DIALOG_TOTAL_POINTS = "KEY_STRING_DIALOG_TOTAL_POINTS";
    public final static String KEY_DIALOG_STARS_NUMBER = "KEY_STRING_DIALOG_STARS_NUMBER";

    SoundPool soundPool;
    private View mDecorView;

    Button btn_cancel, btn_goto_menu;
    CheckBox cb_warn_on_leave;

    /**
     * Stored preference value, defaulting to true when the key is absent; it only seeds the
     * checkbox's initial state.
     */
    boolean start_warn_on_leave;
    TextView tv_go_name_prompt, tv_exit_current_game, tv_are_you_sure;

    /**
     * When true, onStop clears the host's STOP_ON_ACTIVITY_STOP flag and finishes the host
     * activity.
     */
    boolean finishActivityOnDismiss = false;
    /**
     * Obtained in onCreate; onClick writes the checkbox state through it.
     */
    SharedPreferences.Editor editor;

    public boolean isFinishActivityOnDismiss() {
        return finishActivityOnDismiss;
    }

    public void setFinishActivityOnDismiss(boolean finishActivityOnDismiss) {
        this.finishActivityOnDismiss = finishActivityOnDismiss;
    }

    public DialogReallyQuit(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;
        SharedPreferences prefs = activity.getSharedPreferences(
                "JEO_GAME_PREF_FILE", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Must be read before initializeViews(), which copies this value into the checkbox.
        start_warn_on_leave = prefs.getBoolean(
                "ADDITION_GAME_WARN_ON_LEAVE", true);
        mDecorView = getWindow().getDecorView();
        // The layout must be inflated before initializeViews(), because the findViewById lookups
        // only work on the inflated content.
        setContentView(R.layout.dialog_really_quit);
        initializeViews();
        setFonts();
        setListeners();
        startSoundPool();
        // Only the menu button routes to this class's onClick; cancel gets its own listener in
        // setListeners().
        btn_goto_menu.setOnClickListener(this);
    }

    private void initializeViews() {
        tv_exit_current_game = (TextView) findViewById(R.id.tv_exit_current_game);
        tv_are_you_sure = (TextView) findViewById(R.id.tv_are_you_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_goto_menu = (Button) findViewById(R.id.btn_goto_menu);
        cb_warn_on_leave = (CheckBox) findViewById(R.id.cb_warn_on_leave);
        cb_warn_on_leave.setChecked(start_warn_on_leave);
    }

    /**
     * Opens a pool only when none is held, so repeated calls reuse the same pool.
     */
    public void startSoundPool() {
        if (soundPool == null)
            soundPool = Utils.openSoundPool(activity);

    }

    /**
     * Variant that passes the on/off switch and volume through to Utils.openSoundPool; it is also
     * a no-op while a pool is held.
     */
    public void startSoundPool(boolean onoff, int vol) {
        if (soundPool == null)
            soundPool = Utils.openSoundPool(activity, onoff, vol);

    }

    /**
     * Nulls the field after release, so a later startSoundPool() opens a new pool instead of using
     * a released one.
     */
    public void stopSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

    }

    @Override
    public void onClick(View v) {
        // The button sound plays before the switch, so any view routed here gets it before the
        // dialog dismisses.
        Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
        switch (v.getId()) {

            case R.id.btn_goto_menu:
                editor.putBoolean("ADDITION_GAME_WARN_ON_LEAVE",
                        cb_warn_on_leave.isChecked());
                // commit() writes synchronously, so the stored choice is in place before the host
                // activity starts leaving.
                editor.commit();
                // Hosts other than these three types only get the preference saved before the
                // dialog is dismissed.
                if (activity instanceof PracticeActivity) {
                    // start in practice so the user doesn't lose their place
                    Main.START_IN_PRACTICE = true;
                    ((PracticeActivity) activity).reallyOnBackPressed();
                } else if (activity instanceof PlayActivity) {
                    // start in play so the user doesn't lose their place
                    Main.START_IN_PLAY = true;
                    ((PlayActivity) activity).reallyOnBackPressed();
                } else if (activity instanceof QuizActivity) {
                    // start in quiz
                    Main.START_IN_QUIZ = true;
                    ((QuizActivity) activity).reallyOnBackPressed();
                }
                break;
            default:
                break;
        }
        dismiss();

    }

    private void setFonts() {

        Typeface kidFont = Typeface.createFromAsset(
                this.activity.getAssets(), "fonts/si-kancil.regular.ttf");

        // set button/TextView fonts
        tv_exit_current_game.setTypeface(kidFont);
        tv_are_you_sure.setTypeface(kidFont);
        btn_cancel.setTypeface(kidFont);
        btn_goto_menu.setTypeface(kidFont);
    }

    public void setListeners() {

        // Cancel dismisses without writing the preference, so a toggled checkbox is discarded.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public Animal getAnimal() {
        return animal;
    }

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    /**
     * Copies the host window's system UI visibility flags to the dialog's window, so showing the
     * dialog does not bring back bars the activity hid; this is applied only on KitKat and later.
     */
    @SuppressLint("NewApi")
    private void copySystemUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            activity.getWindow().getDecorView()
                                    .getSystemUiVisibility());
        }
    }

    @Override
    public void show() {
        // Set the dialog to not focusable.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        copySystemUiVisibility();
        // Show the dialog with NavBar hidden.
        super.show();
        // Set the dialog to focusable again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim of 0.3 darkens the activity behind the dialog only slightly.
        lp.dimAmount=0.3f;
        dialog.getWindow().setAttributes(lp);

        // For a quiz, the equation area is hidden and the timer is paused, but only when
        // getTimer() returns a timer.
        if (activity instanceof QuizActivity) {
            ((QuizActivity) activity).linlay_equ_area
                    .setVisibility(View.INVISIBLE);
            if (((QuizActivity) activity).getTimer() != null)
                ((QuizActivity) activity).pauseTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls resumeTimer() only when getTimer() returns null, then shows the equation area
        // again.
        if (activity instanceof QuizActivity) {
            if (((QuizActivity) activity).getTimer() == null)
                ((QuizActivity) activity).resumeTimer();
            ((QuizActivity) activity).linlay_equ_area
                    .setVisibility(View.VISIBLE);
        }
        // Each type check is independent; the matching STOP_ON_ACTIVITY_STOP flag is cleared
        // before finish() on the host.
        if (finishActivityOnDismiss) {
            if (activity instanceof Main) {
                Main.STOP_ON_ACTIVITY_STOP = false;
            }
            if (activity instanceof PracticeActivity) {
                PracticeActivity.STOP_ON_ACTIVITY_STOP = false;
            }
            if (activity instanceof PlayActivity) {
                PlayActivity.STOP_ON_ACTIVITY_STOP = false;
            }
            if (activity instanceof QuizActivity) {
                QuizActivity.STOP_ON_ACTIVITY_STOP = false;
            }
            if (activity instanceof AnimalsActivity) {
                AnimalsActivity.STOP_ON_ACTIVITY_STOP = false;
            }
            activity.finish();
        }
        // The pool is released every time the dialog stops, whichever button closed it.
        stopSoundPool();
    }

}
