/*
 * Highlights a pie or ring slice by filling its path with a vertical gradient. The base color at
 * 33% alpha at the path's top fades to fully transparent at its bottom.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 饼图、环形的高亮处理
 * 
 *
 */
public class IFArcHighLightChart extends IFHighLightChart {

	private Path areaPath;
	
	private static  final float START_ALPHA = 0.33f;
	private static final float END_ALPHA = 0f;
	
	public IFArcHighLightChart(int color, boolean avoidOriginDraw, Path areaPath) {
		this.baseColor = color;
		this.avoidOriginDraw = avoidOriginDraw;
		this.areaPath = areaPath;
	}

	@Override
	public void paintStyle(Canvas canvas, Paint paint) {
		canvas.save();
		// 获取path的bound
		RectF rf = new RectF();
		// The path's bounding box sets the gradient's span, so the fade always runs from the
		// shape's own top edge to its bottom edge.
		areaPath.computeBounds(rf,false);
		IFChartRect bounds = new IFChartRect(rf.left, rf.top, rf.width(), rf.height());
		// 设置渐变
		LinearGradient line = new LinearGradient((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getX(), (float)(bounds.getY() + bounds.getHeight()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
		// The shader stays on the paint after this method returns; canvas.restore undoes only
		// canvas state.
		paint.setShader(line);
		// 绘制 path
		canvas.drawPath(areaPath, paint);
		
		canvas.restore();
	}

	protected int getStartColor() {
		float[] rgb = IFChartUtils.getColor3Float(this.baseColor);
		// START_ALPHA 0.33 gives alpha (int)84.15 = 84; END_ALPHA 0 gives full transparency.
		return Color.argb((int)(START_ALPHA * 255), (int)rgb[0], (int)rgb[1], (int)rgb[2]);
	}
	
	protected int getEndColor() {
		float[] rgb = IFChartUtils.getColor3Float(this.baseColor);
		return Color.argb((int)(END_ALPHA * 255), (int)rgb[0], (int)rgb[1], (int)rgb[2]);
	}
	
}
