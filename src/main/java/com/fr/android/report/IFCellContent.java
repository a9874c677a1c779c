/*
 * Abstract base for what a cell shows and how it reacts. Subclasses must implement drawContent and
 * doClick. Every other hook has a neutral default: a no-op, true, an empty string, or null. IFCell
 * calls these methods and fills in its own defaults only when no content object exists. The base
 * also stores the rectangle, the JavaScript context and scope, and the report and sheet
 * identifiers passed in after construction.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.write.IFWriteDataNode;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFCellContent {
	protected Context context;
	protected org.mozilla.javascript.Context jsCx;
	protected Scriptable parentScope;
	protected Rect rect;
	protected String type;
	/**
	 * isError is set by setError, which IFCell.setRed calls.
	 */
	protected boolean isError = false;
	protected boolean disable = false;
	protected boolean invisible = false;
	//  从0开始 单一报表设置为0
	protected int reportIndex = 0;
	protected String sheetName;
	protected String reportlet;
	protected int entryInfoId;
	public IFCellContent(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject json, Rect rect) {
		this.context = context;
		this.jsCx = jsCx;
		this.parentScope = parentScope;
		this.rect = rect;
	}
	
	public void setReportUI(IFReportUI reportUI){}

	public void setReportletId(String reportlet, int entryInfoId) {
		this.reportlet = reportlet;
		this.entryInfoId = entryInfoId;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public abstract void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr);

	/**
	 * 处理单元格点击
	 * @param moEvent 事件
	 * ****/
	public abstract void doClick(MotionEvent moEvent);

	/**
	 * By default a submit is reported as successful.
	 */
	public boolean getSubmitResult(int requestCode,String paramName,String paramValue, IFGrid reportGrid){return true;};

	public void getSubmitResult(String paramName,String paramValue, IFGrid reportGrid){}

	public boolean hasLastStatus(){
		return true;
	}

	public void restoreNormalEdit(){};

	public String getErrorMsg(){
		return "";
	}

	public JSONObject getJSON(){return new JSONObject();}

	public JSONObject getWidgetJSON(){ return null; }

	public void changeWithScaleAndHyperlink(float scale, IFCellHyperlink cellHyperlink) {
	};
	
	public static final String ELLIPSIS = "...";
	/**
	 * Cuts off the end of the string so that "..." can take its place. The loop grows a suffix one
	 * character at a time until its measured width reaches the width of "...". For example, with n
	 * = 10, if the 3-character suffix is the first to reach that width, then i = 3 and the first 8
	 * characters plus "..." are returned. If no suffix is wide enough, or the string is empty,
	 * only "..." is returned.
	 */
	protected String dealEllipsis(String labelString, IFChartTextAttr textAttr) {
		double ellipsisWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(ELLIPSIS, textAttr).getWidth();

		int i = 0, n = labelString.length();
		for (i = 1 ; i <= n ; i++) {

			String temp = labelString.substring(n - i, n);

			double width = IFGlyphUtils.calculateTextDimensionWithNoRotation(temp, textAttr).getWidth();
			if (width >= ellipsisWidth) {
				break;
			}
		}

		return labelString.substring(0, labelString.length() - i + 1) +  ELLIPSIS;
	}
	
	public void setData(String val){
		
	}

	public Rect getRealRect() {
		// Subclasses may report a different drawn area; IFCell copies this value into its realRect
		// after each draw.
		return rect;
	}

	public String getValue(){return null;};

	public IFWidget getWidget(){ return null;};

	public String getWidgetName(){ return null; };

	public List<String> getDependence() {
		// The default is null; IFCell passes this null on and only substitutes an empty list when
		// there is no content at all.
		return null;
	}

	public void checkSubmitData(List<IFWriteDataNode> sList){}

	public Rect getRect(){
		return this.rect;
	};

	public void setError(){
		this.isError = true;
	}


	public void setWidgetData(String data) {

	}

	public void setReportIndex(int reportIndex) {
		// Callers pass a 1-based index that is stored as 0-based, so 1 is stored as 0.
		this.reportIndex = reportIndex - 1;
	}

	public String getExternalChangedValue(){
		return "";
	}
	public String getType(){
		return "";
	}
}
