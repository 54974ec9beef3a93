/*
 * Launcher that registers itself and a script-event adapter with CommonApp, then starts
 * SplashActivity. Back presses and permission results are routed through CommonApp.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.selmeza.ads.SplashActivity;

import game.script.ScriptEngine;

/**
 * 启动界面，处在游戏引擎主界面的位置：向 CommonApp 报到后打开开屏广告
 */
public class MainActivity extends Activity {
    private static final String TAG = "hf2017";

    /**
     * Forwards each event name and its data unchanged to ScriptEngine.dispatchEvent.
     */
    private final CommonJniAdapter mJniAdapter = new CommonJniAdapter() {
        @Override
        public void sendEventToJs(String eventName, String data) {
            ScriptEngine.dispatchEvent(eventName, data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MainActivity 创建");
        // Registration comes before the splash starts, so CommonApp already holds this activity
        // and adapter when the splash runs.
        CommonApp.getApp().onMainActivityCreated(this, mJniAdapter);
        startActivity(new Intent(this, SplashActivity.class));
    }

    @Override
    public void onBackPressed() {
        CommonApp.getApp().onBackPressed(new CommonExitInterface() {
            @Override
            public void onExitConfirm() {
                // Runs only when CommonApp calls onExitConfirm.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CommonApp passes on only results that carry its own request code.
        CommonApp.getApp().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
