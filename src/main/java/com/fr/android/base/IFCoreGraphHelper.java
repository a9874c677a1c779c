/*
 * Helpers for bitmap drawing: one picks an image layout that fits the target area, and one
 * allocates bitmaps only for non-zero sizes.
 */
package com.fr.android.base;

import android.graphics.Bitmap;

import com.fr.android.stable.IFImagePosition;

/**
 * 图形处理的一些辅助类
 */
public class IFCoreGraphHelper {
    /**
     * A CENTER layout becomes TILED when the image is wider or taller than the area; for example,
     * a 300x200 image in a 250x400 area is tiled. Other layouts and a null image are returned
     * unchanged.
     */
    public static IFImagePosition changeImageLayout4Draw(Bitmap image, IFImagePosition imageLayout, int width, int height){
        //当是居中、宽或者高超过的时候 使用平铺来展现
        if ( image != null && imageLayout == IFImagePosition.CENTER && ((image.getWidth() > width) || (image.getHeight() > height))) {
            imageLayout = IFImagePosition.TILED;
        }
        return imageLayout;
    }


    /**
     * Returns null when either side is 0 rather than calling Bitmap.createBitmap, which rejects
     * zero sizes.
     */
    public static Bitmap createBufferedImage(int width, int height, Bitmap.Config type) {
        Bitmap bitmap = null;
        //排除某个值为0
        if (width != 0 && height != 0) {
            bitmap = Bitmap.createBitmap(width, height, type);
        }
        return bitmap;
    }
}
