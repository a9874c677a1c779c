/*
 * Draws the title wrapped to the box width, whereas the parent title truncates long lines.
 * preferredDimension wraps the whole text to the offered width minus both gaps before measuring
 * it, so the height grows with the number of wrapped rows until the one-fifth height cap applies.
 * drawText walks the explicit newline-separated lines and hands each one to dealTitleText, which
 * wraps it, draws its rows and returns how many rows it drew. A running y offset carries these row
 * counts forward, and any row that would cross the bottom edge is drawn as an ellipsis.
 */
package com.fr.android.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public class IFChartTitleGlyph4Pad extends IFChartTitleGlyph {

    public IFChartTitleGlyph4Pad(JSONObject options) {
        super(options);
    }

    @Override
    public IFChartDimension preferredDimension(double width, double height) {

        String titleText = dealStringAutoWrap(text, textAttr, width - titleGap * 2);
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(titleText, textAttr);
        return new IFChartDimension(Math.min(dim.getWidth() + titleGap * 2, width),
                Math.min(dim.getHeight() + titleGap * 2, height * MAX_TITLE_HEIGHT_PERCENT));
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint){
        IFChartRect gapBounds = getTextBoundsWithOutGap(getBounds());
        if (gapBounds == null || !IFStringUtils.isNotEmpty(text)) {
            return;
        }
        String[] al = text.split("\n");
        // Running vertical offset below the box top where the next explicit line starts.
        double gapY = 0;
        for (int relineIndex = 0; relineIndex < al.length; relineIndex ++) {
            // The height of the unwrapped line is used as the row height when advancing. Example:
            // a line of height 20 that wraps into 3 rows moves gapY down by 60.
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
            // Offsets each explicit line by the total height of all rows drawn for the lines
            // before it, including rows produced by wrapping.
            gapY += dim.getHeight() * dealTitleText(canvas, paint, al[relineIndex], gapY, gapBounds);
        }
    }

    /**
     * Draws one explicit line, wrapped to the bounds' width, and returns the number of rows drawn.
     */
    private int dealTitleText(Canvas canvas, Paint paint, String text, double gapY, IFChartRect gapBounds) {
        // Wraps to the full box width, while preferredDimension wraps to the width minus twice the
        // gap.
        String titleText = dealStringAutoWrap(text, textAttr, gapBounds.getWidth());
        String relineNormalResult = IFGlyphUtils.changeAllReline2Normal(titleText);
        String[] al = relineNormalResult.split("\n");
        for (int relineIndex = 0; relineIndex < al.length; relineIndex ++) {


            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
            double labelX = getHorizontalLabelX(gapBounds, dim);
            // Rows stack under the offset left by earlier explicit lines.
            double labelY = gapBounds.getY() + dim.getHeight() * relineIndex + gapY;
            IFChartRect bound = new IFChartRect(labelX, labelY, dim.getWidth(), dim.getHeight());
            if (labelY + dim.getHeight() <= gapBounds.getY() + gapBounds.getHeight()) {
                IFGlyphUtils.drawStrings(canvas, paint, al[relineIndex], textAttr, bound);
            } else {
                IFGlyphUtils.drawStrings(canvas, paint, "…", textAttr, bound);
            }
        }
        // The caller multiplies this row count by the line height to advance gapY.
        return al.length;
    }

    /**
     * 移动端标题栏字符串可能很长视情况自动换行
     */
    private String dealStringAutoWrap(String labelString, IFChartTextAttr textAttr, double maxWidth) {
        // Appends characters to a pending buffer and measures it after each one. When it grows
        // wider than maxWidth, everything except the newest character is moved out followed by a
        // newline. Example: maxWidth 30 with 10-wide characters turns "abcdefg" into
        // "abc\ndef\ng". An overflowing backslash does not break the line, so the buffer keeps
        // growing until a later non-backslash character overflows. A single character wider than
        // maxWidth yields an empty row before it.
        StringBuffer splitString = new StringBuffer();
        StringBuffer tmpString = new StringBuffer();
        int length = labelString.length();
        for (int i = 0; i < length; i++) {
            char letter = labelString.charAt(i);
            tmpString.append(letter);
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpString.toString(), textAttr);
            if (dim.getWidth() > maxWidth) {
                if (letter != '\\') {
                    splitString.append(tmpString.substring(0, tmpString.length() - 1) + "\n");
                    // Keeps only the character that caused the overflow, which starts the next
                    // row.
                    tmpString.delete(0, tmpString.length() - 1);
                }
            }
        }
        // The leftover buffer is always appended, so empty input returns an empty string.
        splitString.append(tmpString);
        return splitString.toString();
    }
}
