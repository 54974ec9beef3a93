// Stand-in for the vivo ad SDK (not served by any registry, and an ad service is not rebuilt):
// a splash ad that is a plain local view. It answers through the main looper, never inside
// loadAd: with no active network or an empty position id, onAdFailed; else onAdReady with the
// view, onAdShow, and onAdTimeOver after SHOW_MILLIS. A click on the view is onAdClick, the
// Skip button onAdSkip.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    private static final long SHOW_MILLIS = 5000;

    private final Activity mActivity;
    private final UnifiedVivoSplashAdListener mListener;
    private final AdParams mParams;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeOver = new Runnable() {
        @Override
        public void run() {
            mListener.onAdTimeOver();
        }
    };

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        mActivity = activity;
        mListener = listener;
        mParams = params;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    mListener.onAdFailed(new VivoAdError("no network"));
                } else if (TextUtils.isEmpty(mParams.getPositionId())) {
                    mListener.onAdFailed(new VivoAdError("empty position id"));
                } else {
                    mListener.onAdReady(createAdView());
                    mListener.onAdShow();
                    mHandler.postDelayed(mTimeOver, SHOW_MILLIS);
                }
            }
        });
    }

    private View createAdView() {
        FrameLayout adView = new FrameLayout(mActivity);
        adView.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });

        TextView label = new TextView(mActivity);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(48);
        adView.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button skip = new Button(mActivity);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mTimeOver);
                mListener.onAdSkip();
            }
        });
        adView.addView(skip, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return adView;
    }
}
