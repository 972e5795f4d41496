package com.prinonor;

import android.widget.Button;

import com.prinonor.ui.MainActivity;
import com.prinonor.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The README's start command: launches the app with the stand-in servers up, taps the splash's
 * start button, prints what the main screen shows once the home has loaded and writes a
 * screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.servers();
        SplashActivity splash = AppRun.launch(SplashActivity.class).get();
        ((Button) splash.findViewById(R.id.btn_start)).performClick();
        // startNext hands back the MainActivity that the click started; the splash is not used
        // after this.
        final MainActivity main = AppRun.startNext(splash);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than 8 texts on screen is the sign that the home has loaded, and the loop
                // below prints that same list.
                return AppRun.texts(main.getWindow().getDecorView()).size() > 8;
            }
        });
        System.out.println("Main screen:");
        for (String text : AppRun.texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // The path is relative, so the file lands under target in whatever working directory the
        // run starts from.
        File png = new File("target/main-screen.png");
        AppRun.screenshot(main, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
