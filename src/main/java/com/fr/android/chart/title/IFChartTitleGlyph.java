/*
 * Measures and draws a chart title inside a box padded by a gap scaled through
 * IFHelper.calculateSize. preferredDimension adds the gap on both sides of the measured text, then
 * caps the width at the offered width and the height at a fifth of the offered height. draw paints
 * the background, clips to the bounds, and calls drawText. drawText stacks newline-separated lines
 * from the top, shortens over-wide lines with an ellipsis, and draws a lone ellipsis for any line
 * that would cross the bottom edge.
 */
package com.fr.android.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public class IFChartTitleGlyph extends IFChartTextGlyph {

    protected static final double TITLE_GAP = 4.0;
    protected float titleGap = (float) TITLE_GAP;

    public IFChartTitleGlyph() {
        super();
        this.titleGap = IFHelper.calculateSize((float) TITLE_GAP);
    }

    public IFChartTitleGlyph(JSONObject options) {
        super(options);
        this.titleGap = IFHelper.calculateSize((float) TITLE_GAP);
        this.getGeneralInfo().setAlpha(255);
    }

    protected static final double MAX_TITLE_HEIGHT_PERCENT = 0.20;


    public IFChartDimension preferredDimension(double width, double height) {
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
        // Example: text 100x20, gap 4, offered 300x80 gives width min(108, 300) = 108 and height
        // min(28, 80*0.2 = 16) = 16.
        return new IFChartDimension(Math.min(dim.getWidth() + titleGap * 2, width),
                Math.min(dim.getHeight() + titleGap * 2, height * MAX_TITLE_HEIGHT_PERCENT));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Until bounds are assigned, nothing is drawn, not even the background.
        if (getBounds() == null) return;

        drawBackground(canvas, paint);

        // The canvas state is saved before clipping to the title box and restored afterwards,
        // so the title clip does not stay on the canvas.
        canvas.save();
        canvas.clipRect(bounds.getRect());

        drawText(canvas, paint);

        canvas.restore();
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint){
        IFChartRect gapBounds = getTextBoundsWithOutGap(getBounds());
        // Drawing stops when the box is narrower or shorter than twice the gap, or when there is
        // no text.
        if (gapBounds == null || !IFStringUtils.isNotEmpty(text)) {
            return;
        }
        String[] al = text.split("\n");
        for (int relineIndex = 0; relineIndex < al.length; relineIndex ++) {
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
            double labelX = getHorizontalLabelX(gapBounds, dim);
            // A line's row is its index times its own measured height, so lines of unequal height
            // can overlap or leave gaps.
            double labelY = gapBounds.getY() + dim.getHeight() * relineIndex;
            IFChartRect bound = new IFChartRect(labelX, labelY, dim.getWidth(), dim.getHeight());
            // A line fits when its bottom edge stays inside the box; a line that does not fit is
            // replaced by a single ellipsis at the same position.
            if (labelY + dim.getHeight() <= gapBounds.getY() + gapBounds.getHeight()) {
                adjustTitleText(canvas, paint, al[relineIndex], labelY, gapBounds);
            } else {
                IFGlyphUtils.drawStrings(canvas, paint, "…", textAttr, bound);
            }
        }
    }

    private void adjustTitleText(Canvas canvas, Paint paint, String text, double labelY, IFChartRect bounds) {
        double textWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr).getWidth();
        if(textWidth > bounds.getWidth()){
            double ellipsisWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation("…", textAttr).getWidth();
            String titleText = "";
            String tempText = "";
            // Grows a prefix one character at a time, and titleText keeps the last prefix whose
            // width plus the ellipsis width still fits. Example: box 50, ellipsis 10, characters 8
            // wide: five characters measure 50 and fit, six measure 58 and stop the loop, so five
            // are kept.
            for (int i = 0; i < text.length(); i++) {
                double width = IFGlyphUtils.calculateTextDimensionWithNoRotation(tempText, textAttr).getWidth() + ellipsisWidth;
                if (width <= bounds.getWidth()) {
                    titleText = tempText;
                    tempText = tempText + text.charAt(i);
                }else{
                    break;
                }
            }
            // The two trailing spaces are included in the width measured next, so the horizontal
            // position is computed for the padded string.
            titleText = titleText + "…  ";
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(titleText, textAttr);
            double width = dim.getWidth();
            double height = dim.getHeight();
            IFChartRect rect = new IFChartRect(getHorizontalLabelX(bounds, dim), labelY, width, height);
            IFGlyphUtils.drawStrings(canvas, paint, titleText, textAttr, rect);
        }else{
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
            double width = dim.getWidth();
            double height = dim.getHeight();
            IFChartRect rect = new IFChartRect(getHorizontalLabelX(bounds, dim), labelY, width, height);
            IFGlyphUtils.drawStrings(canvas, paint, text, textAttr, rect);
        }
    }

    /**
     * Adds the box's left x to the value the parent computes for this box and text size.
     */
    protected double getHorizontalLabelX(IFChartRect gapBounds, IFChartDimension dim) {
        return super.getHorizontalLabelX(gapBounds, dim) + gapBounds.getX();
    }

    /**
     * The returned rect has the same position and size as the input; the gap only decides whether
     * null is returned.
     */
    protected IFChartRect getTextBoundsWithOutGap(IFChartRect bounds) {
        if (notEnoughBounds4Text(bounds)) {
            return null;
        }
        return new IFChartRect(bounds.getX(),
                bounds.getY(),
                bounds.getWidth(),
                bounds.getHeight());
    }

    private boolean notEnoughBounds4Text(IFChartRect bounds) {
        // Uses absolute values, so a box with negative width or height is judged by its magnitude
        // rather than rejected.
        return bounds == null || Math.abs(bounds.getWidth()) < Math.abs(titleGap * 2) || Math.abs(bounds.getHeight()) < Math.abs(titleGap * 2);
    }
}
