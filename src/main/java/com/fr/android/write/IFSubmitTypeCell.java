/*
 * A report cell that shows an editable widget value with a write icon at its right edge, opens an
 * editor fragment on a single tap, and takes back the edited result. The constructor builds an
 * IFParameter, a validator and a converter from the nested "widget" JSON. doClick builds or reuses
 * an IFEditorFragmentWrite and swaps it into container 999. getSubmitResult validates the returned
 * value, updates text and realValue, and can ask the server for a display text before dependent
 * cells are checked and the grid is redrawn. checkSubmitData and getErrorMsg use realValue when it
 * is set and text otherwise, and lastStatus carries the last validation outcome to callers.
 */
package com.fr.android.write;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentWrite;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportUI;
import com.fr.android.report.IFTextTypeCell;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitTypeCell extends IFTextTypeCell{

    public static final int SUBMIT_NUM = 100;

    public static final String ELLIPSIS = "...";

    protected static final int GAP = 10;

    protected IFParaValidator paraValidator;

    protected JSONObject options;

    /**
     * When true, a valid edit also asks the server for a display text through handleDateDict.
     */
    protected boolean present;

    protected boolean isActive = true;

    protected String watermark;

    protected int row;

    protected int col;

    /**
     * Null until a valid edit arrives and reset to null by setData, so while null the shown text
     * is what gets validated and submitted.
     */
    protected String realValue;

    /**
     * Null unless the widget JSON has a "dependence" key; then it holds that array's entries in
     * order.
     */
    protected List<String> dependence = null;

    protected Bitmap icon;

    protected Bitmap errorIcon;

    protected float lastX = 0;

    protected float lastY = 0;

    protected static final int MIN_SWIPE_LENGTH = 20;

    /**
     * Cached editor, dropped when the orientation changes or setWidgetData runs, so the next tap
     * rebuilds it with fresh arguments.
     */
    protected IFEditorFragment fragment;

    protected IFParameter parameter;

    protected IFPoint2D down;

    protected IFParameterConverter converter;

    private int move = 10;

    private String sessionID;

    protected IFReportUI reportUI;

    /**
     * Outcome of the last getSubmitResult validation; starts true, so a cell that was never edited
     * reports success.
     */
    protected boolean lastStatus = true;

    public IFSubmitTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionid) {

		super(context, jsCx, parentScope, options, rect, sessionid);
		// "present", "col", "row" and "text" come from the outer cell options, while this.options
		// is replaced by the inner widget object further down.
		JSONObject widget = options.optJSONObject("widget");
		present = options.optBoolean("present", false);
		// Returning here leaves parameter, validator and converter null; the methods that check
		// for a null parameter then do nothing.
		if (widget == null){
			IFLogger.error("填报控件json为空！");
			return;
		}

		if(widget.has("dependence")){
			dependence = new ArrayList<String>();
			JSONArray array = widget.optJSONArray("dependence");
			for(int i = 0; i < array.length(); i++){
				String s = array.optString(i);
				dependence.add(s);
			}
		}

		this.options = widget;

		this.col = options.optInt("col");
		this.row = options.optInt("row");

		paraValidator = new IFParaValidator(context);
		converter = IFParameterConverterFactory.getParameterConverter(widget.optString("type"), widget.optJSONArray("listeners"));

		this.disable = widget.optBoolean("disabled");
		this.invisible = widget.optBoolean("invisible");

        type = widget.optString("type");
        text = options.optString("text");

        watermark = widget.optString("watermark");

		down = new IFPoint2D();
		move = IFHelper.dip2px(context, move);
		parameter = new IFParameter(context, widget.optString("widgetName"),"widget",converter, widget, sessionid);
		parameter.setJsEnv(jsCx, parentScope);
		this.sessionID = sessionid;
		// The editor parameter starts with the cell's current text.
		parameter.setValue(text);
		icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));
		// A disabled cell shows the pressed icon from the start; an enabled one shows the normal
		// icon.
		if (disable) {
			icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_press"));
		}
		parameter.setEnable(!disable);
	}

	@Override
	public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
		if(parameter == null){
			return;
		}
		if(!parameter.isVisible() || rect == null || textAttr == null) {
			return;
		}
		cacheDraw.clear();
		Bitmap submitIcon = scaleIcon();
		int w = 0;
		if(parameter.isVisible()){
			w = submitIcon.getWidth();
			canvas.drawBitmap(submitIcon, rect.right - w, rect.top + (rect.height() - submitIcon.getHeight()) / 2, paint);
		}
		// The rect is narrowed by the icon width so drawString keeps the text left of the icon,
		// then widened again below; for example a 0..200 rect with a 40 px icon lays the text out
		// in 0..160.
		rect.set(rect.left, rect.top, rect.right-w, rect.bottom);
		// For empty text the watermark is drawn in light grey and text is reset to "", so the
		// watermark never becomes the cell value.
		if(IFStringUtils.isEmpty(text)) {
			paint.setColor(Color.LTGRAY);
			text = watermark;
			drawString(canvas, paint);
			text = "";
		} else {
            paint.setColor(fontColor);
			drawString(canvas, paint);
		}
		rect.set(rect.left, rect.top, rect.right+w, rect.bottom);
	}

    /**
     * Icons taller than the cell are scaled by cellHeight / iconHeight, so a 60 px icon in a 30 px
     * cell is scaled by 0.5; shorter icons are returned as they are.
     */
    protected Bitmap scaleIcon() {
        float reHeight = rect.height();
        float icHeight = icon.getHeight();
        if(icHeight > reHeight){
            float scaleRate = reHeight / icHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleRate, scaleRate);
            return Bitmap.createBitmap(icon, 0, 0, (int)icHeight, (int)icHeight, matrix, true);
        }
        return icon;
    }
	
	@Override
    public void setReportUI(IFReportUI reportUI){
        this.reportUI = reportUI;
	}

    /**
     * 选中输入框，打开编辑界面
     */
	@Override
	public void doClick(MotionEvent event) {
		// Taps on a cell that has no parameter, or whose parameter is disabled or hidden, are
		// ignored.
		if(parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
			return;
		}

        if(reportUI != null){
            // Records this cell as the current one for script handling, even when the tap turns
            // out not to be a single tap.
            reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
        }

        if (checkParaUse(event)) {
			icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_press"));

			FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
			// The same name serves as the fragment label, its tag and its back-stack entry.
			String widgetName = "submitType" + options.optString("widgetName");
			int ori = IFContextManager.getCurrentOrientation();
			// A cached editor that was built for another orientation is thrown away and rebuilt
			// below.
			if (fragment != null && fragment.getOrientation() != ori) {
				this.fragment = null;
            }

			if (fragment == null) {
				fragment = new IFEditorFragmentWrite();
				// Non-empty text is pushed into the parameter as both value and real value before
				// write2Option, so the editor opens on the current content.
				if (IFStringUtils.isNotEmpty(text)) {
					parameter.setValue(text);
					parameter.setRealValue(text);
				}
				parameter.write2Option();
				Bundle args = new Bundle();
				args.putString("JSONStr", options.toString());
				args.putString("sessionID", sessionID);
				args.putString("label", widgetName);
	            args.putString("url", IFContextManager.getCurrentUrl());
                args.putString("tag", widgetName);
	            args.putString("reportlet", reportlet);
	            args.putInt("entryInfoId", entryInfoId);
	            args.putBoolean("inWrite", true);
				args.putInt("reportIndex", reportIndex);
				args.putInt("col", col);
				args.putInt("row", row);
				fragment.setArguments(args);
				fragment.setOrientation(ori);

            }

			ActionBar actionBar = ((Activity) context).getActionBar();
			// The action bar is hidden on phones only; on a pad it stays visible.
			if (actionBar != null && !IFContextManager.isPad()) {
				actionBar.hide();
			}
			// commitAllowingStateLoss lets the swap go through even after the activity state was
			// saved, and the back-stack entry lets Back close the editor.
			if (!((Activity) context).isFinishing()) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(999, fragment, widgetName);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.addToBackStack(widgetName);
				transaction.commitAllowingStateLoss();
			}
		}
	}

    /**
     * 判断是否为可用状态下的单击
     * @param event
     * @return
     */
	private boolean checkParaUse(MotionEvent event) {
		if(parameter == null){
			return false;
		}
		// Opening the editor needs a single tap, an active cell and an enabled parameter.
		return IFMotionEventHelper.isSingleTap(event) && isActive && parameter.isEnable();
	}

	@Override
	public boolean getSubmitResult(int requestCode, String value, String realValue, IFGrid grid) {
		// The request code is not used; the result comes from the shared handler through
		// lastStatus.
		getSubmitResult(value, realValue, grid);
		return lastStatus;
	}

	@Override
	public void setWidgetData(String data) {
		// Field realValue is left as it is, and clearing fragment makes the next tap rebuild the
		// editor with this data.
		text = data;
		parameter.setRealValue(data);
		parameter.setValue(data);
		fragment = null;
	}

	@Override
	public void setData(String val) {
        super.setData(val);
        if(parameter != null){
            parameter.setValue(val);
        }
	    text = val;
	    // Clearing realValue makes submission and validation fall back to the new text.
	    realValue = null;
	}

    /**
	 * 获取子控下拉选中内容
	 * @param grid
	 */
	@Override
	public void getSubmitResult(String value, String realValue, final IFGrid grid) {
		if(parameter == null){
			return;
		}

		// The edit events and the edited flag are set before validation, so they also happen for
		// rejected values.
		parameter.fireEvent("afteredit");
		parameter.fireEvent("stopedit");
		parameter.setEdited(true);
		// The real value is validated, not the display value; on failure text and realValue keep
		// their previous contents.
		if(!paraValidator.isValid(realValue, options)){
			IFUIMessager.error(context, paraValidator.getLastErrorMsg());
			setError();
			lastStatus = false;
		} else {
			restoreNormalEdit();
			parameter.setValue(value);
			parameter.setRealValue(realValue);
			// text takes the parameter's value, which may differ from the raw value argument after
			// conversion.
			text = parameter.getValue();
			if(present){
				handleDateDict(grid);
			}
			this.realValue = parameter.getRealValue();

			// Lets the grid update the cells that depend on this column and row.
			grid.checkDependence(col, row);

			if(IFComparatorUtils.equals("password", parameter.getType())){
				// The regex "." matches every character, so a shown password "abc1" becomes "****"
				// while realValue keeps the typed input.
				text = text.replaceAll(".", "*");
			}
			lastStatus = true;
		}
		// Runs on both paths, so the error icon or the new text is shown at once.
		grid.refreshUI();
	}

	protected void handleDateDict(final IFGrid grid) {
		if(parameter == null){
			return;
		}
		// Request parameters: cell position, report index, dependence map, session and the real
		// value to present.
		Map<String, String> others = new HashMap<String, String>();
		others.put("col", col + "");
		others.put("row", row + "");
		others.put("rptIdx", reportIndex + "");
		others.put("dependence", parameter.getDepParaMapStr());
		others.put("sessionID", sessionID);
		others.put("value", parameter.getRealValue());

		// The call is asynchronous; the server text only replaces text when it is non-empty, and
		// the grid is redrawn a second time once it arrives.
		IFNetworkHelper.getStringData(IFContextManager.getCurrentUrl(), "fr_write", "write_present", others, new Callback<String>(){

			@Override
			public void load(String data) {
				if(IFStringUtils.isNotEmpty(data)) {
					text = data;
					// Only a value wrapped in quotes is stripped, and then every double quote
					// goes, so "\"abc\"" becomes abc.
					if(text.startsWith("\"") && text.endsWith("\"")) {
						text = text.replaceAll("\"", "");
					}
					grid.refreshUI();
				}
			}

			@Override
			public void loadFail() {
				// On failure text keeps the value set in getSubmitResult.
				IFLogger.error("present");
			}
		});
	}

	@Override
	public boolean hasLastStatus() {
		return lastStatus;
	}

	@Override
	public void restoreNormalEdit() {
		icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));
		isError = false;
	}

	/**
	 * The argument order is row first, then column.
	 */
	public void setRowCol(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public String getValue() {
		// The returned text may be masked for passwords or replaced by the server's display text.
		return text;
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

	@Override
	public List<String> getDependence() {
		return dependence;
	}

	@Override
	public void setError() {
		super.setError();
		// The red bitmap is loaded once from the device context and reused on later errors.
		if(errorIcon == null){
			BitmapDrawable iconWriteRed = (BitmapDrawable)IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "icon_write_red");
			errorIcon = iconWriteRed.getBitmap();
			 iconWriteRed = null;
		}
		icon = errorIcon;
	}

    @Override
    public void checkSubmitData(List<IFWriteDataNode> sList) {
        // reportIndex is already zero-based; the real value (not the shown text) is submitted once edited.
        sList.add(new IFWriteDataNode(reportIndex, col, row, type, realValue == null ? text : realValue));
    }

	@Override
	public String getErrorMsg() {
		if(parameter == null){
			return "";
		}
		// This check runs on the real value once edited, else on the displayed text.
		if(!paraValidator.isValid(realValue == null ? text : realValue, options)){
			// A failed check also turns the icon red; with sheet "S1" and widget "age" the message
			// reads "\nS1:age:" followed by the widget's errorMsg, or a built-in default when
			// there is none.
			setError();
			String name = parameter.getWidgetName();
			if(IFStringUtils.isNotBlank(name)) {
				name = name + ":";
			}
			if(IFStringUtils.isNotEmpty(sheetName)){
				name = sheetName+":"+name;
			}
			return  "\n" + name + options.optString("errorMsg", "填写不符合要求");
		}
		return "";
	}

	@Override
	public JSONObject getJSON() {
		// Null only when the constructor found no widget JSON; callers then get an empty object.
		if(options != null){
			return options;
		}
		return new JSONObject();
	}

    @Override
    public JSONObject getWidgetJSON() {
        // The widget JSON is handed out only for types that the editor factory says need cached
        // data.
        if(IFParaWidgetEditorFactory.needCacheData(type)){
            return getJSON();
        }
        return null;
    }

    public boolean isChanged(){
        if(parameter == null){
            return false;
        }
        // True when the parameter's value was changed away from the shown text other than through
        // this cell.
        return !IFComparatorUtils.equals(text, parameter.getValue());
    }

    @Override
    public String getExternalChangedValue(){
        // Copies the changed value into text so that later calls report no change.
        if(isChanged() && parameter != null){
            text = parameter.getValue();
            return text;
        }
        return "";
    }

	@Override
	public String getType() {
		return type;
	}
}
