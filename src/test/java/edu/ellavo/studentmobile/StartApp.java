/*
 * Runs the app's opening path under Robolectric and saves a picture of where it lands. The splash
 * activity is built, and the activity named by the intent that nextStarted returns for it is built
 * next. Queued main-thread work then runs, and that screen's decor view is drawn into a bitmap
 * written as a PNG.
 */
package edu.ellavo.studentmobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import edu.ellavo.studentmobile.activity.entrypoint.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here, as a phone's launcher would: the services stand-in on loopback (AppTestBase),
 * then SplashActivity and the screen it opens. Run by the README's start command, not by the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("University services stand-in: " + SERVER.getAddress());
        System.out.println("Sample sign-in: " + USER + " / " + PASSWORD);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        // The next screen is known only by the class name in the intent's component, so it is
        // loaded by reflection; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<?> next = Class.forName(nextStarted(splash).getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(next.asSubclass(Activity.class)).setup().get();
        runMainLooper();
        System.out.println("Screen: " + screen.getClass().getSimpleName());

        View window = screen.getWindow().getDecorView();
        // The size comes from the laid-out decor view; createBitmap throws if either side is zero,
        // so the screen must have been measured by now.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target folder must exist there or
        // the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/login-screen.png");
    }
}
