/*
 * Starts the vivo ad SDK and the union SDK login from the main activity, and later tells the game
 * scripts that the splash ad is over. Each callback only sets its flag, so both flags read false
 * until that SDK answers.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.util.Log;

import cn.selmeza.common.CommonApp;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoLoginCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * 广告与联运 SDK 的初始化，开屏结束后通知游戏
 */
public class AdsMgr {
    private static final String TAG = "hf2017";

    /**
     * Only onLoginSuccess sets this to true; a failed login logs its message and leaves it false.
     */
    public boolean mIsLoginSuccess = false;
    private boolean mIsAdsInited = false;

    public void init(Activity activity) {
        VivoAdManager.getInstance().init(activity.getApplication(), new VivoAdManager.InitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "广告 SDK 初始化成功");
                mIsAdsInited = true;
            }
        });

        VivoUnionSDK.login(activity, new VivoLoginCallback() {
            @Override
            public void onLoginSuccess(String openId) {
                Log.d(TAG, "联运 SDK 登录成功");
                mIsLoginSuccess = true;
            }

            @Override
            public void onLoginFailed(String msg) {
                Log.d(TAG, "联运 SDK 登录失败: " + msg);
            }
        });
    }

    public boolean isAdsInited() {
        return mIsAdsInited;
    }

    public void onSplashFinished() {
        Log.d(TAG, "开屏广告结束");
        // Needs CommonApp.onMainActivityCreated to have stored the adapter first; the data sent is
        // an empty string.
        CommonApp.getApp().getJniAdapter().sendEventToJs("splashFinished", "");
    }
}
