/*
 * Shows a full-screen splash ad inside a container view and finishes the activity when the ad is
 * skipped, times out, fails or is clicked. doInit inflates the layout and finds the container, and
 * subclasses then call fetchSplashAd. That method builds AdParams, then creates and loads the ad
 * with the shared listener. The listener's callbacks drive the flow: onAdReady inserts the ad
 * view, skip and timeout remove it and call next, and failure finishes at once. The clicked and
 * paused flags work with onPause and onResume, so a click that opens another screen finishes the
 * splash only after the user comes back.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.selmeza.flavors.R;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class BaseSplashActivity extends BaseActivity {
    protected static final String TAG = "hf2017";
    protected UnifiedVivoSplashAd vivoSplashAd;
    protected AdParams.Builder builder;
    private ViewGroup mContainerView;
    /**
     * Set once the ad is clicked. It turns later skip or timeout callbacks into no-ops through
     * next(), and it makes onResume finish the activity.
     */
    public boolean clicked = false;
    public boolean paused = false;
    /**
     * Counts onStart calls on this instance and is read by needStatistics.
     */
    private int mStartedCount = 0;
    private View mAdView;
    private Handler handler = new Handler();
    private UnifiedVivoSplashAdListener mSplashAdListener = new UnifiedVivoSplashAdListener() {

        /**
         * 当点击广告后回调
         */
        @Override
        public void onAdClick() {
            Log.d(TAG, "开屏广告 onAdClick");
            clicked = true;
            // The 200 ms wait gives onPause time to set paused if the click opened another screen.
            // The splash is finished here only while it is still not paused; otherwise onResume
            // finishes it later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!paused) toNextActivity();
                }
            }, 200);
        }

        /**
         * 点击跳过之后回调
         */
        @Override
        public void onAdSkip() {
            Log.d(TAG, "开屏广告 点击跳过");
            showTip("开屏广告 onAdSkip");
            removeAdView();
            next();
        }

        /**
         * 广告时间结束回调
         */
        @Override
        public void onAdTimeOver() {
            Log.d(TAG, "开屏广告 时间结束");
            removeAdView();
            next();
        }

        /**
         * 广告加载成功的回调
         * @param adView 返回的广告view，App调用者需将View添加到自己定义的广告容器当中
         */
        @Override
        public void onAdReady(View adView) {
            Log.d(TAG, "开屏广告 onAdReady");
            showTip("开屏广告 onAdReady");
            displayAdView(adView);
        }

        /**
         * 广告加载失败后回调
         */
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.d(TAG, "开屏广告 onAdFailed: " + vivoAdError.getMsg());
            toNextActivity();
        }

        /**
         * 当展示广告后回调
         */
        @Override
        public void onAdShow() {
            Log.d(TAG, "开屏广告 onAdShow");
            hideAdTipView();
        }
    };

    private void next() {
        // After a click, finishing is left to the delayed click handler or onResume, so a skip or
        // timeout that arrives later does not call toNextActivity again.
        if (clicked) return;
        toNextActivity();
    }

    protected void displayAdView(View adView) {
        mAdView = adView;
        //设置容器可见
        mContainerView.setVisibility(View.VISIBLE);
        // Clearing first keeps a single ad view in the container even if onAdReady fires more than
        // once.
        mContainerView.removeAllViews();
        mContainerView.addView(adView);
    }

    @Override
    protected void doInit() {
        initLayout();
    }

    protected void fetchSplashAd() {
        String adsId = this.getString(R.string.splash_id);
        builder = new AdParams.Builder(adsId);
        builder.setFetchTimeout(3000);
        builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com?i=12", "test"));
        // 竖屏
        builder.setSplashOrientation(1);
        loadAd(this, mSplashAdListener);
    }

    protected void initLayout(){
        setContentView(R.layout.activity_splash_new);
        mContainerView = findViewById(R.id.container_splash_ad_view);
    }

    protected void loadAd(Activity context, UnifiedVivoSplashAdListener splashAdListener){
        // Reads builder, so this must run after builder is created; fetchSplashAd creates it right
        // before calling here.
        vivoSplashAd = new UnifiedVivoSplashAd(context, splashAdListener, builder.build());
        vivoSplashAd.loadAd();
    }

    @Override
    public boolean needStatistics(boolean isColdStart) {
        // A cold start allows statistics only while fewer than 1 start has been counted, and a hot
        // start while fewer than 2. For example, after one onStart the count is 1, which gives
        // false for cold and true for hot.
        int limit = isColdStart ? 1 : 2;
        return mStartedCount < limit;
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Back and Home key events are reported as handled and not passed on; all other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ||
            keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Coming back after a click, for example from the ad's landing page, finishes the splash.
        if(clicked) toNextActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStartedCount += 1;
    }

    protected void removeAdView() {
        // The null check makes repeated skip or timeout calls, or calls made before any ad was
        // shown, do nothing.
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
            mContainerView.removeView(mAdView);
            mContainerView.setVisibility(View.GONE);
            mAdView = null;
        }
    }

    protected void toNextActivity(){
        finish();
    }

    protected void hideAdTipView(){}

    protected void showAdTipView(){}
}
