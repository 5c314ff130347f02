/*
 * Shows one Animal from AnimalsActivity, with its name, image, description and personal name, plus
 * a button that lets the player rename it. setAnimal must be called before the first show, since
 * onCreate reads the animal to fill the views. Renaming is a two-state toggle kept in the button's
 * label: Rename swaps the label for an edit box, and Save writes the name to the database, reloads
 * the activity's animal list and rebuilds its grid adapter. A SoundPool opened in onCreate plays
 * the button clicks and is released in onStop.
 */
package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class AnimalDialog extends Dialog implements android.view.View.OnClickListener {

    public final static String KEY_DIALOG_TOTAL_POINTS = "KEY_STRING_DIALOG_TOTAL_POINTS";
    public final static String KEY_DIALOG_POINTS_EARNED = "KEY_STRING_DIALOG_POINTS_EARNED";
    public final static String KEY_DIALOG_STARS_NUMBER = "KEY_STRING_DIALOG_STARS_NUMBER";

    /**
     * Typed as AnimalsActivity rather than Activity, because the save path writes its
     * animals_list, animal_grid_adapter and animals_grid fields.
     */
    public AnimalsActivity activity;
    public Dialog dialog;

    /**
     * Null until startSoundPool runs and again after stopSoundPool; the null checks keep repeated
     * calls from opening a second pool or releasing it twice.
     */
    SoundPool soundPool;

    private Animal animal;

    TextView tv_animal_name;
    ImageView img_animal;
    TextView tv_animal_personal_name;
    EditText et_animal_personal_name;
    TextView tv_animal_description;

    Button btn_rename;
    Button btn_okay;

    private View mDecorView;

    public AnimalDialog(AnimalsActivity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;
        mDecorView = getWindow().getDecorView();
        setContentView(R.layout.animal_dialog);
        initializeViews();
        setViewsContent();
        setFonts();
        setListeners();
        startSoundPool();

        btn_okay.setOnClickListener(this);
    }

    private void initializeViews() {

        tv_animal_name = (TextView) findViewById(R.id.tv_setttings_title);
        img_animal = (ImageView) findViewById(R.id.img_animal);
        tv_animal_personal_name = (TextView) findViewById(R.id.tv_animal_personal_name);
        et_animal_personal_name = (EditText) findViewById(R.id.et_animal_personal_name);
        btn_rename = (Button) findViewById(R.id.btn_rename);
        tv_animal_description = (TextView) findViewById(R.id.tv_animal_description);
        btn_okay = (Button) findViewById(R.id.btn_okay);
    }

    private void setViewsContent() {
        tv_animal_name.setText(animal.getName());
        tv_animal_personal_name.setText(animal.getPersonalName());
        et_animal_personal_name.setText(animal.getPersonalName());
        // The edit box starts hidden and prefilled, so switching to edit mode only needs a
        // visibility swap.
        et_animal_personal_name.setVisibility(View.INVISIBLE);
        tv_animal_description.setText(animal.getDescription());
        // ContextCompat.getDrawable gives the same lookup on every API level, without needing the
        // theme-taking Resources overload.
        img_animal.setImageDrawable(ContextCompat.getDrawable(activity, animal.getImageResourceId()));
        btn_rename.setText("Rename");
    }

    public void startSoundPool() {
        if (soundPool == null) soundPool = Utils.openSoundPool(activity);
    }

    /**
     * Passes the sound setting and the volume on to Utils; onCreate uses the no-argument form.
     */
    public void startSoundPool(boolean bl_soundpool_on, int media_volume) {
        if (soundPool == null) soundPool = Utils.openSoundPool(activity, bl_soundpool_on, media_volume);
    }

    public void stopSoundPool() {
        if (soundPool != null) {
            // Nulling the field after release lets a later startSoundPool call open a fresh pool.
            soundPool.release();
            soundPool = null;
        }
    }

    // this is for clicking on the dialog
    @Override
    public void onClick(View v) {

        // Only btn_okay uses this listener; it plays the click sound before the dismiss below, and
        // dismissing leads to onStop, which releases the pool.
        switch (v.getId()) {
            case R.id.btn_okay:
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
                break;
        }
        dismiss();
    }

    private void setFonts() {
        Typeface kidFont = Typeface.createFromAsset(activity.getAssets(), "fonts/si-kancil.regular.ttf");
        btn_rename.setTypeface(kidFont);
        tv_animal_name.setTypeface(kidFont);
        tv_animal_personal_name.setTypeface(kidFont);
        et_animal_personal_name.setTypeface(kidFont);
        tv_animal_description.setTypeface(kidFont);
        btn_okay.setTypeface(kidFont);
    }

    public void setListeners() {
        btn_rename.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
                // The button label doubles as the mode flag, so these literals must match the
                // texts set in setViewsContent and in each branch; any other label makes a click
                // only play the sound.
                if (btn_rename.getText().toString().equals("Rename")) {
                    tv_animal_personal_name.setVisibility(View.INVISIBLE);
                    et_animal_personal_name.setVisibility(View.VISIBLE);
                    btn_rename.setText("Save");
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT only asks for the keyboard; selectAll then highlights the old
                    // name so that typing replaces it.
                    imm.showSoftInput(et_animal_personal_name, InputMethodManager.SHOW_IMPLICIT);
                    et_animal_personal_name.selectAll();
                } else if (btn_rename.getText().toString().equals("Save")) {
                    // The database is opened and closed within this click, with both the update
                    // and the fresh read of every animal in between.
                    DBAdapter db = new DBAdapter(activity);
                    db.open();
                    db.updateAnimalPersonalName(animal.getId(), et_animal_personal_name.getText().toString());
                    // Reloading the whole list keeps activity.animals_list in step with the stored
                    // rows, while this dialog's own animal object keeps the old personal name.
                    activity.animals_list = db.getAllAnimals();
                    db.close();

                    tv_animal_personal_name.setText(et_animal_personal_name.getText().toString());
                    tv_animal_personal_name.setVisibility(View.VISIBLE);
                    et_animal_personal_name.setVisibility(View.INVISIBLE);
                    btn_rename.setText("Rename");

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the edit box's window token, which stays valid while the box is
                    // attached even though it is now invisible.
                    imm.hideSoftInputFromWindow(et_animal_personal_name.getWindowToken(), 0);

                    // A new adapter over the reloaded list is set on the grid so its cells redraw
                    // with the new name.
                    activity.animal_grid_adapter = new AnimalGridAdapter(activity, activity.animals_list);
                    activity.animals_grid.setAdapter(activity.animal_grid_adapter);
                }
            }

        });
    }

    public Animal getAnimal() {
        return animal;
    }

    /**
     * Must be called before the first show(), because onCreate reads the animal in
     * setViewsContent.
     */
    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    // EXTRA for immersive mode.
    @SuppressLint("NewApi")
    private void copySystemUiVisibility() {
        // This API is only available from API 19+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Override
    public void show() {

        // Set the dialog to immersive.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same sequence as the about dialog: the window shows without focus so the copied
        // immersive flags hold, then focus is restored so the rename box can take typing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        copySystemUiVisibility();
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // And then show the Dialog with dim.
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the pool each time the dialog stops, including after a dismiss.
        stopSoundPool();
    }
}
