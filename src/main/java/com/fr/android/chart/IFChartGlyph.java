/*
 * Shows a chart as an Android View and routes touches on it to its parts. The chart is built from
 * JSON options: general info, plot, legend, title and an optional data sheet. A touch-down runs a
 * hit test that records lastHover and draggingTarget. Later events turn into clicks, drags,
 * rotations, pinch zooms, long presses and swipes between charts, and the handlers report back
 * through setters such as getClickAttr, setNeedRefreshNoAnimate and setDragTarget. initDimension
 * must run before drawing, touch handling or changeData, because those read the bounds it builds.
 * Redraws go through invalidate, optionally animated by an ObjectAnimator, and server requests
 * return chart attributes that chartRelated applies to charts registered with IFChartManager.
 */
package com.fr.android.chart;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.datasheet.IFDataSheetGlyph;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFChartPlotFactory;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChangeChartButton4Pad;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFChartRestoreButton;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.chart.shape.IFRoundChartRect;
import com.fr.android.chart.title.IFChartTitleGlyph;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 图表封装控件
 */
public class IFChartGlyph extends View implements GestureDetector.OnGestureListener, IFChartHandler, IFHyperLinkDynamicHandler {
    /**
     * Delay in milliseconds from finger lift until the timer posted by startCountTime resets the
     * data tip and shows the x-axis labels again.
     */
    private static final long DISAPPEAR_COUNT_TIME = 3000L;
    /**
     * dealAuto returns at once for intervals of 0 or 1 seconds, and such a call leaves any running
     * refresh timer untouched.
     */
    private static final int MIN_AUTO_SECOND = 2;// 自动刷新的最小间隔
    private static final long SECOND_TIME = 1000L;
    /**
     * Length of the draw animation in milliseconds; the animation moves the factor property
     * linearly from START_VALUE to END_VALUE.
     */
    private static final long ANIMATE_TIME = 800L;
    private static final int START_VALUE = 0;
    private static final int END_VALUE = 100;
    private static final int HY_LENGTH = 6;

    /**
     * 数值常量90
     */
    private static final int ANGLE90 = 90;
    /**
     * 数值常量360
     */
    private static final int ANGLE360 = 360;
    /**
     * 数值常量45
     */
    private static final int ANGLE45 = 45;
    /**
     * 数值常量30
     */
    private static final int ANGLE30 = 30;
    /**
     * 数值常量120
     */
    private static final int ANGLE120 = 120;
    /**
     * 数值常量180
     */
    private static final int ANGLE180 = 180;
    /**
     * 数值常量4
     */
    private static final int FOUR = 4;

    protected static final int DEFAULT_PADDING = 10;


    /**
     * Stays null when the constructor gets null options, so onTouchEvent checks it before feeding
     * events.
     */
    private GestureDetector gestureDetector;
    private IFChartDelegate chartDelegate;
    /**
     * The Rhino context and scope, handed on to the hyperlink factory in dealHyperlink.
     */
    protected Context jsCx;
    protected Scriptable parentScope;
    protected Paint paint = null;
    /**
     * The options first given to the constructor; restore() applies them again, and
     * initChartRestoreButton creates a button only while they are set.
     */
    private JSONObject restoreOptions;

    private boolean onChooseState = true;

    /**
     * Sent with every server request made by autoAjax and dealChartAjax.
     */
    private String sessionID;
    private String chartID;
    /**
     * Key used with IFChartPainterManager to find the painter that switches between charts on a
     * swipe.
     */
    private String chartPainterID;
    /**
     * Number of charts the painter can switch between; a value above 1 enables swiping, dragging
     * the chart itself and the change button.
     */
    protected int chartCount;

    //各组件

    protected IFGeneralInfo info;
    protected IFPlotGlyph plotGlyph;
    protected IFLegendGlyph legendGlyph;
    protected IFChartTitleGlyph titleGlyph;
    protected IFDataSheetGlyph dataSheetGlyph;
    private IFChangeChartButton4Pad changeButton;
    private IFChartRestoreButton chartRestorebutton;
    protected IFChartActionModel actionModel;

    //显示的边界
    private IFChartRect bounds = null;
    //绘图的边界
    private double width = 0;
    private double height = 0;
    private double x = 0;
    private double y = 0;

    protected boolean isUseChangeChart = false;
    /**
     * When true and chartImage is set, draw paints the bitmap into the padded drawing area instead
     * of the chart parts.
     */
    private boolean isImage = false;
    private Bitmap chartImage = null;

    /**
     * Points at this view, so every self.field access in the hit-test and click code reads and
     * writes the same fields as the bare name.
     */
    private IFChartGlyph self = this;
    private int sheetIndex = 0;

    /**
     * Handler found by the latest hit test; it receives click, move and rotate callbacks until the
     * next touch-down replaces it.
     */
    protected IFChartHandler lastHover = null;

    /**
     * True from touch-down until mouseUpHandler runs; dragStartHandler and onLongPress require it.
     */
    boolean isMouseDown = false;

    /**
     * Where the current gesture started, in raw view coordinates; drag, rotate and swipe handlers
     * measure from it.
     */
    protected IFPoint2D downPosition = null;

    /**
     * Set by findWithGlyph, and checked by findOnMoveGlyph between parts, so the first part that
     * claims the point wins.
     */
    boolean isFound = false;

    //拖过的目标
    private IFChartHandler draggingTarget = null;

    // 标记是否是拖拽状态
    private boolean isDragging = false;
    /**
     * While true, onTouchEvent claims move events; zooming sets it, and both finger lift and
     * pointer-up clear it.
     */
    private boolean disTouchMove = false;

    /**
     * Set through setNeedRefreshNoAnimate by a handler during onClick; clickHandler then relays
     * out without animation.
     */
    private boolean needRefreshNoAnimate = false;

    // 超链
    private String hyperlink = "";
    //是否只执行兄弟联动
    private boolean doRelateOnly = false;

    //缩放相关
    private boolean isZooming = false;
    /**
     * Finger positions saved at the second pointer-down; every zoom step measures against these
     * and not against the previous move.
     */
    private IFPoint2D firstDown = null;
    private IFPoint2D secondDown = null;

    //图表超过三秒不拖动，数据点消失
    private Handler timeHandler = null;
    private Runnable timeRunnable = null;
    /**
     * Enables the three-second timer; the constructor sets it when the x axis shows its labels at
     * start.
     */
    private boolean isDataTipDisappear = false;

