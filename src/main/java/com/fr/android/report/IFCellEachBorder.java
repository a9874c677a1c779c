/*
 * Base class for one side of a cell border. The constructor reads the side's JSON object, under a
 * key that each subclass supplies, for its width and color. drawEachBorder sets up the paint as a
 * stroke and leaves the subclass to draw the actual line. Sides with no JSON, zero width, or a
 * zero color are skipped.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public abstract class IFCellEachBorder {
    private static final String LINE_THIN = "t";
    private static final String LINE_MEDIUM = "m";
    private static final String LINE_THICK = "tk";
    private static final String LINE_DOUBLE = "de";
    private static final String LINE_DOT = "dt";
    private static final String LINE_DASH_DOT = "dadt";
    private static final String LINE_DASH_DOT_DOT = "ddd";

    protected Rect cellRect;
    private float borderWith;
    private int borderColor;

	public IFCellEachBorder(JSONObject cellOptions, Rect cellRect){
		if(cellOptions == null || cellRect == null){
			return;
		}

		this.cellRect = cellRect;
		
		// getBorderFlag is called from this base constructor, before the subclass's instance
		// fields are set, so it must return a constant.
		JSONObject flagJSON = cellOptions.optJSONObject(getBorderFlag());
		
		if(flagJSON == null){
			return;
		}
		
		// "w" is read in dp and converted to pixels; a missing value gives 0, and the side is then
		// never drawn.
		borderWith = IFHelper.dip2px4Chart(flagJSON.optInt("w"));

        String colorOption = flagJSON.optString("c");
        if(IFStringUtils.isNotEmpty(colorOption)){
            // A missing or empty "c" falls back to opaque black.
            borderColor = IFHelper.rgb2Color(colorOption);
        }else{
            borderColor = Color.BLACK;
        }
	}

    protected abstract String getBorderFlag();

    protected abstract void drawBorderLine(Canvas canvas, Paint borderPaint);
	
	public void drawEachBorder(Canvas canvas, Paint paint){
		if(paint == null) {
			return;
		}
		
		// A color of 0 is fully transparent, so it is skipped along with widths that are not
		// positive.
		if(borderWith <= 0 || borderColor == 0) {
			return;
		}

        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(borderColor);
		paint.setStrokeWidth(borderWith);

		if(cellRect == null || canvas == null){
			return;
		}

        drawBorderLine(canvas, paint);
	}

}
