package com.dravinex.mathanimalsaddition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Does the host's part that Robolectric leaves out: gives MediaPlayer its media info, binds
 * MusicService as Android would, and keeps the stack of screens, starting the screen an activity
 * asks for and returning to the one below when the top one finishes. Taps go to the dialog in
 * front when one shows, else to the activity in front.
 */
final class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    final MusicService music;
    /** Intents for screens outside the app (chooser, market), in the order they were started. */
    final List<Intent> outsideIntents = new ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    private AppHost() {
        // An hour long: each wrap of a looping track doubles the shadow's pending completion
        // events, so a short track stalls any test that lets seconds pass with music on.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Intent bind = new Intent(app, MusicService.class);
        music = Robolectric.buildService(MusicService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), music.onBind(bind));
    }

    /** Starts Main from the launcher intent and lets the first-time setup finish. */
    static AppHost launch() {
        AppHost host = new AppHost();
        // A launch is a new process: Main's static flags start as declared, whatever an earlier
        // test in this JVM left in them (a round left open keeps START_IN_PLAY set).
        Main.START_IN_PLAY = Main.START_IN_PRACTICE = Main.START_IN_QUIZ = false;
        Main.SHOWING_PLAY = Main.SHOWING_PRACTICE = Main.SHOWING_QUIZ = false;
        Main.STOP_ON_ACTIVITY_STOP = true;
        Main.CONTINUE_THROUGH_DESTROY = false;
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.stack.push(Robolectric.buildActivity(Main.class, launcher).setup());
        host.settle();
        return host;
    }

    Activity top() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> topController() {
        return (ActivityController<T>) stack.peek();
    }

    /** The dialog in front, or null. */
    static Dialog frontDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The dialog in front, unless a newer screen covers the one that shows it. */
    Dialog dialogOnTop() {
        Dialog d = frontDialog();
        Context owner = d != null ? d.getContext() : null;
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        return owner == top() ? d : null;
    }

    View find(int id) {
        Dialog d = dialogOnTop();
        View v = d != null ? d.findViewById(id) : null;
        return v != null ? v : top().findViewById(id);
    }

    void tap(int id) {
        View v = find(id);
        if (v == null) throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " in front");
        v.performClick();
        settle();
    }

    private static final int[] KEYPAD = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /** Types a number of up to two digits on a round's keypad and submits it. */
    void submit(int number) {
        if (number >= 10) tap(KEYPAD[number / 10]);
        tap(KEYPAD[number % 10]);
        tap(R.id.btn_submit);
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    void back() {
        Dialog d = dialogOnTop();
        if (d != null) d.onBackPressed();
        else top().onBackPressed();
        settle();
    }

    /** Lets time pass: posted delays run, animations end. */
    void waitFor(Duration time) {
        ShadowLooper.idleMainLooper(time.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
    }

    /** Runs what is due on the main thread and follows screens started or finished meanwhile. */
    void settle() {
        for (int round = 0; round < 1000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = frontDialog();
            if (d instanceof ProgressDialog) { // the first-time setup runs on a background thread
                sleep();
                continue;
            }
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    outsideIntents.add(next);
                    continue;
                }
                ActivityController<? extends Activity> below = stack.peek();
                below.pause();
                Class<? extends Activity> cls = loadClass(next.getComponent().getClassName());
                stack.push(Robolectric.buildActivity(cls, next).setup());
                below.saveInstanceState(new android.os.Bundle()).stop();
                continue;
            }
            if (top().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause();
                stack.peek().restart().resume();
                done.stop().destroy();
                continue;
            }
            return;
        }
        throw new AssertionError("screens did not settle");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    boolean musicPlaying() {
        return music.isPlaying();
    }

    /** Draws the screen in front, with the dialog in front over it, to a PNG (native graphics). */
    void screenshot(String path) throws IOException {
        View screen = top().getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layOut(screen, w, h);
        screen.draw(canvas);
        Dialog d = dialogOnTop();
        if (d != null) {
            canvas.drawColor(Color.argb(77, 0, 0, 0));
            View dv = d.getWindow().getDecorView();
            dv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void layOut(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }
}
