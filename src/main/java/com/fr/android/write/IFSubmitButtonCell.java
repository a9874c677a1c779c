/*
 * Draws a report cell as a light-blue rounded button with centred, width-clipped text, and turns a
 * tap into a "click" event on its widget parameter. The constructor builds that parameter only
 * when the cell JSON has a "widget" object. Without one, drawing and tapping do nothing. Before
 * firing the event, a tap records the cell's column and row as the report UI's current script
 * cell, so setReportUI should be called first for that to happen.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.report.IFCellContent;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitButtonCell extends IFCellContent {
	
	
	/**
	 * Fill colour of the button body; the label is always drawn in black on top of it.
	 */
	private static final int COLOR = Color.rgb(142, 214, 245);
	
	private JSONObject object;
	
	private IFReportUI reportUI;
	
	private IFParameter parameter;
	
	private String text;
	
	private int col;
	
	private int row;
	
	private int move = 10;
	
	/**
	 * Inset in pixels between the cell edges and the button on every side, converted from dp in
	 * the constructor.
	 */
	private int gap = 3;
	
	public IFSubmitButtonCell(Context context, org.mozilla.javascript.Context superContext,
			Scriptable currentScope, JSONObject json, Rect rect, String sessionID) {
		super(context, superContext, currentScope, json, rect);
		object = json.optJSONObject("widget");
		col = json.optInt("col");
		row = json.optInt("row");
		if(object != null){
			disable = object.optBoolean("disabled");
			invisible = object.optBoolean("invisible");
			// The dp-to-pixel conversion only runs when a widget is present; without one,
			// drawContent returns before gap is read.
			gap = IFHelper.dip2px(context, gap);
			move = IFHelper.dip2px(context, move);
			text = object.optString("text");
			// An empty widget caption falls back to the cell's own text, so the button shows the
			// cell content.
			if(IFStringUtils.isEmpty(text)){
				text = json.optString("text");
			}
			parameter = new IFParameter(context, object.optString("widgetName"), "widget", null, object, sessionID);
			parameter.setJsEnv(superContext, currentScope);
			parameter.setValue(text);
			parameter.setEnable(!disable);
		}
	}
	
	@Override
	public void setReportUI(IFReportUI reportUI){
		this.reportUI = reportUI;
	}
	
	@Override
	public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr chartTextAttr) {
		// Also covers cells built without a widget, whose parameter stays null.
		if(parameter == null || !parameter.isVisible()) return;
		paint.setAntiAlias(true);
		// Example: a 100x40 cell with gap 3 gives a 94x34 button at (left+3, top+3) with corner
		// radius 34/6 = 5 (integer division).
		int w = rect.width() - 2 * gap;
		int h = rect.height() - 2 * gap;
		int x = rect.left + gap;
		int y = rect.top + gap;
		paint.setColor(COLOR);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), h / 6, h / 6, paint);
		paint.setTextSize(chartTextAttr.getFont().getSize());
		paint.setColor(Color.BLACK);
		Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        String showText = text;
        // Only text wider than the button is shortened; the bounds are then re-measured so
        // centring uses the shortened width.
        if(textRect.width() > w){
        	showText = dealTextWidth(text, paint, w);
        	paint.getTextBounds(showText, 0, showText.length(), textRect);
        }
		// drawText positions the baseline, so adding half of (h + text height) to y places the
		// glyph box roughly in the vertical middle.
		canvas.drawText(showText, x + (w - textRect.width()) / 2,
				y + (h + textRect.height()) / 2, paint);
	}
	
	@Override
	public void doClick(MotionEvent event){
		// Disabled, hidden or widget-less buttons ignore taps entirely.
		if(parameter == null || !parameter.isEnable() || !parameter.isVisible()) return;
        if(reportUI != null){
        	reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
        }
        parameter.fireEvent("click");
	}
	
	/**
	 * Drops trailing characters one at a time until the measured width falls below the limit (the
	 * parameter is a pixel width, despite its name). If even two characters are too wide, the loop
	 * ends on the first character alone. Strings of length 0 or 1 are returned unchanged. Example:
	 * "Submit" where only "Subm" fits tries "Submi" and then "Subm".
	 */
	private String dealTextWidth(String labelString, Paint paint, int textSize) {
        String temp = labelString;
        int n = labelString.length();
        for(int i = 1; i < n; i++){
        	temp = labelString.substring(0, n - i);
        	Rect rect = new Rect();
        	paint.getTextBounds(temp, 0, temp.length(), rect);
        	if(rect.width() < textSize){
        		break;
        	}
        }
        return temp;
    }

	@Override
	public String getValue() {
		// Returns the caption, not the parameter's value.
		return text;
	}

	@Override
	public void restoreNormalEdit() {}

	@Override
	public IFWidget getWidget() {
		return parameter;
	}

	@Override
	public String getWidgetName() {
		if(parameter != null){
			return parameter.getWidgetName();
		}
		// An empty name stands for a cell without a widget.
		return "";
	}
	
}
