package com.fr.android.script;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.form.IFFormActivity;
import com.fr.android.report.IFReportActivity;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scripts of a form from the stand-in report server (forms/script_demo.json), run in the scope
 * that IFBaseViewActivity builds: a button's click script and a text box's afteredit listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptJobsTest {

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

    @Before
    public void pointAtServer() {
        IFContextManager.setCurrentUrl(url);
    }

    @Test
    public void clickScriptSetsAValueShowsAMessageAndOpensAReport() throws Exception {
        IFFormActivity activity = openForm();
        assertEquals("1", activity.getFormObject().getWidgetByName("AMOUNT").getValue());

        tapText(activity.getWindow().getDecorView(), "下单");

        assertEquals("10", activity.getFormObject().getWidgetByName("AMOUNT").getValue());
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(texts(message.getWindow().getDecorView()).contains("数量已改为 10"));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertNotNull(report);
        assertEquals(IFReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("orders.cpt", report.getStringExtra("tpl"));
        assertEquals("10", new JSONObject(report.getStringExtra("para")).getString("AMOUNT"));
    }

    @Test
    public void listenerFiresWhenAWidgetChanges() throws Exception {
        IFFormActivity activity = openForm();
        View form = activity.getWindow().getDecorView();
        tapText(form, "客户名称");

        // The text box's editor opens over the form: typing and confirming sets the value.
        for (View view : views(form)) {
            if (view instanceof EditText && view.isShown()) {
                ((EditText) view).setText("ACME");
            }
        }
        tapText(form, "确定");

        assertEquals("ACME", activity.getFormObject().getWidgetByName("CUSTOMER").getValue());
        assertEquals("你好, ACME", activity.getFormObject().getWidgetByName("GREETING").getValue());
    }

    /**
     * The form as a hyperlink opens it, reported as the running task (the app's dialogs ask for
     * it), once its widgets are there.
     */
    private static IFFormActivity openForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFFormActivity.class);
        intent.putExtra("tpl", "script_demo.frm");
        final IFFormActivity activity = Robolectric.buildActivity(IFFormActivity.class, intent).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        long end = System.currentTimeMillis() + 10000;
        while (activity.getFormObject().getWidgetByName("ORDER") == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tapText(View root, String text) {
        for (View view : views(root)) {
            CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
            CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
            if (text.equals(String.valueOf(shown)) || text.equals(String.valueOf(hint))) {
                for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        v.performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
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
}
