/*
 * Checks hot start: once cold start has ended and the app has gone to the background, returning
 * opens SplashHotStartActivity after 4 seconds away but not after 2. While that splash exists, a
 * second one is not opened.
 */
package cn.selmeza.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.selmeza.common.MainActivity;
import cn.selmeza.flavors.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

// Instrumented so that VivoApp's clock is the one the looper advances.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.selmeza.ads")
public class HotStartTest {
    private ActivityController<MainActivity> main;

    /** Cold start to its end, in the order Android runs the two activities, then the app to the background. */
    @Before
    public void coldStartThenBackground() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        main.stop();
        // Six seconds let the cold splash time out before the launcher resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        splash.pause();
        main.restart().resume();
        splash.stop().destroy();
        // Returning from the cold splash must not open a hot one.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.pause().stop();
    }

    @Test
    public void backAfterMoreThanThreeSecondsOpensTheHotSplashOnce() {
        // Four seconds in the background, longer than backWithinThreeSecondsOpensNone waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main.restart().resume();
        Intent hot = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashHotStartActivity.class.getName(), hot.getComponent().getClassName());

        ActivityController<SplashHotStartActivity> splash = Robolectric.buildActivity(SplashHotStartActivity.class, hot).create().start();
        View tip = splash.get().findViewById(R.id.vivo_splash_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip shows after create and start and is hidden once posted work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tip.getVisibility());

        // Until that splash is destroyed, another trip to the background opens no second one.
        main.pause().stop();
        // Stopped but not destroyed, so the splash still counts as open.
        splash.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main.restart();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void backWithinThreeSecondsOpensNone() {
        // Two seconds away is too short to open a splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
