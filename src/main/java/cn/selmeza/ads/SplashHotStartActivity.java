/*
 * Splash shown when the app returns to the foreground. Like the cold-start splash, it finishes if
 * the main activity was never created. Otherwise it fetches the ad while a loading tip is visible,
 * and hides the tip once the ad view is displayed.
 */
package cn.selmeza.ads;

import android.util.Log;
import android.view.View;

import cn.selmeza.common.CommonApp;
import cn.selmeza.flavors.R;

public class SplashHotStartActivity extends BaseSplashActivity {
    private View mLoadingTips = null;

    @Override
    protected void displayAdView(View adView) {
        super.displayAdView(adView);
        mLoadingTips.setVisibility(View.GONE);
    }

    @Override
    protected void doInit() {
        super.doInit();
        if(!CommonApp.getApp().isMainActivityCreated()) {
            Log.d(TAG, "处理隐私政策开头注释说明的情况, splashHotActivity是有可能作为App第一个activity被启动的");
            finish();
            return;
        }
        fetchSplashAd();
        mLoadingTips = findViewById(R.id.vivo_splash_tip);
        mLoadingTips.setVisibility(View.VISIBLE);
    }
}
