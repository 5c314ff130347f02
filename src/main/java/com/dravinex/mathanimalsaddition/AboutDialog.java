/*
 * Shows an about box over an Activity with the app's version, a feedback link and a rate button.
 * onCreate inflates the layout, looks up the views, fills the text and version from the package
 * manager, applies the asset font and wires the click handlers. It stores the package manager and
 * package name, which the rate and feedback handlers use later. The feedback handler first dumps
 * logcat and device details to a dated file on external storage, then attaches that file to an
 * email chooser. show() copies the Activity's system UI flags onto the dialog window and dims what
 * lies behind it.
 */
package com.dravinex.mathanimalsaddition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Also serves as the click listener for the okay button, registered at the end of onCreate.
 */
public class AboutDialog extends Dialog implements android.view.View.OnClickListener {

    public final static String KEY_DIALOG_TOTAL_POINTS = "KEY_STRING_DIALOG_TOTAL_POINTS";

    public final static String KEY_DIALOG_POINTS_EARNED = "KEY_STRING_DIALOG_POINTS_EARNED";

    public final static String KEY_DIALOG_STARS_NUMBER = "KEY_STRING_DIALOG_STARS_NUMBER";

    public Activity activity;

    public Dialog dialog;

    Button btn_okay;

    ImageView img_animal;

    TextView tv_by;

    RelativeLayout area_nsouth_link;

    TextView tv_nsouth;
    TextView tv_about_modes_blurb;
    TextView tv_version;

    Button btn_rate_this_app;

    TextView tv_about_instructions;
    TextView tv_about_legal;

    private View mDecorView;

    String myPackageName;
    PackageManager manager;

    boolean finishActivityOnDismiss = false;

    public boolean isFinishActivityOnDismiss() {
        return finishActivityOnDismiss;
    }

    public void setFinishActivityOnDismiss(boolean finishActivityOnDismiss) {
        this.finishActivityOnDismiss = finishActivityOnDismiss;
    }

    public AboutDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show() reads the window through this field after super.show(), which runs onCreate on
        // the first show, so the field is set by then.
        dialog = this;
        mDecorView = getWindow().getDecorView();
        // setContentView must come before initializeViews, since every findViewById there searches
        // this layout.
        setContentView(R.layout.about_dialog);
        initializeViews();
        // Must run before any click can arrive, since it sets manager and myPackageName, which
        // onRateAppClick and extractLogToFile depend on.
        setViewsContent();
        setFonts();
        setListeners();

