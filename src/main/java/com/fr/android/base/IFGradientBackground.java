/*
 * Fills or outlines a shape with a two-colour linear gradient that spans the shape's bounding box,
 * either left to right or top to bottom. The settings can come from JSON, from the colour
 * constructors or from setters. paint and draw each build a new LinearGradient from the shape's
 * current bounds, set it as the Paint's shader, let the shape render itself, and then reset the
 * Paint. cyclic chooses a repeating rather than a clamped tile mode.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFGradientBackground implements IFBackground {
    public static final int LEFT2RIGHT = 0;
    public static final int TOP2BOTTOM = 1;

    private int direction = LEFT2RIGHT;
    private boolean useCell = true;

    private boolean cyclic = false;
    private int startColor;
    private int endColor;
    private float begin = 0;
    private float finish = 0;

    public IFGradientBackground() {
    }

    public IFGradientBackground(JSONObject jsonObject){
        if(jsonObject == null){
            return;
        }
        useCell = jsonObject.optBoolean("useCell");
        direction = jsonObject.optInt("direction");
        cyclic = jsonObject.optBoolean("cyclic");
        begin = jsonObject.optInt("begin", 0);
        finish = jsonObject.optInt("finish", 0);
        startColor = IFHelper.rgb2Color(jsonObject.optString("beginColor"));
        endColor = IFHelper.rgb2Color(jsonObject.optString("endColor"));
    }

    public IFGradientBackground(int startColor, int endColor) {
        // Defaults to a horizontal gradient.
        this(startColor, endColor, LEFT2RIGHT);
    }

    public IFGradientBackground(int startColor, int endColor, int direction) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.direction = direction;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setDirection(int direction) {
        // Only LEFT2RIGHT (0) and TOP2BOTTOM (1) are accepted here; any other value throws.
        if (direction != LEFT2RIGHT && direction != TOP2BOTTOM) {
            throw new IllegalArgumentException("Illegal direction!");
        } else {
            this.direction = direction;
        }
    }

    public int getDirection() {
        return direction;
    }

    public boolean isUseCell() {
        return useCell;
    }

    public void setUseCell(boolean useCell) {
        this.useCell = useCell;
    }

    public boolean isCycle() {
        return cyclic;
    }

    public void setCycle(boolean cycle) {
        this.cyclic = cycle;
    }

    public void setBeginPlace(float place) {
        this.begin = place;
    }

    public float getBeginPlace() {
        return begin;
    }

    public void setFinishPlace(float place) {
        this.finish = place;
    }

    public float getFinishPlace() {
        return finish;
    }

    @Override
    public void paint(Canvas g, Paint style, IFShape glyph) {
        // A colour int of 0 is fully transparent, and with either end at 0 nothing is drawn, not
        // even a partly transparent gradient.
        if (glyph == null || startColor == 0 || endColor == 0) {
            return;
        }
        style.setShader(createGradient(glyph));
        glyph.paint(g, style);
        // reset clears the shader and every other Paint setting, so the next user of this Paint
        // starts from defaults instead of inheriting the gradient.
        style.reset();
    }

    @Override
    public void draw(Canvas g, Paint style, IFShape glyph) {
        if (glyph == null || startColor == 0 || endColor == 0) {
            return;
        }
        style.setShader(createGradient(glyph));
        glyph.draw(g, style);
        style.reset();
    }

    @Override
    public void change4DragBorder(Paint graphics) {
    }

    @Override
    public int getColor() {
        // The start colour stands in as the single representative colour of the gradient.
        return startColor;
    }

    private LinearGradient createGradient(IFShape glyph) {
        LinearGradient linearGradient = null;
        IFPoint2D p1 = null;
        IFPoint2D p2 = null;
        // The gradient runs from the top-left corner to the far edge in the chosen direction: for
        // bounds at x 10, y 20, width 100 and height 50, LEFT2RIGHT gives (10,20) to (110,20) and
        // TOP2BOTTOM gives (10,20) to (10,70).
        p1 = new IFPoint2D((float) glyph.getBounds2D().getX(), (float) glyph.getBounds2D().getY());
        if (direction == LEFT2RIGHT) {
            p2 = new IFPoint2D((float) glyph.getBounds2D().getX() + glyph.getBounds2D().getWidth(), (float)glyph.getBounds2D().getY());
        } else if (direction == TOP2BOTTOM) {
            p2 = new IFPoint2D((float) glyph.getBounds2D().getX(), (float)glyph.getBounds2D().getY() + glyph.getBounds2D().getHeight());
        }
        float x1 = (float) p1.getX();
        float y1 = (float) p1.getY();
        float x2 = (float) p2.getX();
        float y2 = (float) p2.getY();
        // REPEAT restarts the start-to-end ramp beyond the two points, while CLAMP extends the end
        // colours past them.
        if (this.cyclic) {
            linearGradient = new LinearGradient(x1, y1, x2, y2, startColor,
            		endColor ,
                    Shader.TileMode.REPEAT);
        } else {
            linearGradient = new LinearGradient(x1, y1, x2, y2, startColor,
            		endColor ,
                    Shader.TileMode.CLAMP);
        }
        return linearGradient;
    }
}
