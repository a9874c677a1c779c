/*
 * Contract for backgrounds: paint or draw an IFShape with a given Paint, set a drag-border paint's
 * color, and report a color.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

/**背景接口
 */
public interface IFBackground {
    public void paint(Canvas g, Paint paint, IFShape rect);

    public void draw(Canvas g, Paint paint, IFShape rect);

    public void change4DragBorder(Paint paint);

    public int getColor();
}
