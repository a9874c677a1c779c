/*
 * Paints the highlighted look of one stacked-bar segment. A brightened-to-base gradient is laid
 * out over the whole stack. The top segment also gets a translucent white triangle and a white
 * outline of the stack, and a grey glow can be added behind it. setTotalRect supplies the stack
 * bounds, setIsTop marks the segment that draws the highlight and outline, and setFirstDraw turns
 * on the glow. totalRect must be set before paintStyle whenever the segment is larger than
 * SHADOW_WIDTH in both dimensions.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFStackedBarHighLightStyle extends IFHighLightChart {

    /**
     * This value is both the size threshold for a flat fill and the offset of the glow rect;
     * doubled, it is the glow's blur.
     */
    protected static final int SHADOW_WIDTH = 6;
    private IFChartRect rect;
    private IFChartRect totalRect;
    private boolean isHorizontal;
    //是否绘制整根堆积柱的高亮和边框

    private boolean isTop = false;
    private boolean axisReversed;
    private boolean firstDraw = false;

    public IFStackedBarHighLightStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed) {
        super();
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;

    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();

        double width = rect.getWidth();
        double height = rect.getHeight();
        // A segment 6 or less in either dimension is filled flat with baseColor and gets no
        // gradient, glow or highlight, even if isTop is set.
        if (width <= SHADOW_WIDTH || height <= SHADOW_WIDTH) {
            paint.setColor(baseColor);
            rect.paint(canvas, paint);
        } else {//绘制高亮
            if (isHorizontal) {
                horizontalPaint(canvas, paint);
            } else {
                verticalPaint(canvas, paint);
            }
        }
        canvas.restore();
    }

    private void verticalPaint(Canvas canvas, Paint paint) {
        canvas.save();
        // Geometry is taken from totalRect, so the gradient spans the whole stack and each segment
        // fills only its own slice of it.
        double x = totalRect.getX();
        double y = totalRect.getY();
        double width = totalRect.getWidth();
        double height = totalRect.getHeight();

        // The glow rect starts SHADOW_WIDTH up and left of the stack. It is drawn with alpha 0 and
        // a grey shadow layer of blur 12; the layer is then cleared and alpha is set back to 255
        // so the fill that follows is opaque.
        if (firstDraw) {
            IFChartRect shadow = new IFChartRect(x - SHADOW_WIDTH, y - SHADOW_WIDTH, width + SHADOW_WIDTH, height + SHADOW_WIDTH);

            paint.setShadowLayer(SHADOW_WIDTH * 2.0f, 0, 0, Color.rgb(0xc4,
                    0xc4, 0xc4));
            paint.setAlpha(0);
            shadow.paint(canvas, paint);
            paint.clearShadowLayer();
            paint.setAlpha(255);
        }
        LinearGradient line;
        // Not reversed, the bright colour sits at the stack's top and baseColor at its bottom;
        // when reversed, the two ends swap.
        if (axisReversed) {
            line = new LinearGradient((float) x, (float) (y + height), (float) x, (float) y, getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) x, (float) y, (float) x, (float) (y + height), getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);

        }
        paint.setShader(line);
        rect.paint(canvas, paint);

        // Only the top segment draws the triangle, which fades from white at alpha 153 to
        // transparent, and the 1-wide white outline of the whole stack.
        if (isTop) {
            if (axisReversed) {
                line = new LinearGradient((float) x, (float) (y + height), (float) x, (float) y, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            } else {
                line = new LinearGradient((float) x, (float) y, (float) x, (float) (y + height), getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);

            }
            paint.setShader(line);
            canvas.drawPath(getHighLightShape(), paint);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            totalRect.draw(canvas, paint);
        }

        canvas.restore();
    }

    /**
     * Mirrors verticalPaint along the x axis, but it first calls paint.reset, which discards every
     * setting the caller put on the paint.
     */
    private void horizontalPaint(Canvas canvas, Paint paint) {
        canvas.save();
        paint.reset();

        double x = totalRect.getX();
        double y = totalRect.getY();
        double width = totalRect.getWidth();
        double height = totalRect.getHeight();

        if (firstDraw) {
            IFChartRect shadow = new IFChartRect(x - SHADOW_WIDTH, y - SHADOW_WIDTH, width + SHADOW_WIDTH, height + SHADOW_WIDTH);

            paint.setShadowLayer(SHADOW_WIDTH * 2.0f, 0, 0, Color.rgb(0xc4,
                    0xc4, 0xc4));
            paint.setAlpha(0);
            shadow.paint(canvas, paint);
            paint.setAlpha(255);
        }

        LinearGradient line;
        // Not reversed, the bright colour is at the right end and baseColor at the left; when
        // reversed, the bright colour is on the left.
        if (axisReversed) {
            line = new LinearGradient((float) x, (float) y, (float) (x + width), (float) y, getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) (x + width), (float) y, (float) x, (float) y, getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);

        }

        paint.setShader(line);
        rect.paint(canvas, paint);

        if (isTop) {
            if (axisReversed) {
                line = new LinearGradient((float) x, (float) y, (float) (x + width), (float) y, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            } else {
                line = new LinearGradient((float) (x + width), (float) y, (float) x, (float) y, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);

            }

            paint.setShader(line);
            canvas.drawPath(getHighLightShape(), paint);

            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            totalRect.draw(canvas, paint);
        }

        canvas.restore();
    }

    /**
     * Builds a closed triangle on totalRect whose third point is two-thirds of the way across the
     * bar's thickness; for a vertical, unreversed bar with x=0, y=0, width 30 and height 90 it
     * gives (0,90), (0,0), (20,0).
     */
    private Path getHighLightShape() {
        Path path = new Path();
        float x = (float) totalRect.getX();
        float y = (float) totalRect.getY();
        float width = (float) totalRect.getWidth();
        float height = (float) totalRect.getHeight();

        // Horizontal triangles lie along the top edge and meet the right side (the left side when
        // reversed); vertical ones lie along the left edge and meet the top (the bottom when
        // reversed).
        if (isHorizontal) {
            if (axisReversed) {
                path.moveTo(x, y + height * 2 / 3);
                path.lineTo(x, y);
                path.lineTo(x + width, y);
            } else {
                path.moveTo(x, y);
                path.lineTo(x + width, y);
                path.lineTo(x + width, y + height * 2 / 3);

            }

            path.close();
        } else {
            if (axisReversed) {
                path.moveTo(x, y);
                path.lineTo(x, y + height);
                path.lineTo(x + width * 2 / 3, y + height);

            } else {
                path.moveTo(x, y + height);
                path.lineTo(x, y);
                path.lineTo(x + width * 2 / 3, y);
            }

            path.close();

        }
        return path;
    }

    public void setTotalRect(IFChartRect totalRect) {
        this.totalRect = totalRect;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setFirstDraw(boolean draw) {
        this.firstDraw = draw;
    }


    /**
     * The gradient's start colour is baseColor passed through IFChartUtils.brighter.
     */
    public int getPaintStartColor() {
        return IFChartUtils.brighter(baseColor);
    }

    public int getPaintEndColor() {
        return baseColor;
    }

    public int getHighLightStartColor() {
        return Color.argb(153, 255, 255, 255);
    }

    public int getHighLightEndColor() {
        return Color.argb(0, 255, 255, 255);
    }


}
