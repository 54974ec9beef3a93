// Stand-in for the vivo ad SDK (not served by any registry, and an ad service is not rebuilt):
// its init, which answers through the main looper, never inside the call.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public interface InitCallback {
        void onSuccess();
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