        btn_okay.setOnClickListener(this);
    }

    private void initializeViews() {
        tv_by = (TextView) findViewById(R.id.tv_by);
        area_nsouth_link = (RelativeLayout) findViewById(R.id.area_nsouth_link);
        tv_nsouth = (TextView) findViewById(R.id.tv_nsouth);
        tv_about_modes_blurb = (TextView) findViewById(R.id.tv_about_modes_blurb);
        tv_version = (TextView) findViewById(R.id.tv_version);
        btn_rate_this_app = (Button) findViewById(R.id.btn_rate_this_app);
        tv_about_instructions = (TextView) findViewById(R.id.tv_about_instructions);
        tv_about_legal = (TextView) findViewById(R.id.tv_about_legal);
        img_animal = (ImageView) findViewById(R.id.img_animal);
        btn_okay = (Button) findViewById(R.id.btn_okay);
    }

    private void setViewsContent() {
        // Html.fromHtml turns the sup, small, br and i tags into spans, so the mark sits raised
        // and small and the name goes on a second line in italics.
        tv_nsouth.setText(Html.fromHtml("LetsLearn<sup><small>TM</small></sup> <small>at</small><br><i>ExampleStudio</i>"));

        manager = activity.getPackageManager();
        myPackageName = activity.getPackageName();

        String ver = null;
        try {
            // If the lookup throws NameNotFoundException, the label keeps whatever text the layout
            // gave it.
            ver = manager.getPackageInfo(myPackageName, 0).versionName;
            tv_version.setText("Version " + ver);
        } catch (PackageManager.NameNotFoundException e) {}
    }
    // this is for clicking on the dialog
    @Override
    public void onClick(View v) {

        // Only btn_okay is registered to this listener; the switch takes no action for it, and
        // every click that reaches here dismisses the dialog.
        switch (v.getId()) {
            case R.id.btn_okay:
                break;
        }
        dismiss();
    }

    private void setFonts() {
        // Loaded from the APK assets on every onCreate; tv_version and tv_about_legal keep their
        // default typeface.
        Typeface kidFont = Typeface.createFromAsset(activity.getAssets(), "fonts/si-kancil.regular.ttf");
        tv_by.setTypeface(kidFont);
        tv_nsouth.setTypeface(kidFont);
        tv_about_modes_blurb.setTypeface(kidFont);
        btn_rate_this_app.setTypeface(kidFont);
        tv_about_instructions.setTypeface(kidFont);
        btn_okay.setTypeface(kidFont);
    }

    /**
     * The link area opens the feedback mail and the rate button opens the store page; both
     * handlers rely on manager or myPackageName, set in setViewsContent.
     */
    public void setListeners() {

        area_nsouth_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLinkClick(v);
            }

        });

        btn_rate_this_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRateAppClick(view);
            }

        });

    }

    /**
     * Tries the market: scheme first, which only a store app handles, then retries with the https
     * details page so a browser can open it; the toast appears only when neither start succeeds.
     */
    public void onRateAppClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + myPackageName));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + myPackageName));
            if (!MyStartActivity(intent)) {
                Toast.makeText(activity, "Hmm something went wrong. Could you send me an email?", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns false only for ActivityNotFoundException; any other exception from startActivity
     * propagates to the caller.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            activity.startActivity(aIntent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    public void onLinkClick(View v) {
        // ACTION_SEND with the message/rfc822 MIME type makes the chooser list apps that handle
        // email messages.
        Intent mailto = new Intent(Intent.ACTION_SEND);
        mailto.setType("message/rfc822");
        mailto.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@studio.example" });
        mailto.putExtra(android.content.Intent.EXTRA_SUBJECT, "Math Animals Addition - Feedback!");
        mailto.putExtra(android.content.Intent.EXTRA_TEXT, "");

        // Runs on the click's UI thread before the chooser opens; a null result means the dump
        // failed, and no attachment is added.
        String fullName = extractLogToFile();
        System.out.println("output path of log file... " + fullName);
        // The absolute path is turned into a file: URI and passed as EXTRA_STREAM, so the mail app
        // reads the log straight from external storage.
        if (fullName != null) mailto.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fullName));

        activity.startActivity(Intent.createChooser(mailto, "Select email application."));
    }

    /**
     * Writes a three-line device header followed by the current logcat buffer to a per-day file,
     * and returns its path, or null on any IOException; it reads manager and myPackageName, so
     * setViewsContent must have run.
     */
    private String extractLogToFile() {
        PackageInfo info = null;
        try {
            // On NameNotFoundException, info stays null and the header prints (null) for the app
            // version.
            info = manager.getPackageInfo(myPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {}
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer Maker with model T5 gives Maker T5, while a
        // model already reading Maker T5 is kept as is.
        if (!model.startsWith(Build.MANUFACTURER)) model = Build.MANUFACTURER + " " + model;

        // Make file name on external storage.
        String path = Environment.getExternalStorageDirectory() + "/" + "MathAnimalsAddition/";
        // Create the folder.
        File dir = new File(path);
        // The mkdirs result is not checked; if the folder cannot be made, the FileWriter below
        // throws IOException and the method returns null.
        if (!dir.isDirectory()) dir.mkdirs();
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow(); // get system time
        // %Y_%m_%d gives year_month_day with zero-padded month and day, joined straight onto the
        // suffix with no separator, so each day has one file name and a second dump that day
        // overwrites it, because FileWriter truncates.
        String date = t.format("%Y_%m_%d");
        String fullName = path + date + "MathAnimalsAddition_log.txt";

        // Extract to file.
        File file = new File(fullName);
        InputStreamReader reader = null;
        FileWriter writer = null;
        Process process = null;
        try {
            String cmd = null;
            // On API 15 and below, the command keeps only the listed tags at verbose level and
            // silences all others with *:s; newer devices get the whole buffer. -d dumps the
            // buffer and exits instead of streaming, which lets the read loop reach end of stream.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) cmd = "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s";
            else cmd = "logcat -d -v time";
            process = Runtime.getRuntime().exec(cmd);
            reader = new InputStreamReader(process.getInputStream());

            // write output stream
            writer = new FileWriter(file);
            writer.write("Android version: " + Build.VERSION.SDK_INT + "\n");
            writer.write("Device: " + model + "\n");
            // Records versionCode here, while the screen shows versionName.
            writer.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

            // 10000 * 200 = 2,000,000 chars per read, about 4 MB of heap since a char is two
            // bytes.
            char[] buffer = new char[10000 * 200];
            do {
                // read blocks until output arrives and returns -1 once logcat closes its output;
                // each chunk is written with its real length n, so a short read copies only what
                // arrived.
                int n = reader.read(buffer, 0, buffer.length);
                if (n == -1) break;
                writer.write(buffer, 0, n);
            } while (true);

            // Closing the writer flushes the file before its path is handed to the mail app.
            reader.close();
            writer.close();
            // logcat -d has exited; this closes its remaining streams.
            process.destroy();
        } catch (IOException e) {
            // A failure at any step releases the process and both streams quietly, then nulls
            // fullName so the caller sends the mail without an attachment.
            if (process != null) process.destroy();
            if (writer != null) try {
                writer.close();
            } catch (IOException e1) {}
            if (reader != null) try {
                reader.close();
            } catch (IOException e1) {}

            fullName = null;
        }

        return fullName;
    }

    // EXTRA for immersive mode.
    @SuppressLint("NewApi")
    private void copySystemUiVisibility() {
        // This API is only available from API 19+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Dialog.show() runs onCreate on the first call, so the FEATURE_NO_TITLE request here comes
     * before setContentView there.
     */
    @Override
    public void show() {

        // Set the dialog to immersive.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window stays non-focusable while it is first shown, so the dialog appears with the
        // Activity's copied system UI flags; clearing the flag right after super.show() lets the
        // window take focus again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        copySystemUiVisibility();
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // And then show the Dialog with dim.
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.3 darkens the content behind the dialog lightly; 0 would leave it undimmed and 1 fully
        // dark.
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp);


    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
