/*
 * Two app-wide static Bitmap slots, each null until some code assigns it.
 */
package com.bratemex.business.card2.common;

import android.graphics.Bitmap;

public class BitmapCache {

    public static Bitmap firstBitmap = null;
    public static Bitmap secondBitmap = null;

}
