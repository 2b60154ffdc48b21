/*
 * Runs the app's launch as a demonstration rather than a check: it calls Phone.online(true), gives
 * the SIM the country code "in", starts the splash screen, moves the clock past its delay and
 * builds the activity the splash started from that same intent. It then draws that activity's
 * window into a PNG and prints the activity's name; NATIVE graphics mode is what lets view.draw
 * produce real pixels.
 */
package com.talratix.myoffice.roadaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start: a tap on the launcher icon. Run with: mvn -q test -Dtest=StartExample
 * The phone's part is its networks and its SIM; the rest is the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Phone.online(true);
        shadowOf((TelephonyManager) Phone.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Class.forName on the started intent's component class builds that screen, and passing
        // the intent along gives it any extras the intent carries.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View view = screen.getWindow().getDecorView();
        // The window has a size only after setup and idle lay it out; a zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + "; its picture: target/start-screen.png");
    }
}
