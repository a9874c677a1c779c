/*
 * Draws a horizontal value axis as a shaded band, with grid lines and labels placed above it, and
 * reuses the parent value-axis drawing with local geometry. init fixes the band: its origin sits
 * at mid-height and its axis length equals the bounds width. drawAxisGrid shifts the canvas to the
 * band's corner, lets the parent draw its grid, paints the gradient band over the axis length, and
 * then shifts back. getGridLine offsets its y values by the bounds y to match that shift. Labels
 * share an IFBoundsManager, so when no label number is set, a label that overlaps an earlier one
 * is skipped.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFRangeAxisGlyph extends IFValueAxisGlyph {
    /**
     * Gradient colours for the band: leftColor sits at x 0 and rightColor at the axis end.
     */
    private int leftColor = Color.rgb(215, 214, 214);
    private int rightColor = Color.rgb(240, 239, 239);

    public IFRangeAxisGlyph() {
        super(IFPosition.BOTTOM);
    }

    /**
     * Reads the parent's settings from JSON, then sets lineColor from the "lineColor" string.
     */
    public IFRangeAxisGlyph(JSONObject json) {
        super(json);
        lineColor = IFHelper.rgb2Color(json.optString("lineColor"));
    }

    /**
     * The drawing methods below read the bounds and axisLength set here. Example: bounds 300 wide
     * and 40 high give origin (0, 20) and an axis length of 300.
     */
    public void init(IFChartRect bounds, double gridLength) {
        setBounds(bounds);
        setOrigin(new IFPoint2D(0, bounds.getHeight() / 2));
        setAxisLength(bounds.getWidth());
        setAxisGridLength(gridLength);
    }

    /**
     * Leaves plotBounds untouched; only the alert label width is worked out.
     */
    @Override
    public void dealPlotBoundsWithAxisLabel(IFChartRect plotBounds) {
        dealAlertLabelWidth();
    }

    @Override
    public void drawAxisGrid(Canvas canvas, Paint paint) {
        // This translate and the one at the end must stay paired, or everything drawn afterwards
        // on this canvas is shifted by the bounds corner.
        canvas.translate((float) getBounds().getX(), (float) getBounds().getY());
        super.drawAxisGrid(canvas, paint);
        drawAxisGround(canvas, paint);
        canvas.translate((float) -getBounds().getX(), (float) -getBounds().getY());
    }

    /**
     * Fills the band in coordinates local to the bounds. The gradient runs along the mid-height
     * line from x 0 to axisLength, and the rectangle drawn is exactly axisLength wide, so the
     * colours run once from left to right.
     */
    private void drawAxisGround(Canvas canvas, Paint paint) {
        IFPoint2D startPoint = new IFPoint2D(0, getBounds().getHeight() / 2);
        IFPoint2D endPoint = new IFPoint2D(this.axisLength, getBounds().getHeight() / 2);
        LinearGradient gradient = new LinearGradient((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY(), leftColor, rightColor, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        new IFChartRect(0, 0, this.axisLength, getBounds().getHeight()).paint(canvas, paint);
    }

    /**
     * Returns one vertical line at the value's x. Its y runs from minus bounds y to plotZeroBounds
     * height minus bounds y, which is the full plotZeroBounds height measured from the band's
     * corner. Example: bounds y 200 and plot height 240 give y from -200 to 40.
     */
    @Override
    public IFChartLine2D[] getGridLine(double preLabelValue) {
        IFPoint2D startPoint = getPoint2D(preLabelValue);
        IFChartLine2D gridLine = new IFChartLine2D(startPoint.getX(), 0 - bounds.getY(), startPoint.getX(), plotZeroBounds.getHeight() - bounds.getY());
        return new IFChartLine2D[]{gridLine};
    }

    @Override
    protected void drawLabel(Canvas canvas, Paint paint, double xVal, double labelLengthOffset, String labelStrValue, IFBoundsManager bs) {
        // Hidden labels are neither drawn nor recorded in bs.
        if (!isShowAxisLabel()) {
            return;
        }

        IFPoint2D startPoint = getPoint2D(xVal + labelLengthOffset);
        IFChartTextAttr textAttr = getTextAttr();
        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelStrValue, textAttr);
        // Centres the label on the point's x and puts its bottom edge 17 px (5 + 12) above point y
        // minus half the band height. Example: point y 20, band height 40 and text height 14 give
        // top -31 and bottom -17.
        IFChartRect textBounds = new IFChartRect(startPoint.getX() - dim.getWidth() / 2, startPoint.getY() - getBounds().getHeight() / 2 - dim.getHeight() - 5 - 12, dim.getWidth(), dim.getHeight());

        // With a label number set, every label is drawn and none is recorded. With 0, a label is
        // drawn only if it misses every rectangle already in bs, and it is then recorded so later
        // labels avoid it.
        if (getLabelNumber() != 0) {
            IFGlyphUtils.drawStrings(canvas, paint, labelStrValue, textAttr, textBounds);
        } else {
            if (!bs.isInteract(textBounds)) {
                bs.addBounds(textBounds);
                IFGlyphUtils.drawStrings(canvas, paint, labelStrValue, textAttr, textBounds);
            }
        }
    }

    /**
     * Title box at y 0 with the measured title size; x comes from getTopBottomX for the given
     * position.
     */
    @Override
    protected IFChartRect getBottomTitleBounds(IFChartDimension titleDimension, IFPosition titlePosition) {
        return new IFChartRect(getTopBottomX(titlePosition), 0, titleDimension.getWidth(), titleDimension.getHeight());
    }

}
