/*
 * Represents one report grid cell built from its JSON options and draws it in three layers:
 * background, then content, then border. The constructor reads the row and column, shifts the
 * rectangle of first-row or first-column cells, builds the hyperlink, and asks
 * IFCellContentFactory for a content object. It then builds the background and border from the
 * "style" object. After that, most public methods hand off to the content object and return a
 * neutral value when none could be built. Clicks first run the cell's hyperlinks and any widget
 * linkage, then pass the event to the content.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.write.IFWriteDataNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCell {
    private int row, column;
    /**
     * rect is the drawing rectangle after the first-row or first-column shift. realRect starts as
     * the same Rect object and is replaced by the content's real rectangle each time the content
     * is drawn.
     */
    private Rect rect, realRect;

    private boolean showAsHTML = false;
    private IFCellBorder cellBorder;
    private IFCellBackground cellBackground;
    private IFCellContent singleCell;
    private IFCellHyperlink cellHyperlink;
    private IFChartTextAttr textAttr = new IFChartTextAttr();

    /**
     * When this is non-empty, a click also triggers linkage for the related names gathered from
     * the hyperlink JSON.
     */
    private String reportWidgetName;//提交框的名字
    private Context context;

    public IFCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, 
                  JSONObject options, Rect rect, String sessionid, float scale, IFHyperLinkDynamicHandler dynamicHandler) {
        this.context = context;
        // With null options the constructor keeps only the context, so the hyperlink, content,
        // border and background all stay null and every delegating method takes its fallback
        // branch.
        if (options == null) {
            return;
        }

        // Row and column must be set before dealWithRect, because it reads them to decide the
        // offset.
        this.column = options.optInt("col");
        this.row = options.optInt("row");
        this.rect = dealWithRect(rect);
        this.realRect = rect;

        // The hyperlink is built before the content because createSingleCell passes it on to the
        // content through changeWithScaleAndHyperlink.
        this.cellHyperlink = new IFCellHyperlink(context, jsCx, parentScope, sessionid, options, dynamicHandler);

        // Only the presence of the key counts; a false value still makes the cell show as HTML.
        showAsHTML = options.has("showAsHtml");

        this.createSingleCell(context, jsCx, parentScope, options, rect, sessionid, scale);

        JSONObject cellStyle = options.optJSONObject("style");

        this.initStyle(cellStyle);
    }

    protected void createSingleCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, 
                                    JSONObject options, Rect rect, String sessionid, float scale) {
        // The factory returns null for missing JSON or an unknown or failing type, so the scale
        // and hyperlink are applied only when a content object exists.
        singleCell = IFCellContentFactory.createCellDraw(context, jsCx, parentScope, options, rect, sessionid);

        if (singleCell != null) {
            singleCell.changeWithScaleAndHyperlink(scale, cellHyperlink);
        }
    }

    private void initStyle(JSONObject cellStyle) {
        if (cellStyle != null) {
            // A border object is created whenever a style exists, even without a "border" key;
            // IFCellBorder then draws nothing.
            this.cellBorder = new IFCellBorder(cellStyle.optJSONObject("border"), this.rect);
            JSONObject backgroundJSON = cellStyle.optJSONObject("background");
            if (backgroundJSON != null) {
                this.cellBackground = new IFCellBackground(cellStyle.optJSONObject("background"), this.rect);
            } else {
                cellBackground = null;
            }

        } else {
            this.cellBackground = null;
        }
    }

    public boolean isShowAsHTML() {
        return showAsHTML;
    }

    public void setSheetName(String sheetName) {
        if (singleCell != null) {
            singleCell.setSheetName(sheetName);
        }
    }

    public void setReportId(String reportlet, int entryInfoId) {
        if (this.singleCell != null) {
            this.singleCell.setReportletId(reportlet, entryInfoId);
        }
    }

    public void setReportUI(IFReportUI reportUI) {
        if (this.singleCell != null) {
            this.singleCell.setReportUI(reportUI);
        }
    }

    public int getRow() {
        return this.row;
    }

    public int getColumn() {
        return this.column;
    }

    public Rect getRect() {
        // Prefers the content's rectangle and falls back to the shifted rect only when no content
        // was built.
        return singleCell == null ? rect : singleCell.getRect();
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void drawCell(Canvas canvas, Paint paint) {
        // Resetting the paint first keeps settings left by the previous cell from affecting this
        // background.
        paint.reset();

        //顺序不能变：先画背景，再画内容，最后画边框
        if (cellBackground != null) {
            cellBackground.drawBackground(canvas, paint);
        }

        //以HTML显示的单元格只画图片内容
        if (!this.isShowAsHTML() || singleCell instanceof IFImageTypeCell) {
            // Plain cells always draw their content; HTML cells draw it only when the content is
            // an image.
            drawCellContent(canvas, paint);
        }

        //最后画边框
        if (cellBorder != null) {
            cellBorder.drawBorder(canvas, paint);
        }
    }

    private void drawCellContent(Canvas canvas, Paint paint) {
        if (paint == null) {
            paint = new Paint();
        }
        paint.reset();

        // An empty or zero-sized rectangle skips drawing, and realRect then keeps its previous
        // value.
        if (singleCell != null && this.rect.width() > 0 && this.rect.height() > 0) {
            singleCell.drawContent(canvas, paint, textAttr);
            realRect = singleCell.getRealRect();
        }
    }

    public void clickHandler(MotionEvent moEvent) {
        if (cellHyperlink != null ) {

            // Offline use or a temporary page shows an error message and returns early, so the
            // content's doClick is also skipped.
            if(cellHyperlink.hasHyperlink() && (IFAppConfig.isOffLine || IFContextManager.isFromTempPage())){
                IFUIMessager.errorNorth(IFContextManager.getDeviceContext(),"离线状态下不可用");
                return;
            }
            //doHyperlink这个功能默认本身是弹窗
            cellHyperlink.doHyperlink(context);
            if(IFStringUtils.isNotEmpty(reportWidgetName)){
                IFLinkageHelper.dealRelateAction4Phone(reportWidgetName,cellHyperlink.getRelatedList());
            }

        }

        if (singleCell != null) {
            // The content click runs after the hyperlink popup and linkage, on every click that
            // did not return early.
            singleCell.doClick(moEvent);
        }
    }

    public String getErrorMsg(){
        return singleCell != null ? singleCell.getErrorMsg() : null;
    }

    public JSONObject getJSON() {
        // Returns a fresh empty JSONObject rather than null when there is no content, unlike
        // getWidgetJSON.
        return singleCell != null ? singleCell.getJSON() : new JSONObject();
    }

    /**
     * 返回一个提交框的参数，与getJson区分
     * @return 提交框参数
     */
    public JSONObject getWidgetJSON(){
        return singleCell != null ? singleCell.getWidgetJSON() : null;
    }

    public void setCurrentReportWidgetName(String reportWidgetName) {
        this.reportWidgetName = reportWidgetName;
    }


    public List<String> getDependence() {
        return singleCell == null ? new ArrayList<String>() : singleCell.getDependence();
    }

    public void checkSubmitData(List<IFWriteDataNode> sList) {
        if (singleCell != null) {
            singleCell.checkSubmitData(sList);
        }
    }

    public boolean getSubmitResult(int requestCode, String value, String realValue, IFGrid grid) {
        // With no content this reports failure (false), while the content's own default reports
        // success.
        return singleCell == null ? false : singleCell.getSubmitResult(requestCode, value, realValue, grid);
    }

    public void getSubmitResult(String value, String realValue, IFGrid grid) {
        if (singleCell != null) {
            singleCell.getSubmitResult(value, realValue, grid );
        }
    }

    public boolean hasLastStatus() {
        // With no content this counts as already having a last status.
        return singleCell == null ? true : singleCell.hasLastStatus();
    }

    public void restoreNormalEdit(){
        if (singleCell != null){
            singleCell.restoreNormalEdit();
        }
    }

    public void setData(String val){
        if(singleCell != null){
            singleCell.setData(val);
        }
    }

    public void setRed(){
        if(singleCell != null){
            singleCell.setError();
        }
    }

    public void setWidgetData(String name){
        if (singleCell != null){
            singleCell.setWidgetData(name);
        }
    }

    public Rect getRealRect() {
        return realRect;
    }

    public String getCellValue() {
        // An empty string, not null, is returned when there is no content; the content's own
        // default getValue returns null.
        return singleCell == null ? "" : singleCell.getValue();
    }
    public IFWidget getWidget(){
        return singleCell == null ? null : singleCell.getWidget();
    }

    public String getWidgetName(){
       return singleCell == null ? "" : singleCell.getWidgetName();
    }



    //首行或首列的单元格向内偏移一个像素
    private Rect dealWithRect(Rect rect) {
        // The rect is changed in place and returned, so realRect, which holds the same object,
        // sees the shift too. For example, column 0 and row 3 with (10, 20, 50, 40) becomes (11,
        // 20, 50, 40). A null rect is returned unchanged.
        if (rect == null) {
            return rect;
        }

        if (row == 0 || column == 0) {
            int offsetLeft = column == 0 ? 1 : 0;
            int offsetTop = row == 0 ? 1 : 0;

            rect.set(rect.left + offsetLeft, rect.top + offsetTop, rect.right, rect.bottom);
        }
        return rect;
    }

    public void setReportIndex(int reportIndex) {
        if (this.singleCell != null) {
            this.singleCell.setReportIndex(reportIndex);
        }
    }

    public void updateHyperLink(JSONObject paras) {
        if (cellHyperlink !=  null){
            cellHyperlink.updateHyperlinkParas(paras);
        }

    }

    public String getExternalChangedValue(){
        return this.singleCell != null ? singleCell.getExternalChangedValue(): "";
    }

    public String getType(){
        return this.singleCell != null ? singleCell.getType() : "";
    }
    
}
