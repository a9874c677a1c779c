/*
 * Draws a blurred shadow under a shape by painting the shape with a paint that carries a shadow
 * layer of the configured size and color. The paint's alpha is taken from shadowAlpha. Nothing is
 * drawn when the shape is null or when the alpha or the size is zero.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

/**
 * 阴影
 *
 */
public class IFShadow {
    /**
     * The default size is 4 unless the constructor or the setter changes it; 0 turns the shadow
     * off.
     */
    private int shadowSize=4;//阴影大小
    private float shadowAlpha;//透明度
    private int shadowColor;
    
    public IFShadow () {	
    }
    
    public IFShadow (int shadowColor, int shadowSize, float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
        this.shadowSize=shadowSize;
        this.shadowColor=shadowColor;
    }
    public void setShadowColor(int color) {
    	this.shadowColor = color;
    }
    
    public int getShadowColor() {
    	return this.shadowColor;
    }

    public void setShadowSize(int size) {
    	this.shadowSize = size;
    }

    public void setShadowAlpha(float alpha) {
    	this.shadowAlpha =  alpha;
    }
    
    public void paint(Canvas canvas, IFShape shape) {
        paint(canvas, shape, 0);
    }
    
    public void paint(Canvas canvas, IFShape shape, int strokeSize) {
        if(needPaintShadow(shape)) {
            return;
        }
    	canvas.save();
        
    	Paint paint = new Paint();
      // The blur radius is shadowSize with no x or y offset, so the shadow spreads evenly on every
      // side.
      paint.setShadowLayer(shadowSize, 0f, 0f,shadowColor);  
      // shadowAlpha is truncated to int and used as the paint's 0-255 alpha.
      paint.setAlpha((int) shadowAlpha);
      if(shape != null) {
    	  shape.paint(canvas, paint);
      }
      
        canvas.restore();
    }

	/**
	 * Returns true when there is nothing to draw, which makes paint return before saving the
	 * canvas.
	 */
	private boolean needPaintShadow(IFShape shape) {
		return shape == null || shadowAlpha == 0 || shadowSize == 0 || shape == null;
	}


}
