/*
 * Fills a shape with a bitmap tiled in both directions, using the bitmap held by the
 * IFBackgroundUseBitMap superclass. Both paint and draw build a repeating BitmapShader, set it on
 * the caller's paint and then pass the paint to the shape. Nothing is drawn while the bitmap is
 * null.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import org.json.JSONObject;

public class IFPatternBackground extends IFBackgroundUseBitMap implements IFBackground {

    public IFPatternBackground(JSONObject jo) {
        super(jo);
        if (jo == null) {
            return;
        }
    }

    @Override
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (bitmap == null || shape == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The shader is still set on the paint after this method returns.
        paint.setShader(shader);
        shape.paint(canvas, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if (bitmap == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        shape.draw(canvas, paint);
    }

    @Override
    public void change4DragBorder(Paint paint) {
    }

    @Override
    public int getColor() {
        return 0;
    }

    public Bitmap getImage() {
        return bitmap;
    }
}
