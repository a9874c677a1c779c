/*
 * Camera overlay view that recomputes a centred square from its current size on every draw, fills
 * the four strips around it with the cover colour and strokes the square's outline in blue.
 * drawViewfinder only asks for a redraw.
 */
package com.fr.android.app.qrscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.fr.android.stable.IFUIConstants;

/**
 * 扫描二维码时盖在相机预览上的取景框: the area outside a centred square is dimmed, and the square
 * gets a frame. An add-server page that scans returns it from getViewfinderView().
 */
public class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Rect frame = new Rect();

    public ViewfinderView(Context context) {
        super(context);
    }

    /**
     * Redraws the finder, for example after a new preview frame.
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square takes five eighths of the shorter side.
        int side = Math.min(width, height) * 5 / 8;
        // Example for a 1080×1920 view: side = 1080 × 5 / 8 = 675, so the frame is left 202, top
        // 622, right 877, bottom 1297 after integer division.
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(IFUIConstants.COVER_VIEW_COLOR);
        // Four non-overlapping strips: full-width top and bottom, and left and right strips only
        // as tall as the square, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // The same paint is reused for the outline; style and colour must be set again before each
        // use.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        canvas.drawRect(frame, paint);
    }
}
