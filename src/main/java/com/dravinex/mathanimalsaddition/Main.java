/*
 * Runs the start menu of an addition game. It swaps four stacked panels in one layout (main menu,
 * level select, a practice-number grid and quiz select) and fills them from the database. It
 * launches the play, quiz, practice and animals screens with their parameters passed as intent
 * extras. The static SHOWING_* flags record the visible panel. onStop copies them into START_IN_*,
 * or onCreate reads them back from the saved bundle, and onStart then reopens that panel.
 * Background music runs through a started and bound MusicService, and button sounds use a
 * SoundPool that exists only between onStart and onStop. On the first launch, when the database
 * file is absent, an AsyncTask imports a CSV asset behind a progress dialog.
 */
package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dravinex.mathanimalsaddition.util.SystemUiHider;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity owns the music and sound lifecycle for the menu. Its public static flags are plain
 * process-wide fields, so their values outlive any one instance of the activity for as long as the
 * process lives.
 */
public class Main extends FragmentActivity {
	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	private static final int HIDER_FLAGS = 6;
	private static final boolean TOGGLE_ON_CLICK = true;
	/**
	 * Caches whether the quiz panel is VISIBLE. Every panel switch recomputes it from the view
	 * instead of keeping its own state.
	 */
	boolean quizSelectVisible;
	/**
	 * Entry animations use TRANSITION_DURATION (800 ms). TRANSITION_HALF_TIME (300 ms) serves both
	 * as the exit animation length and as the delay before panels are swapped, so a new panel
	 * appears 300 ms into an 800 ms take-off animation.
	 */
	public static final int TRANSITION_DURATION = 800;
	public static final int TRANSITION_HALF_TIME = 300;
	/**
	 * Preference keys, all read from and written to the one SHARED_PREF_FILE_NAME file. The music
	 * keys default to on with volume 100 wherever they are read here.
	 */
	public static final String FX_VOLUME_LEVEL_KEY = "ADDITION_GAME_FX_VOLUME_KEY";
	public static final String FX_ON_OFF_KEY = "ADDITION_GAME_FX_ON_OFF_KEY";
	public static final String VOLUME_LEVEL_KEY = "JEO_GAME_VOL_KEY";
	public static final String MUSIC_ON_OFF_KEY = "JEO_GAME_MUSIC_ON_KEY";
	public static final String WARN_ON_LEAVE = "ADDITION_GAME_WARN_ON_LEAVE";
	public static final String SHARED_PREF_FILE_NAME = "JEO_GAME_PREF_FILE";
	/**
	 * Stores seconds in multiples of 5. A stored 0 means no limit and is shown as "None", and the
	 * value defaults to 10 when nothing is stored.
	 */
	public static final String TIME_LIMIT_KEY = "ADDITION_GAME_TIME_LIMIT_KEY";
	/**
	 * Set by onStop or by onCreate from the saved bundle, then consumed and cleared by onStart, so
	 * each flag reopens its panel exactly once.
	 */
	public static boolean START_IN_PLAY = false;
	public static boolean START_IN_PRACTICE = false;
	public static boolean START_IN_QUIZ = false;
	/**
	 * Names the panel now in front. Only one of these is expected to be true, because every path
	 * that shows a panel sets its own flag and the return paths clear it.
	 */
	public static boolean SHOWING_PLAY = false;
	public static boolean SHOWING_PRACTICE = false;
	public static boolean SHOWING_QUIZ = false;
	public static final String KEY_SHOWING_PLAY = "SHOWING_PLAY";
	public static final String KEY_SHOWING_PRACTICE = "SHOWING_PRACTICE";
	public static final String KEY_SHOWING_QUIZ = "SHOWING_QUIZ";
	/**
	 * Each launch method sets this false just before startActivity, so the onStop that follows
	 * leaves the music playing. onStop puts it back to true, so a later stop, such as leaving the
	 * app, silences the music.
	 */
	public static boolean STOP_ON_ACTIVITY_STOP = true;
	/**
	 * Raised by onStop when the music was left running for a child screen, so onDestroy also
	 * leaves it playing. onDestroy lowers it again.
	 */
	public static boolean CONTINUE_THROUGH_DESTROY = false;
	public static int TIME_INTERVAL;
	public static int TIME_LIMIT;

	Context context;
	
	Button btn_play, btn_practice, btn_quiz, btn_animals, btn_quick_start, btn_play_music, btn_timed_play;
	Button btn_home, btn_info, btn_settings, btn_music;
	ImageView icon_home, icon_settings, icon_info, icon_music;
	
	// relative layouts in each menu area
	RelativeLayout area_home_btn, area_info_btn, area_settings_btn, area_music_btn, area_practice_select_layout, area_level_select_layout;
	/**
	 * Static, unlike the other panels, and reassigned on every initializeViews call, so it always
	 * points at the most recently inflated layout.
	 */
	static RelativeLayout area_quiz_select_layout;
	
	LinearLayout area_main_layout;;
	
	/**
	 * Level buttons in four rows a to d of four columns, wired to level ids 1 to 16 in row-major
	 * order (for example, c2 starts level 10).
	 */
	Button btn_lvl_a1, btn_lvl_a2, btn_lvl_a3, btn_lvl_a4;
	Button btn_lvl_b1, btn_lvl_b2, btn_lvl_b3, btn_lvl_b4;
	Button btn_lvl_c1, btn_lvl_c2, btn_lvl_c3, btn_lvl_c4;
	Button btn_lvl_d1, btn_lvl_d2, btn_lvl_d3, btn_lvl_d4;
	/**
	 * Quiz buttons laid out the same way, mapped to quiz ids 1 to 16 (for example, b3 starts quiz
	 * 7).
	 */
	Button btn_quiz_a1, btn_quiz_a2, btn_quiz_a3, btn_quiz_a4;
	Button btn_quiz_b1, btn_quiz_b2, btn_quiz_b3, btn_quiz_b4;
	Button btn_quiz_c1, btn_quiz_c2, btn_quiz_c3, btn_quiz_c4;
	Button btn_quiz_d1, btn_quiz_d2, btn_quiz_d3, btn_quiz_d4;
	
	// textviews
	TextView tv_weasels, tv_llamas, tv_eagles, tv_macaws;
	TextView tv_practice_text, tv_pick_a_level, tv_select_a_quiz;
	TextView tv_time, tv_time_label, tv_starter_quizzes, tv_thinker_quizzes, tv_challenger_quizzes, tv_master_quizzes;
	/**
	 * Quiz label and best-score texts are filled from the quizzes list by index, where index = 4 ×
	 * row + column − 1 (for example, tv_best_d1 shows index 12).
	 */
	TextView tv_quiz_a1, tv_quiz_a2, tv_quiz_a3, tv_quiz_a4;
	TextView tv_quiz_b1, tv_quiz_b2, tv_quiz_b3, tv_quiz_b4;
	TextView tv_quiz_c1, tv_quiz_c2, tv_quiz_c3, tv_quiz_c4;
	TextView tv_quiz_d1, tv_quiz_d2, tv_quiz_d3, tv_quiz_d4;
	TextView tv_best_a1, tv_best_a2, tv_best_a3, tv_best_a4;
	TextView tv_best_b1, tv_best_b2, tv_best_b3, tv_best_b4;
	TextView tv_best_c1, tv_best_c2, tv_best_c3, tv_best_c4;
	TextView tv_best_d1, tv_best_d2, tv_best_d3, tv_best_d4;
	
	SeekBar time_bar;
	
	/**
	 * Star images for the 16 levels, indexed into the levels list with the same row-major rule as
	 * the buttons.
	 */
	ImageView stars_a_1, stars_a_2, stars_a_3, stars_a_4;
	ImageView stars_b_1, stars_b_2, stars_b_3, stars_b_4;
	ImageView stars_c_1, stars_c_2, stars_c_3, stars_c_4;
	ImageView stars_d_1, stars_d_2, stars_d_3, stars_d_4;
	
