// Stand-in for the vivo union SDK (not served by any registry; its sign-in service is not
// rebuilt): the exit dialog, the privacy consent record and a local login that answers through
// the main looper, success with a new local id when a network is active, failure without one.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final String PREFS_NAME = "vivo_union_sdk";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "privacy agreed");
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PRIVACY_AGREED, true).apply();
    }

    public static void login(Activity activity, final VivoLoginCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    callback.onLoginSuccess(UUID.randomUUID().toString());
                } else {
                    callback.onLoginFailed("no network");
                }
            }
        });
    }
}
