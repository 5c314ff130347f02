/*
 * Shows a settings dialog over a host activity where the player turns music and sound effects on
 * or off, sets their volumes, and sets the warn-on-leave option. onCreate reads the stored values
 * from the shared preferences file, binds to MusicService and opens a sound pool for click sounds.
 * The change listeners are attached only after the service connection arrives, because the music
 * listeners call the bound service. Toggles and volumes take effect while the dialog is open, but
 * they are written to preferences only by the save button, which also tells the host activity to
 * rebuild or stop its own pool. onStop unbinds, releases the dialog's pool and, for a QuizActivity
 * host, undoes what show() did to the quiz screen.
 */
package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Host activity, used for preferences, service binding, assets and the casts to specific
     * activity types that receive updates.
     */
    public Activity activity;
    /**
     * Assigned in onCreate, which Dialog.show runs inside super.show() on the first show, so
     * show() can use it after that call.
     */
    public Dialog dialog;
    Button btn_save;
    SeekBar music_bar;
    SeekBar sound_bar;
    TextView tv_settings_title;
    TextView tv_audio_level;
    TextView tv_sound_level;
    CheckBox cb_music;
    CheckBox cb_sound;
    CheckBox cb_warn_on_leave;
    SoundPool soundPool;
    public static final String KEY_DIALOG_POINTS_EARNED = "KEY_STRING_DIALOG_POINTS_EARNED";
    public static final String KEY_DIALOG_TOTAL_POINTS = "KEY_STRING_DIALOG_TOTAL_POINTS";
    public static final String KEY_DIALOG_STARS_NUMBER = "KEY_STRING_DIALOG_STARS_NUMBER";

    /**
     * Created once in onCreate; puts accumulate here and are written only by the commit in
     * onClick, so cancelling leaves the stored settings as they were.
     */
    SharedPreferences.Editor editor;
    /**
     * Values read from preferences in onCreate, used to fill the views and to start music when the
     * service connects.
     */
    int musicStartVol;
    boolean startMusicOn;
    int soundStartVol;
    /**
     * Follows the sound seekbar so that turning sound back on reopens the pool at the level on
     * screen rather than the stored one.
     */
    int curSoundVol;
    boolean startSoundOn;
    boolean start_warn_on_leave;

    /**
     * Set when bindService succeeds, so onStop unbinds even if the connection has not arrived.
     */
    private boolean isServiceBound = false;

    /**
     * Null until onServiceConnected runs; the listeners that use it are attached only after it is
     * set.
     */
    private MusicService mService;
    private ServiceConnection myServiceConnection;

    public SettingsDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;
        SharedPreferences prefs = activity.getSharedPreferences(
                "JEO_GAME_PREF_FILE", Context.MODE_PRIVATE);

        editor = prefs.edit();
        // Defaults are 100 for volumes and true for flags when a key has never been saved.
        musicStartVol = prefs.getInt("JEO_GAME_VOL_KEY", 100);
        startMusicOn = prefs.getBoolean("JEO_GAME_MUSIC_ON_KEY", true);
        // These FX keys are the ones Utils.openSoundPool(Context) reads, so any pool opened that
        // way after a save uses the new values.
        soundStartVol = prefs.getInt("ADDITION_GAME_FX_VOLUME_KEY", 100);
        startSoundOn = prefs.getBoolean("ADDITION_GAME_FX_ON_OFF_KEY", true);
        start_warn_on_leave = prefs.getBoolean("ADDITION_GAME_WARN_ON_LEAVE", true);
        curSoundVol = soundStartVol;

        // The connection object must exist before bindService is called, so the order of these two
        // calls matters.
        connectToMusicService();
        bindToMusicService();

        // When sound is off soundPool stays null, and Utils.playSoundPool then plays nothing.
        if (startSoundOn) {
            soundPool = Utils.openSoundPool(activity);
        }

        mDecorView = getWindow().getDecorView();

        // The layout must be set before initializeViews looks up the views, and the views must be
        // found before they are filled and given fonts.
        setContentView(R.layout.my_settings_dialog);
        initializeViews();
        setViewsContent();
        setFonts();

        btn_save.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Initialize the fields that represent the visual elements
    private void initializeViews() {
        tv_settings_title = (TextView) findViewById(R.id.tv_setttings_title);
        tv_audio_level = (TextView) findViewById(R.id.tv_audio_level);
        cb_music = (CheckBox) findViewById(R.id.cb_music);
        music_bar = (SeekBar) findViewById(R.id.music_bar);
        tv_sound_level = (TextView) findViewById(R.id.tv_sound_level);
        cb_sound = (CheckBox) findViewById(R.id.cb_sound);
        sound_bar = (SeekBar) findViewById(R.id.sound_bar);
        cb_warn_on_leave = (CheckBox) findViewById(R.id.cb_warn_on_leave);
        btn_save = (Button) findViewById(R.id.btn_save);
    }

    // Attach the stored settings to the views
    private void setViewsContent() {
        // Listeners are not attached yet, so setting checked state and progress here does not
        // start music or play sounds.
        cb_music.setChecked(startMusicOn);
        music_bar.setProgress(musicStartVol);
        // A bar is disabled while its feature is off; the checkbox listeners enable it again.
        music_bar.setEnabled(startMusicOn);
        tv_audio_level.setText(Integer.toString(musicStartVol));
        cb_sound.setChecked(startSoundOn);
        sound_bar.setProgress(soundStartVol);
        sound_bar.setEnabled(startSoundOn);
        tv_sound_level.setText(Integer.toString(soundStartVol));
        cb_warn_on_leave.setChecked(start_warn_on_leave);
    }

    @Override
    public void onClick(View v) {
        // Every click ends in dismiss; only the save button writes settings first.
        switch (v.getId()) {
            case R.id.btn_save:
                // The click uses the dialog's pool and the fxOn value from before this save.
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);

                // Get and set the values for the current settings
                // MUSIC SETTINGS
                editor.putInt("JEO_GAME_VOL_KEY", music_bar.getProgress());
                editor.putBoolean("JEO_GAME_MUSIC_ON_KEY", cb_music.isChecked());
                // SOUND SETTINGS
                editor.putInt("ADDITION_GAME_FX_VOLUME_KEY", sound_bar.getProgress());
                editor.putBoolean("ADDITION_GAME_FX_ON_OFF_KEY", cb_sound.isChecked());
                editor.putBoolean("ADDITION_GAME_WARN_ON_LEAVE", cb_warn_on_leave.isChecked());
                // Updating the shared flag makes playSoundPool anywhere in the app follow the new
                // choice at once.
                Utils.fxOn = cb_sound.isChecked();
                // commit writes synchronously, so the values are stored before the host rebuilds
                // its pool below.
                editor.commit();

                // Passes the saved sound state and volume so the host's own pool matches the
                // dialog.
                updateActivitySoundPool(cb_sound.isChecked(), sound_bar.getProgress());

                // Only Main also gets its music icon updated.
                if (activity instanceof Main) {
                    ((Main) activity).updateMusicIcon(cb_music.isChecked());
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Branches on cb_sound's state; onoff is only forwarded to startSoundPool. A host that is none
     * of the five listed types receives no call.
     */
    private void updateActivitySoundPool(boolean onoff, int vol) {
        if (cb_sound.isChecked()) {
            if (activity instanceof QuizActivity) {
                ((QuizActivity) activity).startSoundPool(onoff, vol);
            } else if (activity instanceof PlayActivity) {
                ((PlayActivity) activity).startSoundPool(onoff, vol);
            } else if (activity instanceof PracticeActivity) {
                ((PracticeActivity) activity).startSoundPool(onoff, vol);
            } else if (activity instanceof Main) {
                ((Main) activity).startSoundPool(onoff, vol);
            } else if (activity instanceof AnimalsActivity){
                ((AnimalsActivity)activity).startSoundPool(onoff, vol);
            }
        } else {
            if (activity instanceof QuizActivity) {
                ((QuizActivity) activity).stopSoundPool();
            } else if (activity instanceof PlayActivity) {
                ((PlayActivity) activity).stopSoundPool();
            } else if (activity instanceof PracticeActivity) {
                ((PracticeActivity) activity).stopSoundPool();
            } else if (activity instanceof Main) {
                ((Main) activity).stopSoundPool();
            } else if (activity instanceof AnimalsActivity){
                ((AnimalsActivity)activity).stopSoundPool();
            }
        }
    }

    private void setFonts() {
        // The font is loaded from assets each time the dialog is created and applied to every text
        // view and checkbox.
        Typeface kidFont = Typeface.createFromAsset(activity.getAssets(),
                "fonts/si-kancil.regular.ttf");
        btn_save.setTypeface(kidFont);
        cb_music.setTypeface(kidFont);
        tv_audio_level.setTypeface(kidFont);
        tv_settings_title.setTypeface(kidFont);
        cb_sound.setTypeface(kidFont);
        tv_sound_level.setTypeface(kidFont);
        cb_warn_on_leave.setTypeface(kidFont);
    }

    public void setListeners() {
        // Back cancels on key release; returning false lets the dialog's default key handling run
        // as well.
        setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    cancel();
                }
                return false;
            }
        });

        // If the music button is toggled, stop the music. If is is toggled on,
        // start the music
        cb_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // When sound is off this plays nothing, since fxOn is false or the pool is null.
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);

                if (isChecked) {
                    // Only starts when nothing is playing, so re-checking does not restart the
                    // track, and applies the bar's volume right after starting.
                    if (!mService.isPlaying()) {
                        mService.startMusic();
                        mService.setVolume(music_bar.getProgress());
                    }
                    music_bar.setEnabled(true);
                } else {
                    if (mService.isPlaying()) {
                        mService.stopMusic();
                    }
                    music_bar.setEnabled(false);
                }
            }
        });

        // If the sound button is toggled off, release the sound pool. If it is toggled on,
        // reopen it with the current volume
        cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Runs before fxOn changes: turning sound off still plays the click, while turning
                // it on from a null pool plays nothing.
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);

                if (isChecked) {
                    // The old pool is released before a new one replaces it, so the dialog holds
                    // one pool at a time.
                    if (soundPool != null) {
                        Utils.closeSoundPool(soundPool);
                    }

                    Utils.fxOn = isChecked;
                    // Opens with curSoundVol, the value the sound seekbar last reported, which
                    // also sets the shared fxVolume.
                    soundPool = Utils.openSoundPool(activity,isChecked,curSoundVol);
                    sound_bar.setEnabled(true);
                } else {
                    // The field keeps the released pool; fxOn being false keeps playSoundPool from
                    // using it.
                    Utils.closeSoundPool(soundPool);
                    Utils.fxOn = isChecked;
                    sound_bar.setEnabled(false);
                }
            }
        });

        // Play the button sound when the warning option is toggled
        cb_warn_on_leave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
            }
        });

        // Listener for the music seekbar
        music_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progresValue,
                                          boolean fromUser) {
                progress = progresValue;
                tv_audio_level.setText(Integer.toString(progress));
                // The service volume changes while dragging, before anything is saved.
                mService.setVolume(progress);
            }
        });


        // Listener for the sound fx seekbar
        sound_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progresValue,
                                          boolean fromUser) {
                progress = progresValue;
                curSoundVol = progress;
                tv_sound_level.setText(Integer.toString(progress));
                // Changes the shared effect volume for every pool at once; 40 becomes 0.4.
                Utils.setFxVolume(progress);
            }
        });
    }

    private void bindToMusicService() {
        Intent intent = new Intent(activity, MusicService.class);
        // bindService returns whether the bind was requested, so onStop knows to unbind even if
        // onServiceConnected never ran.
        isServiceBound = activity.bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void connectToMusicService() {
        myServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast works only when the service returns its own ServiceBinder from onBind.
                MusicService.ServiceBinder binder = (MusicService.ServiceBinder) iBinder;
                mService = binder.getService();
                // Music starts on connect when the stored setting is on and nothing is playing
                // yet.
                if (!mService.isPlaying() && startMusicOn) {
                    mService.startMusic();
                    mService.setVolume(musicStartVol);
                }
                isServiceBound = true;
                // Listeners are attached here because they call mService; each new connection
                // attaches them again, replacing the previous ones.
                setListeners();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                System.out.println("Service disconnected from main");
                isServiceBound = false;
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reverses show(): the quiz timer is resumed when getTimer() returns null, and the
        // equation area is shown again.
        if (activity instanceof QuizActivity){
            if (((QuizActivity) activity).getTimer() == null){
                ((QuizActivity) activity).resumeTimer();
            }
            ((QuizActivity) activity).linlay_equ_area.setVisibility(View.VISIBLE);
        }
        // Unbinding a connection that is not bound throws IllegalArgumentException, so the flag
        // guards the call and is cleared afterwards.
        if (isServiceBound && myServiceConnection != null) {
            activity.unbindService(myServiceConnection);
            isServiceBound = false;
        }

        // Releases the dialog's own pool; the host's pool is handled separately by
        // updateActivitySoundPool.
        if (soundPool != null) {
            Utils.closeSoundPool(soundPool);
        }
    }


    // Full screen components

    private View mDecorView;
    @SuppressLint("NewApi")
    private void copySystemUiVisibility() {
        // Copies the host window's system UI visibility flags onto the dialog window so both share
        // the same bar and full-screen state; older versions are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Override
    public void show() {
        // Window features must be requested before content is set, and super.show() runs onCreate,
        // which calls setContentView, so this has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the dialog to not focusable (makes navigation ignore us
        // adding the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Copy flags.
        copySystemUiVisibility();
        super.show();

        // Clear the not focusable flag from the window
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Set after super.show() so the window attributes exist; 0.3 dims the screen behind the
        // dialog lightly.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp);

        // Hides the equation area and pauses a running timer while settings are open; onStop
        // restores both.
        if (activity instanceof QuizActivity) {
            ((QuizActivity) activity).linlay_equ_area.setVisibility(View.INVISIBLE);
            if (((QuizActivity) activity).getTimer() != null){
                ((QuizActivity) activity).pauseTimer();
            }
        }
    }
}
