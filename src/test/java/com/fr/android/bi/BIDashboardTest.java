package com.fr.android.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.bi.model.BIStatisticsWidget;
import com.fr.android.bi.model.BIStatisticsWidgetChartViewClient;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.widget.table.FineBITableViewContentView;
import com.fr.android.bi.widget.table.FineBITableViewHeadSectionView;
import com.fr.android.bi.widget.table.FineBITableViewHeadView;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * A BI dashboard of the stand-in server opened as the main page opens an entry: its table, its
 * controls drawer and its chart.
 */
@RunWith(RobolectricTestRunner.class)
public class BIDashboardTest {

    private StubServer server;
    private BIReportActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        FineBIDefines.init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:" + server.getPort() + "/webroot/ReportServer";
        IFContextManager.setCurrentUrl(url);

        IFEntryNode node = new IFEntryNode();
        node.setId(21);
        node.setText("经营分析");
        node.setType(IFNodeType.makeNodeTypeInt(7, "bi"));
        node.setNodeJSON(new JSONObject().put("url", url + "?op=fr_bi&cmd=bi_init&id=21")
                .put("nodeicon", "bi").put("text", "经营分析").put("type", 7).put("id", 21).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFNodeType.class4Activity(node.getType(), node.getUrl()));
        intent.putExtra("normalLink", true);
        intent.putExtra("node", node);
        activity = (BIReportActivity) Robolectric.buildActivity(IFNodeType.class4Activity(node.getType(), node.getUrl()), intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dashboardOpensWithTheTableOfTheData() throws Exception {
        final FineBITableViewContentView content = tableContent("区域销售");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return content.getChildCount() > 0;
            }
        });
        // four regions and their total, each with the sums of 销售额 and 数量
        assertEquals(5, content.getChildCount());
        assertEquals("[29,000, 13]", cells((ViewGroup) content.getChildAt(0)).toString());
        assertEquals("[10,800, 6]", cells((ViewGroup) content.getChildAt(3)).toString());
        assertEquals("[84,400, 42]", cells((ViewGroup) content.getChildAt(4)).toString());
        assertEquals("[华东, 华北, 华南, 西南, 汇总]", cells(dimensionView("区域销售")).toString());
    }

    @Test
    public void settingAControlNarrowsTheTable() throws Exception {
        final FineBITableViewContentView content = tableContent("区域销售");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return content.getChildCount() == 5;
            }
        });
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(IFResourceUtil.getId(activity, "bi_drawer"));
        View pane = activity.findViewById(IFResourceUtil.getId(activity, "bi_controller_pane"));
        drawer.openDrawer(pane, false);
        idle();

        // the 地区 control lists the regions of the data once they have come; choose 华南
        final ExpandableListView list = (ExpandableListView) pane.findViewById(IFResourceUtil.getId(activity, "controller_list"));
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getChildrenCount(0) == 4;
            }
        });
        list.expandGroup(0);
        int child = -1;
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            if ("华南".equals(((Map<?, ?>) adapter.getChild(0, i)).get("value"))) {
                child = i;
            }
        }
        View row = adapter.getChildView(0, child, false, null, list);
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), child);

        drawer.closeDrawer(pane, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return content.getChildCount() == 1;
            }
        });
        assertEquals("[18,700, 11]", cells((ViewGroup) content.getChildAt(0)).toString());
        assertEquals("[华南]", cells(dimensionView("区域销售")).toString());
    }

    @Test
    public void chartDrawsTheDataOfItsWidget() throws Exception {
        final BIStatisticsWidgetChartViewClient client = (BIStatisticsWidgetChartViewClient) widget("产品销售").client;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return client.plotGlyph.getSeriesSize() > 0;
            }
        });
        assertEquals(View.VISIBLE, client.chartGlyph.getVisibility());
        IFDataSeries series = client.plotGlyph.getSeries(0);
        assertEquals("销售额", series.getSeriesName());
        assertEquals(3, series.getDataPointCount());
        assertEquals("笔记本", series.getDataPoint(0).getCategoryName());
        assertEquals(48000, series.getDataPoint(0).getValue(), 0.001);
        assertEquals(10000, series.getDataPoint(2).getValue(), 0.001);

        client.chartGlyph.initDimension(0, 0, 480, 320);
        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        client.chartGlyph.draw(new Canvas(bitmap));
    }

    private BIStatisticsWidget widget(final String name) throws Exception {
        final List<BIStatisticsWidget> found = new ArrayList<BIStatisticsWidget>();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BIStatisticsWidget && name.equals(((BIStatisticsWidget) fragment).name)
                            && ((BIStatisticsWidget) fragment).client != null) {
                        found.add((BIStatisticsWidget) fragment);
                        return true;
                    }
                }
                return false;
            }
        });
        return found.get(0);
    }

    private FineBITableViewContentView tableContent(String name) throws Exception {
        return (FineBITableViewContentView) widget(name).client.findViewById(IFResourceUtil.getId(activity, "content_view"));
    }

    private FineBITableViewHeadView dimensionView(String name) throws Exception {
        return (FineBITableViewHeadView) widget(name).client.findViewById(IFResourceUtil.getId(activity, "dimension_view"));
    }

    private static List<String> cells(ViewGroup group) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            titles.add(((FineBITableViewHeadSectionView) group.getChildAt(i)).getTitle());
        }
        return titles;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
