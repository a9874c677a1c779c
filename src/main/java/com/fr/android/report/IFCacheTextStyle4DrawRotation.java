/*
 * Draws the text rotated by rotation degrees counter-clockwise, since Canvas rotates clockwise for
 * positive angles and the angle is negated. The pivot is the text's baseline start: for positive
 * rotation, the rectangle's bottom-left moved right by textSize*sin(rotation); otherwise, the
 * top-left moved down by textSize*cos(|rotation|). save and restore keep the transform from
 * leaking into later drawing.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.fr.android.chart.shape.IFChartRect;

public class IFCacheTextStyle4DrawRotation extends IFCacheTextStyle4Draw {
	
	private int rotation = 0;

	public IFCacheTextStyle4DrawRotation(String text, IFChartRect textRect, int rotation) {
		super(text, textRect);
		this.rotation = rotation;
	}

	@Override
	protected void drawNormal(Canvas canvas, Paint paint) {
		canvas.save();
        paint.setTextAlign(Align.LEFT);
        float textSize = paint.getTextSize();
        if(rotation > 0) {
        	float rotaX = (float) (textSize * Math.sin(Math.PI * Math.abs(rotation) / 180));
			canvas.translate((float) textRect.getX() + rotaX, (float) (textRect.getY() + textRect.getHeight()));
        } else {
        	float rotaY = (float) (textSize * Math.cos(Math.PI * Math.abs(rotation) / 180));
			canvas.translate((float) textRect.getX(), (float) textRect.getY() + rotaY);
        }
        canvas.rotate(-rotation);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
	}
}
