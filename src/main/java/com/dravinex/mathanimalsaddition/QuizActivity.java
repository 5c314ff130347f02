package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;
import java.util.Random;

/**
 * Full-screen quiz screen: asks the questions of one quiz as digit images, each against the time
 * limit chosen on the quiz panel, takes one answer a question from a keypad and ends with the
 * score.
 */
public class QuizActivity extends FragmentActivity {
	/**
	 * Popup timing in milliseconds; after an answer input stays blocked for IN + STAY = 1300 ms
	 * before the next question.
	 */
	public static final int POPUP_IN_TIME = 700;
	public static final int POPUP_STAY_TIME = 600;
	public static final int POPUP_OUT_TIME = 400;

	public static final String KEY_NUM_CORRECT_QUIZ_ACTIVITY = "KEY_NUM_CORRECT_QUIZ_ACTIVITY";
	public static final String KEY_POINTS_EARNED_QUIZ_ACTIVITY = "KEY_POINTS_EARNED_QUIZ_ACTIVITY";
	public static final String KEY_START_SHOWN = "KEY_START_SHOWN";
	public static final String KEY_TIME_LEFT = "KEY_TIME_LEFT";

	/**
	 * Static, so these lists outlive a recreated activity; onCreate builds them only when they are
	 * null.
	 */
	public static List<Integer> baseNums;
	public static List<Integer> addNums;
	public static int baseIndex = -1;
	public static boolean STOP_ON_ACTIVITY_STOP = true;
	public static boolean CONTINUE_THROUGH_DESTROY = false;
	/**
	 * Always cur_base + cur_add_num of the question on screen; the submit handler compares the
	 * parsed guess to it.
	 */
	public static int answer; // For checking answer

	/**
	 * The quiz (given by intent); its range and length come from DBAdapter.getQuizById
	 */
	public static int QUIZ_ID = 0;
	public static int MAX_NUM = 0;
	public static int MIN_NUM = 0;
	public static int WEIGHT_NUM = 0;
	public static int LIST_LENGTH = 10;
	/**
	 * Seconds for each question, from Main.TIME_LIMIT_KEY; 0 means no limit.
	 */
	public static int TIME_LIMIT = 10;

	/**
	 * Keys for saving instance state
	 */
	public static final String KEY_QUIZ_ID = "QUIZ_ID_STRING_KEY";
	public static final String KEY_BASE_INDEX = "BASE_INDEX_KEY";
	public static final String KEY_CUR_BASE = "KEY_CURRENT_BASE";
	public static final String KEY_CUR_ADD_NUM = "KEY_CURRENT_ADD_NUM";
	public static final String KEY_CUR_ANSWER = "KEY_CURRENT_ANSWER";
	private static int cur_base;
	private static int cur_add_num;
	/**
	 * Holds at most two digit characters; empty means nothing typed yet.
	 */
	private static String cur_answer;

	/**
	 * Variables
	 */
	private int numCorrect = 0;
	private int pointsEarned = 0;
	private boolean startShown = false;
	String[] wrong_text;
	String[] correct_text;

	/**
	 * Countdown of the question on screen. Null while paused, between questions and when there is
	 * no limit; timeLeft keeps the milliseconds left, questionRunning tells whether the question
	 * on screen still waits for its answer.
	 */
	private CountDownTimer timer;
	private long timeLeft;
	private long timerEnd;
	private boolean questionRunning;

	/**
	 * Song
	 */
	private boolean isServiceBound = false;
	// The service itself
	private MusicService mService;
	// Connection to the service
	private ServiceConnection myServiceConnection;

	/**
	 * Database
	 */
	DBAdapter db;

	/**
	 * Dialogs
	 */
	DialogReallyQuit mQuitDialog;
	ForestDialogQuizOver quizOverDialog;
	SettingsDialog mSettingsDialog;
	NewAnimalDialog newAnDialog;

