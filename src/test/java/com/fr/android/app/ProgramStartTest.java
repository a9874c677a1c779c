package com.fr.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.activity.IFAPPEntry;
import com.fr.android.app.activity.IFAddServer4Phone;
import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFWelcome4Phone;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFEntryNode;
import com.fr.android.form.IFFormActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program start against the stand-in report server on 127.0.0.1: welcome, server page, adding
 * a server, login and the main page's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    private static StubServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        url = "http://127.0.0.1:" + server.getPort() + "/webroot/ReportServer";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startReachesServerPage() {
        Activity entry = Robolectric.buildActivity(IFAPPEntry.class).setup().get();
        Intent welcome = shadowOf(entry).getNextStartedActivity();
        assertEquals(IFWelcome4Phone.class.getName(), welcome.getComponent().getClassName());

        Activity welcomePage = Robolectric.buildActivity(IFWelcome4Phone.class, welcome).setup().get();
        Intent serverPage = shadowOf(welcomePage).getNextStartedActivity();
        assertEquals(IFServerPage.class.getName(), serverPage.getComponent().getClassName());
        assertTrue(welcomePage.isFinishing());
    }

    @Test
    public void addServerWithUrl() throws Exception {
        final Activity page = open(IFAddServer4Phone.class, new Intent());
        type(page, "服务器名称", "演示");
        type(page, "服务器地址", url);
        click(page, "确定");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        List<Map<String, Object>> servers = IFDatabaseDealer.getServerList(page);
        assertEquals(1, servers.size());
        assertEquals("演示", servers.get(0).get("name"));
        assertEquals(url, servers.get(0).get("url"));
    }

    @Test
    public void addServerWithEmptyUrl() {
        Activity page = open(IFAddServer4Phone.class, new Intent());
        type(page, "服务器名称", "演示");
        click(page, "确定");
        idle();
        assertTrue(dialogTexts().contains("服务器地址不能为空"));
        assertTrue(IFDatabaseDealer.getServerList(page).isEmpty());
    }

    @Test
    public void loginReachesMainPageWithTheServersEntries() throws Exception {
        Activity mainPage = openMainPage();

        List<String> titles = new ArrayList<String>();
        List<String> entries = new ArrayList<String>();
        ListView list = find(mainPage.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<String, Object> row = (Map<String, Object>) list.getAdapter().getItem(i);
            titles.add((String) row.get("secondTitle"));
            for (IFEntryNode node : (List<IFEntryNode>) row.get("secondData")) {
                entries.add(node.getText());
            }
        }
        // Root entries first, a row per directory with all entries under it; the directory whose
        // only entry is of an unknown type is dropped. (BI roots may follow.)
        assertEquals(Arrays.asList("", "销售", "分析"), titles.subList(0, 3));
        assertEquals(Arrays.asList("公司公告", "销售日报", "订单填报", "销售看板", "经营分析", "区域地图", "库存明细"), entries.subList(0, 7));
        assertFalse(titles.contains("归档"));
        assertFalse(entries.contains("旧版打印"));
    }

    @Test
    public void loginWithWrongPasswordShowsTheError() throws Exception {
        final Activity page = login("wrong");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialogTexts().contains("用户名和密码不匹配");
            }
        });
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void tappingAnEntryStartsTheActivityForItsType() throws Exception {
        Activity mainPage = openMainPage();
        for (View view : views(mainPage.getWindow().getDecorView())) {
            if (view instanceof TextView && "销售看板".equals(((TextView) view).getText().toString())) {
                View cell = (View) view.getParent();
                GridView grid = (GridView) cell.getParent();
                int position = grid.getPositionForView(cell);
                grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
            }
        }
        Intent started = shadowOf(mainPage).getNextStartedActivity();
        // A report entry with the "frm" icon is a form.
        assertEquals(IFFormActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(13, ((IFEntryNode) started.getParcelableExtra("node")).getId());
    }

    /**
     * Logs in as demo and opens the main page that the login starts.
     */
    private Activity openMainPage() throws Exception {
        final Activity page = login("demo");
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(page).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(IFMainPage.class.getName(), next[0].getComponent().getClassName());
        return open(IFMainPage.class, next[0]);
    }

    /**
     * Adds the stand-in and logs in as demo on the server page.
     */
    private Activity login(String password) {
        IFDatabaseDealer.insertServerInfo(Robolectric.setupActivity(Activity.class), "演示", url);
        Activity page = open(IFServerPage.class, new Intent());
        type(page, "用户名", "demo");
        type(page, "密码", password);
        click(page, "登录");
        return page;
    }

    /**
     * Builds the activity and reports it as the running task, which the app's dialogs ask for.
     */
    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper, where the answers of the stand-in arrive, until the condition holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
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

    private static <T extends View> T find(View root, Class<T> cls) {
        for (View view : views(root)) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        return null;
    }

    private static void type(Activity activity, String hint, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    private static void click(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            for (View view : views(dialog.getWindow().getDecorView())) {
                if (view instanceof TextView) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
        }
        return texts;
    }
}
