/*
 * Shows an end-of-quiz summary with points earned, total points, percentage score and the correct
 * count, then, when the continue button is pressed, checks the database for newly unlocked
 * animals. If an animal was unlocked, the host play, practice or quiz activity is asked to show
 * it; otherwise the host activity is finished. The show() override sets window flags and layout
 * around super.show(), which on the first call runs onCreate to build the views. A sound pool is
 * opened in onCreate and released in onStop.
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

public class ForestDialogQuizOver extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    SoundPool soundPool;
    public Button btn_continue;
    TextView tv_quiz_complete, tv_you_got, tv_points_earned, tv_points_earned_label, tv_total_points, tv_total_points_label, tv_your_score_label, tv_your_score;
    ImageView stars;
    private View mDecorView;

    private int totalPoints;
    private int pointsEarned;
    /**
     * Boxed, so it stays null if setYourScore is not called before the first show; it is passed
     * unchanged to Utils.getPercentageString.
     */
    private Double yourScore;
    private int numCorrect;
    private int outOf;
    DBAdapter db;

    public ForestDialogQuizOver(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null dialog marks that onCreate has run; show() checks it so the no-title feature
        // is requested only before the content is set.
        dialog = this;
        // With back and outside taps disabled, the continue button is the only way out, so the
        // unlock check in onClick always gets a chance to run.
        setCancelable(false);
        mDecorView = getWindow().getDecorView();
        setContentView(R.layout.quiz_over_dialog);

        // This full width lasts only until show() calls setLayout with WRAP_CONTENT right after
        // super.show(), which runs this onCreate on the first show.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);

        db = new DBAdapter(activity);
        initializeViews();
        // Must follow initializeViews, since it writes into the views found there.
        setViewContent();
        setFonts();
        startSoundPool();
        btn_continue.setOnClickListener(this);
    }

    private void initializeViews() {
        btn_continue = (Button) findViewById(R.id.btn_okay);
        tv_quiz_complete = (TextView) findViewById(R.id.tv_quiz_complete);
        tv_you_got = (TextView) findViewById(R.id.tv_you_got);
        tv_your_score_label = (TextView) findViewById(R.id.tv_your_score_label);
        tv_your_score = (TextView) findViewById(R.id.tv_your_score);
        tv_points_earned_label = (TextView) findViewById(R.id.tv_points_earned_label);
        tv_points_earned = (TextView) findViewById(R.id.tv_points_earned);
        tv_total_points_label = (TextView) findViewById(R.id.tv_total_points_label);
        tv_total_points = (TextView) findViewById(R.id.tv_total_points);
        stars = (ImageView) findViewById(R.id.dialog_stars);
    }

    private void setViewContent() {
        tv_points_earned.setText(Utils.getFormattedInt(this.pointsEarned));
        tv_total_points.setText(Utils.getFormattedInt(this.totalPoints));


        tv_your_score.setText(Utils.getPercentageString(yourScore));
        // For example, numCorrect 7 and outOf 10 give "You got 7 out of 10!".
        tv_you_got.setText("You got " + numCorrect + " out of " + outOf + "!");
    }

    /**
     * Start the sound pool
     */
    public void startSoundPool() {
        if (soundPool == null) {
            soundPool = Utils.openSoundPool(activity);
        }
    }

    /**
     * @param onoff
     * @param vol
     */
    public void startSoundPool(boolean onoff, int vol) {

        if (soundPool == null) {
            soundPool = Utils.openSoundPool(activity, onoff, vol);
        }
    }

    /**
     * Release the sound pool
     */
    public void stopSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            // Nulling the field lets a later startSoundPool call open a fresh pool.
            soundPool = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_okay:
                Main.START_IN_QUIZ = true;
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);

                // check whether any animals have been unlocked
                db.open();
                // A null result means nothing was newly unlocked; otherwise only the first animal
                // in the list is shown.
                ArrayList<Animal> newAnimals = db.updateAnimalsUnlocked();
                db.close();

                if (newAnimals != null) {

                    // Each host type is tested separately; a host that is none of these three gets
                    // no dialog and is not finished in this branch.
                    if (this.activity instanceof PlayActivity) {
                        ((PlayActivity)this.activity).showNewAnimalDialog(newAnimals.get(0));
                    }
                    if (this.activity instanceof PracticeActivity) {
                        ((PracticeActivity)this.activity).showNewAnimalDialog(newAnimals.get(0));
                    }
                    if (this.activity instanceof QuizActivity) {
                        ((QuizActivity)this.activity).showNewAnimalDialog(newAnimals.get(0));
                    }

                } else {
                    // Each activity class keeps its own static STOP_ON_ACTIVITY_STOP, so the flag
                    // is cleared on whichever class the host belongs to before it is finished.
                    if (this.activity instanceof Main) {
                        Main.STOP_ON_ACTIVITY_STOP = false;
                    }
                    if (this.activity instanceof PracticeActivity) {
                        PracticeActivity.STOP_ON_ACTIVITY_STOP = false;
                    }
                    if (this.activity instanceof PlayActivity) {
                        PlayActivity.STOP_ON_ACTIVITY_STOP = false;
                    }
                    if (this.activity instanceof QuizActivity) {
                        QuizActivity.STOP_ON_ACTIVITY_STOP = false;
                    }
                    if (this.activity instanceof AnimalsActivity) {
                        AnimalsActivity.STOP_ON_ACTIVITY_STOP = false;
                    }
                    activity.finish();
                }

                break;
        }
        // Runs for any click id, after either branch above, including after the host has been
        // asked to finish.
        dismiss();
    }

    private void setFonts() {
        Typeface kidFont = Typeface.createFromAsset(activity.getAssets(), "fonts/si-kancil.regular.ttf");
        btn_continue.setTypeface(kidFont);
        tv_quiz_complete.setTypeface(kidFont);
        tv_you_got.setTypeface(kidFont);
        tv_points_earned_label.setTypeface(kidFont);
        tv_points_earned.setTypeface(kidFont);
        tv_total_points_label.setTypeface(kidFont);
        tv_total_points.setTypeface(kidFont);
        tv_your_score.setTypeface(kidFont);
        tv_your_score_label.setTypeface(kidFont);
    }

    /**
     * @param totalPoints
     */
    public void setTotalPoints(int totalPoints) {
        // These setters only take effect if called before the first show, because setViewContent
        // copies the values into the views once, in onCreate.
        this.totalPoints = totalPoints;
    }

    /**
     * @param pointsEarned
     */
    public void setPointsEarned(int pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    /**
     * @param yourScore
     */
    public void setYourScore(Double yourScore) {
        this.yourScore = yourScore;
    }

    /**
     * @param numCorrect
     */
    public void setNumCorrect(int numCorrect) {
        this.numCorrect = numCorrect;
    }

    /**
     * @param outOf
     */
    public void setOutOf(int outOf) {
        this.outOf = outOf;
    }

    @SuppressLint("NewApi")
    private void copySystemUiVisibility() {
        // Copies the host activity's system UI flags onto the dialog window so the dialog keeps
        // the same bar and fullscreen state; the call is limited to KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    @Override
    public void show() {
        // Any exception in these steps is caught and discarded, so the caller gets no sign if
        // showing stops partway.
        try {
            Window window = getWindow();
            // Must come before super.show(), because the first super.show() runs onCreate and
            // setContentView.
            // Only on the first show: once onCreate has set the content, it throws.
            if (dialog == null) requestWindowFeature(Window.FEATURE_NO_TITLE);

            /* Make the dialog not focusable. -- do this BEFORE copying the visibility flags to the dialog. */
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Runs while the window is still not focusable, as the comment above requires.
            copySystemUiVisibility();

            // On the first call this creates the dialog, running onCreate, which reads the values
            // given to the setters.
            super.show();

            /* Undo the setting of FLAG_NOT_FOCUSABLE */
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            /* Set the new size and position */
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Setting the layout and gravity after super.show() replaces the MATCH_PARENT width
            // set in onCreate, centring a wrap-content window.
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims the activity behind to 0.4 on the 0 to 1 scale, where 0 leaves it undimmed.
            lp.dimAmount = 0.4f;
            window.setAttributes(lp);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // dismiss() after a click leads here, so the sound pool is released each time the dialog
        // stops.
        stopSoundPool();
    }
}
