/*
 * Opens the sales board as the main page would and drives it through its widgets: layout
 * positions, combo linkage, the parameter panel's query, report block paging, chart and pie
 * blocks, and pull-to-refresh. Each test starts from openBoard, which waits until the form is laid
 * out and its first loads have settled. The private helpers read state off the view tree: combo
 * items from a widget's first child, cell text from the report grid, editors from the fragment
 * manager and colours from a drawn bitmap. Most checks go through waitFor, because the server
 * answers off the main thread.
 */
package com.fr.android.form;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fr.android.Screens;
import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFLinePlotGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFReportUI;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static com.fr.android.Screens.click;
import static com.fr.android.Screens.find;
import static com.fr.android.Screens.texts;
import static com.fr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forms (dashboards) against the stand-in report server on 127.0.0.1: the sales board (entry 13)
 * opened as the main page opens it, on a phone held upright.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormTest {

    @Rule
    public final Screens.StandIn server = new Screens.StandIn();

    @Test
    public void formOpensWithItsWidgetsPlacedByItsLayout() throws Exception {
        final IFFormActivity activity = openBoard();
        IFForm form = activity.formUI;
        assertTrue(form instanceof IFForm4Phone);
        assertEquals("GD", form.getValueByName("province"));

        // The phone column: the widgets one under another in the order of the design.
        View title = form.getWidgetByName("TITLE");
        View province = form.getWidgetByName("PROVINCE");
        View city = form.getWidgetByName("CITY");
        View detail = form.getWidgetByName("DETAIL");
        // Positions come from getLocationInWindow, so widgets under different parents can be
        // compared in one coordinate space.
        assertTrue(top(title) < top(province) && top(province) < top(city) && top(city) < top(detail));
        assertEquals(left(title), left(detail));

        // The horizontal box: its two widgets side by side, as wide as their design shares.
        View customer = form.getWidgetByName("CUSTOMER");
        View amount = form.getWidgetByName("AMOUNT");
        assertEquals(top(customer), top(amount));
        assertEquals(left(customer) + customer.getWidth(), left(amount));
        // The box's shares are 600 to 360, so the customer widget should be about 1.667 times as
        // wide as the amount widget, within 0.02.
        assertEquals(600.0 / 360.0, customer.getWidth() / (double) amount.getWidth(), 0.02);
    }

    @Test
    public void comboChangeReloadsTheLinkedWidgetWithValuesForTheChoice() throws Exception {
        final IFFormActivity activity = openBoard();
        final IFForm form = activity.formUI;
        final IFWidget city = form.getWidgetByName("CITY");
        final IFReportWidget detail = (IFReportWidget) form.getWidgetByName("DETAIL");
        // These are the 广东 cities, because the board opens with province GD.
        assertEquals(Arrays.asList("广州", "深圳", "佛山"), items(city));

        // A tap on the province combo opens its editor over the form; 浙江 is chosen there.
        form.getWidgetByName("PROVINCE").performClick();
        choose(provinceEditor(activity), "浙江");
        // Choosing a value must pop the editor fragment off the back stack, not finish the
        // activity.
        closedEditor(activity);

        // The combo takes the real value; the cities and the report follow the choice.
        waitFor(() -> items(city).equals(Arrays.asList("杭州", "宁波")) && "杭州".equals(cellText(detail, 1, 1)));
        assertEquals("ZJ", form.getValueByName("PROVINCE"));
        // The city's value is cleared by the province change, even though its items are reloaded.
        assertEquals("", city.getValue());
        assertEquals("宁波", cellText(detail, 1, 2));
    }

    @Test
    public void queryWithTheFormsParametersReloadsTheForm() throws Exception {
        final IFFormActivity activity = openBoard();
        // The panel submitted its valid defaults by itself; the filter button shows it again.
        ((ViewGroup) activity.formUI.getToolbar()).getChildAt(0).performClick();
        waitFor(() -> {
            ListView rows = find(activity.findViewById(999), ListView.class);
            return rows != null && texts(rows).contains("省份");
        });
        // choose is given the panel itself and finds its ListView, so the 省份 row opens the same
        // province editor the form's combo opens.
        choose(find(activity.findViewById(999), IFParameterUI.class), "省份");
        choose(provinceEditor(activity), "浙江");
        closedEditor(activity);
        // The panel's own linkage still holds after the form has set up its own.
        IFParameterUI panel = find(activity.findViewById(999), IFParameterUI.class);
        // The panel's CITY widget still takes its province from the panel, not from the form's
        // widget.
        assertEquals("ZJ", panel.getWidgetByName("CITY").getDepParaMap().get("province"));
        click(panel, "查询");

        waitFor(() -> {
            IFWidget city = activity.formUI.getWidgetByName("CITY");
            return "ZJ".equals(activity.formUI.getValueByName("PROVINCE")) && items(city).equals(Arrays.asList("杭州", "宁波"))
                    && "杭州".equals(cellText((IFReportWidget) activity.formUI.getWidgetByName("DETAIL"), 1, 1));
        });
    }

    @Test
    public void reportBlockPages() throws Exception {
        IFFormActivity activity = openBoard();
        final IFReportWidget detail = (IFReportWidget) activity.formUI.getWidgetByName("DETAIL");
        // 广东 has four rows, three to a page.
        waitFor(() -> "佛山".equals(cellText(detail, 1, 3)));
        assertTrue(texts(detail).contains("1/2"));

        click(detail, "下一页");
        waitFor(() -> texts(detail).contains("2/2"));
        assertEquals("广州", cellText(detail, 1, 1));
        assertEquals("300", cellText(detail, 2, 1));
        // Page 2 holds only the fourth row, so no cell exists at row 2.
        assertEquals(null, reportUI(detail).getGrid().getCell(1, 2));
    }

    /**
     * At page 2 of the report block, a province whose rows fill one page shows that page.
     */
    @Test
    public void aValueLeavingOnePageShowsItFromPage2() throws Exception {
        final IFFormActivity activity = openBoard();
        final IFReportWidget detail = (IFReportWidget) activity.formUI.getWidgetByName("DETAIL");
        waitFor(() -> texts(detail).contains("1/2"));
        click(detail, "下一页");
        waitFor(() -> texts(detail).contains("2/2"));

        activity.formUI.getWidgetByName("PROVINCE").performClick();
        choose(provinceEditor(activity), "浙江");
        closedEditor(activity);
        // 浙江 has two rows, which fit one page, so the pager drops back to 1/1 even though page 2
        // was showing.
        waitFor(() -> texts(detail).contains("1/1") && "杭州".equals(cellText(detail, 1, 1)));
        assertEquals("宁波", cellText(detail, 1, 2));
    }

    @Test
    public void chartBlockDraws() throws Exception {
        IFFormActivity activity = openBoard();
        final IFChart chart = (IFChart) activity.formUI.getWidgetByName("SALESCHART");
        // The bars of the cities' sums, in the template's first colour.
        waitFor(() -> pixels(chart, Color.parseColor("#1e88e5")) > 1000);
    }

    /**
     * A chart block whose source has two charts (SALESCHART: bars, then a line) shows the first,
     * and a swipe across it shows the second.
     */
    @Test
    public void aSwipeOnAChartBlockWithTwoChartsShowsTheSecond() throws Exception {
        IFFormActivity activity = openBoard();
        final IFChart chart = (IFChart) activity.formUI.getWidgetByName("SALESCHART");
        // The block's area holds a glyph per chart.
        waitFor(() -> find(chart, IFChartGlyph.class) != null
                && ((ViewGroup) find(chart, IFChartGlyph.class).getParent()).getChildCount() == 2);
        ViewGroup area = (ViewGroup) find(chart, IFChartGlyph.class).getParent();
        IFChartGlyph bars = (IFChartGlyph) area.getChildAt(0);
        IFChartGlyph line = (IFChartGlyph) area.getChildAt(1);
        assertEquals(View.VISIBLE, bars.getVisibility());
        assertEquals(View.GONE, line.getVisibility());
        assertTrue(line.getPlotGlyph() instanceof IFLinePlotGlyph);

        // A swipe to the left over half the chart's width.
        float y = bars.getHeight() / 2f;
        float width = bars.getWidth();
        long now = SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.8f, y, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, width * 0.5f, y, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, width * 0.2f, y, 0));

        // dispatchTouchEvent goes through the view's own dispatch, so the swipe handling is
        // reached the way a real touch would reach it.
        assertEquals(View.GONE, bars.getVisibility());
        assertEquals(View.VISIBLE, line.getVisibility());
    }

    /**
     * Each bar of a chart block links to its own row: the bar of 深圳 opens 深圳's detail.
     */
    @Test
    public void aTapOnABarOfAChartBlockFollowsItsOwnLink() throws Exception {
        IFFormActivity activity = openBoard();
        final IFChart chart = (IFChart) activity.formUI.getWidgetByName("SALESCHART");
        waitFor(() -> find(chart, IFChartGlyph.class) != null);
        IFChartGlyph bars = find(chart, IFChartGlyph.class);
        // Data point 1 of series 0 is the second city's bar, 深圳, after 广州; its centre is tapped.
        IFChartRect bar = bars.getPlotGlyph().getSeries(0).getDataPoint(1).getShape().getBounds2D();
        long now = SystemClock.uptimeMillis();
        bars.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) bar.getCenterX(), (float) bar.getCenterY(), 0));
        bars.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) bar.getCenterX(), (float) bar.getCenterY(), 0));

        // Robolectric's shadow records the intent the link started instead of launching it, so its
        // extras can be read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("detail.cpt", next.getStringExtra("tpl"));
        // The para extra is a JSON string whose REGION key must name the tapped bar's city.
        assertEquals("深圳", new JSONObject(next.getStringExtra("para")).optString("REGION"));
    }

    /**
     * A pie block draws a slice for each city, as large as its share of the sales: 广州 1200 +
     * 300, 深圳 1500, 佛山 800.
     */
    @Test
    public void pieBlockDrawsASliceForEachRowInProportion() throws Exception {
        IFFormActivity activity = openBoard();
        final IFChart chart = (IFChart) activity.formUI.getWidgetByName("SHARECHART");
        waitFor(() -> find(chart, IFChartGlyph.class) != null);
        IFPlotGlyph pie = find(chart, IFChartGlyph.class).getPlotGlyph();
        // 广州's two rows sum to 1500 (1200 + 300), 深圳 is 1500 and 佛山 800, for a total of 3800.
        double[] values = {1500, 1500, 800};
        assertEquals(values.length, pie.getSeriesSize());
        for (int s = 0; s < values.length; s++) {
            IFChartArc2D slice = (IFChartArc2D) pie.getSeries(s).getDataPoint(0).getShape();
            // Each city is a series with one data point; 1500 / 3800 * 360 is about 142.11 degrees
            // and 800 / 3800 * 360 about 75.79. The absolute value is compared, so the sweep
            // direction does not matter.
            assertEquals(values[s] / 3800 * 360, Math.abs(slice.getAngleExtent()), 0.01);
        }
    }

    /**
     * Dragging the form down past the hint loads it again.
     */
    @Test
    public void pullingTheFormDownLoadsItAgain() throws Exception {
        IFFormActivity activity = openBoard();
        Screens.dragDown(activity.formUI.getWidgetByName("DETAIL"), 200);
        // The toast text, not the form's state, is what shows that the reload finished.
        waitFor(() -> Screens.toastTexts().contains("刷新成功"));
    }

    /**
     * The sales board, started as the main page starts an entry of its type.
     */
    private static IFFormActivity openBoard() throws Exception {
        IFEntryNode node = new IFEntryNode();
        node.setId(13);
        node.setText("销售看板");
        node.setType(IFNodeType.FRM.toInt());
        final IFFormActivity activity = (IFFormActivity) Screens.open(IFNodeType.class4Activity(node.getType(), null), Screens.intent(node));
        // A TITLE height above zero means the form has been laid out, not just built.
        waitFor(() -> activity.formUI != null && activity.formUI.getWidgetByName("TITLE").getHeight() > 0);
        // Its widgets' own loading, and the query of the parameters' defaults, have ended.
        Screens.settle();
        return activity;
    }

    private static List<String> items(IFWidget widget) {
        // The combo's items live on the widget's first child, which is assumed to be the attacher.
        return ((IFAbsFormParaWidgetAttacher) widget.getChildAt(0)).getItems();
    }

    private static IFReportUI reportUI(IFReportWidget widget) {
        // The report is looked for among the widget's children, since other children such as the
        // pager share the widget.
        for (int i = 0; i < widget.getChildCount(); i++) {
            if (widget.getChildAt(i) instanceof IFReportUI) {
                return (IFReportUI) widget.getChildAt(i);
            }
        }
        return null;
    }

    private static String cellText(IFReportWidget widget, int col, int row) {
        IFReportUI report = reportUI(widget);
        // Every link may still be missing while loading, so a null is returned instead of an
        // exception, and waitFor checks can call this early.
        IFCell cell = report == null || report.getGrid() == null ? null : report.getGrid().getCell(col, row);
        return cell == null ? null : cell.getCellValue();
    }

    /**
     * The province combo's editor over the form, once its options have come.
     */
    private static View provinceEditor(final Activity activity) throws Exception {
        // The lambda cannot assign a local variable, so the fragment found inside it is passed out
        // through a one-element array.
        final Fragment[] editor = new Fragment[1];
        waitFor(() -> {
            editor[0] = activity.getFragmentManager().findFragmentByTag("PROVINCE");
            // The editor counts as ready only once its view lists 浙江, meaning its options have
            // arrived.
            return editor[0] != null && editor[0].getView() != null && texts(editor[0].getView()).contains("浙江");
        });
        return editor[0].getView();
    }

    /**
     * The editor went back when a value was chosen: it is closed, and the form stays.
     */
    private static void closedEditor(Activity activity) {
        assertFalse(activity.isFinishing());
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    /**
     * Taps the row of a list (an editor's, a panel's) that shows the text.
     */
    private static void choose(View editor, String text) {
        // Both direct row listeners and the list's item click are tried, because an editor's rows
        // and a panel's rows respond in different ways.
        ListView list = find(editor, ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text) && row.hasOnClickListeners()) {
                row.performClick();
            } else if (texts(row).contains(text)) {
                // getChildAt counts only visible rows, so the adapter position is the first
                // visible position plus i.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    private static int left(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    /**
     * How many pixels of the view have the colour.
     */
    private static int pixels(View view, int colour) {
        // A zero-sized view has nothing drawn yet, and Bitmap.createBitmap rejects a zero width or
        // height, so 0 is returned first.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view draws itself into an ARGB_8888 bitmap, which needs the NATIVE graphics mode to
        // hold real pixels.
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    count++;
                }
            }
        }
        return count;
    }
}
