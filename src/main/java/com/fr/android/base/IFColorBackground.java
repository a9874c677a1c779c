/*
 * Solid-color background: it fills or outlines an IFShape with one ARGB color. Built from null
 * JSON it defaults to white, and it paints nothing when the color is 0.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**背景色类，自带一个颜色
 */
public class IFColorBackground implements IFBackground {

    /**
     * 0 is fully transparent black and means "no background" in paint and draw.
     */
    private int color = 0;

    public IFColorBackground(int color) {
        this.color = color;
    }

    public IFColorBackground(JSONObject json){
        if(json == null){
            this.color = IFHelper.rgb2Color("rgb(255,255,255)");
            return;
        }
        this.color = IFHelper.rgb2Color(json.optString("color"));
    }

    public static IFColorBackground getInstance(int color) {
        return new IFColorBackground(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * setColor also replaces the alpha, so the paint's previous alpha is put back only when it was
     * below 255; an opaque paint takes the color's own alpha. For example, an old alpha of 128
     * with color 0xFF0000FF fills at alpha 128.
     */
    public void paint(Canvas g ,Paint paint ,IFShape rect) {
        if(color == 0){
            return;
        }
        int old = paint.getAlpha();
        paint.setColor(color);
        if(old != 255){
            paint.setAlpha(old);
        }
        rect.paint(g, paint);
    }

    /**
     * Unlike paint, draw always restores the paint's previous alpha, so the color's own alpha is
     * ignored.
     */
    public void draw(Canvas g ,Paint paint ,IFShape rect) {
        if(color == 0){
            return;
        }
        int old = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(old);
        rect.draw(g, paint);
    }

    public void change4DragBorder(Paint g) {
        g.setColor(color);
    }
}
