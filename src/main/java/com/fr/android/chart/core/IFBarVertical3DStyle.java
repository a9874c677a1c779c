/*
 * Paints a vertical bar in 3D style, like the horizontal 3D style but with the shade gradient
 * running left to right across the width. Null rects and colour 0 are skipped. Bars 4 px or less
 * in either size go through drawNormal. Other bars get the gradient fill, a 1 px border and a
 * faint white inner line bevelling two edges.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartRect;

public class IFBarVertical3DStyle extends IFBarStyle  {
    private boolean axisReversed;

	public IFBarVertical3DStyle(int color, IFChartRect rect, boolean avoid, boolean axisReversed) {
		super();
		this.color = color;
		this.rect = rect;
		avoidOriginDraw = avoid;
		this.axisReversed = axisReversed;
	}

	@Override
	public void paintStyle(Canvas canvas, Paint paint) {
        if(rect == null || color ==0 ){
            return;
        }
		if (rect.getWidth() <= MIN_WIDTH || rect.getHeight() <= MIN_HEIGHT) {
			drawNormal(canvas, paint, rect, color);
			return;
		}
		canvas.save();

		//画渐变阴影
		LinearGradient line = new LinearGradient((float) rect.getX(), (float) rect.getY(), (float) (rect.getX() + rect.getWidth()), (float) rect.getY(), getShadeStartColor(), getShadeEndColor(), Shader.TileMode.CLAMP);
		paint.setShader(line);
		rect.paint(canvas, paint);
		paint.setShader(null);

		//画边框
		paint.setColor(getStrokeColor());
		paint.setStrokeWidth(1.0f);
		rect.draw(canvas, paint);

		//画内边框
		paint.setColor(getInnerStrokeColor());
		Path upperLeftPath = new Path();

		// On a reversed axis the inner line runs down the left edge and along the bottom;
		// otherwise it runs up the left edge and along the top. It is inset 1 px, and 2 px from
		// the bottom.
		if(axisReversed){
			upperLeftPath.moveTo((float) rect.getX() + 1.0f, (float) rect.getY() + 1.0f);
			upperLeftPath.lineTo((float) rect.getX() + 1.0f, (float) (rect.getY() + rect.getHeight()) - 2.0f);
			upperLeftPath.lineTo((float) (rect.getX() + rect.getWidth()) - 1.0f, (float) (rect.getY() + rect.getHeight()) - 2.0f);
		} else{
			upperLeftPath.moveTo((float) rect.getX() + 1.0f, (float) (rect.getY() + rect.getHeight()) - 2.0f);
			upperLeftPath.lineTo((float) rect.getX() + 1.0f, (float) rect.getY() + 1.0f);
			upperLeftPath.lineTo((float) (rect.getX() + rect.getWidth()) - 1.0f, (float) rect.getY() + 1.0f);
		}

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(upperLeftPath, paint);

		canvas.restore();
	}
}
