package com.fr.android.script;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.imageupload.IFImageSelectActivity;
import com.fr.android.utils.IFContextManager;
import com.fr.android.write.IFWriteDataNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture cell of the fill-in report "订单填报" (reports/orders.json of the stand-in): two
 * pictures of the device are picked, uploaded to the stand-in and submitted by their ids.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadCellTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        IFContextManager.setCurrentUrl("http://127.0.0.1:" + server.getPort() + "/webroot/ReportServer");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pickedPicturesAreUploadedAndSubmittedByTheirIds() throws Exception {
        devicePictures("multi_select.png", "multi_unselect.png");
        IFReportActivity report = openOrders();
        IFReportUI reportUI = report.getReportContentUI().getReportUI();
        IFCell photo = reportUI.getGrid().getCell(1, 7);
        tapCell(reportUI, photo);

        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(IFImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        final IFImageSelectActivity picker = Robolectric.buildActivity(IFImageSelectActivity.class, pick.intent).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(2, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        tapText(picker.getWindow().getDecorView(), "上传");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("attach1,attach2", picked.getStringExtra("realValue"));

        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("已上传2张图片!", photo.getCellValue());
        List<IFWriteDataNode> submitted = new ArrayList<IFWriteDataNode>();
        photo.checkSubmitData(submitted);
        assertEquals("attach1,attach2", submitted.get(0).getValue());
    }

    @Test
    public void pictureTheServerRefusesLeavesThePickerOpen() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.png");
        empty.createNewFile();
        devicePictures();
        Pictures.paths.add(empty.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFImageSelectActivity.class);
        intent.putExtra("singleSelect", true);
        final IFImageSelectActivity picker = Robolectric.buildActivity(IFImageSelectActivity.class, intent).setup().get();
        runningTask(picker);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tapText(picker.getWindow().getDecorView(), "上传");

        // The stand-in answers no id: the picker says so and stays, ready to upload again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("图片上传失败"));
        assertFalse(picker.isFinishing());
        assertTrue(texts(picker.getWindow().getDecorView()).contains("上传"));
    }

    /**
     * The device's image store holds copies of these drawables of the app.
     */
    private static void devicePictures(String... drawables) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        folder.mkdirs();
        Pictures.paths.clear();
        for (String name : drawables) {
            File copy = new File(folder, name);
            Files.copy(new File("src/main/res/drawable", name).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Pictures.paths.add(copy.getPath());
        }
        Robolectric.buildContentProvider(Pictures.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    private static IFReportActivity openOrders() throws Exception {
        IFEntryNode node = new IFEntryNode();
        node.setId(12);
        node.setText("订单填报");
        node.setType(IFNodeType.CPT.toInt());
        node.setShowType(IFReportShowType.WRITE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFReportActivity.class);
        intent.putExtra("node", node);
        final IFReportActivity activity = Robolectric.buildActivity(IFReportActivity.class, intent).setup().get();
        runningTask(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getReportContentUI().getReportUI() != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reports the activity as the running task: the app's dialogs ask for it.
     */
    private static void runningTask(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * A tap on the cell's middle in the page view; the cell gets it once the double-tap time has
     * passed.
     */
    private static void tapCell(IFReportUI report, IFCell cell) {
        ListView page = find(report, ListView.class);
        View row = page.getChildAt(0);
        float x = row.getLeft() + cell.getRect().exactCenterX();
        float y = row.getTop() + cell.getRect().exactCenterY();
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tapText(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
    }

    /**
     * Idles the main looper, where the answers of the stand-in arrive, until the condition holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<View> views(View root) {
        List<View> list = new ArrayList<View>();
        list.add(root);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) list.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    list.add(group.getChildAt(j));
                }
            }
        }
        return list;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (View view : views(root)) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        for (View view : views(root)) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * The device's image store: one row with the file path (column "_data") per picture.
     */
    public static class Pictures extends ContentProvider {

        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
