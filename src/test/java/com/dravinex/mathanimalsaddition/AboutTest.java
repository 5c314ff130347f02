/*
 * Drives the About screen through AppHost, from the home info button to its version text, feedback
 * link and rate button. AppHost records every intent aimed outside the app in outsideIntents, in
 * start order, so indices 0, 1 and 2 belong to the three taps in turn. The rate button first
 * yields a market URI. Once the package manager checks activities and only a browser answers the
 * https store page, a second tap yields that page instead.
 */
package com.dravinex.mathanimalsaddition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, feedback and rate. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionSendsFeedbackAndRateFallsBackToHttps() {
        AppHost host = AppHost.launch();
        host.tap(R.id.btn_info);
        assertEquals("Version 1.0", ((TextView) host.find(R.id.tv_version)).getText().toString());

        host.tap(R.id.area_nsouth_link);
        // The feedback link starts a chooser rather than the mail intent itself, so the send
        // intent is read from its EXTRA_INTENT.
        Intent chooser = host.outsideIntents.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());

        host.tap(R.id.btn_rate_this_app);
        assertEquals("market", host.outsideIntents.get(1).getData().getScheme());

        // A device with a browser and no store: only the https page resolves.
        shadowOf(host.app).checkActivities(true);
        // The browser is registered for exactly this intent, so it is the only one that resolves;
        // its URI is what the last assertion expects the app to start.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + host.app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(web, browser);
        host.tap(R.id.btn_rate_this_app);
        // Chooser, market and https: the second rate tap started exactly one intent.
        assertEquals(3, host.outsideIntents.size());
        assertEquals(web.getData(), host.outsideIntents.get(2).getData());
    }
}
