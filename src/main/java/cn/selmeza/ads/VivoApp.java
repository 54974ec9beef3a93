/*
 * Application class that connects the vivo union SDK and Umeng analytics to the app lifecycle, and
 * launches a hot-start splash when the user returns. A lifecycle callback counts started
 * activities and records the time when the count drops to zero. On the next start, isHotStart and
 * customCondition decide whether to open SplashHotStartActivity, and canShowHotSplashActivity is
 * re-armed when a splash activity is destroyed. Privacy consent is reported to the SDKs either in
 * onCreate or, if it was not yet agreed then, in onMainActivityCreated.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.selmeza.common.CommonApp;
import cn.selmeza.common.CommonExitInterface;
import cn.selmeza.common.CommonJniAdapter;
import cn.selmeza.common.PermissionInterface;
import cn.selmeza.umeng.UmengHelper;

import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoApp extends CommonApp {

    private boolean isColdStart = true;
    /**
     * Number of activities currently between onStart and onStop; 0 means no activity of the app is
     * started.
     */
    private int activityStartNum = 0;
    /**
     * Wall-clock time in ms at which the last started activity stopped; it stays 0 until that
     * first happens.
     */
    private long leaveAppTime = 0;
    private boolean hasJumpMainActivity = false;
    /**
     * False until a splash activity is destroyed, so no hot splash opens before the first splash
     * ends. It is reset to false after each launch, so splashes do not stack.
     */
    private boolean canShowHotSplashActivity = false;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityResumed(Activity activity) {
            // The first resumed activity ends the cold-start phase, so later returns can count as
            // hot starts.
            if (isColdStart) {
                isColdStart = false;
            }
        }

        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof SplashHotStartActivity) {
                canShowHotSplashActivity = true;
            } else if (activity instanceof SplashActivity && mAds != null &&
                       mAds.isAdsInited()) {
                canShowHotSplashActivity = true;
                mAds.onSplashFinished();
            }
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
            activityStartNum ++;
            // The count has just gone from 0 to 1 here. For example, if the app went to the
            // background at t=10000 ms and returns at t=14500, then 4500 > 3000 and the hot splash
            // opens; a return at t=12000 would not open it.
            if (isHotStart() && customCondition()) {
                if(!(activity instanceof SplashHotStartActivity) && canShowHotSplashActivity){
                    Intent intent = new Intent(activity.getApplicationContext(), SplashHotStartActivity.class);
                    activity.startActivity(intent);
                    canShowHotSplashActivity = false;
                }
            }
        }
        public void onActivityStopped(Activity activity) {
            activityStartNum --;
            if(activityStartNum == 0) {
                leaveAppTime = System.currentTimeMillis();
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    private boolean customCondition() {
        // True only when more than 3000 ms have strictly passed since leaveAppTime.
        return ((System.currentTimeMillis() - getLeaveAppTime()) > 3 * 1000);
    }

    public long getLeaveAppTime() {
        return leaveAppTime;
    }

    public boolean isHotStart() {
        // All four must hold: exactly one started activity, the cold start is over, the main
        // activity has been reached, and the ads login flag is set.
        return ((1 == activityStartNum) && !isColdStart && hasJumpMainActivity && mAds.mIsLoginSuccess);
    }

    @Override
    public void onBackPressed(final CommonExitInterface exitInterface) {
        //调用 SDK 退出接口
        VivoUnionSDK.exit(mMainActivity, new VivoExitCallback() {
            @Override
            public void onExitCancel() { }

            @Override
            public void onExitConfirm() {
                // Only a confirmation is forwarded to exitInterface; a cancel leaves the app
                // running and calls nothing.
                exitInterface.onExitConfirm();
            }

        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // umeng sdk 预初始化
        UmengHelper.preInit(getApplicationContext());
        // Registered in onCreate, before activities start, so activityStartNum counts every start
        // and stop from zero.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // When this flag is false, these consent and init calls are made later in
        // onMainActivityCreated.
        if (privacyAgreedBeforeAppOnCreate) {
            // 通知 vivo sdk 隐私政策已同意
            VivoUnionSDK.onPrivacyAgreed(this);

            // umeng sdk 初始化
            UmengHelper.init(getApplicationContext());

            Log.d(TAG, "调用隐私政策同意接口，在Application onCreate中");

        }
    }

    @Override
    public void onEnterMainGame(){

        super.onEnterMainGame();

        // The permission tip is shown while the app waits for the user's answer and hidden when
        // the result arrives; the already-granted callback does nothing.
        CommonApp.getApp().checkAndRequestPermissions(mMainActivity, new PermissionInterface() {

            @Override
            public void onWaitPermissionsResult(){
                showPermissionTip();
            }

            @Override
            public void onAlreadyGetAllPermissionsOrInColdTime(){
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                hidePermissionTip();
            }
        });

    }

    @Override
    public void onMainActivityCreated(Activity activity, CommonJniAdapter jniAdapter){
        super.onMainActivityCreated(activity, jniAdapter);

        // Mirror of the onCreate branch: consent and Umeng init run here only when the flag kept
        // them from running in onCreate.
        if (!privacyAgreedBeforeAppOnCreate) {
            // umeng sdk 初始化
            UmengHelper.init(getApplicationContext());
            VivoUnionSDK.onPrivacyAgreed(this);
            Log.d(TAG, "调用隐私政策同意接口，在PrivacyActivity跳转后");
        }

        // Enables isHotStart; until this is set, returning from the background never shows the hot
        // splash.
        hasJumpMainActivity = true;
    }
}
