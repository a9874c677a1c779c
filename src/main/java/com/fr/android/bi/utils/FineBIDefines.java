/*
 * Holds shared drawing state and the integer codes the app uses for node, widget, chart, filter
 * and date-unit types. `init(Context)` must run before the static `Paint` and size fields are
 * read, because until then they are null or zero. `init` reads the display width and density, then
 * builds a centred anti-aliased text paint and a thin line paint. From the text paint's font
 * metrics plus padding, it derives the height of one table row.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 定义一些常量
 *
 */
public class FineBIDefines {

    /**
     * Set only by `init`; null until `init` has run.
     */
    public static Paint fontPaint;
    public static Paint linePaint;
    /**
     * Stroke width of `linePaint` in pixels, converted from 0.5 dip.
     */
    public static int lineWidth;
    /**
     * Pixel height of one table row: text height from `fontPaint` metrics plus 12 dip of padding.
     */
    public static int tableEachLineHeight;
    /**
     * Display density taken from the context's resources, e.g. 2.0 on a screen with twice the
     * baseline density.
     */
    public static float scale;
    public static int deviceWidth;

    //子节点类型
    public static final int FINE_BI_SUB_NODE_TYPE_BI = 7;
    public static final int FINE_BI_SUB_NODE_TYPE_FR = 2;
    public static final int FINE_BI_SUB_NODE_TYPE_URL = 3;


    /**
     * Entries follow the order of `CONFIG_SUB_TYPE_IN_RANGE` through `CONFIG_SUB_TYPE_END_WITH` (0
     * to 7), so the label at index 4 matches `CONFIG_SUB_TYPE_LIKE`.
     */
    public static final String[] FILTER_TYPE_TEXT = {"属于", "不属于", "为空", "不为空", "包含", "不包含", "开头是", "结尾是"};
    /**
     * Only the first four text conditions, covering sub-types 0 to 3, apply to number and date
     * fields.
     */
    public static final String[] FILTER_TYPE_NUMBER_AND_DATE = {"属于", "不属于", "为空", "不为空"};

    // 布局方式
    public final static int LAYOUT_TYPE_DIMENSION_0 = 0;     //维度在左侧
    public final static int LAYOUT_TYPE_DIMENSION_1 = 1;     //维度在上面
    public final static int LAYOUT_TYPE_TARGET_0 = 2;        //指标在左侧第一列
    public final static int LAYOUT_TYPE_TARGET_1 = 3;        //指标在左侧第二列
    public final static int LAYOUT_TYPE_TARGET_2 = 4;        //指标在上面

    public final static int INPUT_TYPE_TREE_CELL_STRING = 0;
    public final static int INPUT_TYPE_TREE_CELL_INPUT = 1;
    public final static int INPUT_TYPE_TREE_CELL_DATE = 2;

    /**
     * The widget codes are not contiguous: 1 is never assigned here, and 7 and 8 fall between the
     * chart codes.
     */
    public final static int WIDGET_TYPE_TABLE_VIEW = 0;
    public final static int WIDGET_TYPE_CHART_AXIS = 6;
    public final static int WIDGET_TYPE_CHART_TIAO = 2;
    public final static int WIDGET_TYPE_CHART_TIAO_ACCUMULATED = 3;
    public final static int WIDGET_TYPE_CHART_PIE = 4;
    public static final int WIDGET_TYPE_CHART_DASHBOARD = 5;
    public static final int WIDGET_TYPE_CHART_MAP = 7;
    public static final int WIDGET_TYPE_DETAIL_TABLE_VIEW = 8;
    public static final int WIDGET_TYPE_CHART_DONUT = 9;
    public static final int WIDGET_TYPE_CHART_BUBBLE = 10;
    public static final int WIDGET_TYPE_CHART_XY_SCATTER = 11;
    public static final int WIDGET_TYPE_CHART_RADAR = 12;



    public final static int CHART_STYLE_BAR = 0;
    public final static int CHART_STYLE_BAR_ACCUMULATED = 1;
    public final static int CHART_STYLE_LINE = 2;
    public final static int CHART_STYLE_AREA = 3;
    public final static int CHART_STYLE_PIE = 4;
    public final static int CHART_STYLE_TIAO = 5;
    public final static int CHART_STYLE_TIAO_ACCUMULATED = 6;
    public static final int CHART_STYLE_DASHBOARD = 8;
    public static final int CHART_STYLE_DONUT = 9;

