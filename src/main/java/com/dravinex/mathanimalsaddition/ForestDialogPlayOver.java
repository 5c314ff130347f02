/*
 * An end-of-play results dialog that shows points earned, the star bonus, the total and a star
 * image. The caller sets the values through the setters before the first show(), because onCreate
 * reads them once to fill the views. The dialog cannot be cancelled, so only the continue button
 * closes it. That button sets Main.START_IN_PLAY and asks the database for newly unlocked animals.
 * If there are any, the host shows the first one; if not, the host activity is finished. show()
 * swallows any exception.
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

public class ForestDialogPlayOver extends Dialog implements
android.view.View.OnClickListener {

    public Dialog dialog;

    public Activity activity;

    public final static String KEY_DIALOG_POINTS_EARNED = "KEY_STRING_DIALOG_POINTS_EARNED";
    public final static String KEY_DIALOG_TOTAL_POINTS = "KEY_STRING_DIALOG_TOTAL_POINTS";
    public final static String KEY_DIALOG_STARS_NUMBER = "KEY_STRING_DIALOG_STARS_NUMBER";

    /**
     * These values default to 0 and are read only in onCreate, so setting them after the first
     * show does not change the views.
     */
    private int totalPoints, pointsEarned, pointsFromStarBonus, starsNumber;

    SoundPool soundPool;
    private View mDecorView;

    /**
     * Created in onCreate and opened only around the unlock query in onClick.
     */
    DBAdapter db;

    TextView tv_points_earned, tv_level_complete;
    TextView tv_total_points, tv_bonus;
    TextView tv_total_points_label, tv_points_earned_label;
    TextView tv_bonus_label;

    public Button btn_continue;

    ImageView stars;

    public ForestDialogPlayOver(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;
        // Back presses and outside touches do not dismiss the dialog, which leaves btn_continue as
        // the only way out.
        setCancelable(false);
        mDecorView = getWindow().getDecorView();
        setContentView(R.layout.play_over_dialog);
        // make dialog full width

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // show() calls setLayout with WRAP_CONTENT after super.show(), which replaces this width
        // once the dialog is showing.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        db = new DBAdapter(activity);
        initializeViews();
        // Both content steps need the views that initializeViews() has just found.
        addBonus();
        setViewContent();
        startSoundPool();
        setFonts();
        btn_continue.setOnClickListener(this);
    }

    private void initializeViews() {
        btn_continue = (Button) findViewById(R.id.btn_okay);
        tv_level_complete = (TextView) findViewById(R.id.tv_level_complete);
        tv_points_earned_label = (TextView) findViewById(R.id.tv_points_earned_label);
        tv_points_earned = (TextView) findViewById(R.id.tv_points_earned);
        tv_total_points_label = (TextView) findViewById(R.id.tv_total_points_label);
        tv_total_points = (TextView) findViewById(R.id.tv_total_points);
        tv_bonus_label = (TextView) findViewById(R.id.tv_bonus_label);
        tv_bonus = (TextView) findViewById(R.id.tv_bonus);
        stars = (ImageView) findViewById(R.id.dialog_stars);
    }

    private void addBonus() {
        // A zero bonus shows "0" padded with three spaces; otherwise the formatted value gets a
        // plus sign, e.g. a bonus of 150 shows "+" followed by getFormattedInt(150).
        if (pointsFromStarBonus == 0) {
            tv_bonus.setText("0" + "   ");
        } else
            tv_bonus.setText("+" + Utils.getFormattedInt(pointsFromStarBonus));
    }

    private void setViewContent() {
        // Utils picks the star image from starsNumber.
        stars.setImageDrawable(Utils.getStarsDrawable(activity, starsNumber));

        tv_points_earned.setText(Utils.getFormattedInt(pointsEarned));
        tv_total_points.setText(Utils.getFormattedInt(totalPoints));
    }

    public void startSoundPool() {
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
     * Nulls the field after release, so the next startSoundPool() opens a new pool.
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
                // The flag is set before the unlock check, so it holds on both branches.
                Main.START_IN_PLAY = true;
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);

                // check for animals unlocked
                db.open();
                // A null result means no new unlocks; when several come back, only the first
                // element is passed to the host.
                ArrayList<Animal> newAnimals = db.updateAnimalsUnlocked();
                db.close();

                // If the host is none of these three types, no animal dialog is shown, and this
                // dialog still dismisses.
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
                    // With nothing unlocked, the matching STOP_ON_ACTIVITY_STOP flag is cleared
                    // and then the host activity is finished.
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
        // Runs on every click routed here, after either branch.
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
        tv_bonus_label.setTypeface(kidFont);
        tv_bonus.setTypeface(kidFont);

    }

    /**
     * Like the other setters, this must run before the first show() to take effect.
     */
    public void setStarsNumber(int starsNumber) {
        this.starsNumber = starsNumber;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setPointsEarned(int pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public void setPointsFromStarBonus(int pointsFromStarBonus) {
        this.pointsFromStarBonus = pointsFromStarBonus;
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
        // Any exception thrown while showing is caught and dropped, so a failed show does not
        // reach the caller.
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

            // Runs after super.show(), so the centred WRAP_CONTENT layout replaces the
            // MATCH_PARENT width set in onCreate.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // A dim of 0.3 darkens the screen behind the dialog only slightly.
            lp.dimAmount=0.3f;
            window.setAttributes(lp);
        } catch (Exception e) { }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The host activity is not finished here; that happens in onClick when no animal is
        // unlocked.
        stopSoundPool();

    }

}
