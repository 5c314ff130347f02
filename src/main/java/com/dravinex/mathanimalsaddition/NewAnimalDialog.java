package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class is a dialog that shows a newly unlocked
 * animal. The animal must be set using the
 * {@link #setAnimal(Animal)} method prior to calling
 * {@link #show()}.
 */
public class NewAnimalDialog extends Dialog implements
        View.OnClickListener {

    /**
     * The string key used to extract the number of stars
     * earned in the level
     */
    public static final String KEY_DIALOG_STARS_NUMBER = "KEY_STRING_DIALOG_STARS_NUMBER";

    /**
     * The string key used to extract the number of points
     * earned in the level
     */
    public static final String KEY_DIALOG_POINTS_EARNED = "KEY_STRING_DIALOG_POINTS_EARNED";

    /**
     * The string key used to extract the total number of
     * points earned
     */
    public static final String KEY_DIALOG_TOTAL_POINTS = "KEY_STRING_DIALOG_TOTAL_POINTS";

    // /////////// private variables for this dialog \\\\\\\\\\\\\\\\//
    boolean finishActivityOnDismiss = false;
    public Activity activity;
    public Dialog dialog;
    SoundPool soundPool;
    Button btn_okay, btn_goto_animals;
    TextView tv_animal_name, tv_new_animal_unlocked, tv_go_name_prompt;
    ImageView img_animal;
    private View mDecorView;
    /**
     * Must be set before the first show(); setViewsContent reads its name and image id inside
     * onCreate.
     */
    private Animal animal;

    // /////// methods to handle if this activity should finish \\\\\\\
    // ///// after it is dismissed or not \\\\\\\
    public boolean isFinishActivityOnDismiss() {
        // Read only in onStop, which runs on dismiss. Defaults to false, leaving the host running.
        return finishActivityOnDismiss;
    }

    public void setFinishActivityOnDismiss(boolean finishActivityOnDismiss) {
        this.finishActivityOnDismiss = finishActivityOnDismiss;
    }

    /**
     * Initialize a new dialog
     *
     * @param a
     */
    public NewAnimalDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;

        mDecorView = getWindow().getDecorView();
        setContentView(R.layout.new_animal_dialog);
        initializeViews();
        setViewsContent();
        setFonts();
        setListeners();

        // INVISIBLE, not GONE, so the hidden button still takes up its place in the layout.
        if (activity instanceof AnimalsActivity) {
            // already in the animals screen, so hide the button
            // that goes there
            btn_goto_animals.setVisibility(View.INVISIBLE);
            btn_okay.setText("Yay!");
        }

        startSoundPool();

        // This dialog listens only to btn_okay. btn_goto_animals gets its own listener in
        // setListeners, so onClick's default branch handles no button set up here.
        btn_okay.setOnClickListener(this);
    }

    /**
     * Initialize the views for this dialog
     */
    private void initializeViews() {
        tv_animal_name = (TextView) findViewById(R.id.tv_animal_name);
        img_animal = (ImageView) findViewById(R.id.img_animal);
        tv_new_animal_unlocked = (TextView) findViewById(R.id.tv_setttings_title);
        tv_go_name_prompt = (TextView) findViewById(R.id.tv_go_name_prompt);
        btn_goto_animals = (Button) findViewById(R.id.btn_goto_animals);
        btn_okay = (Button) findViewById(R.id.btn_okay);

        // Hosts other than AnimalsActivity keep the prompt text from the layout.
        if (activity instanceof AnimalsActivity) {
            // already in the animals screen, so prompt for naming
            // instead of going there
            tv_go_name_prompt.setText("You can give your new animal a name if you want!");
        }
    }

    private void setViewsContent() {
        tv_animal_name.setText(animal.getName());
        // getImageResourceId must return a drawable id that exists in this app.
        img_animal.setImageDrawable(ContextCompat.getDrawable(activity, animal.getImageResourceId()));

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
            soundPool = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_okay:
                // play a sound
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
                break;

            default:
                break;
        }

        // dismiss no matter what button
        dismiss();
    }

    private void setFonts() {
        Typeface kidFont = Typeface.createFromAsset(activity.getAssets(), "fonts/si-kancil.regular.ttf");
        tv_animal_name.setTypeface(kidFont);
        tv_new_animal_unlocked.setTypeface(kidFont);
        tv_go_name_prompt.setTypeface(kidFont);
        btn_okay.setTypeface(kidFont);
        btn_goto_animals.setTypeface(kidFont);
    }

    public void setListeners() {
        // set listeners
        btn_goto_animals.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears all three start flags, then opens the animals screen. The dialog itself
                // is not dismissed here.
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
                Main.START_IN_PLAY = false;
                Main.START_IN_PRACTICE = false;
                Main.START_IN_QUIZ = false;
                gotoAnimalsActivity();

            }
        });
    }

    public Animal getAnimal() {
        return animal;
    }

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    private void gotoAnimalsActivity() {
        Intent animalsIntent = new Intent();
        // The intent is built with the application context but started from the host activity, so
        // no new-task flag is needed.
        animalsIntent.setClass(activity.getApplicationContext(), AnimalsActivity.class);

        // Only the flag of the host's own class is cleared. The host is not finished here and
        // stays on the back stack.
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
        activity.startActivity(animalsIntent);

    }

    @SuppressLint("NewApi")
    private void copySystemUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    @Override
    public void show() {
        try {
            Window window = getWindow();
            // Only on the first show: once onCreate has set the content, it throws.
            if (dialog == null) requestWindowFeature(Window.FEATURE_NO_TITLE);

            /* Make the dialog not focusable. -- do this BEFORE copying the visibility flags to the dialog. */
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            copySystemUiVisibility();

            super.show();

            /* Undo the setting of FLAG_NOT_FOCUSABLE */
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            /* Set the new size and position */
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            // A lighter dim than the quiz-over dialog's 0.4.
            lp.dimAmount = 0.3f;
            window.setAttributes(lp);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The host is finished here only if setFinishActivityOnDismiss(true) was called before the
        // dismiss.
        if (finishActivityOnDismiss) {
            // finish the activity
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
        // Released after the finish handling, on every stop.
        stopSoundPool();
    }
}