    //自动刷新
    private Handler autoHandler = null;
    private Runnable autoRunnable = null;
    /**
     * Refresh interval in seconds, kept so onAttachedToWindow can post the runnable again with the
     * same delay.
     */
    private long autoRefreshTime = 0;


    /**
     * Set through setNeedAnimateDraw during onClick; clickHandler then runs startAnimation with
     * the current actionModel.
     */
    private boolean needAnimateDraw = false;

    // 控件所在widget的名称
    protected String widgetName;
    //动画管理
    private List<ObjectAnimator> animationMananger = new ArrayList<ObjectAnimator>();

    /**
     * Widgets searched by doRelatedHyperlink for a name that matches the target, ignoring case.
     */
    protected ArrayList<IFWidget> widgets;

    /**
     * Only currentPageBounds reads this, so it changes the touch-down hit area but not what is
     * drawn.
     */
    private transient float pageScale = 1;

    /**
     * Keeps only the script context and scope; with null options no parts, gesture detector or
     * restore options are created.
     */
    public IFChartGlyph(android.content.Context context, Context cx, Scriptable parentScopes) {
        this(context, cx, parentScopes, null);
    }

    public IFChartGlyph(android.content.Context context, Context cx, Scriptable parentScopes, JSONObject options) {
        super(context);
        jsCx = cx;
        parentScope = parentScopes;
        // With no options the view stays empty; bounds and glyphs are expected to be supplied
        // later.
        if (options == null) {
            return;
        }
        //用于点击恢复;
        restoreOptions = options;

        initChartJSON(options);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);

        setLongClickable(true);

