/*
 * Keeps one Context in a package-visible static field and throws NullPointerException when given
 * null.
 */
package com.bykv.vk.openvk.component.video.api.d;

import android.content.Context;

public class at {
    static Context at;

    public static void at(Context context) {
        if (context == null) {
            throw new NullPointerException();
        } else {
            at = context;
        }
    }
}