    // 移动端图表类型
    public static final int MOBILE_TYPE_TABLE = 0;
    public static final int MOBILE_TYPE_BAR = 1;
    public static final int MOBILE_TYPE_LINE = 2;
    public static final int MOBILE_TYPE_TIAO = 3;
    public static final int MOBILE_TYPE_AREA = 4;
    public static final int MOBILE_TYPE_PIE  = 5;
    public static final int MOBILE_TYPE_COMBO = 6;
    public static final int MOBILE_TYPE_DASHBOARD = 7;
    public static final int MOBILE_TYPE_MAP = 8;
    public static final int MOBILE_TYPE_DONUT = 9;
    public static final int MOBILE_TYPE_BUBBLE = 10;
    public static final int MOBILE_TYPE_XY_SCATTER = 11;
    /**
     * `RADAR` is 13 and `DETAIL` is 12, so these codes do not follow declaration order.
     */
    public static final int MOBILE_TYPE_RADAR = 13;
    public static final int MOBILE_TYPE_DETAIL = 12;







    public static final int UNIT_TYPE_YEAR = 0;
    public static final int UNIT_TYPE_SEASON = 1;
    public static final int UNIT_TYPE_MONTH = 2;
    public static final int UNIT_TYPE_WEEK = 3;
    public static final int UNIT_TYPE_DAY = 4;

    public static final int CAL_TYPE_BEFORE = 0;
    public static final int CAL_TYPE_AFTER = 1;

    // 报表中Config数据的类型
    public static final int CONFIG_TYPE_YMD = 7;
    public static final int CONFIG_TYPE_TEXT = 6;
    public static final int CONFIG_TYPE_TIME_DIERTA = 4;
    public static final int CONFIG_TYPE_NUMBER_DIERTA = 5;
    public final static int CONFIG_TYPE_YEAR=1;
    public final static int CONFIG_TYPE_MONTH=3;
    public final static int CONFIG_TYPE_SEASON=2;
    public final static int CONFIG_TYPE_GENERAL=9;

    //设置的数据过滤器的主类型
    public final static int CONFIG_FIELD_TYPE_NUMBER=0;
    public final static int CONFIG_FIELD_TYPE_STRING=1;
    public final static int CONFIG_FIELD_TYPE_DATE=2;

    //设置的数据过滤器的子类型
    public final static int CONFIG_SUB_TYPE_IN_RANGE = 0;
    public final static int CONFIG_SUB_TYPE_NOT_IN_RANGE = 1;
    public final static int CONFIG_SUB_TYPE_NULL = 2;
    public final static int CONFIG_SUB_TYPE_NOT_NULL = 3;
    public final static int CONFIG_SUB_TYPE_LIKE = 4;
    public final static int CONFIG_SUB_TYPE_NOT_LIKE = 5;
    public final static int CONFIG_SUB_TYPE_START_WITH = 6;
    public final static int CONFIG_SUB_TYPE_END_WITH = 7;
    public static final int CONFIG_SUB_TYPE_YEAR = 8;
    public static final int CONFIG_SUB_TYPE_MONTH= 9;
    public final static int CONFIG_SUB_TYPE_SEASON=10;
    public final static int CONFIG_SUB_TYPE_YMD = 11;

    public static final int COLOR_SUMMARY_LINE = Color.rgb(166, 224, 174);
    public static final int COLOR_NUMBER_LINE = Color.rgb(240, 240, 240);

    //初始化方法
    public static final void init(Context context) {
        // Width comes from the default display of the window manager, while density below comes
        // from the resources.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        deviceWidth = dm.widthPixels;

        scale = context.getResources().getDisplayMetrics().density;

        fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The 13 dip text size is converted to whole pixels before it is set on the paint.
        int fontSize = FineBIUtils.convertDip2Px(13f);
        fontPaint.setTextSize(fontSize);
        fontPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        lineWidth = FineBIUtils.convertDip2Px(0.5f);
        linePaint.setStrokeWidth(lineWidth);

        Paint.FontMetrics fm = fontPaint.getFontMetrics();
        // For example, if descent minus ascent is 30.5 px and 12 dip converts to 24 px, the cast
        // drops the fraction and gives 30 + 24 = 54.
        tableEachLineHeight = (int) (fm.descent - fm.ascent)
                + FineBIUtils.convertDip2Px(12f);

    }

}
