/*
 * Base analytics hook tied to an Activity: its lifecycle callbacks only defer to the interface
 * defaults, and its three reporting methods only write the given key, value or message to the
 * debug log under one shared tag. The protected constructor and Activity field give subclasses the
 * place to build real reporting on top.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class CommonAnalytics implements DefaultLifecycleObserver {
    /**
     * Shared log tag for this class and its subclasses; filter logcat on it to see every report
     * call.
     */
    protected static final String TAG ="hf2017-analytics";
    protected Activity mActivity;

    protected CommonAnalytics(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * 上报分析项
     */
    public void reportAnalytics(String key){
        Log.d(TAG,"CommonAnalytics reportAnalytics -- " + key);
    }

    /**
     * 设置自定义的异常值
     */
    public void setCrashKey(String value){
        // The logged label reads setCustomKey rather than the method name, so match that text when
        // searching logs.
        Log.d(TAG,"CommonAnalytics setCustomKey -- " + value);
    }

    /**
     * 上报异常
     */
    public void reportCrash(String message){
        Log.d(TAG,"CommonAnalytics reportCrash -- " + message);
    }
}
