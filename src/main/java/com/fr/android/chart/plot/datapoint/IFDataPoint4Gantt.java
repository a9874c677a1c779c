/*
 * Reads a Gantt task's plan, real and progress figures from JSON, using -1 for any that is absent.
 * It then holds the glyphs the plot sets on it and draws them in a fixed order. The plan bar
 * setter also makes that bar the point's drawing shape, while the other glyphs are only drawn.
 * Every glyph is optional, and a missing one is skipped.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.plot.IFShapeGlyph;

import org.json.JSONObject;

/**
 * A task of a Gantt chart: planned start and end, real start and end (seconds since 1970, as the
 * date axis counts them; negative or absent for none) and progress (share of the plan done,
 * negative or absent for none). It draws its plan bar, its progress bar and its real start and end
 * markers.
 */
public class IFDataPoint4Gantt extends IFDataPoint {
    /**
     * -1 marks a missing figure both before parsing and when a key is absent; with a null JSON all
     * five stay -1.
     */
    private double planStart = -1;
    private double planEnd = -1;
    private double realStart = -1;
    private double realEnd = -1;
    private double progress = -1;

    private IFShapeGlyph planImpl;
    private IFShapeGlyph progressImpl;
    private IFMarkerGlyph realStartImpl;
    private IFMarkerGlyph realEndImpl;

    public IFDataPoint4Gantt(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        planStart = json.optDouble("planStart", -1);
        planEnd = json.optDouble("planEnd", -1);
        realStart = json.optDouble("realStart", -1);
        realEnd = json.optDouble("realEnd", -1);
        progress = json.optDouble("progress", -1);
    }

    public double getPlanStart() {
        return planStart;
    }

    public double getPlanEnd() {
        return planEnd;
    }

    public double getRealStart() {
        return realStart;
    }

    public double getRealEnd() {
        return realEnd;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * The plan bar is the point's shape, for hit tests and data tips.
     */
    public void setPlanImpl(IFShapeGlyph planImpl) {
        // Kept here as well because draw() paints the plan bar itself rather than through the base
        // class.
        this.planImpl = planImpl;
        setDrawImpl(planImpl);
    }

    public void setProgressImpl(IFShapeGlyph progressImpl) {
        this.progressImpl = progressImpl;
    }

    public void setRealStartImpl(IFMarkerGlyph realStartImpl) {
        this.realStartImpl = realStartImpl;
    }

    public void setRealEndImpl(IFMarkerGlyph realEndImpl) {
        this.realEndImpl = realEndImpl;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The order sets the stacking: plan bar at the bottom, progress bar over it, then the real
        // start and end markers on top.
        if (planImpl != null) {
            planImpl.draw(canvas, paint);
        }
        if (progressImpl != null) {
            progressImpl.draw(canvas, paint);
        }
        if (realStartImpl != null) {
            realStartImpl.draw(canvas, paint);
        }
        if (realEndImpl != null) {
            realEndImpl.draw(canvas, paint);
        }
    }
}