	ImageView home_icon;
	ImageView settings_icon;
	Button btn_home;
	Button btn_settings;
	TextView tv_time_label;
	TextView tv_time;
	LinearLayout linlay_equ_area;
	TextView tv_plus;
	TextView tv_equals;
	LinearLayout base_num_area;
	LinearLayout add_num_area;
	LinearLayout answer_num_area;
	TextView tv_progress;
	TextView tv_progress_label;
	TextView tv_points_label;
	TextView tv_points;
	TextView tv_new_points_yay;
	View popup_birds;
	TextView tv_popup_birds;
	View view_no_touch;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	Button btn8;
	Button btn9;
	Button btn_del;
	Button btn0;
	Button btn_submit;

	/**
	 * Sound Pool
	 */
	SoundPool soundPool;

	private View mDecorView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * Set variables and restore instance state
		 */
		if (savedInstanceState == null) {
			QUIZ_ID = getIntent().getIntExtra(KEY_QUIZ_ID, 0);
		} else {
			QUIZ_ID = savedInstanceState.getInt(KEY_QUIZ_ID, 0);

			// Instance State Stuff
			baseIndex = savedInstanceState.getInt(KEY_BASE_INDEX, -1);
			cur_add_num = savedInstanceState.getInt(KEY_CUR_ADD_NUM, 0);
			cur_base = savedInstanceState.getInt(KEY_CUR_BASE, 0);
			cur_answer = savedInstanceState.getString(KEY_CUR_ANSWER, "");
			numCorrect = savedInstanceState.getInt(KEY_NUM_CORRECT_QUIZ_ACTIVITY, 0);
			pointsEarned = savedInstanceState.getInt(KEY_POINTS_EARNED_QUIZ_ACTIVITY, 0);
			startShown = savedInstanceState.getBoolean(KEY_START_SHOWN, false);
			timeLeft = savedInstanceState.getLong(KEY_TIME_LEFT, 0);
		}
		
