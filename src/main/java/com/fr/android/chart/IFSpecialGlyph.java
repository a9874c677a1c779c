/*
 * Base glyph with no animation steps: the indexed draw just calls the plain draw, the background
 * color is 0 and the drag border draws nothing.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;

public abstract class IFSpecialGlyph implements IFGlyph{

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields one by one, so the copy shares every referenced object.
        IFSpecialGlyph cl = (IFSpecialGlyph) super.clone();
        return cl;
    }
    @Override
    public void draw(Canvas canvas, Paint paint, int animationIndex) {
        draw(canvas, paint);
    }

    @Override
    public int getBackgroundColor(){
        return 0;
    }
    @Override
    public void drawDragBorder(Canvas canvas,Paint paint) {
    }
}
