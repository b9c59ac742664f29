/*
 * Encodes a bitmap as lossless PNG bytes in memory and can recycle the bitmap afterwards; the
 * share code uses the bytes as thumbnail data.
 */
package com.yy.sdk.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] compressToPng(Bitmap sourceBitmap, boolean recycleSource) {
        // Compress to PNG in memory
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling comes only after compress has read the pixels, so with recycleSource true the
        // caller must not touch the bitmap again.
        if (recycleSource) {
            sourceBitmap.recycle();
        }

        byte[] thumbData = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbData;
    }
}
