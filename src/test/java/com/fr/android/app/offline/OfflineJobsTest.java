package com.fr.android.app.offline;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fr.android.Screens;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.activity.IFAboutActivity4Phone;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFDeviceActivity;
import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFWelcome4Phone;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.offline.utils.IFOfflineUtils;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.widgets.IFDeviceSwitcher;
import com.fr.android.base.IFEntryNode;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.fr.android.Screens.click;
import static com.fr.android.Screens.dialogTexts;
import static com.fr.android.Screens.entry;
import static com.fr.android.Screens.find;
import static com.fr.android.Screens.idle;
import static com.fr.android.Screens.open;
import static com.fr.android.Screens.openReport;
import static com.fr.android.Screens.screen;
import static com.fr.android.Screens.texts;
import static com.fr.android.Screens.type;
import static com.fr.android.Screens.waitFor;
import static com.fr.android.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page and what it leads to, against the stand-in report server on 127.0.0.1: offline
 * data, temp storage, clearing the cache, device binding, about, the improvement plan and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    @Rule
    public final Screens.StandIn server = new Screens.StandIn();

    @Before
    public void setUp() throws Exception {
        IFAppConfig.putConfigOffLineToDataBase();
        Context app = RuntimeEnvironment.getApplication();
        // A connected wifi network becomes the connectivity manager's active network, so any check
        // the app makes for a connection finds one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The login comes last, once the config and the network are in place.
        login();
    }

    @Test
    public void offlineDownloadCachesEntriesThatOpenWithTheServerStopped() throws Exception {
        final IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "下载/更新离线数据");
        // Besides the hint, the test also waits for IFOfflineUtils to report that loading has
        // ended, so the reads below happen after the download has finished.
        waitFor(() -> "刚刚更新".equals(hint(config)) && !IFOfflineUtils.isLoading());
        // The download's error list must not be among the texts of the open dialog.
        assertFalse(dialogTexts().contains("下载/更新错误列表"));
        // 销售日报's first page was asked for with its parameters' defaults (省份 GD).
        assertEquals("GD", cachedCellText(11, 1, 1));

        // stop() first waits until no request is running, so the stopped server cannot cut off the
        // download; from here on, entries can only come from the cache.
        server.stop();
        switchOffline(config, true);
        // The five names are compared in order, as the leaves of the root data list them.
        assertEquals(Arrays.asList("公司公告", "销售日报", "订单填报", "销售看板", "库存明细"), entryNames());

        // Entry 4 opens as a view report while the server is stopped, so the page is built from
        // what the download kept.
        IFReportUI report = ui(openReport(Screens.intent(entry(4, "公司公告", IFReportShowType.VIEW))));
        assertEquals("公司公告", report.getGrid().getCell(0, 0).getCellValue());
        assertEquals("华东季度总结", report.getGrid().getCell(1, 2).getCellValue());
        // Its chart cell draws the chart kept by the download.
        IFDataSeries bars = find(report, IFChartGlyph.class).getPlotGlyph().getSeries(0);
        // The kept chart has three points, and the first of them is worth 1280.
        assertEquals(3, bars.getDataPointCount());
        assertEquals(1280, bars.getDataPoint(0).getValue(), 0);
    }

    @Test
    public void eachPageOfAFormReportWidgetIsKeptOffline() throws Exception {
        // Exercises the cache directly, with no UI: two pages of the same widget (entry 1,
        // report0) are stored under their page numbers and read back apart.
        IFCacheManager cacheManager = new IFCacheManager(RuntimeEnvironment.getApplication());
        cacheManager.cacheFormReportWidget(1, "report0", 0, new JSONObject("{\"page\":0}"));
        cacheManager.cacheFormReportWidget(1, "report0", 1, new JSONObject("{\"page\":1}"));
        assertEquals(0, cacheManager.getFormWidgetReportPage(1, "report0", 0).getInt("page"));
        assertEquals(1, cacheManager.getFormWidgetReportPage(1, "report0", 1).getInt("page"));
        // Closes the database the manager opened.
        cacheManager.closeDB();
    }

    @Test
    public void offlineModeSwitchesOnAndOff() throws Exception {
        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        // The server stops before anything has been downloaded, so switching offline leaves no
        // entries to list.
        server.stop();
        switchOffline(config, true);
        assertTrue(IFAppConfig.isCurrentOffLineInConfig());
        assertEquals(Collections.<String>emptyList(), entryNames());

        // restart() waits until the requests made against the stopped server have ended, then
        // starts the server again on the same port, so the switch back online can log in.
        server.restart();
        switchOffline(config, false);
        assertFalse(IFAppConfig.isCurrentOffLineInConfig());
        assertTrue(entryNames().containsAll(Arrays.asList("公司公告", "订单填报", "区域地图")));
    }

    @Test
    public void savedFillInListsReopensWithItsValuesAndDeletes() throws Exception {
        // The returned title is the customer name that saveFillIn typed into the save dialog.
        String title = saveFillIn("华东商贸", "20");

        final IFTempStoragePage page = open(IFTempStoragePage.class, new Intent());
        GridView grid = find(page.getWindow().getDecorView(), GridView.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("orders.cpt"));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(title, ((JSONObject) grid.getAdapter().getItem(0)).optString("title"));

        // Tapping the grid item starts the report page; openReport builds that page from the
        // intent the temp storage page recorded.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        IFReportUI report = ui(openReport(shadowOf(page).getNextStartedActivity()));
        assertEquals("华东商贸", report.getGrid().getCell(1, 1).getCellValue());
        assertEquals("20", report.getGrid().getCell(1, 2).getCellValue());
        // openReport made the report the running task; the temp storage page becomes it again,
        // since the app's dialogs ask for the running task before the delete confirmation opens.
        Screens.runningTask(page);

        click(page, "编辑");
        // The grid is looked up again after 编辑, because edit mode may have put a new grid in
        // place.
        grid = find(page.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(page, "删除");
        click(page, "确定");
        // The page's empty-state text and the store itself must both show that nothing is left.
        assertTrue(texts(page.getWindow().getDecorView()).contains("没有暂存数据"));
        assertTrue(storedTitles(page).isEmpty());
    }

    @Test
    public void submitAllSendsTheFillInsAndKeepsTheOneTheServerRefuses() throws Exception {
        saveFillIn("华东商贸", "20");
        // The second fill-in, with amount 600, is the one the test expects the server to refuse.
        String refused = saveFillIn("华南商贸", "600");

        final IFTempStoragePage page = open(IFTempStoragePage.class, new Intent());
        click(page, "提交全部");
        // The 提交全部 row being enabled again marks the end of the submit; the test waits for that
        // and for one stored title to remain.
        waitFor(() -> storedTitles(page).size() == 1 && withText(screen(page), "提交全部").isEnabled());
        assertEquals(Collections.singletonList(refused), storedTitles(page));
        // Leaves the page so that the fill-in report can be opened fresh and show what the server
        // now holds.
        page.onBackPressed();

        IFReportUI report = ui(openReport(Screens.intent(entry(12, "订单填报", IFReportShowType.WRITE))));
        assertEquals("华东商贸", report.getGrid().getCell(1, 1).getCellValue());
    }

    @Test
    public void submitWithTheServerStoppedSaysItFailed() throws Exception {
        String title = saveFillIn("华东商贸", "20");

        final IFTempStoragePage page = open(IFTempStoragePage.class, new Intent());
        // The server stops only after the page has opened and listed its stored data, so only the
        // submit meets a stopped server.
        server.stop();
        click(page, "提交全部");
        waitFor(() -> withText(screen(page), "提交全部").isEnabled());
        // The failure is shown as a toast carrying exactly one text.
        assertEquals(Collections.singletonList("部分数据提交出错！"), Screens.toastTexts());
        assertEquals(Collections.singletonList(title), storedTitles(page));
    }

    @Test
    public void clearCacheEmptiesTheOfflineList() throws Exception {
        final IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "下载/更新离线数据");
        // As in the download test, the test waits both for the hint and for loading to end.
        waitFor(() -> "刚刚更新".equals(hint(config)) && !IFOfflineUtils.isLoading());
        server.stop();
        switchOffline(config, true);
        assertFalse(entryNames().isEmpty());

        click(config, "清除缓存数据");
        // The root data list is taken once the confirmation has opened; the waitFor below compares
        // references, so it ends only when the clear replaces the list with a new object.
        final List<IFEntryNode> before = IFLocalHistory.getRootData();
        click(config, "确认");
        waitFor(() -> IFLocalHistory.getRootData() != before);
        assertEquals(Collections.<String>emptyList(), entryNames());
        // With the cache gone, the settings page's hint goes back to 未下载/更新.
        assertEquals("未下载/更新", hint(config));
    }

    /**
     * The login that follows clearing the cache fails: the offline switch, untouched, stays off.
     */
    @Test
    public void clearingTheCacheWithTheServerStoppedLeavesTheOfflineSwitch() throws Exception {
        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        // With the server stopped, the login that follows the clear can only fail, and the 连接失败
        // dialog marks its end.
        server.stop();
        click(config, "清除缓存数据");
        click(config, "确认");
        waitFor(() -> dialogTexts().contains("连接失败"));
        assertFalse(IFAppConfig.isCurrentOffLineInConfig());
    }

    /**
     * The device page, opened again in a new process before any login, asks the selected server
     * for its devices.
     */
    @Test
    public void devicesOpenedInANewProcessAskTheSelectedServer() throws Exception {
        // A second reset within the test drops the login from setUp and swaps in a fresh counted
        // thread pool, so only the device page's own requests are counted.
        Screens.reset();
        open(IFDeviceActivity.class, new Intent());
        // Exactly one request is counted for opening the page.
        assertEquals(1, Screens.requestsStarted());
    }

    @Test
    public void bindingSwitchesADeviceOnTheServer() throws Exception {
        IFDeviceActivity devices = open(IFDeviceActivity.class, new Intent());
        ListView list = deviceList(devices);
        // Row 0 is this device; row 2 is an old phone that is not yet authenticated.
        assertEquals("item0_robolectric", row(list, 0).get("name"));
        assertEquals("旧手机", row(list, 2).get("name"));
        assertEquals(Boolean.FALSE, row(list, 2).get("isAuthenticated"));

        // The switch on the old phone's row, as the page shows it.
        View oldPhone = list.getChildAt(2);
        // The switch is looked up in the row view the list has drawn, not in a newly bound one.
        IFDeviceSwitcher switcher = oldPhone.findViewById(IFResourceUtil.getId(devices, "device_select"));
        long now = SystemClock.uptimeMillis();
        // A single up event just inside the switch's right edge, with no down event before it, is
        // the touch this test sends to the switch; the assertion below checks that the switch then
        // holds true.
        switcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, switcher.getWidth() - 1, 1, 0));
        // Scrolled away and back, the row is bound again: it shows the switch and tells nothing.
        list.getAdapter().getView(2, oldPhone, list);
        assertTrue(switcher.isValue());
        // Waits for the request the switch started; a newly opened device page then reads the
        // server again, where row 2 must now be authenticated.
        Screens.requestsDone();
        assertEquals(Boolean.TRUE, row(deviceList(open(IFDeviceActivity.class, new Intent())), 2).get("isAuthenticated"));
    }

    /**
     * Binding a row, in a new view or in one recycled from another device's row, tells the server
     * nothing, and the row takes its own look: this device's row, recycled for another device,
     * shows that one's switch.
     */
    @Test
    public void aBoundDeviceRowTellsTheServerNothing() throws Exception {
        IFDeviceActivity devices = open(IFDeviceActivity.class, new Intent());
        ListView list = deviceList(devices);
        // The count is taken once the list has loaded, so only requests made by the bindings below
        // would raise it.
        int sent = Screens.requestsStarted();
        View rowView = list.getAdapter().getView(2, null, list);
        // The view made for row 2 is recycled for row 1.
        list.getAdapter().getView(1, rowView, list);
        View local = list.getAdapter().getView(0, null, list);
        // This device's row view, made for row 0, is recycled for row 1, which is another device.
        list.getAdapter().getView(1, local, list);
        assertEquals(sent, Screens.requestsStarted());
        // The recycled view now shows row 1's switch and hides the marker of the local device.
        assertEquals(View.VISIBLE, local.findViewById(IFResourceUtil.getId(devices, "device_select")).getVisibility());
        assertEquals(View.GONE, local.findViewById(IFResourceUtil.getId(devices, "device_local")).getVisibility());
    }

    @Test
    public void aboutShowsTheVersion() {
        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "关于");
        // Tapping 关于 only records an intent in Robolectric, so the test opens the page itself from
        // that intent.
        Intent about = shadowOf(config).getNextStartedActivity();
        assertEquals(IFAboutActivity4Phone.class.getName(), about.getComponent().getClassName());
        Activity page = open(IFAboutActivity4Phone.class, about);
        assertTrue(texts(page.getWindow().getDecorView()).contains(IFVersionHelper.getVersionInfo()));
    }

    @Test
    public void improvementPlanToggles() {
        // The starting value is read first, so the test holds whatever the flag was; two taps must
        // bring it back.
        boolean before = IFContextManager.isDevOption();
        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "加入产品改良计划");
        assertEquals(!before, IFContextManager.isDevOption());
        click(config, "加入产品改良计划");
        assertEquals(before, IFContextManager.isDevOption());
    }

    /**
     * After a login with 自动登录 ticked, logout closes the main page too, and the next start stops
     * at the server page with 自动登录 off.
     */
    @Test
    public void logoutGoesBackToTheServerPage() throws Exception {
        final Activity serverPage = open(IFServerPage.class, new Intent());
        type(serverPage.getWindow().getDecorView(), "用户名", "demo");
        type(serverPage.getWindow().getDecorView(), "密码", "demo");
        // The only check box on the server page is the 自动登录 box that logout is expected to clear.
        find(serverPage.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        click(serverPage, "登录");
        final Intent[] main = new Intent[1];
        // The array carries the intent out of the lambda, which can only capture effectively final
        // locals; polling lasts until the login answers and the server page starts the main page.
        waitFor(() -> (main[0] = shadowOf(serverPage).getNextStartedActivity()) != null);
        // The main page is opened so that it is a live activity which logout must finish.
        Activity mainPage = open(IFMainPage.class, main[0]);

        IFConfigActivity config = open(IFConfigActivity.class, new Intent());
        click(config, "注销");
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(IFServerPage.class.getName(), next.getComponent().getClassName());
        // The extra names the server that login() inserted as 演示.
        assertEquals("演示", next.getStringExtra("server"));
        assertTrue(config.isFinishing());
        assertTrue(mainPage.isFinishing());

        // A fresh welcome page must route to the server page instead of logging in automatically.
        Intent restart = shadowOf(open(IFWelcome4Phone.class, new Intent())).getNextStartedActivity();
        assertEquals(IFServerPage.class.getName(), restart.getComponent().getClassName());
        assertFalse(find(open(IFServerPage.class, restart).getWindow().getDecorView(), CheckBox.class).isChecked());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Adds the stand-in as a server and logs in as demo, without opening the main page; then waits
     * for the BI roots of the entry list, which arrive after the login has answered.
     */
    private void login() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IFDatabaseDealer.insertServerInfo(app, "演示", server.url());
        // Takes the id of the first listed server, which is the one inserted above when no other
        // server is stored.
        String id = String.valueOf(IFDatabaseDealer.getServerList(app).get(0).get("id"));
        IFLoginInfo info = IFDatabaseDealer.getServer(app, id);
        info.setUsername("demo");
        info.setPassword("demo");
        // -1 stands for "no answer yet"; the handler, running on the main looper, records the
        // answer's message code, which waitFor picks up while it idles the looper.
        final int[] what = {-1};
        info.loginNotInitMainMenu(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        waitFor(() -> what[0] != -1);
        // The login must answer with code 0.
        assertEquals(0, what[0]);
        // The login's answer can start further requests; settle runs until those and the looper
        // have been quiet for a while.
        Screens.settle();
    }

    /**
     * Taps the offline row and waits for the login that follows it.
     */
    private static void switchOffline(final IFConfigActivity config, boolean offline) throws Exception {
        // The switch counts as done when the login that follows it replaces the root data list,
        // compared by reference, and the 离线模式 row is enabled again.
        final List<IFEntryNode> before = IFLocalHistory.getRootData();
        click(config, "离线模式");
        // The flag changes as soon as the row is tapped, before any login has answered.
        assertEquals(offline, IFAppConfig.isOffLine);
        waitFor(() -> IFLocalHistory.getRootData() != before && withText(screen(config), "离线模式").isEnabled());
    }

    /**
     * Opens the fill-in report 订单填报, fills in customer and amount, and keeps it in temp storage.
     */
    private static String saveFillIn(String customer, String amount) throws Exception {
        IFReportActivity report = openReport(Screens.intent(entry(12, "订单填报", IFReportShowType.WRITE)));
        IFReportUI ui = ui(report);
        // Passing each value as both arguments sets the cell's value and what it shows; idle()
        // then lets the page apply both cells.
        ui.getGrid().getCell(1, 1).getSubmitResult(customer, customer, ui.getGrid());
        ui.getGrid().getCell(1, 2).getSubmitResult(amount, amount, ui.getGrid());
        idle();
        // Opens the save dialog, whose only text field takes the title; typing the customer name
        // there makes the title equal the customer.
        ui.doSaveTempData(report);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(customer);
        click(report, "保存");
        // The "暂存成功" toast's timer closes whatever dialog is open when it ends: let it end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Returns the title given in the dialog, so callers can match it against storedTitles.
        return customer;
    }

    private static IFReportUI ui(IFReportActivity report) {
        return report.getReportContentUI().getReportUI();
    }

    /**
     * The text of a cell of the first view page kept offline for the entry.
     */
    private static String cachedCellText(int entryId, int col, int row) throws JSONException {
        // Walks detail[0].rows[].cells[] of the cached entry info and returns the text of the
        // first cell whose col and row match, or null; for example, cachedCellText(11, 1, 1) gives
        // "GD" after the download.
        JSONArray rows = IFLoginInfo.getEntryInfoShowValue(entryId).getJSONArray("detail").getJSONObject(0).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            JSONArray cells = rows.getJSONObject(i).getJSONArray("cells");
            for (int j = 0; j < cells.length(); j++) {
                JSONObject cell = cells.getJSONObject(j);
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
    private static List<String> storedTitles(Context context) throws JSONException {
        // The database is opened only for this read and closed before the JSON is parsed.
        IFCacheManager cacheManager = new IFCacheManager(context);
        List<String> infos = cacheManager.getTempStorageInfo(context, IFContextManager.getCurrentUrl(), IFContextManager.getCurrentUser());
        cacheManager.closeDB();
        List<String> titles = new ArrayList<String>();
        for (String info : infos) {
            // Each stored info is a JSON object whose data[0].title holds the title given when
            // saving.
            titles.add(new JSONObject(info).getJSONArray("data").getJSONObject(0).getString("title"));
        }
        return titles;
    }

    /**
     * The entries the main page lists: the leaves under the root data.
     */
    private static List<String> entryNames() {
        List<IFEntryNode> leaves = new ArrayList<IFEntryNode>();
        // getReportNodes gathers the leaves of the root data into the list it is given.
        IFOfflineUtils.getReportNodes(IFLocalHistory.getRootData(), leaves);
        List<String> names = new ArrayList<String>();
        for (IFEntryNode node : leaves) {
            names.add(node.getText());
        }
        return names;
    }

    /**
     * The device list of the page once the server has answered and the page has drawn its rows.
     */
    private static ListView deviceList(Activity devices) throws Exception {
        final ListView list = find(devices.getWindow().getDecorView(), ListView.class);
        // waitInTime moves the looper clock on as real time passes, since the device page polls;
        // it waits until the adapter holds three items and the list has drawn three children, then
        // waits until no request is still running.
        Screens.waitInTime(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        Screens.requestsDone();
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(ListView list, int position) {
        // The device page's adapter items are maps of the server's device fields, such as name and
        // isAuthenticated.
        return (Map<String, Object>) list.getAdapter().getItem(position);
    }

    private static String hint(IFConfigActivity config) {
        List<String> texts = texts(config.getWindow().getDecorView());
        // Returns whichever of the two hint texts the page shows, checking 刚刚更新 first, or null if
        // neither shows.
        for (String text : Arrays.asList("刚刚更新", "未下载/更新")) {
            if (texts.contains(text)) {
                return text;
            }
        }
        return null;
    }
}
