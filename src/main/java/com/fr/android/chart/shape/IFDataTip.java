/*
 * Links the data tip of a plot to the point it shows, by series and category number, and to the
 * handle it draws. The constructor chooses the handle once: a draggable IFDataTipButton4Bar when
 * the tip lives on an axis track, and a plain IFDataTipButton otherwise. The handle keeps a
 * reference back to this tip so it can read the current numbers.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The data tip of a plot: which point (series, category) it shows, and its handle.
 */
public abstract class IFDataTip {
    private int seriesNum;
    private int categoryNum;
    private final IFDataTipButton dataTipButton;

    protected IFDataTip(boolean onAxisTrack) {
        // The track button keeps this tip, so it reads the series and category numbers at drag
        // time, not at construction.
        dataTipButton = onAxisTrack ? new IFDataTipButton4Bar(this) : new IFDataTipButton();
    }

    public int getSeriesNum() {
        return seriesNum;
    }

    public void setSeriesNum(int seriesNum) {
        this.seriesNum = seriesNum;
    }

    public int getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

    public IFDataTipButton getDataTipButton() {
        return dataTipButton;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Save and restore keep any canvas change made by the button from leaking. The paint reset
        // leaves the paint clean for the next drawer.
        canvas.save();
        dataTipButton.draw(canvas, paint);
        canvas.restore();
        paint.reset();
    }
}
