/*
 * Paints one stacked-bar segment in highlighted form. Segments 6 pixels or less in width or height
 * are filled with the plain base color. Larger segments are filled with a gradient laid over the
 * rectangle of the whole stack. When firstDraw is set, a gray soft shadow is drawn first. When
 * isTop is set, a translucent white triangular gloss and a white outline of the whole stack
 * follow. setTotalRect must be called before painting any segment above the size limit, since both
 * paint paths read totalRect.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFStackedBarHighLightStyle extends IFHighLightChart{
    
	/**
	 * Serves as the size threshold in pixels and as the shadow offset; the blur radius is twice
	 * this, 12.
	 */
	protected static final int SHADOW_WIDTH = 6;
	private boolean isHorizontal;
	private boolean isTop = false;
	private IFChartRect rect;
	private IFChartRect totalRect;
	private boolean axisReversed;
	private boolean firstDraw = false;

	public IFStackedBarHighLightStyle(int color, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed){
		this.baseColor = color;
		this.rect = rect;
		this.isHorizontal = isHorizontal;
		this.avoidOriginDraw = avoidOriginDraw;
		this.axisReversed = axisReversed;
	}
	
	@Override
	public void paintStyle(Canvas canvas, Paint paint){
		canvas.save();
		double width = this.rect.getWidth();
		double height = this.rect.getHeight();
		//用rect的宽高表示图形最小尺寸
		if(width <= SHADOW_WIDTH || height <= SHADOW_WIDTH){
			paint.setColor(baseColor);
			rect.paint(canvas, paint);
			canvas.restore();
		}else{
			
			if(isHorizontal){
				this.horizontalPaint(canvas, paint);
			}else{
				this.verticalPaint(canvas, paint);
			}
			canvas.restore();
		}
	}
	
	private void verticalPaint(Canvas canvas, Paint paint){
		canvas.save();
		double startX = this.totalRect.getX();
		double startY = this.totalRect.getY();
		double width = this.totalRect.getWidth();
		double height = this.totalRect.getHeight();
		
		if(firstDraw){
			// The shadow rectangle starts 6 pixels left of and above the stack but keeps the
			// stack's right and bottom edges. A stack at (10, 20) sized 30 by 40 gives (4, 14)
			// sized 36 by 46, still ending at x 40 and y 60.
			IFChartRect shadowRect = new IFChartRect(startX - SHADOW_WIDTH, startY - SHADOW_WIDTH, width + SHADOW_WIDTH, height + SHADOW_WIDTH);
			paint.setShadowLayer(SHADOW_WIDTH * 2, 0f, 0f, Color.rgb(196, 196, 196));  
			// The fill alpha is 0 while the shadow layer is set; afterwards the layer is cleared
			// and full alpha restored so the segment fill is opaque.
			paint.setAlpha(0);
			shadowRect.paint(canvas, paint);
			paint.clearShadowLayer();
			paint.setAlpha(255);
		}
		LinearGradient line;
		// The gradient spans the whole stack, so each segment shows its slice of one continuous
		// shade. Normally the brighter color is at the top and the base color at the bottom; a
		// reversed axis flips this.
		if(axisReversed){
			line = new LinearGradient((float)startX, (float)(startY + height), (float)startX, (float)startY,getPaintStartColor(), getPaintEndColor(),Shader.TileMode.CLAMP);
		}else{
			line = new LinearGradient((float)startX, (float)startY, (float)startX, (float)(startY + height),getPaintStartColor(), getPaintEndColor(),Shader.TileMode.CLAMP);
		}
		paint.setShader(line);
		rect.paint(canvas, paint);
		// Only the top segment gets the gloss and outline, so they are drawn once per stack and
		// land above the segments painted before it.
		if(isTop){
			if(axisReversed){
				line = new LinearGradient((float)startX, (float)(startY + height), (float)startX, (float)startY,this.getHighLightStartColor(), this.getHighLightEndColor(),Shader.TileMode.CLAMP);
			}else{
				line = new LinearGradient((float)startX, (float)startY, (float)startX, (float)(startY + height),this.getHighLightStartColor(), this.getHighLightEndColor(),Shader.TileMode.CLAMP);
			}
			paint.setShader(line);
			canvas.drawPath(this.getHighLightShape(), paint);
			//先画上一个高亮图形,然后再画边线
			paint.setShader(null);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			totalRect.draw(canvas, paint);
		}
		canvas.restore();
	}
	
	private void horizontalPaint(Canvas canvas, Paint paint){
		canvas.save();
		// reset clears the color, shader and style left on the paint by earlier drawing before
		// this pass sets its own.
		paint.reset();
		double startX = this.totalRect.getX();
		double startY = this.totalRect.getY();
		double width = this.totalRect.getWidth();
		double height = this.totalRect.getHeight();
		if(firstDraw){
			IFChartRect shadowRect = new IFChartRect(startX - SHADOW_WIDTH, startY - SHADOW_WIDTH, width + SHADOW_WIDTH, height + SHADOW_WIDTH);
			paint.setShadowLayer(SHADOW_WIDTH * 2, 0f, 0f, Color.rgb(196, 196, 196));  
			paint.setAlpha(0);
			shadowRect.paint(canvas, paint);
			paint.setAlpha(255);
		}
		LinearGradient line;
		// Horizontal stacks are brighter at the right edge, or at the left edge when the axis is
		// reversed.
		if(axisReversed){
			line = new LinearGradient((float)startX, (float)startY, (float)(startX + width), (float)startY,getPaintStartColor(), getPaintEndColor(),Shader.TileMode.CLAMP);
		}else{
			line = new LinearGradient((float)(startX + width),(float)startY, (float)startX, (float)startY,getPaintStartColor(), getPaintEndColor(),Shader.TileMode.CLAMP);
		}
		paint.setShader(line);
		rect.paint(canvas, paint);
		if(isTop){
			if(axisReversed){
				line = new LinearGradient((float)startX, (float)startY, (float)(startX + width), (float)startY,this.getHighLightStartColor(), this.getHighLightEndColor(),Shader.TileMode.CLAMP);
			}else{
				line = new LinearGradient((float)(startX + width),(float)startY, (float)startX, (float)startY,this.getHighLightStartColor(), this.getHighLightEndColor(),Shader.TileMode.CLAMP);
			}
			paint.setShader(line);
			canvas.drawPath(this.getHighLightShape(), paint);
			paint.setShader(null);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			totalRect.draw(canvas, paint);
		}
		canvas.restore();
	}
	
	/**
	 * Builds a closed triangle along two edges of the stack, with its third corner two thirds of
	 * the way along the second edge. A vertical stack at (0, 0) sized 30 by 90 gives (0, 90), (0,
	 * 0), (20, 0), which covers its left and top edges.
	 */
	private Path getHighLightShape(){
		Path path = new Path();
		float startX = (float) this.totalRect.getX();
		float startY = (float) this.totalRect.getY();
		float width = (float) this.totalRect.getWidth();
		float height = (float) totalRect.getHeight();
		// Horizontal stacks use two thirds of the height rather than of the width.
		if(isHorizontal){
			if(axisReversed){
				path.moveTo(startX, startY + height * 2 / 3);
				path.lineTo(startX, startY);
				path.lineTo(startX + (float)width, startY);
			}else{
				path.moveTo(startX, startY);
				path.lineTo(startX + (float)width, startY);
				path.lineTo(startX + (float)width, startY + height * 2 / 3);
			}
			path.close();
		}else{
			if(axisReversed){
				path.moveTo(startX, startY);
				path.lineTo(startX, startY + (float)height);
				path.lineTo(startX + width * 2 / 3, startY + (float)height);
			}else{
				path.moveTo(startX, startY + (float)height);
				path.lineTo(startX, startY);
				path.lineTo(startX + width * 2 / 3, startY);
			}
			path.close();
		}
		return path;
	}

	@Override
	public void setTotalRect(IFChartRect totalRect){
		this.totalRect = totalRect;
	}
	
	public void setIsTop(boolean isTop){
		this.isTop = isTop;
	}
	
	public void setFirstDraw(boolean firstDraw){
		this.firstDraw = firstDraw;
	}
	
	public int getPaintStartColor(){
		return IFChartUtils.brighter(baseColor);
	}
	
	public int getPaintEndColor(){
		return baseColor;
	}
	
	public int getHighLightStartColor(){
		// The gloss fades from white at alpha 153, that is 0.6 of 255, to fully transparent white.
		return Color.argb((int)(0.6 * 255), 255, 255, 255);
	}
	
	public int getHighLightEndColor(){
		return Color.argb((int)(0 * 255), 255, 255, 255);
	}
	
}