        // If the x axis shows its labels, the data-tip timer is enabled, and that timer later
        // turns labels back on through setShowAxisLabel. Otherwise label display is switched off
        // through setShowLabel.
        if (this.getPlotGlyph() != null) {
            if (this.getPlotGlyph().getxAxisGlyph() != null) {
                if (this.getPlotGlyph().getxAxisGlyph().isShowAxisLabel()) {
                    isDataTipDisappear = true;
                } else {
                    this.getPlotGlyph().getxAxisGlyph().setShowLabel(false);
                }
            }
        }



    }



    /**
     * 无cx设置属性情况适用于移动BI的图表实例化;
     * BI无属性设置，只有绘图和事件
     */
    public IFChartGlyph(android.content.Context context) {
        // Creates empty info, legend and title parts but no plot; the plot comes later through
        // setPlotGlyph.
        super(context);
        initOptions4BI();
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);

        setLongClickable(true);
    }


    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public void setChartImage(Bitmap chartImage) {
        this.chartImage = chartImage;
    }

    private void initOptions4BI(){
        info = new IFGeneralInfo();
        legendGlyph = new IFLegendGlyph();
        titleGlyph = new IFChartTitleGlyph();
    }

    /**
     * Clearing the button first lets a later initChartRestoreButton call create a fresh one.
     * changeData needs bounds, so initDimension must have run.
     */
    public void restore() {
        if (restoreOptions != null) {
            chartRestorebutton = null;
            changeData(restoreOptions, IFChartActionModel.NOANIMATE);
        }
    }

    /**
     * Returning true for a down that lands inside the scaled bounds claims the gesture. A down
     * outside returns false, so the view gets none of the rest of that gesture. The down cancels a
     * pending label timer and the up starts a new one. Actions not listed, such as cancel, are
     * claimed only while a handler is hovered.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Dereferences bounds, so touches that arrive before initDimension fail here.
                if(!currentPageBounds().isContains(event.getX(),event.getY())){
                    return false;
                }

                touchStart(event);
                stopCountTime();
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchZoomDown(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                touchZoomUp(event);
                return true;
            case MotionEvent.ACTION_UP:
                touchEnd(event);
                startCountTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                // Moves are claimed only while zoom scrolling is locked, while the chart itself is
                // dragged toward a neighbour chart that exists, or while the plot rotates.
                return disTouchMove || (isDragging && canDrag(event)) || (plotGlyph != null && plotGlyph.isRotating());
            default:
                return lastHover != null;
        }
    }

    /**
     * Moves the highlight of the change-chart button; nothing happens when no button was created.
     */
    protected void setSelectIndex(int showIndex) {
        if (changeButton != null) {
            changeButton.setShowIndex(showIndex);
        }
    }

    private void touchStart(MotionEvent event) {
        if (event == null) {
            return;
        }
        mouseDownHandler(event);
    }

    /**
     * The order matters. The hit test sets lastHover, then lastHover names its drag target through
     * setDragTarget, and only then can dragStartHandler see that target.
     */
    private void mouseDownHandler(MotionEvent event) {
        downPosition = fixedPosition(event);
        isMouseDown = true;
        findLastOverGlyph(downPosition);
        if (lastHover != null) {
            lastHover.findDragTargetGlyph(this);
        }
        dragStartHandler(downPosition);
    }


    /**
     * Ends any drag before clearing the pressed state, then asks the plot to reset its per-gesture
     * event data.
     */
    private void mouseUpHandler(MotionEvent event) {
        if (isDragging) {
            dragEndHandler(event);
        }
        isMouseDown = false;

        disTouchMove = false;
        clearWhenMouseUp();

    }

    private void clearWhenMouseUp() {
        if (plotGlyph != null) {
            // 重置一些数据
            plotGlyph.resetEvent();
        }
    }

    /**
     * A drag starts only when the finger is down, something was hit, and the chosen target allows
     * dragging.
     */
    private void dragStartHandler(IFPoint2D mousePos) {
        if (isMouseDown && lastHover != null && draggingTarget != null && draggingTarget.isDragEnable()) {
            isDragging = true;
            draggingTarget.onDragStart(mousePos, this);
        }
    }

    /**
     * Hands the target both the original down point and the lift point, then clears the drag state
     * so the next gesture starts fresh.
     */
    private void dragEndHandler(MotionEvent event) {
        IFPoint2D pos = fixedPosition(event);

        if (downPosition != null) {
            if (draggingTarget != null) {
                draggingTarget.onDragEnd(downPosition, pos, self);
            }
        }

        isDragging = false;
        draggingTarget = null;
    }

    /**
     * A lift within 200 ms of the down counts as a click, however far the finger moved; for
     * example, a down at 1000 and a lift at 1150 give 150 ms, which is a click. The order is: end
     * the drag, then click, then tell the hovered handler that a rotation ended, which happens
     * even when none began.
     */
    private void touchEnd(MotionEvent event) {
        mouseUpHandler(event);
        if ((event.getEventTime() - event.getDownTime()) < 200L) {
            clickHandler(event);
        }

        if (lastHover != null) {
            lastHover.onRotateEnd(downPosition, fixedPosition(event), self);
        }
    }

    /**
     * Starts a pinch zoom only when the plot supports zoom and exactly two pointers are down, both
     * inside the plot bounds; plot bounds are not scaled by pageScale.
     */
    private void touchZoomDown(MotionEvent event) {
        if (plotGlyph == null) {
            return;
        }
        if (!plotGlyph.isSupportZoom()) {
            return;
        }
        if (event.getPointerCount() == 2) {
            float x1 = event.getX(0);
            float y1 = event.getY(0);
            float x2 = event.getX(1);
            float y2 = event.getY(1);
            if (plotGlyph.getBounds().isContains(x1, y1) && plotGlyph.getBounds().isContains(x2, y2)) {
                isZooming = true;
                firstDown = new IFPoint2D(x1, y1);
                secondDown = new IFPoint2D(x2, y2);
            }
        }
    }

    /**
     * The scale is the current finger distance over the distance at pinch start. Fingers that
     * start at (100,100) and (200,100) give an old length of 100 and an angle of 0, so only x
     * scales; at a distance of 150, scaleX is 1.5 and scaleY stays 1. The plot is laid out again
     * for each move, but touchZoomUp commits the scale.
     */
    private void touchZoomingWhenMove(MotionEvent event) {
        if (plotGlyph != null && isZooming) {
            //先计算缩放比
            float dx = (float) (firstDown.getX() - secondDown.getX());
            float dy = (float) (firstDown.getY() - secondDown.getY());

            float oldLength = (float) Math.sqrt(dx * dx + dy * dy);
            float newLength = IFMotionEventHelper.get2PointerDistance(event);

            float scaleX = 1, scaleY = 1;

            // getZoomAngle returns 0 to 90 degrees, so angles up to 30 scale x only, 60 and above
            // scale y only, and those in between scale both axes.
            double angle = getZoomAngle() % ANGLE360;
            if (isInHorizon(angle)) {//在0-30或者150-180度认为是横向放大缩小
                scaleX = newLength / oldLength;
            } else if (isInVertical(angle)) {//在60-120度认为竖向放大缩小
                scaleY = newLength / oldLength;
            } else {
                scaleX = newLength / oldLength;
                scaleY = newLength / oldLength;
            }


            // The axis range must be recomputed before bounds change so that the axis and series
            // layouts use the new range.
            reInitAxisMinMax();
            plotGlyph.getAnimationsShapes().clearShapes();
            plotGlyph.changePlotBoundsWhenScale(scaleX, scaleY);
            plotGlyph.layoutAxisGlyph();
            plotGlyph.layoutDataSeriesGlyph();

            refreshChartView();

            //UI滚动
            setDisTouchMove(true);

        }
    }


    /**
     * Inclusive range of 60 to 120 degrees.
     */
    private boolean isInVertical(double angle) {
        return angle >= ANGLE120 / 2 && angle <= ANGLE120;
    }

    /**
     * Inclusive ranges of 0 to 30 and 150 to 180 degrees.
     */
    private boolean isInHorizon(double angle) {
        return (angle >= 0 && angle <= ANGLE30) || (angle >= ANGLE180 - ANGLE30 && angle <= ANGLE180);
    }

    /**
     * Gives the absolute slope angle, in degrees, of the line between the two starting fingers;
     * for example, (0,0) and (100,100) give atan(1), which is 45. Equal x values return 90 without
     * dividing, and missing points return 45, which scales both axes.
     */
    private double getZoomAngle() {
        if (firstDown != null && secondDown != null) {
            double x1 = firstDown.getX();
            double y1 = firstDown.getY();

            double x2 = secondDown.getX();
            double y2 = secondDown.getY();

            if (x1 == x2) {
                return ANGLE90;
            }

            return Math.abs((Math.atan((y1 - y2) / (x1 - x2)) * ANGLE180 / Math.PI));
        }

        return ANGLE45;
    }

    /**
     * Uses the same ratio and angle rules as the move step, passes the final scale to
     * changeHasScale and does a full relayout. The zoom state is cleared even when no zoom was
     * running.
     */
    private void touchZoomUp(MotionEvent event) {
        if (isZooming) {
            if (firstDown != null && secondDown != null) {
                //先计算缩放比
                float dx = (float) (firstDown.getX() - secondDown.getX());
                float dy = (float) (firstDown.getY() - secondDown.getY());

                float oldLength = (float) Math.sqrt(dx * dx + dy * dy);
                float newLength = IFMotionEventHelper.get2PointerDistance(event);

                float scaleX = 1, scaleY = 1;

                double angle = getZoomAngle() % ANGLE360;
                if (isInHorizon(angle)) {//0-30或150-180
                    scaleX = newLength / oldLength;
                } else if (isInVertical(angle)) {//60-120
                    scaleY = newLength / oldLength;
                } else {
                    scaleX = newLength / oldLength;
                    scaleY = newLength / oldLength;
                }

                // Only here is the scale handed to changeHasScale; move steps only changed the
                // plot bounds.
                plotGlyph.changeHasScale(scaleX, scaleY);

                refreshLayoutAndChangeAxis();
            }
        }

        //最后都要放
        isZooming = false;
        firstDown = null;
        secondDown = null;

        //UI滚动
        disTouchMove = false;
    }

    /**
     * Flags and the link are cleared first, so that values from an earlier click are never reused.
     * onClick on the hovered handler may then fill them through getClickAttr and the setters, and
     * the code after it acts on them.
     */
    private void clickHandler(MotionEvent event) {
        self.needRefreshNoAnimate = false;
        self.needAnimateDraw = false;
        self.hyperlink = null;

        if (lastHover == null) {
            return;
        }

        IFPoint2D mousePos = fixedPosition(event);
        lastHover.onClick(mousePos, self);

        doHyperlink(event);

        if (needRefreshNoAnimate) {
            refreshLayoutAndChangeAxis();
        }
        if (needAnimateDraw) {
            startAnimation(actionModel);
        }
    }

    /**
     * The link text is a JSON array. Related-module entries are applied first, and then, unless
     * doRelateOnly is set, the remaining entries are shown in a popup. Offline mode and temp pages
     * show an error instead; text that does not parse is logged and ignored.
     */
    private void doHyperlink(MotionEvent event) {
        if (IFStringUtils.isNotEmpty(hyperlink)) {
            if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
                IFUIMessager.errorNorth(getContext(), "离线状态下不可用");
                return;
            }

            try {
                JSONArray arrays = new JSONArray(hyperlink);
                dealRelateModule(arrays, widgetName);

                if (doRelateOnly) {
                    return;
                }
                dealHyperlink(hyperlink);
            } catch (JSONException e) {
                IFLogger.error("Error in new JSONArray Hyperlink");
            }

        }
    }

    /**
     * 去掉hyperLink里对应控件的relateModule
     */
    private JSONArray getHyperLinkWithoutWidgetRelate(JSONArray array) {
        // Returns a new array without the related-module entries; if parsing fails partway, the
        // entries copied so far are returned.
        JSONArray result = new JSONArray();

        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                if (IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
                    continue;
                }
                result.put(obj);
            }
        } catch (JSONException e) {
            IFLogger.error("Error in new JSONArray Hyperlink");
        }

        return result;

    }

    // 处理联动组件改变参数
    public final static void dealRelateModule(JSONArray array, String widgetName) {
        // For each related-module entry, the lowercased target name is collected, and its
        // parameters are written to the form and sent to the linked reports. After the loop,
        // phones with a widget name also update sibling widgets with all the names collected.
        ArrayList<String> dep = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
                dep.add(obj.optString("related").toLowerCase());

                //将参数值设置到表单中去,以便于在联动的报表中的参数控件能够取到值
                IFChartManager.changeParameter4Form(obj.optString("related"), obj.optString("parameters"));

                //联动到其他报表
                IFLinkageHelper.dealRelateReport(obj.optString("related"), obj.optString("parameters"));
            }

        }
        //联动当前表单中其他的控件
        if (!IFContextManager.isPad() && IFStringUtils.isNotEmpty(widgetName)) {
            IFLinkageHelper.dealRelateAction4Phone(widgetName.toLowerCase(), dep);
        }
    }

    /**
     * Related-module entries are stripped here because doHyperlink has already handled them; the
     * rest become popup hyperlinks bound to this view's session.
     */
    public void dealHyperlink(String hyperlink) {
        try {
            JSONArray arrays = getHyperLinkWithoutWidgetRelate(new JSONArray(hyperlink));
            IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(getContext(), jsCx, parentScope, sessionID, arrays, this);
            IFHyperlinkPopUI.popHyperlink(getContext(), hyperlinks);
        } catch (JSONException ex) {
            IFLogger.error("Error in new JSONArray Hyperlink");
        }
    }

    /**
     * While a pinch is active, moves feed the zoom and skip the drag and rotate handling.
     */
    private void touchMove(MotionEvent event) {
        if (isZooming) {
            touchZoomingWhenMove(event);
        } else {
            mouseMoveHandler(event);
        }
    }

    /**
     * During a drag, both the target and the hovered handler get moves measured from the down
     * point; without a drag, only a rotating plot forwards them to the hovered handler.
     */
    private void mouseMoveHandler(MotionEvent event) {
        IFPoint2D mousePos = fixedPosition(event);
        if (draggingTarget != null && isDragging) {
            draggingTarget.doOnMove(downPosition, mousePos, this);
            if (lastHover != null) {
                lastHover.doOnMove(downPosition, mousePos, this);
            }
        } else if (plotGlyph != null && plotGlyph.isRotating() && lastHover != null) {
            lastHover.doOnMove(downPosition, mousePos, this);
        }
    }

    /**
     * 只刷新视图，不重新布局，无动画效果
     */
    public void refreshNoLayoutNoChangeAxis() {
        refreshChartView();
    }

    /**
     * Steps run in this order: recompute the axis range, drop cached and animation shapes, reset
     * plot bounds at a scale of 1, lay out the axes, then lay out the series, and finally
     * invalidate.
     */
    public void refreshLayoutAndChangeAxis() {
        //重新设定坐标轴最大值
        reInitAxisMinMax();
        if (plotGlyph != null) {
            plotGlyph.getAnimationsShapes().clearShapes();
            plotGlyph.clearShapes();
            plotGlyph.changePlotBoundsWhenScale(1, 1);
            // 二次分布
            plotGlyph.layoutAxisGlyph();
            // 图的刷新
            plotGlyph.layoutDataSeriesGlyph();
        }

        refreshChartView();
    }

    /**
     * 拖拽或拖动以后重设坐标轴的值
     */
    private void reInitAxisMinMax() {
        if (plotGlyph != null) {
            plotGlyph.refreshAxisGlyph();
        }
    }

    // 对图表拖拽操作进行监听
    public void refreshLegendLabelAfterSeriesDrag(IFDataSeries dataSeries) {
        // 更新图例
        if (legendGlyph == null || plotGlyph == null || legendGlyph.getItems() == null) {
            return;
        }
        // Series are removed from both plot and legend only when their counts match; otherwise
        // only the legend colours are resynced before the layout runs again with the current
        // paint.
        if (plotGlyph.getSeriesSize() == legendGlyph.getItems().length) {
            plotGlyph.removeSeries(dataSeries);
            legendGlyph.removeSeries(dataSeries);
            plotGlyph.change4SeriesIndex();
            legendGlyph.change4SeriesName(plotGlyph);

        }

        // 刷新图例颜色
        legendGlyph.synchronizeLegendColorWithSeries(plotGlyph.getPlotFillStyle(), plotGlyph.getSeriesSize());
        // 重新布局
        IFChartGlyphLayout.doLayout(paint, this);
    }

    public boolean isHasFound() {
        return isFound;
    }

    // 获取移动过的的图形
    private void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        // Parts are tried in priority order: restore button, plot, legend. If none claims the
        // point, the chart claims it itself, so a touch on empty space makes the chart the hover
        // and drag source.
        if (chartRestorebutton != null && !event.isFound) {
            chartRestorebutton.findOnMoveGlyph(mousePos, event);
        }
        if (plotGlyph != null && !event.isFound) {
            plotGlyph.findOnMoveGlyph(mousePos, event);
        }
        if (legendGlyph != null && !event.isFound) {
            legendGlyph.findOnMoveGlyph(mousePos, event);
        }
        if (!event.isFound) {
            findWithGlyph(this);
        }

    }

    // 通过判断点击到的位置点是否和某个图形匹配的方法
    protected void findLastOverGlyph(IFPoint2D point2D) {
        // The hit-test state is reset, then filled by findOnMoveGlyph. Because self is this, the
        // copies to and from self leave the values that findWithGlyph last recorded.
        self.isFound = false;
        self.lastHover = null;
        self.draggingTarget = null;
        self.isMouseDown = isMouseDown;
        self.needRefreshNoAnimate = false;
        self.needAnimateDraw = false;

        // 给 self 一些数据
        findOnMoveGlyph(point2D, self);

        lastHover = self.lastHover;
        isFound = self.isFound;
    }

    /**
     * Raw view coordinates with no pageScale correction.
     */
    protected IFPoint2D fixedPosition(MotionEvent event) {
        return new IFPoint2D(event.getX(), event.getY());
    }

    // 找到目标物体后所要执行的操作
    public void findWithGlyph(IFChartHandler glyph) {
        // Parts call this to claim the point under the finger; findOnMoveGlyph stops searching
        // once isFound is set.
        isFound = true;
        lastHover = glyph;
    }

    /**
     * Stores the raw JSON link text, which doHyperlink reads after onClick returns.
     */
    public void getClickAttr(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    /**
     * Called by hit parts, or by the chart itself, to name what a drag will move.
     */
    public void setDragTarget(IFChartHandler series) {
        draggingTarget = series;
    }

    //View中显示的大小
    public void initDimension(double x, double y, double width, double height) {
        // The default padding of 20 is split evenly between the two sides. For example,
        // (0,0,400,300) gives bounds of (10,10,380,280). Round-bordered charts swap in a rounded
        // rect, and the layout then runs with a paint that is created on first use.
        width -= getDefaultPadding();
        height -= getDefaultPadding();
        x += getDefaultPadding() / 2;
        y += getDefaultPadding() / 2;
        bounds = new IFChartRect(x, y, (int) width, (int) height);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (info != null) {
            markeSureBounds();
        }
        if (paint == null) {
            paint = new Paint();
        }
        // 首先布局
        IFChartGlyphLayout.doLayout(paint, self);
    }

    /**
     * Total padding across each dimension; half of it goes on each side.
     */
    protected int getDefaultPadding() {
        return 20;
    }

    /**
     * Scales origin and size together; for example, bounds of (10,10,380,280) at pageScale 2 give
     * (20,20,760,560).
     */
    private IFChartRect currentPageBounds(){
        if(pageScale == 1){
            return bounds;
        } else {
            return new IFChartRect(bounds.getX() * pageScale, bounds.getY() * pageScale, bounds.getWidth() * pageScale, bounds.getHeight() * pageScale);
        }
    }

    public IFChartRect getBounds() {
        return bounds;
    }

    /**
     * Replaces the plain bounds with rounded ones built from the same padded values.
     */
    private void markeSureBounds() {
        if (info.isRoundBorder()) {
            bounds = new IFRoundChartRect(x, y, width, height);
        }
    }

    public IFLine getBorderStyle() {
        if(info == null){
            return IFLine.NONE;
        }
        return info.getBorderStyle();
    }

    public boolean isUseChangeChart() {
        return isUseChangeChart;
    }

    public void setUseChangeChart(boolean isUseChangeChart) {
        this.isUseChangeChart = isUseChangeChart;
    }


    /**
     * Rebuilds every part from its own key. A missing data sheet key leaves the sheet null. The
     * fill style stored in the static IFChartBaseUtils.preStyle is shared by all charts, so the
     * chart parsed last sets it.
     */
    protected void initChartJSON(JSONObject attrs) {
        info = new IFGeneralInfo(attrs.optJSONObject("info"));
        legendGlyph = new IFLegendGlyph(attrs.optJSONObject("legendGlyph"));

        titleGlyph = new IFChartTitleGlyph(attrs.optJSONObject("titleGlyph"));
        plotGlyph = IFChartPlotFactory.createPlotGlyph(attrs.optJSONObject("plotGlyph"), attrs.optString("plotType"), this);
        isUseChangeChart = attrs.optBoolean("isUseChangeChart");
        dataSheetGlyph = attrs.has("dataSheetGlyph") ? new IFDataSheetGlyph(attrs.optJSONObject("dataSheetGlyph")) : null;
        if (dataSheetGlyph != null) {
            dataSheetGlyph.setDataWithoutLegendItems(plotGlyph);
        }

        JSONObject currentStyle = attrs.optJSONObject("currentStyle");
        if (currentStyle != null) {
            IFChartBaseUtils.preStyle = new IFChartAttrFillStyle(currentStyle);
        } else {
            IFChartBaseUtils.preStyle = null;
        }
    }

    /**
     * With no plot or with NOANIMATE, the view is only invalidated. Otherwise running animators
     * are ended, the shapes are drawn once in full, and the factor runs from 0 to 100 over 800 ms,
     * with a redraw on every frame. Each animator removes itself from the list when it ends.
     */
    public void startAnimation(IFChartActionModel actionModel) {
        if (plotGlyph == null || actionModel == IFChartActionModel.NOANIMATE) {
            refreshChartView();
            return;
        }

        //让当前未完成的所有动画结束
        for(int i = 0; i < animationMananger.size(); i ++){
            animationMananger.get(i).end();
        }

        //动画开始前所有图形都绘制好
        plotGlyph.getAnimationsShapes().dealClearListFactor();
        refreshChartView();

        IFAnimationValueSetter setter = plotGlyph.getAnimationsShapes();
        final ObjectAnimator chartGlyphAnimator = ObjectAnimator.ofFloat(setter, "factor", START_VALUE, END_VALUE);
        animationMananger.add(chartGlyphAnimator);
        chartGlyphAnimator.setDuration(ANIMATE_TIME);
        chartGlyphAnimator.setInterpolator(new LinearInterpolator());
        chartGlyphAnimator.setTarget(setter);
        chartGlyphAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                refreshChartView();
            }
        });
        chartGlyphAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationMananger.remove(chartGlyphAnimator);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        chartGlyphAnimator.start();
    }

    // 执行绘制图表的操作
    public void refreshChartView() {
        // Only schedules a redraw; layout and axis ranges are left as they are.
        invalidate();
    }

    /**
     * Overrides View.draw. The shared paint is reset for each frame, so every part starts from a
     * clean paint. The bitmap, when used, is stretched into the padded drawing area, and the time
     * taken is logged.
     */
    public void draw(Canvas canvas) {
        long start = System.currentTimeMillis();
        if (paint == null) {
            paint = new Paint();
        }

        paint.reset();
        paint.setAntiAlias(true);

        if (isImage && chartImage != null) {
            Rect rect = new Rect();
            rect.left = (int) x;
            rect.top = (int) y;
            rect.right = (int) (x + width);
            rect.bottom = (int) (y + height);
            canvas.drawBitmap(chartImage, null, rect, paint);
        } else {
            drawChartGlyph(canvas, paint);
        }

        long end = System.currentTimeMillis();
        IFLogger.testRx("图表时间消耗: ---> " + (end - start));
    }

    /**
     * Nothing is drawn before initDimension sets bounds. The plot is clipped to its zero bounds
     * widened by 15 px, while the legend, data sheet, title and buttons are drawn unclipped. Data
     * tips come after everything else, so they appear on top.
     */
    protected void drawChartGlyph(Canvas canvas, Paint paint) {
        if (bounds == null) {
            return;
        }
        canvas.save();
        if (info != null) {
            info.draw(canvas, paint, bounds);
        }
        if (plotGlyph != null) {
            IFChartRect rect = plotGlyph.getPlotZeroBounds();
            if (rect != null) {
                //裁剪区域在绘图区四周各放大15px
                canvas.clipRect((int) (rect.getX() - 15), (int) (rect.getY() - 15),
                        (int) (rect.getX() + rect.getWidth() + 15), (int) (rect.getY() + rect.getHeight() + 15));

            }

            // Drawn inside the plot clip; the restore below removes that clip before the legend is
            // drawn.
            drawGlyph(plotGlyph, canvas, paint);
        }
        canvas.restore();
        canvas.save();
        drawGlyph(legendGlyph, canvas, paint);
        drawGlyph(dataSheetGlyph, canvas, paint);
        drawGlyph(titleGlyph, canvas, paint);
        canvas.restore();

        if (changeButton != null) {
            canvas.save();
            changeButton.paint(canvas, paint);
            canvas.restore();
        }
        if (chartRestorebutton != null) {
            canvas.save();
            chartRestorebutton.paint(canvas, paint);
            canvas.restore();
        }
        if (plotGlyph != null) {
            if (plotGlyph.isSupportDataTip()) {
                plotGlyph.drawChooseDataTips(canvas, paint);
            }

            // Shapes of a dragged series are clipped to the whole chart bounds, not to the plot,
            // so they can follow the finger outside the plot.
            canvas.save();
            canvas.clipRect(bounds.getRect());
            plotGlyph.drawShape4SeriesWhenDrag(canvas, paint);
            canvas.restore();
        }
    }

    /**
     * Skips parts that were never created, such as a missing data sheet.
     */
    private void drawGlyph(IFGeneralGlyph glyph, Canvas canvas, Paint paint) {
        if (glyph != null) {
            glyph.draw(canvas, paint);
        }
    }


    public IFChartTitleGlyph getTitleGlyph() {
        return titleGlyph;
    }

    public IFPlotGlyph getPlotGlyph() {
        return plotGlyph;
    }

    public void setPlotGlyph(IFPlotGlyph plotGlyph) {
        this.plotGlyph = plotGlyph;
    }

    public IFLegendGlyph getLegendGlyph() {
        return legendGlyph;
    }

    public IFDataSheetGlyph getDataSheetGlyph() {
        return dataSheetGlyph;
    }

    public void setNeedRefreshNoAnimate(boolean needRefreshNoAnimate) {
        this.needRefreshNoAnimate = needRefreshNoAnimate;
    }

    /**
     * 图表自动刷新
     *
     * @param refreshTime 刷新时间间隔(秒)
     */
    public void dealAuto(final long refreshTime) {
        // A new Handler binds to the calling thread's looper, so this must run on a looper thread.
        // Any previous runnable is removed, and an interval of 5 posts the first refresh 5000 ms
        // later.
        if (refreshTime < MIN_AUTO_SECOND) {
            return;
        }

        if (autoHandler != null && autoRunnable != null) {
            autoHandler.removeCallbacks(autoRunnable);
        }

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                autoAjax();
                // The runnable posts itself again after every refresh. It is removed when the
                // view is detached and posted again when the view is attached.
                handler.postDelayed(this, refreshTime * SECOND_TIME);
            }
        };

        autoHandler = handler;
        autoRunnable = runnable;
        autoRefreshTime = refreshTime;
        handler.postDelayed(runnable, refreshTime * SECOND_TIME);
    }

    /**
     * Posting again after attach restarts the countdown with the full interval.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoHandler != null && autoRunnable != null) {
            autoHandler.removeCallbacks(autoRunnable);
            autoHandler.postDelayed(autoRunnable, autoRefreshTime * SECOND_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (autoHandler != null && autoRunnable != null) {
            autoHandler.removeCallbacks(autoRunnable);
        }
        super.onDetachedFromWindow();
    }

    //自动刷新数据
    private void autoAjax() {
        // Sends session, chart, padded size and sheet index; the relateChartList in the response
        // is applied through chartRelated. A failed request is ignored.
        double width = this.width;
        double height = this.height;
        int sheetIndex = this.sheetIndex;

        Map maps = new HashMap();
        maps.put("sessionID", sessionID);
        maps.put("chartID", chartID);
        maps.put("chartWidth", width + "");
        maps.put("chartHeight", height + "");
        maps.put("sheetIndex", sheetIndex + "");
        String url = IFContextManager.getCurrentUrl();
        IFNetworkHelper.loadJSONDataAsync(url, "chartauto", "chart_auto_refresh", maps,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {

                        if (data == null)
                        {
                            return;
                        }

                        self.chartRelated(data.optJSONArray("relateChartList"));
                    }

                    @Override
                    public void loadFail() {
                    }
                }
        );
    }

    /**
     * Keys from the para JSON object are added after the base values, so a key of the same name
     * overrides them. Para that does not parse is logged, and the request still goes out with the
     * base values.
     */
    public void dealChartAjax(String para) {
        double width = this.width;
        double height = this.height;
        int sheetIndex = this.sheetIndex;

        Map maps = new HashMap();
        maps.put("sessionID", sessionID);
        maps.put("chartID", chartID);
        maps.put("chartWidth", width + "");
        maps.put("chartHeight", height + "");
        maps.put("sheetIndex", sheetIndex + "");

        if (IFStringUtils.isNotEmpty(para)) {
            JSONObject ob = null;
            try {
                ob = new JSONObject(para);
                Iterator it = ob.keys();
                while (it.hasNext()) {
                    Object o = it.next();
                    maps.put(o.toString(), ob.optString(o.toString()));
                }
            } catch (JSONException e) {
                IFLogger.error("Error in chart relate");
            }
        }

        String url = IFContextManager.getCurrentUrl();
        IFNetworkHelper.loadJSONDataAsync(url, "chartlink", "refresh_relate_data", maps,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {

                        if (data == null)
                        {
                            return;
                        }

                        self.chartRelated(data.optJSONArray("relateChartList"));
                    }

                    @Override
                    public void loadFail() {
                    }
                }
        );
    }

    /**
     * Same as dealChartAjax but without sheetIndex.
     */
    public void dealChartAjax4Form(String para) {
        double width = this.width;
        double height = this.height;

        Map maps = new HashMap();
        maps.put("sessionID", sessionID);
        maps.put("chartID", chartID);
        maps.put("chartWidth", width + "");
        maps.put("chartHeight", height + "");

        if (IFStringUtils.isNotEmpty(para)) {
            JSONObject ob = null;
            try {
                ob = new JSONObject(para);
                Iterator it = ob.keys();
                while (it.hasNext()) {
                    Object o = it.next();
                    maps.put(o.toString(), ob.optString(o.toString()));

                }
            } catch (JSONException e) {
                IFLogger.error("Error in chart relate");
            }
        }

        String url = IFContextManager.getCurrentUrl();
        IFNetworkHelper.loadJSONDataAsync(url, "chartlink", "refresh_relate_data", maps,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {

                        if (data == null)
                        {
                            return;
                        }

                        self.chartRelated(data.optJSONArray("relateChartList"));
                    }

                    @Override
                    public void loadFail() {
                    }
                }
        );
    }

    /**
     * Each entry names a chart by id, which may be a chart other than this one; ids that were
     * never registered through setChartID are skipped.
     */
    public void chartRelated(JSONArray attrList) {
        if (attrList == null || attrList.length() <= 0) {
            return;
        }

        for (int i = 0, size = attrList.length(); i < size; i++) {
            JSONObject json = attrList.optJSONObject(i);

            IFChartGlyph chartSet = IFChartManager.getChartGlyph(json.optString("id"));
            if (chartSet != null) {
                chartSet.changeData(json.optJSONObject("chartAttr"), IFChartActionModel.parse(json.optInt("actionModel")));
            }
        }
    }

    /**
     * The padding is added back, so initDimension shrinks the rect to the same bounds; for
     * example, (10,10,380,280) becomes (0,0,400,300) and then (10,10,380,280) again. bounds must
     * already exist. The animation starts before the full relayout.
     */
    public void changeData(JSONObject options, IFChartActionModel actionModel) {
        initChartJSON(options);

        int padding = getDefaultPadding();

        IFChartRect chartRect = new IFChartRect(bounds.getX() - padding / 2, bounds.getY() - padding / 2,
                bounds.getWidth() + padding, bounds.getHeight() + padding);
        initDimension(chartRect.getX(), chartRect.getY(), chartRect.getWidth(), chartRect.getHeight());
        startAnimation(actionModel);
        refreshLayoutAndChangeAxis();
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Registering makes this chart reachable by id from chartRelated.
     */
    public void setChartID(String chartID) {
        this.chartID = chartID;
        IFChartManager.addChartGlyph(chartID, this);
    }

    public String getChartPainterID() {
        return chartPainterID;
    }

    public void setChartPainterID(String chartPainterID) {
        this.chartPainterID = chartPainterID;
    }

    public void setChartCount(int chartCount) {
        this.chartCount = chartCount;
    }

    /**
     * Needs a painter ID, a painter registered under it, and more than one chart. The button is
     * centred at the bottom, and the rect passed in is shrunk in place by the button height.
     */
    public void initChangeButtons(IFChartRect chartBounds) {
        if (IFStringUtils.isNotEmpty(this.getChartPainterID()) && chartCount > 1) {

            IFChartRect rect = chartBounds;
            double centerX = rect.getX() + rect.getWidth() / 2;
            double centerY = rect.getY() + rect.getHeight() - IFChangeChartButton4Pad.getHeight() / 2;
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            int defaultIndex = painter.getDefaultShowIndex();

            changeButton = new IFChangeChartButton4Pad(defaultIndex, chartCount, (int) centerX, (int) centerY);

            //按钮放在底部之后需要将图表区域做缩小
            chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), chartBounds.getHeight() - IFChangeChartButton4Pad.getHeight());
        }
    }

    public void setActionModel(IFChartActionModel actionModel) {
        this.actionModel = actionModel;
    }

    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    /**
     * onTouchEvent ignores the detector's return values, so these results do not decide whether
     * events are consumed.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Can be called many times in one scroll, each time with the original down position.
     */
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float v, float v2) {
        if(lastHover != null && downPosition != null){
            lastHover.onRotateStart(downPosition, self);
        }

        return true;
    }

    /**
     * isFound is saved and restored so that the temporary hit tests leave it unchanged. A
     * long-pressed series may start a long drag. With a delegate, the plot is hit-tested again to
     * find a data point for the delegate, and lastHover is then put back.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        boolean oldFound = isFound;
        isFound = false;

        if (plotGlyph != null && isMouseDown) {
            IFDataSeries longPressSeries = plotGlyph.findLongPressOnGlyph(downPosition, this);
            if (longPressSeries != null) {
                longPressSeries.findLongPressDragTargetGlyph(this);

                if (draggingTarget != null && draggingTarget.isDragEnable()) {
                    isDragging = true;
                    draggingTarget.longDragStart(downPosition, this);
                }
            }


            if (getChartDelegate() != null) {
                IFChartHandler tmp = lastHover;
                plotGlyph.findOnMoveGlyph(downPosition, this);
                if (lastHover instanceof IFDataPoint) {
                    getChartDelegate().onLongPress((IFDataPoint)(lastHover));
                }
                lastHover = tmp;

            }

        }

        isFound = oldFound;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float v, float v2) {
        return false;
    }

    /**
     * Does nothing unless the timer is enabled. One runnable is created lazily and posted again on
     * each lift; after three seconds it shows the x-axis labels, resets the tip, relays out and
     * removes itself. The next touch-down cancels it.
     */
    private void startCountTime() {
        if (isDataTipDisappear == false) {
            return;
        }
        if (timeHandler == null) {
            timeHandler = new Handler();
        }
        if (timeRunnable == null) {
            timeRunnable = new Runnable() {
                @Override
                public void run() {

                    IFPlotGlyph tmpPlotGlyph = getPlotGlyph();
                    if (tmpPlotGlyph != null) {
                        if (tmpPlotGlyph.getxAxisGlyph() != null) {
                            tmpPlotGlyph.getxAxisGlyph().setShowAxisLabel(true);
                        }
                        tmpPlotGlyph.resetDataTip();
                    }

                    refreshLayoutAndChangeAxis();

                    stopCountTime();
                }
            };
        }
        timeHandler.postDelayed(timeRunnable, DISAPPEAR_COUNT_TIME);
    }

    /**
     * Removes the pending runnable, if one was ever created.
     */
    private void stopCountTime() {
        if (timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;

    }

    public String getWidgetName() {
        return widgetName;
    }

    public void relate() {

    }

    public void setNeedAnimateDraw(boolean needAnimateDraw) {
        this.needAnimateDraw = needAnimateDraw;
    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {

    }

    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow,
                         IFChartGlyph event) {
    }

    /**
     * A swipe needs more than one chart and no rotation in progress. For a width of 380, the
     * threshold is 95 px: moving right by more than that shows the previous index, and moving left
     * shows the next.
     */
    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow,
                          IFChartGlyph event) {
        if (plotGlyph == null) {
            return;
        }

        if (chartCount <= 1 || plotGlyph.isRotating()) {
            return;
        }

        if (mouseNow == null || mouseStart == null) {
            return;
        }

        if (mouseNow.getX() > mouseStart.getX() + getBounds().getWidth() /4) {
            IFLogger.info("向右滑动");
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            if (painter != null) {
                painter.showChartGlyphByIndex(painter.getDefaultShowIndex() - 1);
            }

        } else if (mouseNow.getX() < mouseStart.getX() - getBounds().getWidth() / 4) {
            IFLogger.info("向左滑动");
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            if (painter != null) {
                painter.showChartGlyphByIndex(painter.getDefaultShowIndex() + 1);
            }
        }
    }

    /**
     * The chart itself becomes the drag target, which is what makes canDrag and onDragEnd treat
     * the gesture as a swipe.
     */
    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        if (plotGlyph != null) {
            plotGlyph.onRotateEnd(mouseStart, mouseNow, event);
        }
    }

    /**
     * Dragging the chart only makes sense when there is another chart to switch to.
     */
    @Override
    public boolean isDragEnable() {
        return chartCount > 1;
    }

    /**
     * True only when the chart itself is dragged and the painter has a chart at the neighbouring
     * index in the drag direction. A move with no horizontal change returns false.
     */
    private boolean canDrag(MotionEvent event) {
        if (!(draggingTarget instanceof IFChartGlyph)) {
            return false;
        }
        if (chartCount <= 1) {
            return false;
        }

        if (event == null || downPosition == null) {
            return false;
        }

        double mouseNow = event.getX();
        double mouseStart = downPosition.getX();

        //拖动向右时
        if (mouseNow > mouseStart) {
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            if (painter != null) {
                return painter.canChangeChart(painter.getDefaultShowIndex() - 1);
            }
        } else if (mouseNow < mouseStart) {
            IFChartPainter painter = IFChartPainterManager.getChartPainterWithID(this.getChartPainterID());
            if (painter != null) {
                return painter.canChangeChart(painter.getDefaultShowIndex() + 1);
            }
        }

        return false;

    }

    public boolean isOnChooseState() {
        return onChooseState;
    }

    public void setOnChooseState(boolean onChooseState) {
        this.onChooseState = onChooseState;
    }

    public void setDisTouchMove(boolean disTouchMove) {
        this.disTouchMove = disTouchMove;
    }


    /**
     * Creates the button once, and only for charts built from options that can be restored.
     */
    public void initChartRestoreButton(int x, int y) {
        if (chartRestorebutton == null && restoreOptions != null) {
            chartRestorebutton = new IFChartRestoreButton(x, y);
        }
    }

    public IFChartDelegate getChartDelegate() {
        return chartDelegate;
    }

    public void setChartDelegate(IFChartDelegate chartDelegate) {
        this.chartDelegate = chartDelegate;
    }

    /**
     * Data tips are turned on only when the plot has tooltip content.
     */
    public void makeChosenState() {
        setShowDataTip(hasTooltipInfo());
        setShowDataTipInfo(hasTooltipInfo());
    }

    /**
     * If the timer is enabled, a plot with an x axis is required, because the labels are turned
     * back on here.
     */
    public void cancelChosenState() {
        setShowDataTip(false);
        setShowDataTipInfo(false);
        if (isDataTipDisappear) {
            getPlotGlyph().getxAxisGlyph().setShowAxisLabel(true);
        }
    }

    public void setShowDataTip(boolean showDataTip) {
        if (this.plotGlyph != null) {
            plotGlyph.setShowDataTip(showDataTip);
        }
    }

    public void setSupportZoom(boolean supportZoom) {
        if (this.plotGlyph != null) {
            this.plotGlyph.setSupportZoom(supportZoom);
        }

    }

    /**
     * Replaces the legend with an empty one, which the plot then fills; without a plot it stays
     * empty.
     */
    public void initLegentItem() {
        legendGlyph = new IFLegendGlyph();
        if(plotGlyph != null){
            this.plotGlyph.initLegendItems(legendGlyph);
        }
    }

    public void initLegendColors() {
        if (plotGlyph != null) {
            this.plotGlyph.initLegendItemColors(legendGlyph);
        }
    }

    public void setShowDataTipInfo(boolean showDataTipInfo) {
        if (plotGlyph != null) {
            plotGlyph.setShowDataTipInfo(showDataTipInfo);
        }
    }

    public boolean hasTooltipInfo() {
        if (plotGlyph != null) {
            return plotGlyph.hasTooltipInfo();
        }
        return false;
    }

    public void setDoRelateOnly(boolean relateOnly) {
        this.doRelateOnly = relateOnly;
    }

    public void setDataTipDisappear(boolean isDataTipDisappear) {
        this.isDataTipDisappear = isDataTipDisappear;
    }

    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    /**
     * The context must be an IFBaseViewActivity; any other kind raises an exception, which is
     * caught and logged.
     */
    @Override
    public void doHyperLinkDynamic(final String paras) {
        try {
            ((IFBaseViewActivity)getContext()).doHyperLinkDynamic(paras);
        } catch (Exception ex) {
            IFLogger.error("Error in chart dynamic para");
        }


    }

    /**
     * Only the first widget whose name matches the target, ignoring case, gets the parameters.
     */
    @Override
    public void doRelatedHyperlink(String paras, String target) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }

        String wn = "";
        for (IFWidget widget : widgets) {
            wn = widget.getWidgetName();
            if (IFUIHelper.equalsNoCap(target, wn)) {
                widget.doHyperLinkDynamic(paras);
                return;
            }
        }

    }


    /**
     * 设置图表的页面缩放比例
     */
    public void setPageScale(float pageScale) {
        // Only the touch-down hit area uses this scale; drawing and part hit tests use unscaled
        // coordinates.
        this.pageScale = pageScale;
    }
}
