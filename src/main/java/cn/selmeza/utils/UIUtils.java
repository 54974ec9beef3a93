/*
 * Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, which
 * selects the 0 fallback.
 */
package cn.selmeza.utils;

import android.content.Context;

public class UIUtils {

    /**
     * 状态栏高度（像素），系统没有该尺寸时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
