/*
 * Shows a full-screen privacy page over an Activity. init inflates the privacy layout, adds it on
 * top of the Activity content, appends a WebView to it, pads the title for the status bar, sets up
 * the WebView and then calls open, which makes the overlay visible and loads the URL from the
 * privacy_url string resource. All state sits in static fields, so a second init overwrites the
 * references to the first overlay. The back button calls close, which tears down the WebView
 * before detaching the overlay and clearing the fields.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.selmeza.flavors.R;
import cn.selmeza.utils.UIUtils;

/**
 * 简介：同意隐私协议框，点击出现隐私协议，点击后关闭隐私协议
 */
public class PrivacyMgr {
    protected static final String TAG = "hf2017";
    /**
     * Root of the inflated layout; init casts it to LinearLayout, so the layout's root must be a
     * LinearLayout.
     */
    private static View mView;
    private static WebView mContent;
    private static FrameLayout mBtnBack;


    //初始化页面
    public static void init(Activity activity)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the params passed to addContentView below are the ones that
        // size the overlay.
        mView = layoutInflater.inflate(R.layout.privacy_content, null);
        activity.addContentView(mView,layoutParams);


        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Built from the application context, not the Activity, and added as the last child of the
        // overlay so it fills the space under the title.
        mContent = new WebView(activity.getApplicationContext());
        mContent.setLayoutParams(contentParams);
        ((LinearLayout)mView).addView(mContent);

        // A top padding equal to the status bar height keeps the title row clear of the status bar
        // while the overlay fills the window.
        int height = UIUtils.getStatusBarHeight(activity.getApplicationContext());
        View titleLayout = mView.findViewById(R.id.privacy_content_title);
        titleLayout.setPadding(0, height,0,0);


        mContent.getSettings().setDomStorageEnabled(true);

        mContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        //支持javascript
        mContent.getSettings().setJavaScriptEnabled(true);
        //支持本地文件打开
        mContent.getSettings().setAllowFileAccess(true);
        mContent.getSettings().setBuiltInZoomControls(false);
        mContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mContent.getSettings().supportMultipleWindows();
        mContent.getSettings().setAllowContentAccess(true);
        mContent.getSettings().setDomStorageEnabled(true);
        mContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mContent.getSettings().setUseWideViewPort(false);
        mContent.getSettings().setLoadWithOverviewMode(true);
        mContent.getSettings().setSavePassword(true);
        mContent.getSettings().setSaveFormData(true);
        mContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mContent.getSettings().setLoadsImagesAutomatically(true);

        mBtnBack = mView.findViewById(R.id.privacy_back_btn);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });


        // open reads mView and mContent, so it has to run after the setup above.
        open(activity);
    }

    public static void close()
    {
        // The WebView goes first: destroyWebView removes it from mView, then destroyView detaches
        // mView itself.
        destroyWebView();
        destroyView();
    }

    public static void destroyWebView() {
        if (mContent != null)
        {
            // Loading an empty page replaces the current document before the cache and history are
            // cleared and the view is destroyed.
            mContent.loadDataWithBaseURL(null, "", "text/html",  "utf-8",  null);
            mContent.clearCache(false);
            mContent.clearHistory();
            ((ViewGroup)mContent.getParent()).removeView(mContent);
            // destroy runs only after the view is removed from its parent; nulling the field makes
            // a later call skip this block.
            mContent.destroy();
            mContent = null;
        }
    }

    public static void destroyView()
    {
        if (mView != null) {
            // Detached only when it still has a parent, so calling close before init or twice does
            // not throw.
            if( null != mView.getParent() && mView instanceof ViewGroup) {
                Log.d(TAG, "PrivacyMgr 移除WebView容器");
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        mView = null;
        mBtnBack = null;
    }

    /**
     * Needs init to have run first: before init, or after close, mView and mContent are null and
     * this throws.
     */
    public static void open(Activity activity ) {
        mView.setVisibility(View.VISIBLE);

        mContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link opens inside this same WebView instead of going to another app;
                // returning true tells the WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        mContent.loadUrl(activity.getString(R.string.privacy_url));
        mContent.setWebChromeClient(new WebChromeClient());


    }
}
