/*
 * Drives cold start under Robolectric, from the launcher to the splash it opens. The tests check
 * how the splash leaves: on its own timer, on skip, after a click with or without the app leaving
 * the foreground, and when loading fails or no launcher has registered.
 */
package cn.selmeza.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.selmeza.common.MainActivity;
import cn.selmeza.flavors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    /** The launcher as the app starts it, then the splash it opens, with the ad loaded. */
    private ActivityController<SplashActivity> launchSplash() {
        // setup runs create, start and resume; the intent the launcher started must target
        // SplashActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        // Runs the work posted to the main looper, which lets the ad load before the tests inspect
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static ViewGroup adView(SplashActivity splash) {
        // The first child of the container is the ad view; skipLeavesAtOnce clicks that view's
        // child 1 as the skip control.
        return (ViewGroup) ((ViewGroup) splash.findViewById(R.id.container_splash_ad_view)).getChildAt(0);
    }

    @Test
    public void launcherOpensSplashWhichShowsTheAdAndLeavesOnTimeOver() {
        ActivityController<SplashActivity> splash = launchSplash();
        assertTrue(adView(splash.get()).isShown());
        assertEquals(View.GONE, splash.get().findViewById(R.id.vivo_splash_tip).getVisibility());
        assertFalse(splash.get().isFinishing());

        // Six seconds of looper time pass, and the splash then finishes without any input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // The first script event logged carries the name splashFinished and the empty data that
        // AdsMgr.onSplashFinished sends.
        assertEquals("event splashFinished ", ShadowLog.getLogsForTag("ScriptEngine").get(0).msg);
    }

    @Test
    public void skipLeavesAtOnce() {
        ActivityController<SplashActivity> splash = launchSplash();
        adView(splash.get()).getChildAt(1).performClick();
        assertTrue(splash.get().isFinishing());
        // Skipping also empties the ad container.
        assertEquals(0, ((ViewGroup) splash.get().findViewById(R.id.container_splash_ad_view)).getChildCount());
    }

    @Test
    public void afterAClickTheSplashWaitsForTheAppToResume() {
        ActivityController<SplashActivity> splash = launchSplash();
        adView(splash.get()).performClick();
        // Pausing right after the click stands for the clicked ad taking the foreground; 300 ms
        // later the splash is still open, and it leaves on resume.
        splash.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(splash.get().isFinishing());
        splash.resume();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aClickThatOpensNothingLeavesAfterTheDelay() {
        ActivityController<SplashActivity> splash = launchSplash();
        adView(splash.get()).performClick();
        // With no pause, the same 300 ms is enough to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aClickAfterAnInterruptionStillLeavesAfterTheDelay() {
        ActivityController<SplashActivity> splash = launchSplash();
        // A pause and resume before the click does not count as leaving for the ad.
        splash.pause().resume();
        adView(splash.get()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aFailedLoadLeavesWithoutShowingAnAd() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means the load fails, so the splash finishes and the container stays
        // empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> splash = launchSplash();
        assertTrue(splash.get().isFinishing());
        assertEquals(0, ((ViewGroup) splash.get().findViewById(R.id.container_splash_ad_view)).getChildCount());
    }

    @Test
    public void aSplashWithNoMainActivityQuitsWithoutFetching() {
        // Built directly, so no MainActivity has registered with CommonApp in this test's
        // application.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.container_splash_ad_view)).getChildCount());
    }
}
