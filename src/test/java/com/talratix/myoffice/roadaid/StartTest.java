/*
 * Checks the splash screen's routing: it starts nothing at once, then after 600 ms of simulated
 * time and an idle main looper it finishes and starts RoadAidLogin on a first launch, or
 * MainActivity once the login-success preference is set.
 */
package com.talratix.myoffice.roadaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

public class StartTest extends Phone {

    /**
     * Each call builds a fresh splash, so the second call in the first test sees the preference
     * set between the two.
     */
    private String screenAfterSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(null, nextStarted(splash));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        idle();
        assertTrue(splash.isFinishing());
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensRegistrationAndARegisteredOneTheMainScreen() {
        assertEquals(RoadAidLogin.class.getName(), screenAfterSplash());
        preference().putLoginsuccess(true);
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void aSplashTurnedWithinTheDelayRoutesOnce() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // recreate() replaces the activity inside the delay, yet only one start may follow: the
        // second nextStarted must give null.
        splash.recreate();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        idle();
        assertEquals(RoadAidLogin.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
        assertEquals(null, nextStarted(splash.get()));
    }
}