	GridView practice_num_grid;
	
	/**
	 * Opened and closed around each read, so no connection stays open between lifecycle calls.
	 */
	DBAdapter db;

	ArrayList<Level> levels = new ArrayList<Level>();
	/**
	 * Filled once with 1 to 50 and kept across rotations, because it is only filled while empty. A
	 * grid position p therefore maps to practice number p + 1.
	 */
	ArrayList<Integer> practiceNums = new ArrayList<Integer>();
	
	PracticeGridAdapter practiceNumsAdapter;
	
	ArrayList<Quiz> quizzes;
	
	/**
	 * True from a successful bindService until unbind or disconnect. It guards against binding
	 * twice in onStart and against unbinding when not bound.
	 */
	private boolean isServiceBound = false;
	/**
	 * Null until onServiceConnected first runs, so every use outside the connection callback
	 * checks for null first.
	 */
	private MusicService mService;
	/**
	 * A new connection object is built on each onStart that finds the service unbound. The same
	 * object must be passed to unbindService.
	 */
	private ServiceConnection myServiceConnection;
	private SystemUiHider mSystemUiHider;
	private boolean wentToSettings = false;
	
	/**
	 * State for the press-back-twice exit: the first press arms the flag and mRunnable clears it
	 * 2000 ms later.
	 */
	private Toast toast_back_twice;
    private boolean doubleBackToExitPressedOnce;
    private android.os.Handler mHandler = new android.os.Handler();

    private final Runnable mRunnable = new Runnable() {
        public void run() {
            doubleBackToExitPressedOnce = false; 
        }
    };
    
