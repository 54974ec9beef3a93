/*
 * Application object that other classes reach through getApp once onCreate has stored it. It keeps
 * privacy consent in private SharedPreferences: onMainActivityCreated writes the flag and starts
 * AdsMgr, and on the next process start onCreate reads it back. It also sends at most one runtime
 * permission request per cold period and holds the caller's callback until MainActivity forwards
 * the result. It shows or removes a tip view on the main activity.
 */
package cn.selmeza.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.selmeza.ads.AdsMgr;
import cn.selmeza.flavors.R;

public class CommonApp extends Application {
    protected static final String TAG = "hf2017";
    private static final int PERMISSION_REQUEST_CODE = 1001;
    // 拒绝后 48 小时内不再申请
    private static final long PERMISSION_COLD_TIME = 48 * 60 * 60 * 1000L;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static final String PREFS_NAME = "common_app";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_PERMISSION_TIME = "permission_request_time";

    /**
     * Null until onCreate runs, and getApp returns it as is.
     */
    private static CommonApp sApp;

    protected Activity mMainActivity;
    protected AdsMgr mAds;
    // 上次启动时已同意隐私政策（主界面创建过），本次在 Application onCreate 中即可通知各 SDK
    protected boolean privacyAgreedBeforeAppOnCreate = false;
    private CommonJniAdapter mJniAdapter;
    private PermissionInterface mPermissionInterface;
    private TextView mPermissionTip;

    public static CommonApp getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, getClass().getSimpleName() + " 启动");
        sApp = this;
        // False on the first launch, because no flag has been written yet.
        privacyAgreedBeforeAppOnCreate = getPrefs().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    public boolean isMainActivityCreated() {
        return mMainActivity != null;
    }

    public void onMainActivityCreated(Activity activity, CommonJniAdapter jniAdapter) {
        Log.d(TAG, "CommonApp 主界面已创建");
        mMainActivity = activity;
        mJniAdapter = jniAdapter;
        // 主界面只在同意隐私政策后才会打开，下次启动走 Application onCreate 的分支
        getPrefs().edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
        mAds = new AdsMgr();
        mAds.init(activity);
    }

    public CommonJniAdapter getJniAdapter() {
        return mJniAdapter;
    }

    /**
     * 游戏进入主界面时由脚本调用
     */
    public void onEnterMainGame() {
        Log.d(TAG, "CommonApp 进入游戏主界面");
    }

    public void onBackPressed(CommonExitInterface exitInterface) {
        exitInterface.onExitConfirm();
    }

    /**
     * Collects each permission in PERMISSIONS that is not yet granted, then calls exactly one of
     * onAlreadyGetAllPermissionsOrInColdTime or onWaitPermissionsResult. With no stored time the
     * default is 0, so now - 0 is far above the 172,800,000 ms cold time and the request goes out.
     * A request stored 10 hours ago gives 36,000,000 ms, which is below the limit, so nothing is
     * asked.
     */
    public void checkAndRequestPermissions(Activity activity, PermissionInterface permissionInterface) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        long now = System.currentTimeMillis();
        if (missing.isEmpty() || now - getPrefs().getLong(KEY_PERMISSION_TIME, 0) < PERMISSION_COLD_TIME) {
            permissionInterface.onAlreadyGetAllPermissionsOrInColdTime();
            return;
        }
        // The time is saved before the system answers, so the window starts whether the user
        // grants or denies.
        getPrefs().edit().putLong(KEY_PERMISSION_TIME, now).apply();
        mPermissionInterface = permissionInterface;
        activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        permissionInterface.onWaitPermissionsResult();
    }

    /**
     * 主界面收到的权限结果转到这里
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes are ignored. Clearing the callback afterwards means a
        // repeated result is not passed on twice.
        if (requestCode == PERMISSION_REQUEST_CODE && mPermissionInterface != null) {
            mPermissionInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
            mPermissionInterface = null;
        }
    }

    public void showPermissionTip() {
        // Built on mMainActivity, so onMainActivityCreated must have run. The view goes at the top
        // of the content, full width and as tall as its text.
        mPermissionTip = new TextView(mMainActivity);
        mPermissionTip.setText(R.string.permission_tip);
        mPermissionTip.setTextColor(getColor(R.color.tip_text));
        mPermissionTip.setBackgroundColor(getColor(R.color.tip_background));
        mPermissionTip.setGravity(Gravity.CENTER);
        mMainActivity.addContentView(mPermissionTip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void hidePermissionTip() {
        // Does nothing when no tip is held; otherwise it detaches the view from the parent that
        // addContentView gave it.
        if (mPermissionTip != null) {
            ((ViewGroup) mPermissionTip.getParent()).removeView(mPermissionTip);
            mPermissionTip = null;
        }
    }
}
