package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Full-screen collection screen: shows the user's points and a grid of every animal, unlocks the
 * animals the points now reach, and opens an animal's dialog to rename it.
 */
public class AnimalsActivity extends FragmentActivity {
	public static boolean STOP_ON_ACTIVITY_STOP = true;
	public static boolean CONTINUE_THROUGH_DESTROY = false;

	/**
	 * Song
	 */
	private boolean isServiceBound = false;
	private MusicService mService;
	private ServiceConnection myServiceConnection;

	/**
	 * Database
	 */
	DBAdapter db;

	/**
	 * Dialogs
	 */
	SettingsDialog mSettingsDialog;
	NewAnimalDialog newAnDialog;
	AnimalDialog animalDialog;

	RelativeLayout area_home_btn;
	RelativeLayout area_settings_btn;
	ImageView home_icon;
	ImageView settings_icon;
	Button btn_home;
	Button btn_settings;
	TextView tv_current_points_label;
	TextView tv_current_points;

	/**
	 * AnimalDialog replaces the list and the adapter after a rename.
	 */
	ArrayList<Animal> animals_list;
	AnimalGridAdapter animal_grid_adapter;
	GridView animals_grid;

	/**
	 * Sound Pool
	 */
	SoundPool soundPool;

	private View mDecorView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDecorView = getWindow().getDecorView();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			mDecorView
		    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_FULLSCREEN
		        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activity_animals);

		db = new DBAdapter(this);

		initializeViews();
		setFonts();
		setListeners();
		loadAnimals();

		startMusicService();
	}

	/**
	 * Start the music service
	 */
	private void startMusicService() {
		Intent music = new Intent();
		music.setClass(getApplicationContext(), MusicService.class);
		startService(music);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!isServiceBound) {
			connectToMusicService();
			bindToMusicService();
		}

		startSoundPool();
	}

	/**
	 * Start the sound pool, if it's not already going
	 */
	public void startSoundPool() {
		if (soundPool == null) {
			soundPool = Utils.openSoundPool(this);
		}
	}

	public void startSoundPool(boolean onoff, int vol) {
		if (soundPool == null) {
			soundPool = Utils.openSoundPool(this, onoff, vol);
		}
	}

	/**
	 * Stop the sound pool, if it's going
	 */
	public void stopSoundPool() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	 * Bind to the music service
	 */
	private void bindToMusicService() {
		Intent i = new Intent(this, MusicService.class);
		// Bound from here on, connected or not, so onStop unbinds even before the connection.
		isServiceBound = bindService(i, myServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Create the connection to the music service
	 */
	private void connectToMusicService() {
		myServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				MusicService.ServiceBinder binder = (MusicService.ServiceBinder) service;
				mService = binder.getService();
				// only start music if it's switched on
				if (!mService.isPlaying()) {
					SharedPreferences settings = getSharedPreferences("JEO_GAME_PREF_FILE", MODE_PRIVATE);
					int vol = settings.getInt("JEO_GAME_VOL_KEY", 100);
					boolean musicOn = settings.getBoolean("JEO_GAME_MUSIC_ON_KEY", true);
					if (musicOn) {
						mService.startMusic();
						mService.setVolume(vol);
					}
				}
				isServiceBound = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				isServiceBound = false;
			}
		};
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (hasFocus) {
	    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				  mDecorView
			      .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			          | View.SYSTEM_UI_FLAG_FULLSCREEN
			          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
	    }
	}

	/**
	 * Find the views of the layout
	 */
	private void initializeViews() {
		area_home_btn = (RelativeLayout) findViewById(R.id.area_home_btn);
		area_settings_btn = (RelativeLayout) findViewById(R.id.area_settings_btn);
		home_icon = (ImageView) findViewById(R.id.icon_home);
		settings_icon = (ImageView) findViewById(R.id.icon_settings);
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_settings = (Button) findViewById(R.id.btn_settings);
		tv_current_points_label = (TextView) findViewById(R.id.tv_current_points_label);
		tv_current_points = (TextView) findViewById(R.id.tv_current_points);
		animals_grid = (GridView) findViewById(R.id.animals_grid);
	}

	/**
	 * Unlock the animals the user's points now reach, then show the points and every animal.
	 * The first newly unlocked animal is shown in the new animal dialog.
	 */
	private void loadAnimals() {
		db.open();
		// Unlocked before the list is read, so the grid shows the new animals unlocked.
		ArrayList<Animal> newAnimals = db.updateAnimalsUnlocked();
		animals_list = db.getAllAnimals();
		int points = db.getPointsForUser(1);
		db.close();

		tv_current_points.setText(Utils.getFormattedInt(points));
		animal_grid_adapter = new AnimalGridAdapter(this, animals_list);
		animals_grid.setAdapter(animal_grid_adapter);

		if (newAnimals != null) {
			showNewAnimalDialog(newAnimals.get(0));
		}
	}

	private void setFonts() {
		Typeface kidFont = Typeface.createFromAsset(getAssets(),
				"fonts/si-kancil.regular.ttf");
		tv_current_points_label.setTypeface(kidFont);
		tv_current_points.setTypeface(kidFont);
	}

	/**
	 * Set listeners on various views
	 */
	private void setListeners() {
		btn_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				openSettings();
			}
		});

		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				onBackPressed();
			}
		});

		animals_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A locked animal stays as it is.
				Animal animal = animals_list.get(position);
				if (animal.isUnlocked()) {
					Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
					showAnimalDialog(animal);
				}
			}
		});
	}

	/**
	 * Open the settings
	 */
	private void openSettings() {
		mSettingsDialog = new SettingsDialog(this);
		mSettingsDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mSettingsDialog.show();
	}

	/**
	 * Show the dialog for a new animal
	 */
	public void showNewAnimalDialog(Animal newAnimal) {
		newAnDialog = new NewAnimalDialog(this);
		newAnDialog.setAnimal(newAnimal);
		newAnDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		newAnDialog.show();
	}

	/**
	 * Show the dialog of an unlocked animal, where it can be renamed
	 */
	private void showAnimalDialog(Animal animal) {
		animalDialog = new AnimalDialog(this);
		animalDialog.setAnimal(animal);
		animalDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		animalDialog.show();
	}

	/**
	 * Go back to the home screen, keeping the music going
	 */
	@Override
	public void onBackPressed() {
		STOP_ON_ACTIVITY_STOP = false;
		super.onBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();
		// release and null sound pool
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (mService != null) {
			if (STOP_ON_ACTIVITY_STOP) {
				mService.stopMusic();
				CONTINUE_THROUGH_DESTROY = false;
			} else {
				CONTINUE_THROUGH_DESTROY = true;
			}
		}
		if (isServiceBound){
			unbindService(myServiceConnection);
			isServiceBound = false;
		}
		STOP_ON_ACTIVITY_STOP = true;
		if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
	        mSettingsDialog.onStop();
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mService != null) {
			if (STOP_ON_ACTIVITY_STOP && !CONTINUE_THROUGH_DESTROY) {
				mService.stopMusic();
			}
			if (isServiceBound){
				unbindService(myServiceConnection);
				isServiceBound = false;
			}
		}
		isServiceBound = false;
		// Reset vars for music
		if (STOP_ON_ACTIVITY_STOP == false) {
			STOP_ON_ACTIVITY_STOP = true;
		}
		if (CONTINUE_THROUGH_DESTROY == true) {
			CONTINUE_THROUGH_DESTROY = false;
		}
	}
}
