/*
 * Implements a fill-in checkbox cell that draws a checked or unchecked icon with its text to the
 * right. The boolean isSelect is the single state: it picks the icon, is the value returned by
 * getValue, and goes into the submit list as "true" or "false". A tap flips it and fires
 * "statechange". setWidgetData sets it from an outside string. Both then report the new state back
 * through the report UI's getSubmitResult, so setReportUI must run before a tap or before a
 * non-empty setWidgetData. Otherwise reportUI is still null at that call.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitCheckboxCell extends IFSubmitTypeCell {
	/**
	 * Data type tag attached to every submit node this cell produces.
	 */
	private final static String TYPE = "TEXT";
	
	private final static String FALSE = "false";
	
	private final static String TRUE = "true";
	
	//当前处于哪个状态
	private boolean isSelect = false;
	
	private IFReportUI reportUI;
	
	public IFSubmitCheckboxCell(Context context, org.mozilla.javascript.Context superContext,
			Scriptable currentScope, JSONObject json, Rect rect, String sessionID) {
		super(context, superContext, currentScope, json, rect, sessionID);

		// With null JSON the parameter stays null, so the cell draws nothing and ignores taps, but
		// the unchecked icon is still loaded below.
		if (json != null) {
			col = json.optInt("col");
			row = json.optInt("row");
			JSONObject widget = json.optJSONObject("widget");
			if (widget != null) {
				disable = widget.optBoolean("disabled");
				invisible = widget.optBoolean("invisible");
				type = widget.optString("type");
				text = widget.optString("text");
				// The converter is picked from the widget type and its listeners array, then
				// handed to the parameter.
				converter = IFParameterConverterFactory.getParameterConverter(widget.optString("type"), widget.optJSONArray("listeners"));
				parameter = new IFParameter(context, widget.optString("widgetName"), "widget", converter, widget, sessionID);
				parameter.setJsEnv(superContext, currentScope);

				parameter.setValue(text);
				parameter.setEnable(!disable);
			}
		} else {
			IFLogger.error("填报控件json为空！");
		}
		// Every cell starts unchecked whatever the JSON holds; setWidgetData is what applies a
		// stored value.
		this.icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect"));
	}
	
	@Override
	public void setReportUI(IFReportUI reportUI){
		this.reportUI = reportUI;
	}
	
	@Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr chartTextAttr) {

        if (parameter == null || !parameter.isVisible()) {
            return;
        }
        if (rect == null || chartTextAttr == null) {
            return;
        }

        // 清理上次绘制的数据
        cacheDraw.clear();

        Bitmap submit = scaleIcon();

        int iconWidth = 0;
        if (parameter.isVisible()) {
            iconWidth = submit.getWidth();
            canvas.drawBitmap(submit, rect.left, rect.top + (rect.height() - submit.getHeight()) / 2, paint);
        }
        // Temporarily moves the left edge past the icon plus GAP so drawString lays the text out
        // beside the icon. Example: left 10 with a 24-pixel icon starts the text at 34 + GAP.
        rect.set(rect.left + iconWidth + GAP, rect.top, rect.right, rect.bottom);

        if (IFStringUtils.isEmpty(text)) {
            // The watermark is drawn only while text is empty, and text is reset afterwards so
            // getValue and later draws still see no text.
            paint.setColor(Color.LTGRAY);
            //drawString绘制text字段，故临时替换为水印
            text = watermark;
            drawString(canvas, paint);
            text = "";
        } else {
            paint.setColor(fontColor);
            drawString(canvas, paint);
        }

        // Puts the left edge back. rect persists between draws, so skipping this would push the
        // text further right on every redraw.
        rect.set(rect.left - iconWidth - GAP, rect.top, rect.right, rect.bottom);
    }
	
	@Override
	public void doClick(MotionEvent event){
		if(parameter == null || !parameter.isEnable() || !parameter.isVisible()) return;
        if(reportUI != null){
        	reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
        }
        // The event is fired before isSelect flips.
        parameter.fireEvent("statechange");
        
        isSelect = !isSelect;
        if(isSelect){
        	this.icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiselect"));
        }else{
        	this.icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect"));
        }
        
        // Reports the new state as both value and real value, tagged with the widget type.
        reportUI.getSubmitResult(reportIndex, row, col, String.valueOf(isSelect), String.valueOf(isSelect), type);
	}

	@Override
	public void restoreNormalEdit() {}

	@Override
	public boolean getSubmitResult(int requestCode, String value, String realValue, IFGrid sheetDataAdapter) {
	    // Always accepts the result.
	    return true;
	}
	
	@Override
	public void setData(String val){}
	
	@Override
	public void setWidgetData(String value) {
		// Only the exact string "true" checks the box; any other value unchecks it.
		if(IFComparatorUtils.equals(TRUE, value)){
			isSelect = true;
		}else{
			isSelect = false;
		}
		if(parameter != null){
			parameter.setValue(isSelect ? TRUE : FALSE);
		}
		if(isSelect){
        	this.icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiselect"));
        }else{
        	this.icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect"));
        }
		// An empty value updates state and icon silently, without reporting to the report UI.
		if(IFStringUtils.isNotEmpty(value)){
			reportUI.getSubmitResult(reportIndex, row, col, String.valueOf(isSelect), String.valueOf(isSelect), type);
		}
	}

	@Override
	public void getSubmitResult(String value, String realValue, IFGrid sheetDataAdapter) {
        // The passed values are ignored; only the edit-finished events are fired.
        parameter.fireEvent("afteredit");
        parameter.fireEvent("stopedit");
	}

	@Override
	public void checkSubmitData(List<IFWriteDataNode> sList) {
		// Adds exactly one node per call, holding "true" or "false".
		if(isSelect){
			sList.add(new IFWriteDataNode(reportIndex, col, row, TYPE, TRUE));
		}else{
			sList.add(new IFWriteDataNode(reportIndex, col, row, TYPE, FALSE));
		}
	}
	
	@Override
	public String getValue(){
		return isSelect ? TRUE : FALSE;
	}
	
	@Override
	public void setError(){
		super.setError();
		// After the base error handling, swaps in the red variant of whichever icon matches the
		// current state.
		if(isSelect){
			this.icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiselect_red"));
		}else{
			this.icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect_red"));
		}
	}

	@Override
	public IFWidget getWidget() {
		return parameter;
	}

	@Override
	public String getWidgetName() {
		if(parameter != null){
			return parameter.getWidgetName();
		}
		return "";
	}

}
