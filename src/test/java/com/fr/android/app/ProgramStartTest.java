/*
 * Drives the app's first screens under Robolectric against the local server held by the StandIn
 * rule, checking which activity each step starts. Pages are opened through Screens helpers: fields
 * are filled by their hint, buttons are clicked by their text, and the tests wait for results that
 * arrive later, such as dialogs, toasts or the next started activity. login saves the server row
 * before opening the server page, so each login starts from exactly one saved server. openMainPage
 * builds on login by waiting for the main page's intent and opening it.
 */
package com.fr.android.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fr.android.Screens;
import com.fr.android.app.activity.IFAPPEntry;
import com.fr.android.app.activity.IFAddServer4Phone;
import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFWelcome4Phone;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFEntryNode;
import com.fr.android.form.IFForm4PhoneHome;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivity4Home;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.fr.android.Screens.click;
import static com.fr.android.Screens.dialogTexts;
import static com.fr.android.Screens.find;
import static com.fr.android.Screens.open;
import static com.fr.android.Screens.texts;
import static com.fr.android.Screens.type;
import static com.fr.android.Screens.waitFor;
import static com.fr.android.Screens.views;
import static com.fr.android.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program start against the stand-in report server on 127.0.0.1: welcome, server page, adding
 * a server, login, the main page's entries and a user's home page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh rule; url() is the
     * address the tests save and type.
     */
    @Rule
    public final Screens.StandIn server = new Screens.StandIn();

    @Test
    public void startReachesServerPage() {
        // setup() runs create, start and resume, so the entry has already asked for the welcome
        // page. getNextStartedActivity takes that intent off the shadow's queue.
        Activity entry = Robolectric.buildActivity(IFAPPEntry.class).setup().get();
        Intent welcome = shadowOf(entry).getNextStartedActivity();
        assertEquals(IFWelcome4Phone.class.getName(), welcome.getComponent().getClassName());

        // The welcome page is built from the very intent the entry sent, so it receives the same
        // extras a device would deliver.
        Activity welcomePage = Robolectric.buildActivity(IFWelcome4Phone.class, welcome).setup().get();
        Intent serverPage = shadowOf(welcomePage).getNextStartedActivity();
        assertEquals(IFServerPage.class.getName(), serverPage.getComponent().getClassName());
        // The welcome page closes itself as it hands over to the server page.
        assertTrue(welcomePage.isFinishing());
    }

    @Test
    public void addServerWithUrl() throws Exception {
        final Activity page = open(IFAddServer4Phone.class, new Intent());
        // Fields are found by their hint text, so these strings must match the page's hints
        // exactly.
        type(page.getWindow().getDecorView(), "服务器名称", "演示");
        type(page.getWindow().getDecorView(), "服务器地址", server.url());
        click(page, "确定");
        // Saving finishes the page. Waiting for that first means the row is written before the
        // database is read.
        waitFor(page::isFinishing);
        List<Map<String, Object>> servers = IFDatabaseDealer.getServerList(page);
        // Robolectric gives each test fresh app data, so a count of one can only be the row just
        // added.
        assertEquals(1, servers.size());
        assertEquals("演示", servers.get(0).get("name"));
        assertEquals(server.url(), servers.get(0).get("url"));
    }

    @Test
    public void addServerWithEmptyUrl() {
        Activity page = open(IFAddServer4Phone.class, new Intent());
        type(page.getWindow().getDecorView(), "服务器名称", "演示");
        click(page, "确定");
        // No waitFor is used here: the refusal dialog must already be showing right after the
        // click, with nothing saved.
        assertTrue(dialogTexts().contains("服务器地址不能为空"));
        assertTrue(IFDatabaseDealer.getServerList(page).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginReachesMainPageWithTheServersEntries() throws Exception {
        Activity mainPage = openMainPage("demo", "demo");

        List<String> titles = new ArrayList<String>();
        List<String> entries = new ArrayList<String>();
        ListView list = find(mainPage.getWindow().getDecorView(), ListView.class);
        // Each adapter row is a map holding secondTitle (the directory's title) and secondData
        // (its entry nodes). Flattening the rows in order keeps the server's order.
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
        // Only the first three titles and seven entries are fixed, so rows after them can't break
        // the check; root entries carry an empty title.
        assertEquals(Arrays.asList("公司公告", "销售日报", "订单填报", "销售看板", "经营分析", "区域地图", "库存明细"), entries.subList(0, 7));
        // These names are checked over the whole lists, not just the prefixes above.
        assertFalse(titles.contains("归档"));
        assertFalse(entries.contains("旧版打印"));
    }

    @Test
    public void loginWithWrongPasswordShowsTheError() throws Exception {
        // login hands back the server page itself. The error dialog comes only after the server
        // answers, hence the wait.
        Activity page = login("demo", "wrong");
        waitFor(() -> dialogTexts().contains("用户名和密码不匹配"));
        // No activity was started, so the user stays on the server page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void tappingAnEntryStartsTheActivityForItsType() throws Exception {
        Activity mainPage = openMainPage("demo", "demo");
        // The entry's text view sits inside a grid cell. The click goes through performItemClick
        // with the cell's adapter position and id, so the grid's item listener runs as it would
        // for a real tap.
        View cell = (View) withText(views(mainPage.getWindow().getDecorView()), "销售看板").getParent();
        GridView grid = (GridView) cell.getParent();
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        Intent started = shadowOf(mainPage).getNextStartedActivity();
        // A report entry with the "frm" icon is a form.
        assertEquals(IFFormActivity.class.getName(), started.getComponent().getClassName());
        // The tapped node travels in the extra named node. The form's node on the server has id
        // 13.
        assertEquals(13, ((IFEntryNode) started.getParcelableExtra("node")).getId());
    }

    /**
     * Dragging the entries down past the hint asks the server for them again and lists them anew.
     */
    @Test
    public void pullingTheEntriesDownRefreshesThem() throws Exception {
        Activity mainPage = openMainPage("demo", "demo");
        // Settling first makes the adapter captured as before the one the first load left, not one
        // still about to be replaced.
        Screens.settle();
        ListView list = find(mainPage.getWindow().getDecorView(), ListView.class);
        ListAdapter before = list.getAdapter();
        // A drag of 200 is meant to pass the pull hint, which triggers the reload.
        Screens.dragDown(list, 200);
        waitFor(() -> Screens.toastTexts().contains("刷新成功"));
        // A refresh installs a new adapter rather than updating the old one, so a change of
        // identity shows that the reload happened.
        assertNotSame(before, list.getAdapter());
    }

    /**
     * A second start after a login shows the launch image the login kept, read from its file,
     * and goes on to the server page. (Pictures are decoded natively, as the launcher draws.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void secondStartShowsTheKeptLaunchImageAndGoesOn() throws Exception {
        openMainPage("demo", "demo");
        // The login is expected to write the launch picture to launch.png in the app's files
        // directory.
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "launch.png");
        // Outstanding requests and main-thread work are let finish before the file's size is read.
        Screens.requestsDone();
        Screens.idle();
        assertTrue(kept.length() > 0);

        // A second start of the welcome page, now with a kept picture to show.
        Activity welcome = open(IFWelcome4Phone.class, new Intent());
        ImageView image = find(welcome.getWindow().getDecorView(), ImageView.class);
        // A bitmap with a positive width shows that the file was really decoded, which depends on
        // the NATIVE graphics mode set on this test.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        assertEquals(IFServerPage.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A user whose login names a home page (张三 of the stand-in's users.json) sees it over the
     * main page (the script demo form), and goes back to the main page from it.
     */
    @Test
    public void loginOpensTheHomeFormAndBackReturnsToTheMainPage() throws Exception {
        Activity mainPage = openMainPage("张三", "zs2015");
        // For this user, the login also starts the home form on top of the main page.
        Intent home = shadowOf(mainPage).getNextStartedActivity();
        assertEquals(IFFormActivity4Home.class.getName(), home.getComponent().getClassName());
        final IFFormActivity4Home activity = open(IFFormActivity4Home.class, home);
        // The form is built later. Waiting until ORDER exists and has a height means the form is
        // built and laid out before any value is read.
        waitFor(() -> activity.formUI != null && activity.formUI.getWidgetByName("ORDER") != null
                && activity.formUI.getWidgetByName("ORDER").getHeight() > 0);
        assertTrue(activity.formUI instanceof IFForm4PhoneHome);
        assertEquals("1", activity.formUI.getValueByName("AMOUNT"));
        assertTrue(texts(activity.formUI).toString(), texts(activity.formUI).contains("首页"));

        // A widget's editor closes with its 确定, and the home page stays.
        click(activity, "1");
        click(activity, "确定");
        // A back-stack count of zero shows that only the editor's fragment went away, not the
        // activity.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back turns the home page away, then the main page opens in its place.
        activity.onBackPressed();
        // One second of idling lets delayed work posted by Back run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(IFMainPage.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Logs in and opens the main page that the login starts.
     */
    private Activity openMainPage(String user, String password) throws Exception {
        final Activity page = login(user, password);
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes the intent from the queue, so a second call would miss it.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(IFMainPage.class.getName(), next[0].getComponent().getClassName());
        return open(IFMainPage.class, next[0]);
    }

    /**
     * Adds the stand-in and logs in on the server page.
     */
    private Activity login(String user, String password) {
        // The row is saved before the page opens, so the server page lists this server on its
        // first draw.
        IFDatabaseDealer.insertServerInfo(RuntimeEnvironment.getApplication(), "演示", server.url());
        Activity page = open(IFServerPage.class, new Intent());
        type(page.getWindow().getDecorView(), "用户名", user);
        type(page.getWindow().getDecorView(), "密码", password);
        click(page, "登录");
        return page;
    }
}