		mDecorView = getWindow().getDecorView();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			mDecorView
		    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_FULLSCREEN
		        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			mDecorView.setKeepScreenOn(false);
		} else{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activity_quiz);

		/**
		 * Initialize database and read the quiz
		 */
		db = new DBAdapter(this);
		db.open();
		Quiz quiz = db.getQuizById(QUIZ_ID);
		db.close();
		MIN_NUM = quiz.getMin();
		MAX_NUM = quiz.getMax();
		WEIGHT_NUM = quiz.getWeight_num();
		LIST_LENGTH = quiz.getLength();
		TIME_LIMIT = getSharedPreferences(Main.SHARED_PREF_FILE_NAME, MODE_PRIVATE)
				.getInt(Main.TIME_LIMIT_KEY, 10);

		/**
		 * Generate lists
		 */
		if (savedInstanceState == null) {
			if (baseNums == null){
				baseNums = Utils.getWeightedIntArrayOfLength(MIN_NUM, MAX_NUM,
						WEIGHT_NUM, LIST_LENGTH);
				addNums = Utils.getWeightedIntArrayOfLength(MIN_NUM, MAX_NUM,
						WEIGHT_NUM, LIST_LENGTH);
			}
		} else {
			// Re-generate the base and add number lists, but with the current index being the current question
			if (baseNums == null) {
				baseNums = Utils.getWeightedIntArrayOfLengthWithNumAt(MIN_NUM, MAX_NUM,
						WEIGHT_NUM, LIST_LENGTH, baseIndex, cur_base);
				addNums = Utils.getWeightedIntArrayOfLengthWithNumAt(MIN_NUM, MAX_NUM,
						WEIGHT_NUM, LIST_LENGTH, baseIndex, cur_add_num);
			}
		}

		/**
		 * Initialize views, set up fonts, set up first question, and set up listeners
		 */
		initializeViews();
		setFonts();
		if (savedInstanceState == null) {
			setFirstQuestion(); // ONLY run first question if not returning from an orientation change
		} else {
			setQuestionAfterDestroy();
		}
		setListeners();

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

		// The connection object is created before binding, since bindService needs it.
		if (!isServiceBound) {
			connectToMusicService();
			bindToMusicService();
		}

		/**
		 * Create sound pool
		 */
		startSoundPool();
		reloadDialogsIfOpen();
	}

	@Override
	public void onResume() {
		super.onResume();
		// startShown is saved in the bundle, so the "Start!" popup is not replayed after
		// recreation.
		if (!startShown) {
			showStartDialog();
		}
	}

	/**
	 * Re-inflates the layout for the new orientation; question, answer and time left come from
	 * fields, so nothing is regenerated.
	 */
	private void reloadViews() {
		setContentView(R.layout.activity_quiz);
		initializeViews();
		setListeners();
		setFonts();
		refreshCurrentQuestion();
		// Reload settings dialog or any others if they're open
		reloadDialogsIfOpen();
	}

	/**
	 * Re-create dialogs if they're open
	 */
	private void reloadDialogsIfOpen() {

		if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
			mSettingsDialog.onCreate(null);
			// re-set the style of the window
			Window window = mSettingsDialog.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
		if (mQuitDialog != null && mQuitDialog.isShowing()) {
			mQuitDialog.onCreate(null);
			// re-set the style of the window
			Window window = mQuitDialog.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
		if (quizOverDialog != null && quizOverDialog.isShowing()) {
			quizOverDialog.onCreate(null);
			// re-set the style of the window
			Window window = quizOverDialog.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
		if (newAnDialog != null && newAnDialog.isShowing()) {
			newAnDialog.onCreate(null);
			// re-set the style of the window
			Window window = newAnDialog.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// reset views in landscape
			reloadViews();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// reload views in portrait
			reloadViews();
		}
	}

	/**
	 * Start the sound pool, if it's not already going
	 */
	public void startSoundPool() {
		if (soundPool == null) {
			soundPool = Utils.openSoundPool(this);
		}
	}

	/**
	 * Overload that passes sound on/off and volume to the pool; like the other, it does nothing if
	 * a pool exists.
	 */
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
				// Music starts only if the service is idle and the saved preference allows it;
				// volume defaults to 100.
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
				System.out.println("Service disconnected from main");
				isServiceBound = false;
			}
		};
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (hasFocus) {
	    	// KITKAT is the first level with sticky immersive mode; older versions fall back
	    	// to the fullscreen window flag.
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
		linlay_equ_area = (LinearLayout) findViewById(R.id.linlay_equ_area);
		base_num_area = (LinearLayout) findViewById(R.id.base_num_area);
		add_num_area = (LinearLayout) findViewById(R.id.add_num_area);
		answer_num_area = (LinearLayout) findViewById(R.id.answer_num_area);

		home_icon = (ImageView) findViewById(R.id.icon_home);
		settings_icon = (ImageView) findViewById(R.id.icon_settings);

		btn_home = (Button) findViewById(R.id.btn_home);
		btn_settings = (Button) findViewById(R.id.btn_settings);

		tv_time_label = (TextView) findViewById(R.id.tv_time_label);
		tv_time = (TextView) findViewById(R.id.tv_time);

		tv_plus = (TextView) findViewById(R.id.tv_plus);
		tv_equals = (TextView) findViewById(R.id.tv_equals);

		view_no_touch = findViewById(R.id.view_no_touch);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn6 = (Button) findViewById(R.id.btn6);
		btn7 = (Button) findViewById(R.id.btn7);
		btn8 = (Button) findViewById(R.id.btn8);
		btn9 = (Button) findViewById(R.id.btn9);
		btn0 = (Button) findViewById(R.id.btn0);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_points_label = (TextView) findViewById(R.id.tv_points_label);
		tv_points = (TextView) findViewById(R.id.tv_points);
		tv_new_points_yay = (TextView) findViewById(R.id.tv_new_points_yay);

		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_progress_label = (TextView) findViewById(R.id.tv_progress_label);

		popup_birds = findViewById(R.id.popup_try_again);
		tv_popup_birds = (TextView) findViewById(R.id.tv_popup_birds);

		setInitialViewStates();
	}

	/**
	 * Set the initial view states
	 */
	private void setInitialViewStates() {
		wrong_text = getResources().getStringArray(R.array.wrong_text_quiz);
		correct_text = getResources().getStringArray(R.array.correct_text);

		// Set visibilities
		popup_birds.setVisibility(View.INVISIBLE);

		// Get and set points
		db.open();
		int initialPoints = db.getPointsForUser(1);
		db.close();
		tv_points.setText(Utils.getFormattedInt(initialPoints));
	}

	/**
	 * Set the fonts throughout the app
	 */
	private void setFonts() {
		Typeface kidFont = Typeface.createFromAsset(getAssets(),
				"fonts/si-kancil.regular.ttf");
		// Top Bar TV's
		tv_time_label.setTypeface(kidFont);
		tv_time.setTypeface(kidFont);
		tv_plus.setTypeface(kidFont);
		tv_equals.setTypeface(kidFont);

		// Bottom Area Stuff
		tv_popup_birds.setTypeface(kidFont);
		tv_points_label.setTypeface(kidFont);
		tv_points.setTypeface(kidFont);
		tv_new_points_yay.setTypeface(kidFont);
		tv_progress_label.setTypeface(kidFont);
		tv_progress.setTypeface(kidFont);
	}

	/**
	 * Set listeners on various views
	 */
	private void setListeners() {
		// Settings button
		btn_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				openSettings();
			}
		});

		// Home button
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
				onBackPressed();
			}
		});

		// Keypad buttons
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("1");
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("2");
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("3");
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("4");
			}
		});
		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("5");
			}
		});
		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("6");
			}
		});
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("7");
			}
		});
		btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("8");
			}
		});
		btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("9");
			}
		});
		btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnswerDigit("0");
			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAnswerDigit();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty answer is ignored; cur_answer holds only digits, so parseInt sees at
				// most two of them.
				if (cur_answer.length() >= 1) {
					int guess = Integer.parseInt(cur_answer);
					if (guess == answer) {
						eventCorrectAnswer();
					} else {
						Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
						eventWrongAnswer();
					}
				}
			}
		});
	}

	/**
	 * Show the dialog for the start of the game; the first question's countdown starts when it
	 * goes
	 */
	private void showStartDialog(){
		view_no_touch.setClickable(true);
		popup_birds.setVisibility(View.VISIBLE);
		tv_popup_birds.setText("Start!");
		tv_popup_birds.setTextColor(Utils.COLOR_START);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				YoYo.with(Techniques.FadeOutUp).duration(POPUP_OUT_TIME)
				.playOn(popup_birds);
				view_no_touch.setClickable(false);
				resumeTimer();
			}
		}, Utils.START_DIALOG_STAY_TIME);
		startShown = true;
	}

	/**
	 * Set up the first question for the activity
	 */
	private void setFirstQuestion() {
		cur_base = baseNums.get(0);
		cur_add_num = addNums.get(0);
		answer = cur_base + cur_add_num;
		cur_answer = "";
		tv_progress.setText(Integer.toString(1) + " of "
				+ Integer.toString(LIST_LENGTH));
		setNumberViewImage(base_num_area, cur_base);
		setNumberViewImage(add_num_area, cur_add_num);
		// -2 hides the answer digits until the user types.
		setNumberViewImage(answer_num_area, -2);
		// The first question is index 0; getNextQuestion advances from here.
		baseIndex = 0;
		setFullTime();
	}

	/**
	 * Set up the current question after the activity has been re-created
	 */
	private void setQuestionAfterDestroy() {
		// baseIndex and timeLeft have already been restored
		cur_base = baseNums.get(baseIndex);
		cur_add_num = addNums.get(baseIndex);
		answer = cur_base + cur_add_num;
		refreshCurrentQuestion();
		questionRunning = true;
		// Before "Start!" has shown, its popup starts the countdown.
		if (startShown) {
			resumeTimer();
		}
	}

	/**
	 * Get the next question and update views accordingly
	 */
	private void getNextQuestion() {
		if (baseIndex + 1 >= baseNums.size()) {
			eventDoneWithAll();
		} else {
			baseIndex++;
			cur_base = baseNums.get(baseIndex);
			cur_add_num = addNums.get(baseIndex);
			answer = cur_base + cur_add_num;
			tv_progress.setText(Integer.toString(baseIndex + 1) + " of "
					+ Integer.toString(LIST_LENGTH));
			setNumberViewImage(base_num_area, cur_base);
			setNumberViewImage(add_num_area, cur_add_num);
			setFullTime();
			resumeTimer();
		}
	}

	/**
	 * Refresh the current question (keeping the same answer) when reloading views after orientation change etc
	 */
	private void refreshCurrentQuestion() {
		setNumberViewImage(base_num_area, cur_base);
		setNumberViewImage(add_num_area, cur_add_num);
		tv_progress.setText(Integer.toString(baseIndex + 1) + " of "
				+ Integer.toString(LIST_LENGTH));
		if (cur_answer.length() != 0) {
			setNumberViewImage(answer_num_area, Integer.parseInt(cur_answer));
		} else {
			setNumberViewImage(answer_num_area, -2);
		}
		showTimeLeft();
	}

	/**
	 * Give the question on screen the whole time limit; resumeTimer starts the countdown
	 */
	private void setFullTime() {
		timeLeft = TIME_LIMIT * 1000;
		questionRunning = true;
		showTimeLeft();
	}

	/**
	 * Show the whole seconds left, or "None" without a limit
	 */
	private void showTimeLeft() {
		if (TIME_LIMIT == 0) {
			tv_time.setText("None");
		} else {
			tv_time.setText(Long.toString((timeLeft + 999) / 1000) + " s");
		}
	}

	/**
	 * The running countdown, or null
	 */
	public CountDownTimer getTimer() {
		return timer;
	}

	/**
	 * Stop the countdown and keep the time left; getTimer() is null afterwards
	 */
	public void pauseTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			timeLeft = timerEnd - SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Count down from the time left; nothing to resume without a limit, while no question waits
	 * for its answer, or once the screen is closing. At 0 the question counts as missed.
	 */
	public void resumeTimer() {
		if (TIME_LIMIT == 0 || !questionRunning || timer != null || isFinishing()) {
			return;
		}
		timerEnd = SystemClock.elapsedRealtime() + timeLeft;
		// Assigned before start(), which finishes at once when no time is left.
		timer = new CountDownTimer(timeLeft, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeLeft = millisUntilFinished;
				showTimeLeft();
			}

			@Override
			public void onFinish() {
				timer = null;
				timeLeft = 0;
				showTimeLeft();
				eventWrongAnswer();
			}
		};
		timer.start();
	}

	/**
	 * Add a digit from the number pad to the user's answer
	 */
	private void addAnswerDigit(String dig) {
		Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
		// Accepts a digit only while fewer than two are typed, so answers range 0 to 99.
		if (cur_answer.length() <= 1) {
			// A lone "0" is replaced rather than extended, e.g. "0" then "7" gives "7", not "07".
			if (cur_answer.equals("0")) {
				cur_answer = dig;
			} else {
				cur_answer = cur_answer + dig;
			}
			if (cur_answer.equals("00")) {
				cur_answer = "0";
			} else {
				setNumberViewImage(answer_num_area, Integer.parseInt(cur_answer));
			}
		}

	}

	/**
	 * Remove a digit from the user's current answer after hitting "delete"
	 */
	private void removeAnswerDigit() {
		Utils.playSoundPool(soundPool, Utils.SOUND_BUTTON_ID);
		// Empty input does nothing; two digits drop the last one, e.g. "47" / 10 gives 4.
		if (cur_answer.length() == 1) {
			cur_answer = "";
			setNumberViewImage(answer_num_area, -2);
		} else if (cur_answer.length() == 2) {
			int firstDigit = Integer.parseInt(cur_answer) / 10;
			cur_answer = Integer.toString(firstDigit);
			setNumberViewImage(answer_num_area, firstDigit);
		}
	}

	/**
	 * Set the number view based on an integer (-2 hides both digits)
	 */
	private void setNumberViewImage(ViewGroup vg, int val) {
		// Each number area has exactly two child image views, tens first.
		ImageView num1 = (ImageView) vg.getChildAt(0);
		ImageView num2 = (ImageView) vg.getChildAt(1);
		if (val == -2) {
			num1.setVisibility(View.GONE);
			num2.setVisibility(View.GONE);
		} else if (val < 10) {
			num1.setVisibility(View.VISIBLE);
			num2.setVisibility(View.GONE);
			int resId1 = getDrawableFromInt(val);
			num1.setImageResource(resId1);
		} else {
			num1.setVisibility(View.VISIBLE);
			num2.setVisibility(View.VISIBLE);
			int digit1 = val / 10;
			int digit2 = val % 10;
			int resId1 = getDrawableFromInt(digit1);
			int resId2 = getDrawableFromInt(digit2);
			num1.setImageResource(resId1);
			num2.setImageResource(resId2);
		}
	}

	/**
	 * Get drawable ID for a digit, or -1 if it isn't one
	 */
	private int getDrawableFromInt(int digit) {
		int resId;
		switch (digit) {
		case 0:
			resId = R.drawable.zero;
			break;
		case 1:
			resId = R.drawable.one;
			break;
		case 2:
			resId = R.drawable.two;
			break;
		case 3:
			resId = R.drawable.three;
			break;
		case 4:
			resId = R.drawable.four;
			break;
		case 5:
			resId = R.drawable.five;
			break;
		case 6:
			resId = R.drawable.six;
			break;
		case 7:
			resId = R.drawable.seven;
			break;
		case 8:
			resId = R.drawable.eight;
			break;
		case 9:
			resId = R.drawable.nine;
			break;
		default:
			// -1 is returned for any value outside 0 to 9.
			resId = -1;
		}
		return resId;
	}

	/**
	 * When the user get the question right
	 */
	private void eventCorrectAnswer() {
		// One answer a question: the countdown stops here.
		questionRunning = false;
		pauseTimer();
		updatePoints();
		// Input is blocked until the delayed step clears the answer and moves on, so a second
		// submit cannot score twice.
		view_no_touch.setClickable(true);
		popup_birds.setVisibility(View.VISIBLE);
		Utils.playSoundPool(soundPool, Utils.SOUND_CORRECT_ID);
		Random r = new Random();
		int index = r.nextInt(correct_text.length);
		tv_popup_birds.setText(correct_text[index]);
		tv_popup_birds.setTextColor(Utils.COLOR_CORRECT);
		YoYo.with(Techniques.BounceInUp).duration(POPUP_IN_TIME)
				.playOn(popup_birds);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				YoYo.with(Techniques.FadeOutUp).duration(POPUP_OUT_TIME)
						.playOn(popup_birds);
				view_no_touch.setClickable(false);
				// The answer is cleared before getNextQuestion; on the last question that call
				// opens the quiz-over dialog instead.
				cur_answer = "";
				setNumberViewImage(answer_num_area, -2);
				getNextQuestion();
			}
		}, POPUP_IN_TIME + POPUP_STAY_TIME);
	}

	/**
	 * When the user gets the question wrong or the time runs out: no points, on to the next one
	 */
	private void eventWrongAnswer() {
		questionRunning = false;
		pauseTimer();
		view_no_touch.setClickable(true);

		popup_birds.setVisibility(View.VISIBLE);
		
		Utils.playSoundPool(soundPool, Utils.SOUND_WRONG_ID);
		
		YoYo.with(Techniques.Shake).duration(POPUP_IN_TIME)
		.playOn(answer_num_area);
		
		Random r = new Random();
		int index = r.nextInt(wrong_text.length);
		tv_popup_birds.setTextColor(Color.RED);
		tv_popup_birds.setText(wrong_text[index]);
		YoYo.with(Techniques.BounceInDown).duration(POPUP_IN_TIME)
				.playOn(popup_birds);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				YoYo.with(Techniques.FadeOutDown).duration(POPUP_OUT_TIME)
						.playOn(popup_birds);
				view_no_touch.setClickable(false);
				cur_answer = "";
				setNumberViewImage(answer_num_area, -2);
				getNextQuestion();
			}
		}, POPUP_IN_TIME + POPUP_STAY_TIME);
	}

	/**
	 * Fired when the user has done all the questions of the quiz
	 */
	private void eventDoneWithAll() {
		Double score = 100.0 * numCorrect / LIST_LENGTH;

		db.open();
		int pointsTotal = db.getPointsForUser(1);
		// The stored best score is replaced only when this one is higher.
		db.updateBestScoreIfHigher(QUIZ_ID, score);
		db.close();
		tv_points.setText(Utils.getFormattedInt(pointsTotal));

		quizOverDialog = new ForestDialogQuizOver(this);
		quizOverDialog.setNumCorrect(numCorrect);
		quizOverDialog.setOutOf(LIST_LENGTH);
		quizOverDialog.setYourScore(score);
		quizOverDialog.setPointsEarned(pointsEarned);
		quizOverDialog.setTotalPoints(pointsTotal);

		quizOverDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		quizOverDialog.show();
	}

	/**
	 * Add the points for a right answer
	 */
	private void updatePoints() {
		int pointsToAdd = Utils.POINTS_CORRECT;
		numCorrect++;

		db.open();
		int newTotalPoints = db.addPointsForUser(1, pointsToAdd);
		db.close();
		pointsEarned += pointsToAdd;
		tv_new_points_yay
				.setText("+" + Utils.getFormattedInt(pointsToAdd));
		tv_new_points_yay.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.ZoomIn).duration(500)
				.playOn(tv_new_points_yay);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				YoYo.with(Techniques.FadeOutUp)
						.duration(700)
						.playOn(tv_new_points_yay);
			}
		}, 1260);
		tv_points.setText(Utils.getFormattedInt(newTotalPoints));
	}

	/** 
	 * Dialog stuff**/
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
		newAnDialog.setFinishActivityOnDismiss(true);
		newAnDialog.show();
	}

	/**
	 * When the user hits the back button
	 */
	@Override
	public void onBackPressed() {
		//Check if we're showing the warning on leave or not
		boolean warn_on_leave = getSharedPreferences("JEO_GAME_PREF_FILE",
				MODE_PRIVATE).getBoolean("ADDITION_GAME_WARN_ON_LEAVE", true);
		if (warn_on_leave) 
		{
			mQuitDialog = new DialogReallyQuit(this);
			mQuitDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			mQuitDialog.show();
		}
		else
		{
			//just quit
			reallyOnBackPressed();
		}
	}
	
	/**
	 * Leave the activity, keeping the music going
	 */
	public void reallyOnBackPressed()
	{
		// Clearing this flag makes onStop keep the music playing while leaving to the next screen.
		STOP_ON_ACTIVITY_STOP = false;
		Main.START_IN_QUIZ = true;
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
		// With STOP_ON_ACTIVITY_STOP cleared, CONTINUE_THROUGH_DESTROY tells onDestroy not to stop
		// the music either.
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
		// Reset after every stop, so only an exit through reallyOnBackPressed keeps music going.
		STOP_ON_ACTIVITY_STOP = true;
		if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
	        mSettingsDialog.onStop();
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown must not go on once the screen is gone.
		pauseTimer();
		
		if (mService != null) {
			if (STOP_ON_ACTIVITY_STOP && !CONTINUE_THROUGH_DESTROY) {

				// If stop_on_activity_stop is true and this is not orientation
				// change, stop music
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

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Keys must match those read in onCreate; defaults there cover missing entries.
		savedInstanceState.putInt(KEY_QUIZ_ID,QUIZ_ID);
		
		savedInstanceState.putInt(KEY_BASE_INDEX,baseIndex);
		savedInstanceState.putInt(KEY_CUR_BASE,cur_base);
		savedInstanceState.putInt(KEY_CUR_ADD_NUM,cur_add_num);
		savedInstanceState.putString(KEY_CUR_ANSWER,cur_answer);
		savedInstanceState.putInt(KEY_NUM_CORRECT_QUIZ_ACTIVITY,numCorrect);
		savedInstanceState.putInt(KEY_POINTS_EARNED_QUIZ_ACTIVITY,pointsEarned);
		savedInstanceState.putBoolean(KEY_START_SHOWN,startShown);
		savedInstanceState.putLong(KEY_TIME_LEFT,timeLeft);
		
		super.onSaveInstanceState(savedInstanceState);
	}
}
