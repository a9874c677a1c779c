/*
 * Fills a chart rectangle with stripes of one color, each stripe intervalLength thick, and leaves
 * the gaps between stripes unpainted. For LEFT or RIGHT positions, paintWithRectangle stacks
 * horizontal stripes upward from the bottom edge; for any other position, including null, it lays
 * vertical stripes from the left edge. intervalLength starts at 0, so nothing is painted until
 * setIntervalLength sets a nonzero value.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

public class IFIntervalColorBackground implements IFBackground {

    private int bgColor;
    private IFPosition position = IFPosition.LEFT;
    private double intervalLength;

    public IFIntervalColorBackground() {
    }

    public IFIntervalColorBackground(int bgColor, IFPosition position) {
        this.bgColor = bgColor;
        this.position = position;
    }

    @Override
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        double length = getIntervalLength();
        if (length == 0){
            return;
        }
        // Shapes other than IFChartRect get no stripes.
        if (shape instanceof IFChartRect) {
            paintWithRectangle(canvas, paint, (IFChartRect) shape, length);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
    }

    private void paintWithRectangle(Canvas canvas, Paint paint, IFChartRect rect, double length) {
        double width = rect.getWidth();
        double height = rect.getHeight();
        double x = rect.getX();
        double y = rect.getY() + height;
        // Stripe counts are truncated. Height 100 with length 30 gives vNumber 3, so stripes 0 and
        // 2 are painted, covering the bottom 0–30 and 60–90 units.
        int vNumber = (int) (height / length);
        int hNumber = (int) (width / length);
        paint.setColor(bgColor);
        if (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) {
            for (int i = 0; i < vNumber; i++) {
                if (i % 2 == 0) {
                    new IFChartRect(x, y - (i + 1) * length, width, length).paint(canvas, paint);
                }
            }
            // The strip left over after the last full stripe is painted only when its slot index,
            // vNumber, is even, which keeps the alternation going. Height 130 with length 30 fills
            // the top 10 units, while height 100 leaves them empty.
            if (vNumber % 2 == 0) {
                new IFChartRect(x, rect.getY(), width, height - vNumber * length).paint(canvas, paint);
            }
        } else {
            for (int i = 0; i < hNumber; i++) {
                if (i % 2 == 0) {
                    new IFChartRect(x + i * length, rect.getY(), length, height).paint(canvas, paint);
                }
            }
            if (hNumber % 2 == 0) {
                new IFChartRect(x + hNumber * length, rect.getY(), width - hNumber * length, height).paint(canvas, paint);
            }
        }
    }

    @Override
    public int getColor() {
        return bgColor;
    }


    public IFPosition getPosition() {
        return position;
    }

    public void setIntervalLength(double intervalLength) {
        this.intervalLength = intervalLength;
    }

    public double getIntervalLength() {
        return intervalLength;
    }

    public String getBackgroundType() {
        return null;
    }

    @Override
    public void change4DragBorder(Paint paint) {

    }
}
