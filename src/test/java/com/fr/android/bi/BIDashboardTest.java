/*
 * Opens BI dashboard entries from the server rule in BIReportActivity the way the main page would,
 * then reads back what the widgets show: tables, the controls drawer, a chart and a map. open
 * builds a type-7 bi entry node whose url points at the server's bi_init command and lets
 * IFNodeType pick the activity class; widget(name) then polls the fragment manager until the named
 * widget has a client, and the other helpers find views in that client by resource id. Native
 * graphics mode makes the charts draw real pixels, so mapDrawsItsAreasInTheColoursOfTheirValues
 * can check colours.
 */
package com.fr.android.bi;

import static com.fr.android.Screens.idle;
import static com.fr.android.Screens.waitInTime;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fr.android.Screens;
import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.bi.model.BIStatisticsWidget;
import com.fr.android.bi.model.BIStatisticsWidgetChartViewClient;
import com.fr.android.bi.model.BIStatisticsWidgetMapViewClient;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.widget.table.FineBITableViewContentView;
import com.fr.android.bi.widget.table.FineBITableViewHeadSectionView;
import com.fr.android.bi.widget.table.FineBITableViewHeadView;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BI dashboards of the stand-in server opened as the main page opens an entry: a table, the
 * controls drawer, a chart and a map, and widget link: a tap on an area of the map or on a cell
 * of a table narrows the tables linked to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BIDashboardTest {

    @Rule
    public final Screens.StandIn server = new Screens.StandIn();
    /**
     * Set by open; every widget lookup reads its fragments, so open must run first in each test.
     */
    private BIReportActivity activity;

    /**
     * Opens the dashboard as the main page opens its entry.
     */
    private void open(int id, String text) throws Exception {
        // FineBIDefines is initialised with the application before the activity is built.
        FineBIDefines.init(RuntimeEnvironment.getApplication());
        IFEntryNode node = new IFEntryNode();
        node.setId(id);
        node.setText(text);
        node.setType(IFNodeType.makeNodeTypeInt(7, "bi"));
        // For id 21 the url is the server url followed by ?op=fr_bi&cmd=bi_init&id=21.
        node.setNodeJSON(new JSONObject().put("url", server.url() + "?op=fr_bi&cmd=bi_init&id=" + id)
                .put("nodeicon", "bi").put("text", text).put("type", 7).put("id", id).toString());
        Intent intent = Screens.intent(node);
        intent.putExtra("normalLink", true);
        // class4Activity chooses the activity from the node's type and url; the cast requires it
        // to be BIReportActivity. setup() takes the activity through create, start and resume.
        activity = (BIReportActivity) Robolectric.buildActivity(IFNodeType.class4Activity(node.getType(), node.getUrl()), intent).setup().get();
    }

    @Test
    public void dashboardOpensWithTheTableOfTheData() throws Exception {
        open(21, "经营分析");
        final FineBITableViewContentView content = tableContent("区域销售");
        // The table rows arrive after the widget's data request has answered, so this polls until
        // some are drawn.
        waitInTime(() -> content.getChildCount() > 0);
        // four regions and their total, each with the sums of 销售额 and 数量
        assertEquals(5, content.getChildCount());
        // Content cells show the sums formatted with thousands separators, 销售额 first and 数量
        // second.
        assertEquals("[29,000, 13]", cells((ViewGroup) content.getChildAt(0)).toString());
        assertEquals("[10,800, 6]", cells((ViewGroup) content.getChildAt(3)).toString());
        assertEquals("[84,400, 42]", cells((ViewGroup) content.getChildAt(4)).toString());
        assertEquals("[华东, 华北, 华南, 西南, 汇总]", cells(dimensionView("区域销售")).toString());
    }

    @Test
    public void settingAControlNarrowsTheTable() throws Exception {
        open(21, "经营分析");
        final FineBITableViewContentView content = tableContent("区域销售");
        waitInTime(() -> content.getChildCount() == 5);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(IFResourceUtil.getId(activity, "bi_drawer"));
        View pane = activity.findViewById(IFResourceUtil.getId(activity, "bi_controller_pane"));
        // Opened without animation, and idle() runs the pending main-looper work before the
        // control list is read.
        drawer.openDrawer(pane, false);
        idle();

        // the 地区 control lists the regions of the data once they have come; choose 华南
        final ExpandableListView list = (ExpandableListView) pane.findViewById(IFResourceUtil.getId(activity, "controller_list"));
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The control's children appear only once the region values have loaded; there are four,
        // one per region.
        waitInTime(() -> adapter.getChildrenCount(0) == 4);
        list.expandGroup(0);
        int child = -1;
        // Finds the child whose value is 华南; child stays -1 if none matches.
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            if ("华南".equals(((Map<?, ?>) adapter.getChild(0, i)).get("value"))) {
                child = i;
            }
        }
        View row = adapter.getChildView(0, child, false, null, list);
        // The flat list position is computed from the packed child position, the same position a
        // real tap on that row passes.
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), child);

        drawer.closeDrawer(pane, false);
        // Once the drawer closes, the table reloads with the control's value and keeps only the 华南
        // row.
        waitInTime(() -> content.getChildCount() == 1);
        assertEquals("[18,700, 11]", cells((ViewGroup) content.getChildAt(0)).toString());
        assertEquals("[华南]", cells(dimensionView("区域销售")).toString());
    }

    @Test
    public void chartDrawsTheDataOfItsWidget() throws Exception {
        open(21, "经营分析");
        final BIStatisticsWidgetChartViewClient client = (BIStatisticsWidgetChartViewClient) widget("产品销售").client;
        // The series exist only after the widget's data has arrived.
        waitInTime(() -> client.plotGlyph.getSeriesSize() > 0);
        assertEquals(View.VISIBLE, client.chartGlyph.getVisibility());
        IFDataSeries series = client.plotGlyph.getSeries(0);
        assertEquals("销售额", series.getSeriesName());
        assertEquals(3, series.getDataPointCount());
        assertEquals("笔记本", series.getDataPoint(0).getCategoryName());
        assertEquals(48000, series.getDataPoint(0).getValue(), 0.001);
        assertEquals(10000, series.getDataPoint(2).getValue(), 0.001);

        // Laid out at 480 x 320 and drawn to a bitmap; the test requires only that drawing
        // completes without an exception.
        client.chartGlyph.initDimension(0, 0, 480, 320);
        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        client.chartGlyph.draw(new Canvas(bitmap));
    }

    @Test
    public void mapDrawsItsAreasInTheColoursOfTheirValues() throws Exception {
        open(24, "产品结构");
        IFChartGlyph glyph = map();
        // 江苏 10000 (南京, 苏州) and 浙江 5000 (杭州, 宁波): five bands of 2000 up to the largest
        assertEquals(10000, area(glyph, "江苏").getValue(), 0.001);
        assertEquals(5000, area(glyph, "浙江").getValue(), 0.001);
        Bitmap bitmap = draw(glyph);
        // Pixels are sampled inside each area; the two areas fall in different value bands and
        // each must show its band's exact colour.
        assertEquals(Color.rgb(2, 126, 186), inside(bitmap, area(glyph, "江苏")));
        assertEquals(Color.rgb(129, 181, 222), inside(bitmap, area(glyph, "浙江")));
    }

    @Test
    public void tappingAnAreaNarrowsTheLinkedTable() throws Exception {
        open(24, "产品结构");
        final ViewGroup content = (ViewGroup) widget("城市销售").client.findViewById(IFResourceUtil.getId(activity, "content_view"));
        // Before the tap the linked table has five rows.
        waitInTime(() -> content.getChildCount() == 5);
        IFChartGlyph glyph = map();

        IFChartRect jiangsu = area(glyph, "江苏").getShape().getBounds2D();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, at the centre of 江苏's bounds, make a
        // tap.
        glyph.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) jiangsu.getCenterX(), (float) jiangsu.getCenterY(), 0));
        glyph.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) jiangsu.getCenterX(), (float) jiangsu.getCenterY(), 0));

        // Linked to the map, the table keeps only 江苏's cities and their total: three rows.
        waitInTime(() -> content.getChildCount() == 3);
        ViewGroup cities = (ViewGroup) widget("城市销售").client.findViewById(IFResourceUtil.getId(activity, "dimension_view"));
        assertEquals("[南京, 苏州, 汇总]", cells(cities).toString());
        // Row 2 is the total, 10,000, which equals 江苏's value on the map.
        assertEquals("[10,000]", cells((ViewGroup) content.getChildAt(2)).toString());
    }

    @Test
    public void tappingACellNarrowsTheLinkedDetailTable() throws Exception {
        open(21, "经营分析");
        final ViewGroup content = (ViewGroup) widget("区域销售").client.findViewById(IFResourceUtil.getId(activity, "content_view"));
        final ViewGroup detail = (ViewGroup) widget("销售明细").client.findViewById(IFResourceUtil.getId(activity, "content_view"));
        // Both tables must have drawn their rows before the tap, or the row count the wait below
        // looks for could be reached before the tap.
        waitInTime(() -> content.getChildCount() == 5 && detail.getChildCount() == 12);

        // the 销售额 of 华南
        ((ViewGroup) content.getChildAt(2)).getChildAt(0).performClick();
        waitInTime(() -> detail.getChildCount() == 3);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < detail.getChildCount(); i++) {
            rows.addAll(cells((ViewGroup) detail.getChildAt(i)));
        }
        // Each detail row gives two cells, a product and its 销售额.
        assertEquals("[手机, 7200, 笔记本, 9000, 平板, 2500]", rows.toString());
    }

    /**
     * The map's chart once its areas have their outlines, laid out in 480 x 320.
     */
    private IFChartGlyph map() throws Exception {
        final BIStatisticsWidgetMapViewClient client = (BIStatisticsWidgetMapViewClient) widget("华东地图").client;
        // Layout is run again on every poll so areas whose data arrived since then get their
        // outlines; the poll ends once 江苏 has a shape.
        waitInTime(() -> {
            client.chartGlyph.initDimension(0, 0, 480, 320);
            return client.mapView.getSeriesSize() > 0 && area(client.chartGlyph, "江苏") != null
                    && area(client.chartGlyph, "江苏").getShape() != null;
        });
        return client.chartGlyph;
    }

    /**
     * Searches every series in turn and returns the first point named name; null when there is
     * none, which map's poll relies on.
     */
    private static IFDataPoint area(IFChartGlyph glyph, String name) {
        for (int i = 0; i < glyph.getPlotGlyph().getSeriesSize(); i++) {
            for (int j = 0; j < glyph.getPlotGlyph().getSeries(i).getDataPointCount(); j++) {
                IFDataPoint point = glyph.getPlotGlyph().getSeries(i).getDataPoint(j);
                if (name.equals(point.getCategoryName())) {
                    return point;
                }
            }
        }
        return null;
    }

    private static Bitmap draw(IFChartGlyph glyph) {
        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        // A white background, so pixels that no area covers read as white.
        bitmap.eraseColor(Color.WHITE);
        glyph.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The colour low in the middle of the area, below its label.
     */
    private static int inside(Bitmap bitmap, IFDataPoint area) {
        // Samples at 85% of the area's height from its top; for bounds with y 100 and height 40
        // that is y 134.
        IFChartRect rect = area.getShape().getBounds2D();
        return bitmap.getPixel((int) rect.getCenterX(), (int) (rect.getY() + rect.getHeight() * 0.85));
    }

    private BIStatisticsWidget widget(final String name) throws Exception {
        final List<BIStatisticsWidget> found = new ArrayList<BIStatisticsWidget>();
        // The fragment must also have its client, since every caller reads views from it; the list
        // carries the match out of the lambda.
        waitInTime(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BIStatisticsWidget && name.equals(((BIStatisticsWidget) fragment).name)
                        && ((BIStatisticsWidget) fragment).client != null) {
                    found.add((BIStatisticsWidget) fragment);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private FineBITableViewContentView tableContent(String name) throws Exception {
        return (FineBITableViewContentView) widget(name).client.findViewById(IFResourceUtil.getId(activity, "content_view"));
    }

    private FineBITableViewHeadView dimensionView(String name) throws Exception {
        return (FineBITableViewHeadView) widget(name).client.findViewById(IFResourceUtil.getId(activity, "dimension_view"));
    }

    /**
     * Each child is cast to FineBITableViewHeadSectionView; the same helper reads a content row or
     * the dimension column.
     */
    private static List<String> cells(ViewGroup group) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            titles.add(((FineBITableViewHeadSectionView) group.getChildAt(i)).getTitle());
        }
        return titles;
    }
}
