/*
 * Decodes a cell's picture and its placement once, in the constructor, and paints it inside the
 * cell rect on every draw; taps on it do nothing.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFImageHelper;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A cell showing a picture: "value" holds the image as base64 in "src" (or "image") and its
 * "layout" code (IFImagePosition: 0 centre, 1 tiled, 2 extend, 3 adjust, 4 default, placed by the
 * style's "align" left|center|right and "valign" top|center|bottom). The picture is drawn even
 * when the cell is shown as HTML.
 */
public class IFImageTypeCell extends IFCellContent {

    /**
     * Stays null when options or "value" is missing, and drawContent then draws nothing.
     */
    private Bitmap image;

    private IFImagePosition layout = IFImagePosition.DEFAULT;

    private IFPosition horizontal = IFPosition.CENTER;

    private IFPosition vertical = IFPosition.CENTER;

    public IFImageTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                           JSONObject options, Rect rect, String sessionid) {
        super(context, jsCx, parentScope, options, rect);
        JSONObject value = options == null ? null : options.optJSONObject("value");
        if (value == null) {
            return;
        }
        // "src" wins whenever the key exists, even if its text is empty; "image" is read only when
        // "src" is absent.
        String data = value.has("src") ? value.optString("src") : value.optString("image");
        image = IFImageHelper.createBitmapWithString(data);
        // A missing "layout" falls back to DEFAULT's own code.
        layout = IFImagePosition.parse(value.optInt("layout", IFImagePosition.DEFAULT.toInt()));
        JSONObject style = options.optJSONObject("style");
        if (style != null) {
            // Without a style, both positions stay CENTER.
            horizontal = position(style.optString("align"), "left", IFPosition.LEFT, "right", IFPosition.RIGHT);
            vertical = position(style.optString("valign"), "top", IFPosition.TOP, "bottom", IFPosition.BOTTOM);
        }
    }

    private static IFPosition position(String align, String start, IFPosition startPosition, String end, IFPosition endPosition) {
        // Case-insensitive: "RIGHT" gives the end position, and any other text, empty included,
        // gives CENTER.
        if (start.equalsIgnoreCase(align)) {
            return startPosition;
        }
        return end.equalsIgnoreCase(align) ? endPosition : IFPosition.CENTER;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        if (image == null || rect == null) {
            return;
        }
        canvas.save();
        // Clipping keeps tiled or stretched pictures inside the cell; the translate lets
        // paintImage work from 0,0 with just the cell's width and height, and restore undoes both.
        canvas.clipRect(rect);
        canvas.translate(rect.left, rect.top);
        IFGraphHelper.paintImage(canvas, paint, rect.width(), rect.height(), image, layout,
                horizontal, vertical, -1, -1);
        canvas.restore();
    }

    @Override
    public void doClick(MotionEvent moEvent) {
    }
}
