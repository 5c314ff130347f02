package com.dravinex.mathanimalsaddition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Starts the app as a user does, under Robolectric: launcher intent on Main, then the taps named
 * in -Dtaps (view ids, comma-separated), then a PNG of the screen in front at -Dscreen
 * (default target/screen.png). Run with: mvn test -Dtest=StartApp -Dtaps=btn_play
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch();
        host.waitFor(Duration.ofSeconds(2));
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            int id = host.app.getResources().getIdentifier(name.trim(), "id", host.app.getPackageName());
            host.tap(id);
            host.waitFor(Duration.ofSeconds(2));
        }
        String path = System.getProperty("screen", "target/screen.png");
        host.screenshot(path);
        System.out.println("Screen in front: " + host.top().getClass().getSimpleName()
                + (host.dialogOnTop() != null ? " with " + host.dialogOnTop().getClass().getSimpleName() : "")
                + ", written to " + path);
    }
}
