/*
 * Runs the launcher before each test, then checks consent reaching the SDKs, the back-key dialog,
 * the permission request with its tip, and the billing and analytics log output. Most checks count
 * or compare messages that ShadowLog captured.
 */
package cn.selmeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selmeza.ads.VivoApp;
import cn.selmeza.flavors.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommonAppTest {
    private MainActivity main;

    @Before
    public void launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int logCount(String tag, String text) {
        // Counts the messages under a tag that contain the text; a tag with no messages gives 0.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void consentReachesTheSdksOncePerLaunch() {
        // First launch: from onMainActivityCreated.
        assertEquals(1, logCount("hf2017", "在PrivacyActivity跳转后"));
        assertEquals(1, logCount("VivoUnionSDK", "privacy agreed"));
        assertEquals(1, logCount("UMConfigure", "init channel"));

        // A later launch: the application starts again on the same data and takes the onCreate branch.
        VivoApp next = new VivoApp();
        // Attaching the new application to the first one's base context lets it read the same
        // stored consent.
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, main.getApplication().getBaseContext()));
        next.onCreate();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second launch takes the onCreate branch once, and the first-launch branch count
        // stays at 1. Each SDK log reaches 2, which means one consent per launch.
        assertEquals(1, logCount("hf2017", "在Application onCreate中"));
        assertEquals(1, logCount("hf2017", "在PrivacyActivity跳转后"));
        assertEquals(2, logCount("VivoUnionSDK", "privacy agreed"));
        assertEquals(2, logCount("UMConfigure", "init channel"));
    }

    @Test
    public void backKeyAsksAndConfirmFinishesTheLauncher() {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button leaves the launcher running, and the positive button finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    private TextView permissionTip() {
        // Returns the content child showing the tip text, or null when there is none.
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView
                    && main.getString(R.string.permission_tip).equals(((TextView) content.getChildAt(i)).getText().toString())) {
                return (TextView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void enteringTheGameRequestsThePermissionWithATipUntilTheResult() {
        // The test expects entering the game to ask for READ_PHONE_STATE and to show the tip.
        CommonApp.getApp().onEnterMainGame();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertNotNull(permissionTip());

        // A denied result still removes the tip, and a second entry within the cold time asks
        // nothing.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(permissionTip());

        // Asked within the cold time: not again.
        CommonApp.getApp().onEnterMainGame();
        assertNull(permissionTip());
    }

    @Test
    public void grantedPermissionsAreNotRequested() {
        // Once the permission is already granted, no request is made and no tip appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CommonApp.getApp().onEnterMainGame();
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(permissionTip());
    }

    @Test
    public void billingResultsReachTheScriptsAndAnalyticsLogs() {
        new CommonBillingInterface(main) { }.sendBillingResult("gold", CommonBillingInterface.BillingResultCode.FAIL);
        new CommonBillingInterface(main) { }.sendIsPurchased("vip", true);
        // The expected strings show FAIL reported as resultCode -1, and the script events logged
        // in call order.
        assertEquals("event billingResult {\"skuKey\":\"gold\", \"resultCode\":-1}",
                ShadowLog.getLogsForTag("ScriptEngine").get(0).msg);
        assertEquals("event isPurchased {\"skuKey\":\"vip\", \"result\":true}",
                ShadowLog.getLogsForTag("ScriptEngine").get(1).msg);

        new CommonAnalytics(main) { }.reportCrash("boom");
        // The crash report must appear exactly once in the analytics log.
        assertEquals(1, logCount("hf2017-analytics", "reportCrash -- boom"));
    }
}
