/*
 * An end-of-practice results dialog that shows the points earned and the total points. The caller
 * sets both values before the first show(), because onCreate reads them once. It cannot be
 * cancelled. The continue button sets Main.START_IN_PRACTICE and checks the database for newly
 * unlocked animals. If there are any, the host shows the first one; if not, the host activity is
 * finished. show() swallows any exception.
 */
package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ForestDialogPracticeDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Dialog dialog;

    public Activity activity;

    SoundPool soundPool;
    private View mDecorView;

    DBAdapter db;

    TextView tv_points_earned, tv_level_complete;
    TextView tv_total_points;
    TextView tv_total_points_label, tv_points_earned_label;
    /**
     * These default to 0 and are read only in onCreate's setViewContent(), so they must be set
     * before the first show().
     */
    private int totalPoints, pointsEarned;
    public Button btn_continue;

    ImageView stars;

    public ForestDialogPracticeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;
        // Back presses and outside touches are ignored, so the continue button is the only way to
        // close the dialog.
        setCancelable(false);
        mDecorView = getWindow().getDecorView();
        setContentView(R.layout.practice_over_dialog);
        // make dialog full width

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // show() later replaces this width with WRAP_CONTENT after super.show().
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // The adapter is kept and opened only while the unlock query runs.
        db = new DBAdapter(activity);
        initializeViews();
        setViewContent();
        setFonts();
        startSoundPool();
        btn_continue.setOnClickListener(this);
    }

    private void initializeViews() {
        btn_continue = (Button) findViewById(R.id.btn_okay);
        tv_level_complete = (TextView) findViewById(R.id.tv_level_complete);
        tv_points_earned_label = (TextView) findViewById(R.id.tv_points_earned_label);
        tv_points_earned = (TextView) findViewById(R.id.tv_points_earned);
        tv_total_points_label = (TextView) findViewById(R.id.tv_total_points_label);
        tv_total_points = (TextView) findViewById(R.id.tv_total_points);
        stars = (ImageView) findViewById(R.id.dialog_stars);
    }

    private void setViewContent() {
        // Both values pass through Utils.getFormattedInt before display.
        tv_points_earned.setText(Utils.getFormattedInt(pointsEarned));
        tv_total_points.setText(Utils.getFormattedInt(totalPoints));
    }

    public void startSoundPool() {
        // Opens a pool only when none is held, so repeated calls keep one pool.
        if (soundPool == null)
            soundPool = Utils.openSoundPool(activity);

    }

    /**
     * Passes the on/off switch and volume through to Utils.openSoundPool; nothing happens while a
     * pool is held.
     */
    public void startSoundPool(boolean onoff, int vol) {
        if (soundPool == null)
            soundPool = Utils.openSoundPool(activity, onoff, vol);

    }

    /**
     * Release is followed by nulling, so a later startSoundPool() opens a fresh pool.
     */
    public void stopSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_okay:
                // Set before the unlock check so it applies whichever branch follows.
                Main.START_IN_PRACTICE = true;
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);

                // check for animals unlocked
                db.open();
                // A null result means nothing new is unlocked; only the first animal in a non-null
                // list is handed to the host.
                ArrayList<Animal> newAnimals = db.updateAnimalsUnlocked();
                db.close();

                if (newAnimals != null) {
                    // atleast one new animal
                    if (activity instanceof PlayActivity) {
                        ((PlayActivity) activity).showNewAnimalDialog(newAnimals.get(0));
                    }
                    if (activity instanceof PracticeActivity) {
                        ((PracticeActivity) activity).showNewAnimalDialog(newAnimals.get(0));
                    }
                    if (activity instanceof QuizActivity) {
                        ((QuizActivity) activity).showNewAnimalDialog(newAnimals.get(0));
                    }
                } else {
                    // With no unlocks, the host's STOP_ON_ACTIVITY_STOP flag is cleared and the
                    // host is finished.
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


                break;
            default:
                break;
        }
        // Dismisses after either branch, including when the host shows an unlocked animal.
        dismiss();

    }

    private void setFonts() {

        Typeface kidFont = Typeface.createFromAsset(
                this.activity.getAssets(), "fonts/si-kancil.regular.ttf");

        // set button/TextView fonts
        btn_continue.setTypeface(kidFont);
        tv_level_complete.setTypeface(kidFont);
        tv_points_earned_label.setTypeface(kidFont);
        tv_points_earned.setTypeface(kidFont);
        tv_total_points_label.setTypeface(kidFont);
        tv_total_points.setTypeface(kidFont);
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setPointsEarned(int pointsEarned) {
        this.pointsEarned = pointsEarned;
    }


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
        // Exceptions anywhere in showing are caught and ignored, so callers never see a failed
        // show.
        try {
            Window window = getWindow();
            // Set the dialog to not focusable.
            // Only on the first show: once onCreate has set the content, it throws.
            if (dialog == null) requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            copySystemUiVisibility();
            // Show the dialog with NavBar hidden.
            super.show();
            // Set the dialog to focusable again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Applied after super.show(), so the centred WRAP_CONTENT size overrides the
            // MATCH_PARENT width from onCreate.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount=0.3f;
            window.setAttributes(lp);
        } catch (Exception e) { }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the sound pool each time the dialog stops.
        stopSoundPool();

    }

}
