/*
 * Cold-start splash that first sets up the base layout, then finishes immediately if the app's
 * main activity has not been created yet. Otherwise it finds the tip view and fetches the ad, and
 * it hides the tip once the ad is shown. A permission result with request code 100 also triggers a
 * fetch.
 */
package cn.selmeza.ads;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import cn.selmeza.common.CommonApp;
import cn.selmeza.flavors.R;

public class SplashActivity extends BaseSplashActivity {

    private View adTipView = null;

    @Override
    protected void doInit() {
        Log.d(TAG, "SplashActivity 初始化");
        super.doInit();
        if(!CommonApp.getApp().isMainActivityCreated()) {
            Log.d(TAG, "处理隐私政策开头注释说明的情况, splashActivity是有可能作为App第一个activity被启动的");
            finish();
            return;
        }
        adTipView = findViewById(R.id.vivo_splash_tip);
        showAdTipView();

        fetchSplashAd();
    }

    @Override
    protected void hideAdTipView(){
        adTipView.setVisibility(View.GONE);
    }

    @Override
    protected void showAdTipView(){}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "SplashActivity 权限获取结果");
        if (requestCode == 100) {
            fetchSplashAd();
        }
    }

    @Override
    protected void toNextActivity(){
        super.toNextActivity();
    }
}
