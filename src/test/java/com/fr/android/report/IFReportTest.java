package com.fr.android.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fr.android.Screens;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFUtils;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.write.IFWriteDataNode;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.fr.android.Screens.click;
import static com.fr.android.Screens.dialogTexts;
import static com.fr.android.Screens.entry;
import static com.fr.android.Screens.find;
import static com.fr.android.Screens.idle;
import static com.fr.android.Screens.tapCell;
import static com.fr.android.Screens.toastTexts;
import static com.fr.android.Screens.views;
import static com.fr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report pages against the stand-in report server on 127.0.0.1: a main-page entry opens and draws
 * its cells, pages, follows a hyperlink, and a fill-in report submits or refuses its values.
 */
@RunWith(RobolectricTestRunner.class)
public class IFReportTest {

    /**
     * A fresh stand-in for each test, so values submitted in one do not show in another.
     */
    @Rule
    public final Screens.StandIn server = new Screens.StandIn();

    @Test
    public void entryDrawsTheCellsOfItsDataFile() throws Exception {
        IFReportUI report = open(entry(4, "公司公告", IFReportShowType.VIEW));
        IFGrid grid = report.getGrid();
        assertEquals("公司公告", grid.getCell(0, 0).getCellValue());
        assertEquals("华东季度总结", grid.getCell(1, 2).getCellValue());
        assertEquals("竖排", grid.getCell(2, 5).getCellValue());

        // The merged title spans the four columns; it is drawn white on its blue ground, larger
        // than the body.
        assertEquals(grid.getGridWidth(), grid.getCell(0, 0).getRect().right);
        Recorder canvas = draw(grid.getCell(0, 0));
        assertTrue(canvas.rects.contains(Color.rgb(30, 136, 229)));
        assertEquals(Color.WHITE, (int) canvas.texts.get("公司公告"));
        assertTrue(canvas.sizes.get("公司公告") > draw(grid.getCell(0, 2)).sizes.get("2024-03-01"));

        // Vertical text stands a character a line, rotated text turns, a bias cell writes its
        // texts along its lines, an image cell draws its picture.
        Recorder vertical = draw(grid.getCell(2, 5));
        assertTrue(vertical.texts.keySet().containsAll(Arrays.asList("竖", "排")));
        assertEquals(1, vertical.lefts.size());
        assertTrue(draw(grid.getCell(1, 5)).rotations.contains(-30f));
        assertTrue(draw(grid.getCell(0, 5)).texts.keySet().containsAll(Arrays.asList("部门", "月份")));
        assertEquals(1, draw(grid.getCell(3, 5)).bitmaps);
    }

    private static Recorder draw(IFCell cell) {
        Recorder canvas = new Recorder();
        cell.drawCell(canvas, new Paint());
        return canvas;
    }

    @Test
    public void pageChooserReachesPage2() throws Exception {
        final IFReportActivity activity = openActivity(entry(231, "库存明细", IFReportShowType.VIEW));
        IFReportUI report = activity.getReportContentUI().getReportUI();
        assertEquals(3, report.getTotalPages());

        click(report, "1");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        waitFor(() -> activity.getReportContentUI().getReportUI().getCurPageIndex() == 2);
        IFGrid grid = activity.getReportContentUI().getReportUI().getGrid();
        assertEquals("库存明细 第2页", grid.getCell(0, 0).getCellValue());
        assertEquals("轴承", grid.getCell(0, 2).getCellValue());
    }

    @Test
    public void tapOnLinkedCellOpensTheLinkedReport() throws Exception {
        IFReportActivity activity = openActivity(entry(4, "公司公告", IFReportShowType.VIEW));
        IFReportUI report = activity.getReportContentUI().getReportUI();
        tapCell(report, report.getGrid().getCell(1, 2));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IFReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("detail.cpt", next.getStringExtra("tpl"));
        assertEquals("华东", new JSONObject(next.getStringExtra("para")).optString("REGION"));

        IFGrid detail = Screens.openReport(next).getReportContentUI().getReportUI().getGrid();
        assertEquals("地区明细", detail.getCell(0, 0).getCellValue());
        assertEquals("华东", detail.getCell(1, 1).getCellValue());
    }

    @Test
    public void valueTypedInTheEditorSubmitsAndShowsAfterReload() throws Exception {
        IFReportActivity activity = openActivity(entry(12, "订单填报", IFReportShowType.WRITE));
        IFReportUI report = activity.getReportContentUI().getReportUI();
        tapCell(report, report.getGrid().getCell(1, 1));
        View editor = activity.getFragmentManager().findFragmentByTag("submitTypeCUSTOMER").getView();
        find(editor, EditText.class).setText("ACME");
        click(editor, "确定");
        assertEquals("ACME", report.getGrid().getCell(1, 1).getCellValue());
        assertTrue(report.needSubmit());

        report.doSubmit();
        waitFor(() -> toastTexts().contains("提交成功"));
        assertEquals("ACME", open(entry(12, "订单填报", IFReportShowType.WRITE)).getGrid().getCell(1, 1).getCellValue());
    }

