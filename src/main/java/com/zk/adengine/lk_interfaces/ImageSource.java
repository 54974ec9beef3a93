/*
 * AdSession.loadImage returns one that holds a bitmap decoded in advance, which may be null.
 */
package com.zk.adengine.lk_interfaces;

import android.graphics.Bitmap;

public interface ImageSource {
    Bitmap getBitmap();
}