    /**
     * An editor on the shared preferences, created once in onCreate and used only by the
     * time-limit seek bar, which commits each change synchronously.
     */
    SharedPreferences.Editor editor;
    /**
     * Dialog references are kept so reloadDialogsIfOpen and onStop can reach a dialog that is
     * still showing.
     */
    AboutDialog aboutDialog;
    SettingsDialog mSettingsDialog;
    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// A launcher MAIN intent that reaches an instance which is not the root of its task means
    	// the app's task already exists. Finishing here brings the user back to that task instead
    	// of stacking a second menu on top of it.
    	if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        } else {
        	final Intent intent = getIntent();
        	
    		// Only the START_IN_* flags are set from the bundle. The panel itself is shown later,
    		// by onStart.
    		if (savedInstanceState != null) {
    			START_IN_PLAY = savedInstanceState.getBoolean(KEY_SHOWING_PLAY, false);
    			START_IN_PRACTICE = savedInstanceState.getBoolean(KEY_SHOWING_PRACTICE, false);
    			START_IN_QUIZ = savedInstanceState.getBoolean(KEY_SHOWING_QUIZ, false);
    			
    			System.out.println("Start in (onCreate) Play,Practice,Quiz = " + START_IN_PLAY + START_IN_PRACTICE + START_IN_QUIZ);
    		}
    		
    		context = this;
    	
    		// hide the status bar
    		mDecorView = getWindow().getDecorView();
    		// On API 19 and later the sticky immersive flags hide both bars, and API 21 and later
    		// also lets the window draw the system-bar backgrounds. Older versions fall back to
    		// the plain fullscreen window flag, which hides only the status bar.
    		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    		System.out.println("checking os version");
    		
    		if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
    			System.out.println("KitKat or newer");
    			mDecorView.setSystemUiVisibility(
    	                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    	                // Set the content to appear under the system bars so that content doesn't resize when the system bars hide and show.
    	                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    	                // Hide the nav bar and status bar
    	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION    	                
    	                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    			if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
    				getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        		}
    		} else{
    			System.out.println("Older than KitKat");
    			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		}
    		// end hide status bar
    		
    		
    		setContentView(R.layout.activity_main);
    		
    		SharedPreferences prefs = getSharedPreferences(SHARED_PREF_FILE_NAME, MODE_PRIVATE);
    		editor = prefs.edit();
    		
    		// check to see if the application opened for the first time.
    		// The import runs on a background thread only when the database file is missing, which
    		// in practice means the first launch. Later launches skip the progress dialog
    		// entirely.
    		if (doesDatabaseExist(this, DBAdapter.DATABASE_NAME)){
    			System.out.println("the db exists already");
    		} else{
    			System.out.println("need to create the db");
    			System.out.println("main intent was restore intent and gmail read successful");
				// The list carries the intent at index 0 and this activity at index 1. The task's
				// constructor reads index 1 as its Context, and doInBackground works from that
				// static context rather than from the execute arguments.
				ArrayList<Object> objs = new ArrayList<Object>();
				objs.add(intent);
				objs.add(this);
	    		InitializeDatabase intask = new InitializeDatabase(objs);
	    		// execute returns at once. The CSV import and its progress dialog run while
	    		// onCreate carries on below on the UI thread.
	    		intask.execute(new Object[] {intent, this} );
    		}
    		
    		// The application context keeps this adapter from holding a reference to the activity.
    		db = new DBAdapter(getApplicationContext());
    		
    		initializeViews();
    		
    		// start db
    		db.open();
    		quizzes = db.getAllQuizzes();
    		db.close();

    		// Must follow initializeViews, because each listener is attached to a view reference
    		// that initializeViews has just looked up.
    		setListeners();
    		setFonts();
    		// A started service keeps running without any binding, which lets the music continue
    		// while child activities are in front. onStart then binds to it to control playback.
    		startMusicService();
        }
	}
	
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Rebuilds the whole menu for a new orientation without recreating the activity. It inflates a
     * fresh layout, finds the views, attaches listeners and fonts, and shows the panel named by
     * SHOWING_* without animation, checking play, then practice, then quiz. It then restores the
     * time bar, the database data and any open dialog.
     */
    private void reloadViews(){
    	setContentView(R.layout.activity_main);
    	initializeViews();
    	setListeners();
    	setFonts();
    	
    	if (SHOWING_PLAY){
    		showInitialPlayView();
    	} else if(SHOWING_PRACTICE){
    		showInitialPracticeView();
    	} else if(SHOWING_QUIZ){
    		showInitialQuizView();
    	} else showInitialMainView();
    	
    	
    	// Repeats onStart's time-bar setup for the new views. For example, a stored 15 gives
    	// progress 15 and the label "15 s", while 0 gives progress 0 and "None".
    	int timeLimit = getSharedPreferences(SHARED_PREF_FILE_NAME, MODE_PRIVATE).getInt(TIME_LIMIT_KEY, 10);
    	if (timeLimit != 0){
    		time_bar.setProgress(timeLimit);
    		tv_time.setText(timeLimit + " s");
    	} else {
    		time_bar.setProgress(timeLimit);
    		tv_time.setText("None");
    	}
    	
    	// The newly inflated views start empty, so the quiz labels, stars and practice grid
    	// adapter must be loaded again.
    	loadAllQuizzes();
    	loadAllLevels();
    	
    	reloadDialogsIfOpen();
    }
    
    /**
     * Calls each open dialog's onCreate(null) again so it rebuilds its content for the current
     * layout. It then resets the window to wrap its content and centers it, because re-creating
     * the content does not restore those window settings.
     */
    private void reloadDialogsIfOpen(){
    	if (mSettingsDialog != null && mSettingsDialog.isShowing()){
    		mSettingsDialog.onCreate(null);
    		Window window = mSettingsDialog.getWindow();
        	window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        	window.setGravity(Gravity.CENTER);
    	}
    	if (aboutDialog != null && aboutDialog.isShowing()){
    		aboutDialog.onCreate(null);
    		Window window = aboutDialog.getWindow();
        	window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        	window.setGravity(Gravity.CENTER);
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            reloadViews();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	reloadViews();
        }
    }
    
    /**
     * Explicit intent to MusicService; starting an already-running service delivers a new start
     * request rather than creating a second instance.
     */
    private void startMusicService(){
    	Intent musicIntent = new Intent();
		musicIntent.setClass(getApplicationContext(), MusicService.class);
		startService(musicIntent);
    }
    
    /**
     * Set in onCreate and reused when the window regains focus to hide the system bars again.
     */
    private View mDecorView;
    
    @SuppressLint("NewApi") 
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Hide both the navigation bar and the status bar.
        if (hasFocus){
        		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        		if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
        			mDecorView.setSystemUiVisibility(
            		        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            		        // Set the content to appear under the system bars so that content doesn't resize when the system bars hide and show.
            		        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            		        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            		        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            		        // Hide the nav bar and status bar
            		        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            		        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        			if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
        				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            		}
            	} else{
            		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
            	}
        }
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	System.out.println("Start in Play,Practice,Quiz = " + START_IN_PLAY + START_IN_PRACTICE + START_IN_QUIZ);
    	
    	// restore the menu that was showing when the activity stopped
    	if (START_IN_PLAY){
    		showInitialPlayView();
    		START_IN_PLAY = false;
    	} else if(START_IN_PRACTICE){
    		showInitialPracticeView();
    		START_IN_PRACTICE = false;
    	} else if(START_IN_QUIZ){
    		showInitialQuizView();
    		START_IN_QUIZ = false;
    	} else showInitialMainView();
    	
		loadAllQuizzes();
		loadAllLevels();
		
		// The connection callback must exist before bindService receives it, so
		// connectToMusicService runs first.
		if (!isServiceBound){
			connectToMusicService();
			bindToMusicService();
		}
    	
    	int timeLimit = getSharedPreferences(SHARED_PREF_FILE_NAME, MODE_PRIVATE).getInt(TIME_LIMIT_KEY, 10);
    	if (timeLimit != 0){
    		time_bar.setProgress(timeLimit);
    		tv_time.setText(timeLimit + " s");
    	} else {
    		time_bar.setProgress(timeLimit);
    		tv_time.setText("None");
    	}
		
    	reloadDialogsIfOpen();
    	// onStop released the pool, so it is opened again here. Without this, button sounds would
    	// be passed a null pool after any return to the app.
    	startSoundPool();
    }
    
    /**
     * The null check keeps repeated calls from opening a second pool over the first one.
     */
    public void startSoundPool(){
    	if (soundPool == null) soundPool = Utils.openSoundPool(this);
    }
    
    /**
     * Same as above, but the sound on/off state and volume are given directly instead of being
     * left to Utils.openSoundPool's other overload.
     */
    public void startSoundPool(boolean onoff, int vol){
    	if (soundPool == null) soundPool = Utils.openSoundPool(this, onoff, vol);
    }
    
    /**
     * Nulling after release lets startSoundPool create a new pool later.
     */
    public void stopSoundPool(){
    	if (soundPool != null){
    		soundPool.release();
        	soundPool = null;
    	}
    }
    
    /**
     * BIND_AUTO_CREATE would create the service if needed, although startMusicService has already
     * started it.
     */
    private void bindToMusicService(){
    	Intent intent = new Intent(this, MusicService.class);
        // Bound from here on, connected or not, so onStop unbinds even before the connection.
        isServiceBound = bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Only builds the callback and does not bind. When the service connects, it starts the music
     * from the saved settings if nothing is playing.
     */
    private void connectToMusicService(){
    	myServiceConnection = new ServiceConnection(){
    		@Override
    		public void onServiceConnected(ComponentName className, IBinder service){
    			// The cast assumes the binder is MusicService's own ServiceBinder, which holds for
    			// a service running in the same process.
    			MusicService.ServiceBinder binder = (MusicService.ServiceBinder)service;
    			mService = binder.getService();
    			// Music that a child screen left running is not restarted. Only a silent service
    			// is started, and only when the music setting is on.
    			if (mService.isPlaying() == false){
    				
    				// get the settings
    				SharedPreferences prefs = getSharedPreferences(SHARED_PREF_FILE_NAME, MODE_PRIVATE);
    				int vol = prefs.getInt(VOLUME_LEVEL_KEY, 100);
    				boolean musicOn = prefs.getBoolean(MUSIC_ON_OFF_KEY, true);
    				
    				// only play the music if the music is on.
    				if (musicOn){    					
    					mService.startMusic();
    					mService.setVolume(vol);
    				}
    			}
    			// Also set here, in addition to the bindService result, so the flag is true once
    			// the connection has arrived.
    			isServiceBound = true;
    		}
    		@Override
    		public void onServiceDisconnected(ComponentName className){
    			System.out.println("Service disconnected from main");
    			isServiceBound = false;
    		}
    	};
    }
    
    /**
     * Null between onStop and the next onStart, and also before the first onStart, and button
     * handlers pass it to Utils.playSoundPool as it is.
     */
    SoundPool soundPool;
	
	/**
	 * Must run after setContentView, because it looks up views in the current layout. Panel
	 * children are searched inside their own panel, so ids are resolved within that panel only.
	 */
	private void initializeViews(){
		
		area_main_layout = (LinearLayout) findViewById(R.id.main_area);
		area_practice_select_layout = (RelativeLayout) findViewById(R.id.main_area_practice);
		area_level_select_layout = (RelativeLayout) findViewById(R.id.main_area_level_select);
		area_quiz_select_layout = (RelativeLayout) findViewById(R.id.main_area_quiz_select);
		// Taken from the layout's initial visibility, before any showInitial* call has adjusted
		// it.
		quizSelectVisible = area_quiz_select_layout.getVisibility()==View.VISIBLE;
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_practice = (Button) findViewById(R.id.btn_practice);
		btn_quiz = (Button) findViewById(R.id.btn_quiz);
		btn_animals = (Button) findViewById(R.id.btn_animals);
		area_home_btn = (RelativeLayout) findViewById(R.id.area_home_btn);
		area_info_btn = (RelativeLayout) findViewById(R.id.area_info_btn);
		area_settings_btn = (RelativeLayout) findViewById(R.id.area_settings_btn);
		area_music_btn = (RelativeLayout) findViewById(R.id.area_music_btn);

		btn_home = (Button) findViewById(R.id.btn_home);
		btn_info = (Button) findViewById(R.id.btn_info);
		btn_settings = (Button) findViewById(R.id.btn_settings);
		btn_music = (Button) findViewById(R.id.btn_music);

		icon_home = (ImageView) findViewById(R.id.icon_home);
		icon_settings = (ImageView) findViewById(R.id.icon_settings);
		icon_info = (ImageView) findViewById(R.id.icon_info);
		icon_music = (ImageView) findViewById(R.id.icon_music_toggle);

		practice_num_grid = (GridView) area_practice_select_layout.findViewById(R.id.practice_num_grid);

		tv_pick_a_level = (TextView) area_level_select_layout.findViewById(R.id.tv_pick_a_level);
		
		tv_eagles = (TextView) area_level_select_layout.findViewById(R.id.tv_eagles);
		tv_llamas = (TextView) area_level_select_layout.findViewById(R.id.tv_llamas);
		tv_weasels = (TextView) area_level_select_layout.findViewById(R.id.tv_weasels);
		tv_macaws = (TextView) area_level_select_layout.findViewById(R.id.tv_macaws);
		tv_practice_text = (TextView) area_practice_select_layout.findViewById(R.id.tv_practice_text);
		
		
		btn_lvl_a1 = (Button) area_level_select_layout.findViewById(R.id.btn_a_1);
		btn_lvl_a2 = (Button) area_level_select_layout.findViewById(R.id.btn_a_2);
		btn_lvl_a3 = (Button) area_level_select_layout.findViewById(R.id.btn_a_3);
		btn_lvl_a4 = (Button) area_level_select_layout.findViewById(R.id.btn_a_4);
		btn_lvl_b1 = (Button) area_level_select_layout.findViewById(R.id.btn_b_1);
		btn_lvl_b2 = (Button) area_level_select_layout.findViewById(R.id.btn_b_2);
		btn_lvl_b3 = (Button) area_level_select_layout.findViewById(R.id.btn_b_3);
		btn_lvl_b4 = (Button) area_level_select_layout.findViewById(R.id.btn_b_4);
		btn_lvl_c1 = (Button) area_level_select_layout.findViewById(R.id.btn_c_1);
		btn_lvl_c2 = (Button) area_level_select_layout.findViewById(R.id.btn_c_2);
		btn_lvl_c3 = (Button) area_level_select_layout.findViewById(R.id.btn_c_3);
		btn_lvl_c4 = (Button) area_level_select_layout.findViewById(R.id.btn_c_4);
		btn_lvl_d1 = (Button) area_level_select_layout.findViewById(R.id.btn_d_1);
		btn_lvl_d2 = (Button) area_level_select_layout.findViewById(R.id.btn_d_2);
		btn_lvl_d3 = (Button) area_level_select_layout.findViewById(R.id.btn_d_3);
		btn_lvl_d4 = (Button) area_level_select_layout.findViewById(R.id.btn_d_4);
		
		btn_quiz_a1 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_a_1);
		btn_quiz_a2 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_a_2);
		btn_quiz_a3 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_a_3);
		btn_quiz_a4 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_a_4);
		btn_quiz_b1 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_b_1);
		btn_quiz_b2 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_b_2);
		btn_quiz_b3 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_b_3);
		btn_quiz_b4 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_b_4);
		btn_quiz_c1 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_c_1);
		btn_quiz_c2 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_c_2);
		btn_quiz_c3 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_c_3);
		btn_quiz_c4 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_c_4);
		btn_quiz_d1 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_d_1);
		btn_quiz_d2 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_d_2);
		btn_quiz_d3 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_d_3);
		btn_quiz_d4 = (Button) area_quiz_select_layout.findViewById(R.id.btn_quiz_d_4);
		
		tv_quiz_a1 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_a_1);
		tv_quiz_a2 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_a_2);
		tv_quiz_a3 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_a_3);
		tv_quiz_a4 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_a_4);
		tv_quiz_b1 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_b_1);
		tv_quiz_b2 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_b_2);
		tv_quiz_b3 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_b_3);
		tv_quiz_b4 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_b_4);
		tv_quiz_c1 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_c_1);
		tv_quiz_c2 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_c_2);
		tv_quiz_c3 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_c_3);
		tv_quiz_c4 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_c_4);
		tv_quiz_d1 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_d_1);
		tv_quiz_d2 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_d_2);
		tv_quiz_d3 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_d_3);
		tv_quiz_d4 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_quiz_d_4);
		
		tv_best_a1 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_a_1);
		tv_best_a2 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_a_2);
		tv_best_a3 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_a_3);
		tv_best_a4 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_a_4);
		tv_best_b1 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_b_1);
		tv_best_b2 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_b_2);
		tv_best_b3 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_b_3);
		tv_best_b4 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_b_4);
		tv_best_c1 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_c_1);
		tv_best_c2 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_c_2);
		tv_best_c3 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_c_3);
		tv_best_c4 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_c_4);
		tv_best_d1 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_d_1);
		tv_best_d2 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_d_2);
		tv_best_d3 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_d_3);
		tv_best_d4 = (TextView) area_quiz_select_layout.findViewById(R.id.tv_best_d_4);
		
		tv_select_a_quiz = (TextView) area_quiz_select_layout.findViewById(R.id.tv_select_a_quiz);
		
		time_bar = (SeekBar) area_quiz_select_layout.findViewById(R.id.seekbar_time);
		tv_time = (TextView) area_quiz_select_layout.findViewById(R.id.tv_time);
		tv_time_label = (TextView) area_quiz_select_layout.findViewById(R.id.tv_time_label);
		tv_starter_quizzes = (TextView) area_quiz_select_layout.findViewById(R.id.tv_starter_quizzes);
		tv_thinker_quizzes = (TextView) area_quiz_select_layout.findViewById(R.id.tv_thinker_quizzes);
		tv_challenger_quizzes = (TextView) area_quiz_select_layout.findViewById(R.id.tv_challenger_quizzes);
		tv_master_quizzes = (TextView) area_quiz_select_layout.findViewById(R.id.tv_master_quizzes);

		stars_a_1 = (ImageView) area_level_select_layout.findViewById(R.id.stars_a_1);
		stars_a_2 = (ImageView) area_level_select_layout.findViewById(R.id.stars_a_2);
		stars_a_3 = (ImageView) area_level_select_layout.findViewById(R.id.stars_a_3);
		stars_a_4 = (ImageView) area_level_select_layout.findViewById(R.id.stars_a_4);
		stars_b_1 = (ImageView) area_level_select_layout.findViewById(R.id.stars_b_1);
		stars_b_2 = (ImageView) area_level_select_layout.findViewById(R.id.stars_b_2);
		stars_b_3 = (ImageView) area_level_select_layout.findViewById(R.id.stars_b_3);
		stars_b_4 = (ImageView) area_level_select_layout.findViewById(R.id.stars_b_4);
		stars_c_1 = (ImageView) area_level_select_layout.findViewById(R.id.stars_c_1);
		stars_c_2 = (ImageView) area_level_select_layout.findViewById(R.id.stars_c_2);
		stars_c_3 = (ImageView) area_level_select_layout.findViewById(R.id.stars_c_3);
		stars_c_4 = (ImageView) area_level_select_layout.findViewById(R.id.stars_c_4);
		stars_d_1 = (ImageView) area_level_select_layout.findViewById(R.id.stars_d_1);
		stars_d_2 = (ImageView) area_level_select_layout.findViewById(R.id.stars_d_2);
		stars_d_3 = (ImageView) area_level_select_layout.findViewById(R.id.stars_d_3);
		stars_d_4 = (ImageView) area_level_select_layout.findViewById(R.id.stars_d_4);
		
	}
	
	/**
	 * Reads every quiz row and, only when the count equals Quiz.NUM_QUIZZES, writes 16 labels and
	 * best scores by index. It then refreshes the music icon from preferences, because this runs
	 * on every start and reload.
	 */
	private void loadAllQuizzes(){
		db.open();
		quizzes = db.getAllQuizzes();
		db.close();
		
		// With any other count, the labels and the music icon keep whatever the layout last held,
		// and the method writes nothing.
		if (quizzes.size() != Quiz.NUM_QUIZZES){
			System.out.println("Why arent there 16 quizzes?");
		} else {
			tv_quiz_a1.setText(quizzes.get(0).getQuizLabel());
			tv_quiz_a2.setText(quizzes.get(1).getQuizLabel());
			tv_quiz_a3.setText(quizzes.get(2).getQuizLabel());
			tv_quiz_a4.setText(quizzes.get(3).getQuizLabel());
			tv_quiz_b1.setText(quizzes.get(4).getQuizLabel());
			tv_quiz_b2.setText(quizzes.get(5).getQuizLabel());
			tv_quiz_b3.setText(quizzes.get(6).getQuizLabel());
			tv_quiz_b4.setText(quizzes.get(7).getQuizLabel());
			tv_quiz_c1.setText(quizzes.get(8).getQuizLabel());
			tv_quiz_c2.setText(quizzes.get(9).getQuizLabel());
			tv_quiz_c3.setText(quizzes.get(10).getQuizLabel());
			tv_quiz_c4.setText(quizzes.get(11).getQuizLabel());
			tv_quiz_d1.setText(quizzes.get(12).getQuizLabel());
			tv_quiz_d2.setText(quizzes.get(13).getQuizLabel());
			tv_quiz_d3.setText(quizzes.get(14).getQuizLabel());
			tv_quiz_d4.setText(quizzes.get(15).getQuizLabel());
			
			tv_best_a1.setText(quizzes.get(0).getBestScoreString());
			tv_best_a2.setText(quizzes.get(1).getBestScoreString());
			tv_best_a3.setText(quizzes.get(2).getBestScoreString());
			tv_best_a4.setText(quizzes.get(3).getBestScoreString());
			tv_best_b1.setText(quizzes.get(4).getBestScoreString());
			tv_best_b2.setText(quizzes.get(5).getBestScoreString());
			tv_best_b3.setText(quizzes.get(6).getBestScoreString());
			tv_best_b4.setText(quizzes.get(7).getBestScoreString());
			tv_best_c1.setText(quizzes.get(8).getBestScoreString());
			tv_best_c2.setText(quizzes.get(9).getBestScoreString());
			tv_best_c3.setText(quizzes.get(10).getBestScoreString());
			tv_best_c4.setText(quizzes.get(11).getBestScoreString());
			tv_best_d1.setText(quizzes.get(12).getBestScoreString());
			tv_best_d2.setText(quizzes.get(13).getBestScoreString());
			tv_best_d3.setText(quizzes.get(14).getBestScoreString());
			tv_best_d4.setText(quizzes.get(15).getBestScoreString());
			
			// Placed here so the icon matches the stored setting, which the settings dialog or the
			// music button may have changed while the activity was away.
			boolean musicOn = getSharedPreferences(SHARED_PREF_FILE_NAME, MODE_PRIVATE).getBoolean(MUSIC_ON_OFF_KEY, true);
			if (musicOn) icon_music.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.music_icon));
			else icon_music.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.music_icon_off));
		}
	}
	
	/**
	 * Reads every level row and, when exactly 16 come back, sets each star image from that level's
	 * star count through Utils.getStarsDrawable. It then attaches the practice grid. With any
	 * other count, neither the stars nor the grid are set.
	 */
	private void loadAllLevels(){
		db.open();
		levels = db.getAllLevels();
		db.close();
		
		if (levels.size() != 16){
			System.out.println("Why arent there 16 levels????");
		} else {
			stars_a_1.setImageDrawable(Utils.getStarsDrawable(this, levels.get(0).getLevel_stars()));
			stars_a_2.setImageDrawable(Utils.getStarsDrawable(this, levels.get(1).getLevel_stars()));
			stars_a_3.setImageDrawable(Utils.getStarsDrawable(this, levels.get(2).getLevel_stars()));
			stars_a_4.setImageDrawable(Utils.getStarsDrawable(this, levels.get(3).getLevel_stars()));
			stars_b_1.setImageDrawable(Utils.getStarsDrawable(this, levels.get(4).getLevel_stars()));
			stars_b_2.setImageDrawable(Utils.getStarsDrawable(this, levels.get(5).getLevel_stars()));
			stars_b_3.setImageDrawable(Utils.getStarsDrawable(this, levels.get(6).getLevel_stars()));
			stars_b_4.setImageDrawable(Utils.getStarsDrawable(this, levels.get(7).getLevel_stars()));
			stars_c_1.setImageDrawable(Utils.getStarsDrawable(this, levels.get(8).getLevel_stars()));
			stars_c_2.setImageDrawable(Utils.getStarsDrawable(this, levels.get(9).getLevel_stars()));
			stars_c_3.setImageDrawable(Utils.getStarsDrawable(this, levels.get(10).getLevel_stars()));
			stars_c_4.setImageDrawable(Utils.getStarsDrawable(this, levels.get(11).getLevel_stars()));
			stars_d_1.setImageDrawable(Utils.getStarsDrawable(this, levels.get(12).getLevel_stars()));
			stars_d_2.setImageDrawable(Utils.getStarsDrawable(this, levels.get(13).getLevel_stars()));
			stars_d_3.setImageDrawable(Utils.getStarsDrawable(this, levels.get(14).getLevel_stars()));
			stars_d_4.setImageDrawable(Utils.getStarsDrawable(this, levels.get(15).getLevel_stars()));
			
			if (practiceNums.isEmpty()){
				for (int i = 1; i <= 50; i++){
					practiceNums.add(i);
				}
			}
					
			// A new adapter is built on each call because reloadViews may have inflated a new
			// grid, while the number list behind it is reused.
			practiceNumsAdapter = new PracticeGridAdapter(this, practiceNums);
			practice_num_grid.setAdapter(practiceNumsAdapter);
			practice_num_grid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The position indexes practiceNums, so tapping the first cell starts practice
					// with 1 and the last starts practice with 50.
					startPracticeActivity(practiceNums.get(position));
				}
				
			});
			
		}
	}
	
	/**
	 * Loads the font from assets on each call and applies it to the menu headings, the time labels
	 * and the practice heading.
	 */
	private void setFonts(){
		Typeface kidFont = Typeface.createFromAsset(getAssets(), "fonts/si-kancil.regular.ttf");
		tv_macaws.setTypeface(kidFont);
		tv_weasels.setTypeface(kidFont);
		tv_llamas.setTypeface(kidFont);
		tv_eagles.setTypeface(kidFont);
		tv_starter_quizzes.setTypeface(kidFont);
		tv_thinker_quizzes.setTypeface(kidFont);
		tv_challenger_quizzes.setTypeface(kidFont);
		tv_master_quizzes.setTypeface(kidFont);
		tv_time.setTypeface(kidFont);
		tv_time_label.setTypeface(kidFont);
		tv_select_a_quiz.setTypeface(kidFont);
		tv_pick_a_level.setTypeface(kidFont);
		tv_practice_text.setTypeface(kidFont);
		
	}
	
	/**
	 * Attaches every click handler, and assumes initializeViews has already run. Navigation and
	 * menu buttons play the button sound themselves, while level and quiz buttons rely on the
	 * launch methods to play it.
	 */
	private void setListeners(){
		btn_play.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				showLevelSelectView();
			}
			
		});
		
		btn_practice.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				showPracticeView();
			}
			
		});
		
		btn_quiz.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				showQuizSelectView();
			}
			
		});
		
		btn_animals.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				startAnimalsActivity();				
			}
			
		});
		
		btn_home.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View view) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				showMainView();
			}
			
		});
		
		btn_settings.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				openSettings();
			}
			
		});
		
		btn_info.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View view) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				aboutDialog = new AboutDialog(Main.this);
				aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				aboutDialog.show();
			}
			
		});
		
		// Toggles the stored music setting. It reads the current state from preferences rather
		// than from the icon, updates the icon, stops or starts the bound service when one is
		// connected, and commits the new state synchronously.
		btn_music.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences prefs = getSharedPreferences(SHARED_PREF_FILE_NAME, MODE_PRIVATE);
				boolean musicOn = prefs.getBoolean(MUSIC_ON_OFF_KEY, true);
				int musicVol = prefs.getInt(VOLUME_LEVEL_KEY, 100);
			
				// Stopping happens only when the service is connected and playing. Either way the
				// preference is saved as off, so a later connection will not start the music.
				if (musicOn){ // music is on, turn off
					icon_music.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.music_icon_off));
					if (mService != null){
						if (mService.isPlaying()){
							mService.stopMusic();
						}
					}
					// This local editor shadows the editor field; both edit the same preferences
					// file.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(MUSIC_ON_OFF_KEY, false);
					editor.commit();
				} else { // music is off, turn on
					icon_music.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.music_icon));
					// Before the connection arrives, onServiceConnected starts the music from the
					// setting stored below.
					if (mService != null && !mService.isPlaying()){
						mService.startMusic();
						mService.setVolume(musicVol);
					}
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(MUSIC_ON_OFF_KEY, true);
					editor.commit();
				}
			}
				
		});
		
		// level 1
		
		btn_lvl_a1.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The arguments are the level id, the minimum value, the maximum value, the
				// min-concentrated value and the list length. Across levels 1 to 16 the maximum
				// rises from 2 to 49 and the fourth argument stays below it (here 0 and 2). The
				// length is 10, except 15 for levels 11, 12, 15 and 16.
				startPlayActivity(1, 0, 2, 0, 10);
			}
			
		});
		
		btn_lvl_a2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(2, 0, 5, 2, 10);
			}
			
		});
		
		btn_lvl_a3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(3, 0, 8, 5, 10);
			}
			
		});
		
		btn_lvl_a4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(4, 0, 10, 7, 10);
			}
			
		});
		
		btn_lvl_b1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(5, 0, 12, 9, 10);
			}
			
		});
		
		btn_lvl_b2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(6, 0, 15, 11, 10);
			}
			
		});
		
		btn_lvl_b3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(7, 0, 18, 14, 10);
			}
			
		});
		
		btn_lvl_b4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(8, 0, 20, 17, 10);
			}
			
		});
		
		btn_lvl_c1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(9, 0, 22, 19, 10);
			}
			
		});
		
		btn_lvl_c2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(10, 0, 25, 21, 10);
			}
			
		});
		
		btn_lvl_c3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(11, 0, 28, 23, 15);
			}
			
		});
		
		btn_lvl_c4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(12, 0, 30, 26, 15);
			}
			
		});
		
		btn_lvl_d1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(13, 0, 35, 29, 10);
			}
			
		});
		
		btn_lvl_d2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(14, 0, 40, 32, 10);
			}
			
		});
		
		btn_lvl_d3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startPlayActivity(15, 0, 45, 36, 15);
			}
			
		});
		
		btn_lvl_d4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 49, as in quiz 16: the keypad takes two digits, so 50 + 50 could not be answered.
				startPlayActivity(16, 0, 49, 40, 15);
			}
			
		});

		btn_quiz_a1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Quiz ids run 1 to 16 in the same row-major order as the list indexes, shifted by
				// one, so button a1 gets id 1 and label index 0.
				startQuizActivity(1);
			}
			
		});
		
		btn_quiz_a2.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(2);
			}
			
		});
		
		btn_quiz_a3.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(3);
			}
			
		});
		
		btn_quiz_a4.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(4);
			}
			
		});
		
		btn_quiz_b1.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(5);
			}
			
		});
		
		btn_quiz_b2.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(6);
			}
			
		});
		
		btn_quiz_b3.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(7);
			}
			
		});
		
		btn_quiz_b4.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(8);
			}
			
		});
		
		btn_quiz_c1.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(9);
			}
			
		});
		
		btn_quiz_c2.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(10);
			}
			
		});
		
		btn_quiz_c3.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(11);
			}
			
		});
		
		btn_quiz_c4.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(12);
			}
			
		});
		
		btn_quiz_d1.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(13);
			}
			
		});
		
		btn_quiz_d2.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(14);
			}
			
		});
		
		btn_quiz_d3.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(15);
			}
			
		});
		
		btn_quiz_d4.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startQuizActivity(16);
			}
			
		});
		
		time_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Per-listener state: value holds the snapped number from the last move, and
            // onStopTrackingTouch commits it.
            int progress = 0;
            int value = 0;

            @Override

            public void onProgressChanged(SeekBar seekbar, int progressValue, boolean fromUser) {

                progress = progressValue;
                // snap to multiples of 5 seconds
                value = progress - (progress % 5);
                tv_time.setText(Integer.toString(value) + " s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // Moves the thumb onto the snapped value. The progress callback it triggers
                // recomputes the same value, because the value is already a multiple of 5.
                seekbar.setProgress(value);
                // Both branches store the value, so 0 is saved as no limit. The zero branch also
                // replaces the "0 s" label with "None".
                if (value == 0){
                	tv_time.setText("None");
    				editor.putInt(TIME_LIMIT_KEY, 0);
    				editor.commit();
                } else {
	                editor.putInt(TIME_LIMIT_KEY, value);
	                editor.commit();
                }
            }
        });
		
	}
	
	/**
	 * Sets only the icon from the given state. It neither writes the preference nor touches the
	 * service.
	 */
	public void updateMusicIcon(boolean musicOn){
		if (musicOn){
			icon_music.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.music_icon));
		}else {
			icon_music.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.music_icon_off));
		}
	}
	

	/**
	 * Packs the level parameters into extras under string keys that PlayActivity must read with
	 * the same names. It clears STOP_ON_ACTIVITY_STOP so the music keeps playing through this
	 * activity's onStop, and nulls PlayActivity's static number lists before the new activity
	 * starts.
	 */
	private void startPlayActivity(int level_num, int minVal, int maxVal, int min_concentrated_val, int length){		
		Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
		Intent playIntent = new Intent();
		playIntent.putExtra("LEVEL_ID_STRING_KEY", level_num);
		playIntent.putExtra("MIN_NUM_STRING_KEY", minVal);
		playIntent.putExtra("MAX_NUM_STRING_KEY", maxVal);
		playIntent.putExtra("MIN_CONCENTRATED_NUM_KEY", min_concentrated_val);
		playIntent.putExtra("LENGTH_NUM_LIST", length);
		playIntent.setClass(getApplicationContext(), PlayActivity.class);
		STOP_ON_ACTIVITY_STOP = false;
		PlayActivity.baseNums = null;
		PlayActivity.addNums = null;
		startActivity(playIntent);
	}
	
	/**
	 * Passes only the quiz id. The time limit travels through the shared preferences under
	 * TIME_LIMIT_KEY rather than as an extra.
	 */
	private void startQuizActivity(int quiz_id){
		Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
		Intent quizIntent = new Intent();
		quizIntent.putExtra("QUIZ_ID_STRING_KEY", quiz_id);
		quizIntent.setClass(getApplicationContext(), QuizActivity.class);
		STOP_ON_ACTIVITY_STOP = false;
		QuizActivity.baseNums = null;
		QuizActivity.addNums = null;
		startActivity(quizIntent);
	}
	
	/**
	 * addNum comes from the practice grid, so it lies between 1 and 50.
	 */
	public void startPracticeActivity(int addNum){

		Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
		Intent practiceIntent = new Intent();
		practiceIntent.setClass(getApplicationContext(), PracticeActivity.class);
		practiceIntent.putExtra("ADD_NUM_STRING_KEY", addNum);
		STOP_ON_ACTIVITY_STOP = false;
		PracticeActivity.baseNums = null;
		startActivity(practiceIntent);
	}
	
	/**
	 * No sound here, because the animals button handler plays it before calling this method.
	 */
	private void startAnimalsActivity(){
		Intent animalsIntent = new Intent();
		animalsIntent.setClass(getApplicationContext(), AnimalsActivity.class);
		STOP_ON_ACTIVITY_STOP = false;
		startActivity(animalsIntent);
	}

	/***************
	 * TRANSITIONS *
	 **************/

	private void showInitialMainView(){
		
		// The instant variant used by onStart and reloadViews: it shows the main panel with only a
		// short bounce-in and no delayed swap. Unlike the animated return, it leaves the SHOWING_*
		// flags unchanged.
		area_practice_select_layout.setVisibility(View.INVISIBLE);
		area_level_select_layout.setVisibility(View.INVISIBLE);
		area_quiz_select_layout.setVisibility(View.INVISIBLE);
		area_main_layout.setVisibility(View.VISIBLE);
		area_main_layout.bringToFront();
		area_main_layout.setClickable(true);
		quizSelectVisible = area_quiz_select_layout.getVisibility()==View.VISIBLE;
		area_home_btn.setVisibility(View.INVISIBLE);
		area_info_btn.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.BounceInDown)
		.duration(TRANSITION_HALF_TIME)
		.playOn(area_main_layout);		
		
	}
	
	private void showInitialPracticeView(){
		
		// Instant switch with no animation, used when restoring after a stop or a rotation. It
		// sets SHOWING_PRACTICE so later back presses and rotations know which panel is open.
		area_practice_select_layout.setVisibility(View.VISIBLE);
		area_level_select_layout.setVisibility(View.INVISIBLE);
		area_quiz_select_layout.setVisibility(View.INVISIBLE);
		area_main_layout.setVisibility(View.INVISIBLE);
		area_practice_select_layout.bringToFront();
		area_practice_select_layout.setClickable(true);
		quizSelectVisible = area_quiz_select_layout.getVisibility()==View.VISIBLE;
		area_home_btn.setVisibility(View.VISIBLE);
		area_info_btn.setVisibility(View.INVISIBLE);
		SHOWING_PRACTICE = true;
		
	}
	
	private void showInitialPlayView(){
		
		// Instant restore of the level panel. The home button becomes visible and info is hidden,
		// as on every sub-panel.
		area_practice_select_layout.setVisibility(View.INVISIBLE);
		area_level_select_layout.setVisibility(View.VISIBLE);
		area_main_layout.setVisibility(View.INVISIBLE);
		area_quiz_select_layout.setVisibility(View.INVISIBLE);
		area_level_select_layout.bringToFront();
		area_level_select_layout.setClickable(true);
		quizSelectVisible = area_quiz_select_layout.getVisibility()==View.VISIBLE;
		area_home_btn.setVisibility(View.VISIBLE);
		area_info_btn.setVisibility(View.INVISIBLE);
		SHOWING_PLAY = true;
		
	}
	
	private void showInitialQuizView(){
		
		// Instant restore of the quiz panel. quizSelectVisible becomes true here, because the quiz
		// panel is made VISIBLE just before it is read.
		area_practice_select_layout.setVisibility(View.INVISIBLE);
		area_level_select_layout.setVisibility(View.INVISIBLE);
		area_main_layout.setVisibility(View.INVISIBLE);
		area_quiz_select_layout.setVisibility(View.VISIBLE);
		area_quiz_select_layout.bringToFront();
		area_quiz_select_layout.setClickable(true);
		quizSelectVisible = area_quiz_select_layout.getVisibility()==View.VISIBLE;
		area_home_btn.setVisibility(View.VISIBLE);
		area_info_btn.setVisibility(View.INVISIBLE);
		SHOWING_QUIZ = true;
		
	}
	
	private void showMainView(){
		
		// Each visible sub-panel slides out for 300 ms. After the same 300 ms the delayed runnable
		// hides it, brings the main panel forward with a landing animation and clears that panel's
		// SHOWING flag. The three checks are independent, so every panel found visible gets its
		// own runnable.
		if (area_level_select_layout.getVisibility() == View.VISIBLE){

			YoYo.with(Techniques.SlideOutDown)
			.duration(TRANSITION_HALF_TIME)
			.playOn(area_level_select_layout);
			
			// The Handler is created on the UI thread, so the runnable runs there, after the
			// slide-out has finished.
			new Handler().postDelayed(new Runnable(){
				
				@Override
				public void run(){
					area_level_select_layout.setVisibility(View.INVISIBLE);
					area_main_layout.setVisibility(View.VISIBLE);
					area_main_layout.bringToFront();
					area_main_layout.setClickable(true);
					YoYo.with(Techniques.Landing)
					.duration(TRANSITION_HALF_TIME)
					.playOn(area_main_layout);
					area_home_btn.setVisibility(View.INVISIBLE);
					area_info_btn.setVisibility(View.VISIBLE);
					SHOWING_PLAY = false;
				}
				
			}, Main.TRANSITION_HALF_TIME);
			
		}
		
		if (area_practice_select_layout.getVisibility() == View.VISIBLE){

			YoYo.with(Techniques.SlideOutDown)
			.duration(TRANSITION_HALF_TIME)
			.playOn(area_practice_select_layout);
			
			new Handler().postDelayed(new Runnable(){
				
				@Override
				public void run(){
					area_practice_select_layout.setVisibility(View.INVISIBLE);
					area_main_layout.setVisibility(View.VISIBLE);
					area_main_layout.bringToFront();
					area_main_layout.setClickable(true);
					YoYo.with(Techniques.Landing)
					.duration(TRANSITION_HALF_TIME)
					.playOn(area_main_layout);
					area_home_btn.setVisibility(View.INVISIBLE);
					area_info_btn.setVisibility(View.VISIBLE);
					SHOWING_PRACTICE = false;
				}
				
			}, Main.TRANSITION_HALF_TIME);
			
		}
		
		if (area_quiz_select_layout.getVisibility() == View.VISIBLE){

			YoYo.with(Techniques.SlideOutDown)
			.duration(TRANSITION_HALF_TIME)
			.playOn(area_quiz_select_layout);
			
			new Handler().postDelayed(new Runnable(){
				
				@Override
				public void run(){
					area_quiz_select_layout.setVisibility(View.INVISIBLE);
					area_main_layout.setVisibility(View.VISIBLE);
					area_main_layout.bringToFront();
					area_main_layout.setClickable(true);
					YoYo.with(Techniques.Landing)
					.duration(TRANSITION_HALF_TIME)
					.playOn(area_main_layout);
					area_home_btn.setVisibility(View.INVISIBLE);
					area_info_btn.setVisibility(View.VISIBLE);
					SHOWING_QUIZ = false;
				}
				
			}, Main.TRANSITION_HALF_TIME);
			
		}
		// Evaluated before the delayed runnables run, so after leaving the quiz panel it is still
		// true at this point.
		quizSelectVisible = area_quiz_select_layout.getVisibility()==View.VISIBLE;
	}
	
	private void showPracticeView(){
		
		// The main panel's 800 ms take-off runs while the swap at 300 ms brings in the practice
		// panel, so the two animations overlap for about 500 ms.
		YoYo.with(Techniques.TakingOff)
		.duration(TRANSITION_DURATION)
		.playOn(area_main_layout);
		
		new Handler().postDelayed(new Runnable(){
			
			@Override
			public void run(){
				area_main_layout.setVisibility(View.INVISIBLE);
				area_practice_select_layout.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.BounceInUp)
				.duration(TRANSITION_DURATION)
				.playOn(area_practice_select_layout);				
				area_practice_select_layout.bringToFront();
				area_practice_select_layout.setClickable(true);
				area_home_btn.setVisibility(View.VISIBLE);
				area_info_btn.setVisibility(View.INVISIBLE);
			}
			
		}, TRANSITION_HALF_TIME);

		// Set at once, before the delayed swap, so a back press during the first 300 ms already
		// counts the practice panel as open.
		SHOWING_PRACTICE = true;
	}
	
	private void showLevelSelectView(){
		
		YoYo.with(Techniques.TakingOff)
		.duration(TRANSITION_DURATION)
		.playOn(area_main_layout);
		
		new Handler().postDelayed(new Runnable(){
			
			@Override
			public void run(){
				area_main_layout.setVisibility(View.INVISIBLE);
				area_level_select_layout.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.BounceInUp)
				.duration(TRANSITION_DURATION)
				.playOn(area_level_select_layout);				
				area_level_select_layout.bringToFront();
				area_level_select_layout.setClickable(true);
				area_home_btn.setVisibility(View.VISIBLE);
				area_info_btn.setVisibility(View.INVISIBLE);
			}
			
		}, TRANSITION_HALF_TIME);

		// As with practice, the flag leads the visible swap by TRANSITION_HALF_TIME.
		SHOWING_PLAY = true;
	}

	private void showQuizSelectView(){
		
		YoYo.with(Techniques.TakingOff)
		.duration(TRANSITION_DURATION)
		.playOn(area_main_layout);
		
		new Handler().postDelayed(new Runnable(){
			
			@Override
			public void run(){
				area_main_layout.setVisibility(View.INVISIBLE);
				area_quiz_select_layout.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.BounceInUp)
				.duration(TRANSITION_DURATION)
				.playOn(area_quiz_select_layout);				
				area_quiz_select_layout.bringToFront();
				area_quiz_select_layout.setClickable(true);
				quizSelectVisible = area_quiz_select_layout.getVisibility()==View.VISIBLE;
				area_home_btn.setVisibility(View.VISIBLE);
				area_info_btn.setVisibility(View.INVISIBLE);
				
			}
			
		}, TRANSITION_HALF_TIME);

		SHOWING_QUIZ = true;
		// Read before the delayed swap, so it is still false here. The runnable sets it again once
		// the panel is actually visible.
		quizSelectVisible = area_quiz_select_layout.getVisibility()==View.VISIBLE;
	}
	
	/*
	 * Database file check
	 */

	private static boolean doesDatabaseExist(ContextWrapper context, String dbName) {
	    // getDatabasePath only resolves where the file would be and creates nothing, so exists()
	    // is false until the database has been created.
	    File dbFile = context.getDatabasePath(dbName);
	    return dbFile.exists();
	}
	
	/*
	 * Settings Dialog
	 */
	private void openSettings(){
		// wentToSettings is raised on each opening. A new dialog is created every time and kept in
		// the field so rotation and onStop can reach it, and its transparent window background
		// lets the dialog's own layout draw its shape.
		wentToSettings = true;
		mSettingsDialog = new SettingsDialog(Main.this);
		mSettingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mSettingsDialog.show();
	}
	
	/*
	 *	On back twice quit
	 */
	@Override
    public void onBackPressed() {
		// Back first closes whichever sub-panel is open, checking play, then practice, then quiz.
		// The flag is cleared both here and in showMainView's runnable. Only on the main panel
		// does the double-press exit apply.
		if (SHOWING_PLAY){
			showMainView();
			SHOWING_PLAY = false;
		} else if (SHOWING_PRACTICE){
			showMainView();
			SHOWING_PRACTICE = false;
		} else if (SHOWING_QUIZ){
			showMainView();
			SHOWING_QUIZ = false;
		} else
	    	if (doubleBackToExitPressedOnce) {
	            if (toast_back_twice != null) {
	                toast_back_twice.cancel();
	            }
	            super.onBackPressed();        
	        } else {
	            this.doubleBackToExitPressedOnce = true;
	            toast_back_twice = Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT);
	            toast_back_twice.show();
	            mHandler.postDelayed(mRunnable, 2000);
	        }
    }
	
	@Override
	public void onStop(){
		super.onStop();

		// release the sound effects
		if (soundPool != null){
			soundPool.release();
			soundPool = null;
		}
		
		if (mService != null){
			if (STOP_ON_ACTIVITY_STOP == true){
				mService.stopMusic();
			} else {
				CONTINUE_THROUGH_DESTROY = true;
			}
		}
		if (isServiceBound){
			unbindService(myServiceConnection);
			isServiceBound = false;
		}
		
		// Reset only after the check above, so the false set by a launch method applies to exactly
		// one stop.
		STOP_ON_ACTIVITY_STOP = true;
		// Only the first true SHOWING flag in play, practice, quiz order is carried into
		// START_IN_*, matching the order onStart reads them in.
		if (SHOWING_PLAY){
			START_IN_PLAY = true;
		} else if (SHOWING_PRACTICE){
			START_IN_PRACTICE = true;
		} else if (SHOWING_QUIZ){
			START_IN_QUIZ = true;
		}
		
		if (mSettingsDialog != null && mSettingsDialog.isShowing()){
			mSettingsDialog.onStop();
		}
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
				
		if (mService != null){
			if (STOP_ON_ACTIVITY_STOP == true && CONTINUE_THROUGH_DESTROY == false){
				mService.stopMusic();
			}
			if (isServiceBound){
				unbindService(myServiceConnection);
				isServiceBound = false;
			}
		}
		// Cleared even when mService was never connected, so the next instance starts from the
		// unbound state.
		isServiceBound = false;
		if (STOP_ON_ACTIVITY_STOP == false) STOP_ON_ACTIVITY_STOP = true;
		if (CONTINUE_THROUGH_DESTROY == true) CONTINUE_THROUGH_DESTROY = false;
		
		if (mHandler != null) mHandler.removeCallbacks(mRunnable);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		savedInstanceState.putBoolean(KEY_SHOWING_PLAY, SHOWING_PLAY);
		savedInstanceState.putBoolean(KEY_SHOWING_QUIZ, SHOWING_QUIZ);
		savedInstanceState.putBoolean(KEY_SHOWING_PRACTICE, SHOWING_PRACTICE);
		super.onSaveInstanceState(savedInstanceState);
	}

	/*******************************
	 * CLASS InitializeDatabase
	 *******************************
	 *
	 */    
	public static class InitializeDatabase extends AsyncTask<Object, Void, Boolean> {

		/**
		 * Static, so it is shared by every instance of the task and replaced by each constructor
		 * call. It holds the activity passed at index 1, which is used for the dialog, the assets,
		 * the database and the failure toast.
		 */
		private static Context context;
	    private ProgressDialog dialog;
	    List myObjects;
	    
		/**
		 * Builds the ProgressDialog here, on the calling thread with the activity as its context,
		 * because the dialog window needs an activity and must be created before onPreExecute
		 * shows it.
		 */
		public InitializeDatabase(List objs){
			myObjects = objs;
			context = (Context) objs.get(1);
			dialog = new ProgressDialog(context);
		}
	          
	    @Override
	    protected void onPreExecute() {
	    	dialog.setMessage("First-time setup...\nJust a second!");
	        dialog.show();      
	        dialog.setCancelable(false);
	    }
	
	    @SuppressWarnings("resource")
		@Override
	    protected Boolean doInBackground(final Object... args){
	    	
	    	AssetManager assetManager = context.getAssets();
	        InputStream input = null;
			try {
				input = assetManager.open("dbsource/AnimalTable.csv");
			} catch (IOException e) {
				e.printStackTrace();
			}
	        CSVReader csvReader = null;
	        System.out.println(" exists is... "  + input.toString());
	        try {
	        	csvReader = new CSVReader(new InputStreamReader(input));
			} catch (Exception e) {
				e.printStackTrace();
			}
	
	
			// call the database restore
			DBAdapter db = new DBAdapter(context);
			db.open();
	        boolean restored = db.restoreDBFromCSVReader(csvReader);
	        db.close();
	        
	        // The reader is closed after the database, once the restore has consumed all its rows.
	        try {
				csvReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        

	        return restored;
	        
	
		}
	        
	    @Override
	    protected void onPostExecute(Boolean success) {
	      if (dialog.isShowing()) {
	        dialog.dismiss();
	      } 
	      
	      if (!success){
	    	  Toast.makeText(context, "Uh oh, the import failed. Please try again or contact the developer.", Toast.LENGTH_LONG).show();
	      }

	    }
	
	}





}
