/*
 * Draws a cell's border in one of two modes. If the border JSON contains "b1", it draws a single
 * black rectangle 1 dp wide around the cell. Otherwise it builds four side borders, each reading
 * its own key, and draws them in the order top, bottom, right, left.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFCellBorder {
    private IFCellEachBorder topBorder, bottomBorder, rightBorder, leftBorder;
    private Rect cellRect;
    private boolean hasB1 = false;

    public IFCellBorder(JSONObject cellOptions, Rect cellRect) {

        // Null options leave hasB1 false and all four sides null, so drawBorder draws nothing.
        if (cellOptions == null) {
            return;
        }

        this.cellRect = cellRect;

        hasB1 = cellOptions.has("b1") ? true : false;

        //有b1时直接画一个整框，否则分别画四条边
        if (!hasB1) {
            topBorder = new IFCellTopBorder(cellOptions, cellRect);
            bottomBorder = new IFCellBottomBorder(cellOptions, cellRect);
            rightBorder = new IFCellRightBorder(cellOptions, cellRect);
            leftBorder = new IFCellLeftBorder(cellOptions, cellRect);
        }
    }

    public void drawBorder(Canvas canvas, Paint paint) {
        if (hasB1) {
            drawHasB1(canvas, paint);
        } else {
            if (this.topBorder != null) {
                topBorder.drawEachBorder(canvas, paint);
            }

            if (bottomBorder != null) {
                bottomBorder.drawEachBorder(canvas, paint);
            }

            if (rightBorder != null) {
                rightBorder.drawEachBorder(canvas, paint);
            }

            if (leftBorder != null) {
                leftBorder.drawEachBorder(canvas, paint);
            }
        }
    }

    private void drawHasB1(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        // The width is converted from 1 dp to pixels. The shader is cleared so a gradient left
        // from the background cannot tint the stroke.
        paint.setStrokeWidth(IFHelper.dip2px4Chart(1));
        paint.setColor(Color.BLACK);
        paint.setShader(null);
        if (cellRect != null) {
            canvas.drawRect(cellRect.left, cellRect.top, cellRect.right, cellRect.bottom, paint);
        }
    }
}
