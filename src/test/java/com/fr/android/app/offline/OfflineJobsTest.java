package com.fr.android.app.offline;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.activity.IFAboutActivity4Phone;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFDeviceActivity;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.offline.utils.IFOfflineUtils;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.widgets.IFDeviceSwitcher;
import com.fr.android.base.IFEntryNode;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportContentUI;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page and what it leads to, against the stand-in report server on 127.0.0.1: offline
 * data, temp storage, clearing the cache, device binding, about, the improvement plan and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    private StubServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        url = "http://127.0.0.1:" + server.getPort() + "/webroot/ReportServer";
        Context app = RuntimeEnvironment.getApplication();
        IFContextManager.registerDeviceContext(app);
        IFContextManager.setFromTempPage(false);
        // The app keeps its open dialog in a static; one left by an earlier test would block ours.
        IFUIMessager.dismiss();
        IFAppConfig.isOffLine = false;
        IFAppConfig.putConfigOffLineToDataBase();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineDownloadCachesEntriesThatOpenWithTheServerStopped() throws Exception {
        final IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "下载/更新离线数据");
        waitFor(() -> "刚刚更新".equals(hint(config)) && !IFOfflineUtils.isLoading());
        assertFalse(dialogTexts().contains("下载/更新错误列表"));
        // 销售日报's first page was asked for with its parameters' defaults (省份 GD).
        assertEquals("GD", cachedCellText(11, 1, 1));

        server.stop();
        switchOffline(config, true);
        assertEquals(Arrays.asList("公司公告", "销售日报", "订单填报", "销售看板", "库存明细"), entryNames());

        IFReportActivity report = openReport(node(4, "公司公告", IFReportShowType.VIEW), new Intent());
        assertEquals("公司公告", reportUI(report).getGrid().getCell(0, 0).getCellValue());
        assertEquals("华东季度总结", reportUI(report).getGrid().getCell(1, 2).getCellValue());
    }

    @Test
    public void offlineModeSwitchesOnAndOff() throws Exception {
        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        int port = server.getPort();
        server.stop();
        switchOffline(config, true);
        assertTrue(IFAppConfig.isCurrentOffLineInConfig());
        assertEquals(Collections.<String>emptyList(), entryNames());

        server = new StubServer(port, new File("stubs/server/data"));
        server.start();
        switchOffline(config, false);
        assertFalse(IFAppConfig.isCurrentOffLineInConfig());
        assertTrue(entryNames().containsAll(Arrays.asList("公司公告", "订单填报", "区域地图")));
    }

    @Test
    public void savedFillInListsReopensWithItsValuesAndDeletes() throws Exception {
        String title = saveFillIn("华东商贸", "20");

        final IFTempStoragePage page = open(IFTempStoragePage.class, new Intent());
        GridView grid = find(page.getWindow().getDecorView(), GridView.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("orders.cpt"));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(title, ((org.json.JSONObject) grid.getAdapter().getItem(0)).optString("title"));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent reopen = shadowOf(page).getNextStartedActivity();
        IFReportActivity report = openReport(null, reopen);
        IFCell customer = reportUI(report).getGrid().getCell(1, 1);
        assertEquals("华东商贸", customer.getCellValue());
        assertEquals("20", reportUI(report).getGrid().getCell(1, 2).getCellValue());
        registerTask(page);

        click(page, "编辑");
        grid = find(page.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(page, "删除");
        click(page, "确定");
        idle();
        assertTrue(texts(page.getWindow().getDecorView()).contains("没有暂存数据"));
        assertTrue(storedTitles(page).isEmpty());
    }

    @Test
    public void submitAllSendsTheFillInsAndKeepsTheOneTheServerRefuses() throws Exception {
        saveFillIn("华东商贸", "20");
        String refused = saveFillIn("华南商贸", "600");

        final IFTempStoragePage page = open(IFTempStoragePage.class, new Intent());
        click(page, "提交全部");
        waitFor(() -> storedTitles(page).size() == 1 && findText(page, "提交全部").isEnabled());
        assertEquals(Collections.singletonList(refused), storedTitles(page));
        page.onBackPressed();

        IFReportActivity report = openReport(node(12, "订单填报", IFReportShowType.WRITE), new Intent());
        assertEquals("华东商贸", reportUI(report).getGrid().getCell(1, 1).getCellValue());
    }

    @Test
    public void clearCacheEmptiesTheOfflineList() throws Exception {
        final IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "下载/更新离线数据");
        waitFor(() -> "刚刚更新".equals(hint(config)) && !IFOfflineUtils.isLoading());
        server.stop();
        switchOffline(config, true);
        assertFalse(entryNames().isEmpty());

        click(config, "清除缓存数据");
        final List<IFEntryNode> before = IFLocalHistory.getRootData();
        click(config, "确认");
        waitFor(() -> IFLocalHistory.getRootData() != before);
        assertEquals(Collections.<String>emptyList(), entryNames());
        assertEquals("未下载/更新", hint(config));
    }

    @Test
    public void bindingSwitchesADeviceOnTheServer() throws Exception {
        IFDeviceActivity devices = open(IFDeviceActivity.class, new Intent());
        ListView list = deviceList(devices);
        assertEquals("item0_robolectric", row(list, 0).get("name"));
        assertEquals("旧手机", row(list, 2).get("name"));
        assertEquals(Boolean.FALSE, row(list, 2).get("isAuthenticated"));

        View oldPhone = list.getAdapter().getView(2, null, list);
        layout(oldPhone);
        Thread.sleep(500);
        IFDeviceSwitcher switcher = oldPhone.findViewById(IFResourceUtil.getId(devices, "device_select"));
        long now = SystemClock.uptimeMillis();
        switcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, switcher.getWidth() - 1, 1, 0));
        waitFor(() -> Boolean.TRUE.equals(row(deviceList(open(IFDeviceActivity.class, new Intent())), 2).get("isAuthenticated")));
    }

    @Test
    public void aRecycledDeviceRowLeavesTheDeviceItShowedBefore() throws Exception {
        ListView list = deviceList(open(IFDeviceActivity.class, new Intent()));
        View rowView = list.getAdapter().getView(2, null, list);
        list.getAdapter().getView(1, rowView, list);
        Thread.sleep(500);
        assertEquals(Boolean.FALSE, row(deviceList(open(IFDeviceActivity.class, new Intent())), 2).get("isAuthenticated"));
    }

    @Test
    public void aboutShowsTheVersion() {
        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "关于");
        Intent about = shadowOf(config).getNextStartedActivity();
        assertEquals(IFAboutActivity4Phone.class.getName(), about.getComponent().getClassName());
        Activity page = open(IFAboutActivity4Phone.class, about);
        assertTrue(texts(page.getWindow().getDecorView()).contains(com.fr.android.app.IFVersionHelper.getVersionInfo()));
    }

    @Test
    public void improvementPlanToggles() {
        boolean before = IFContextManager.isDevOption();
        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "加入产品改良计划");
        assertEquals(!before, IFContextManager.isDevOption());
        click(config, "加入产品改良计划");
        assertEquals(before, IFContextManager.isDevOption());
    }

    @Test
    public void logoutGoesBackToTheServerPage() {
        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "注销");
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(IFServerPage.class.getName(), next.getComponent().getClassName());
        assertEquals("演示", next.getStringExtra("server"));
        assertTrue(config.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Adds the stand-in as a server and logs in as demo, without opening the main page.
     */
    private void login() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IFDatabaseDealer.insertServerInfo(app, "演示", url);
        String id = String.valueOf(IFDatabaseDealer.getServerList(app).get(0).get("id"));
        IFLoginInfo info = IFDatabaseDealer.getServer(app, id);
        info.setUsername("demo");
        info.setPassword("demo");
        final int[] what = {-1};
        info.loginNotInitMainMenu(app, handler(what));
        waitFor(() -> what[0] != -1);
        assertEquals(0, what[0]);
        settle();
    }

    /**
     * Idles the main looper until nothing has come to it for a while: the BI roots of the entry
     * list arrive after the login has answered.
     */
    private static void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private static Handler handler(final int[] what) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
    }

    /**
     * Taps the offline row and waits for the login that follows it.
     */
    private static void switchOffline(IFConfigActivity config, final boolean offline) throws Exception {
        final List<IFEntryNode> before = IFLocalHistory.getRootData();
        click(config, "离线模式");
        assertEquals(offline, IFAppConfig.isOffLine);
        waitFor(() -> IFLocalHistory.getRootData() != before && findText(config, "离线模式").isEnabled());
    }

    /**
     * Opens the fill-in report 订单填报, fills in customer and amount, and keeps it in temp storage.
     */
    private String saveFillIn(String customer, String amount) throws Exception {
        IFReportActivity report = openReport(node(12, "订单填报", IFReportShowType.WRITE), new Intent());
        IFReportUI ui = reportUI(report);
        ui.getGrid().getCell(1, 1).getSubmitResult(customer, customer, ui.getGrid());
        ui.getGrid().getCell(1, 2).getSubmitResult(amount, amount, ui.getGrid());
        idle();
        ui.doSaveTempData(report);
        TextView name = null;
        for (View view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (view instanceof android.widget.EditText) {
                name = (TextView) view;
            }
        }
        name.setText(customer);
        click(report, "保存");
        // The "暂存成功" toast's timer closes whatever dialog is open when it ends: let it end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return customer;
    }

    private IFReportActivity openReport(IFEntryNode node, Intent intent) throws Exception {
        if (node != null) {
            intent.setClass(RuntimeEnvironment.getApplication(), IFReportActivity.class);
            intent.putExtra("node", node);
        }
        final IFReportActivity report = open(IFReportActivity.class, intent);
        waitFor(() -> reportUI(report) != null && reportUI(report).getGrid() != null);
        return report;
    }

    private static IFEntryNode node(int id, String text, IFReportShowType showType) {
        IFEntryNode node = new IFEntryNode();
        node.setId(id);
        node.setText(text);
        node.setType(IFNodeType.CPT.toInt());
        node.setShowType(showType);
        node.setFavoriteid(-1);
        return node;
    }

    private static IFReportUI reportUI(Activity report) {
        IFReportContentUI content = find(report.getWindow().getDecorView(), IFReportContentUI.class);
        return content == null ? null : content.getReportUI();
    }

    /**
     * The text of a cell of the first view page kept offline for the entry.
     */
    private static String cachedCellText(int entryId, int col, int row) throws Exception {
        org.json.JSONArray rows = IFLoginInfo.getEntryInfoShowValue(entryId).getJSONArray("detail").getJSONObject(0).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            org.json.JSONArray cells = rows.getJSONObject(i).getJSONArray("cells");
            for (int j = 0; j < cells.length(); j++) {
                org.json.JSONObject cell = cells.getJSONObject(j);
                if (cell.optInt("col") == col && cell.optInt("row") == row) {
                    return cell.optString("text");
                }
            }
        }
        return null;
    }

    /**
     * The titles kept in temp storage for the current server and user.
     */
    private static List<String> storedTitles(Context context) {
        IFCacheManager cacheManager = new IFCacheManager(context);
        List<String> infos = cacheManager.getTempStorageInfo(context, IFContextManager.getCurrentUrl(), IFContextManager.getCurrentUser());
        cacheManager.closeDB();
        List<String> titles = new ArrayList<String>();
        for (String info : infos) {
            try {
                titles.add(new org.json.JSONObject(info).getJSONArray("data").getJSONObject(0).getString("title"));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return titles;
    }

    /**
     * The entries the main page lists: the leaves under the root data.
     */
    private static List<String> entryNames() {
        List<IFEntryNode> leaves = new ArrayList<IFEntryNode>();
        IFOfflineUtils.getReportNodes(IFLocalHistory.getRootData(), leaves);
        List<String> names = new ArrayList<String>();
        for (IFEntryNode node : leaves) {
            names.add(node.getText());
        }
        return names;
    }

    /**
     * The device list of the page once the server has answered.
     */
    private static ListView deviceList(Activity devices) throws Exception {
        final ListView list = find(devices.getWindow().getDecorView(), ListView.class);
        waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(ListView list, int position) {
        return (Map<String, Object>) list.getAdapter().getItem(position);
    }

    private static String hint(IFConfigActivity config) {
        List<String> texts = texts(config.getWindow().getDecorView());
        for (String text : Arrays.asList("刚刚更新", "未下载/更新")) {
            if (texts.contains(text)) {
                return text;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        registerTask(activity);
        return activity;
    }

    /**
     * A device reports the activity on top as its running task; the app's dialogs ask for it.
     */
    private static void registerTask(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper, where the answers of the stand-in arrive, until the condition holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Taps the view showing the text, in the open dialog first.
     */
    private static void click(Activity activity, String text) {
        View view = findText(activity, text);
        assertNotNull("no " + text, view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not clickable");
    }

    private static View findText(Activity activity, String text) {
        List<View> all = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            all.addAll(views(dialog.getWindow().getDecorView()));
        }
        all.addAll(views(activity.getWindow().getDecorView()));
        for (View view : all) {
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? Collections.<String>emptyList() : texts(dialog.getWindow().getDecorView());
    }

    private static <T> T find(View root, Class<T> cls) {
        for (View view : views(root)) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        return null;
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
}