    @Test
    public void backClosesACellEditorThenAsksAboutUnsubmittedData() throws Exception {
        IFReportActivity activity = openActivity(entry(12, "订单填报", IFReportShowType.WRITE));
        IFReportUI report = activity.getReportContentUI().getReportUI();
        tapCell(report, report.getGrid().getCell(1, 1));
        find(activity.getFragmentManager().findFragmentByTag("submitTypeCUSTOMER").getView(), EditText.class).setText("ACME");
        click(activity, "确定");
        tapCell(report, report.getGrid().getCell(1, 1));

        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(dialogTexts().contains("有数据没有提交，确定要离开吗？"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void submitSendsTheRealValuesOfPasswordAndCombo() throws Exception {
        final IFReportActivity activity = openActivity(entry(12, "订单填报", IFReportShowType.WRITE));
        IFReportUI report = activity.getReportContentUI().getReportUI();
        report.getSubmitResult(0, 3, 1, "abcd", "abcd", "password");
        report.getSubmitResult(0, 4, 1, "2", "2", "combo");
        waitFor(() -> "B".equals(activity.getReportContentUI().getReportUI().getGrid().getCell(1, 4).getCellValue()));

        List<IFWriteDataNode> nodes = new ArrayList<IFWriteDataNode>();
        report.getGrid().checkSubmitData(nodes);
        String xml = IFUtils.getReportXML(nodes, 0);
        assertTrue(xml, xml.contains("<C c=\"1\" r=\"3\"><O t=\"S\"> <![CDATA[abcd]]>"));
        assertTrue(xml, xml.contains("<C c=\"1\" r=\"4\"><O t=\"S\"> <![CDATA[2]]>"));
    }

    @Test
    public void valueBreakingItsRuleIsRefusedWithItsMessage() throws Exception {
        IFReportUI report = open(entry(12, "订单填报", IFReportShowType.WRITE));
        report.getSubmitResult(0, 2, 1, "abc", "abc", "number");
        assertTrue(dialogTexts().contains("请输入1到1000的整数(数字格式不正确)"));
        assertEquals("10", report.getGrid().getCell(1, 2).getCellValue());

        // The customer must not be blank: submitting stops at the cell's message.
        report.doSubmit();
        assertTrue(dialogTexts().contains("CUSTOMER:客户不能为空"));
    }

    @Test
    public void serverRuleRefusesTheSubmit() throws Exception {
        IFReportUI report = open(entry(12, "订单填报", IFReportShowType.WRITE));
        report.getSubmitResult(0, 1, 1, "ACME", "ACME", "text");
        report.getSubmitResult(0, 2, 1, "700", "700", "number");
        report.doSubmit();
        waitFor(() -> dialogTexts().contains("库存不足，数量不能超过500"));
        assertTrue(report.needSubmit());
    }

    @Test
    public void doubleTapZoomsThePage() throws Exception {
        IFReportUI report = open(entry(4, "公司公告", IFReportShowType.VIEW));
        ListView page = find(report, ListView.class);
        int width = page.getLayoutParams().width;
        long now = SystemClock.uptimeMillis();
        for (long t : new long[]{now, now + 100}) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 20, 0));
        }
        idle();
        assertEquals(2f, report.getGrid().getCurrentScale(), 0);
        assertEquals(2 * width, page.getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void padSharesAScreenshot() throws Exception {
        IFReportActivity activity = openActivity(entry(4, "公司公告", IFReportShowType.VIEW));
        assertTrue(activity.getReportContentUI().getReportUI() instanceof IFReportUI4Pad);
        View share = null;
        for (View view : views(activity.getActionBar().getCustomView())) {
            if (view instanceof ImageView && view.hasOnClickListeners()) {
                share = view;
            }
        }
        share.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IFShareActivityHorizontal.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "share.png").length() > 0);
    }

    private static IFReportUI open(IFEntryNode node) throws Exception {
        return openActivity(node).getReportContentUI().getReportUI();
    }

    /**
     * The report page as the main page opens the entry, once its first page is there.
     */
    private static IFReportActivity openActivity(IFEntryNode node) throws Exception {
        return Screens.openReport(Screens.intent(node));
    }

    /**
     * Keeps what a cell draws: the colours of its rectangles, each text with its colour and size,
     * where texts start, the turns, and how many pictures.
     */
    private static class Recorder extends Canvas {
        final List<Integer> rects = new ArrayList<Integer>();
        final Map<String, Integer> texts = new HashMap<String, Integer>();
        final Map<String, Float> sizes = new HashMap<String, Float>();
        final Set<Float> lefts = new HashSet<Float>();
        final List<Float> rotations = new ArrayList<Float>();
        int bitmaps;

        Recorder() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects.add(paint.getColor());
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            rects.add(paint.getColor());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            text(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            text(text.substring(start, end), x, y, paint);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            texts.put(text, paint.getColor());
        }

        @Override
        public void rotate(float degrees) {
            rotations.add(degrees);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            if (!dst.isEmpty()) {
                bitmaps++;
            }
        }

        private void text(String text, float x, float y, Paint paint) {
            texts.put(text, paint.getColor());
            lefts.add(x);
            sizes.put(text, paint.getTextSize());
        }
    }
}
