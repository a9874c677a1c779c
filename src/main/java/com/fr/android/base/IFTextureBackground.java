/*
 * Fills a shape with a bitmap tiled in both directions, using the bitmap held by
 * IFBackgroundUseBitMap. paint and draw do nothing when the bitmap or the shape is null. Otherwise
 * they set a repeating BitmapShader on the caller's paint and render the shape through it.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import org.json.JSONObject;

public class IFTextureBackground extends IFBackgroundUseBitMap implements IFBackground {
    public IFTextureBackground(JSONObject jo) {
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
        paint.setShader(shader);
        shape.paint(canvas, paint);
        // reset clears the shader and every other setting, including color and style, so callers
        // must configure the paint again before reusing it.
        paint.reset();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if (bitmap == null || shape == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        shape.draw(canvas, paint);
        paint.reset();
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
