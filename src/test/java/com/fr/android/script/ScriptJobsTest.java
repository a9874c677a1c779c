/*
 * Runs scripts that the report server ships with its forms and reports, inside the Robolectric
 * activities that show them. openForm opens script_demo.frm and waits for its widgets; the report
 * test opens the notice entry through Screens. Each test triggers a button click, a text box edit
 * or a cell tap, then checks widget values, dialog texts and the intent that the script started.
 */
package com.fr.android.script;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fr.android.Screens;
import com.fr.android.form.IFFormActivity;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFReportShowType;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fr.android.Screens.click;
import static com.fr.android.Screens.dialogTexts;
import static com.fr.android.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scripts from the stand-in report server, run in the scope that IFBaseViewActivity builds: a
 * form's button click script and text box afteredit listener (forms/script_demo.json), and a
 * report cell's JavaScript hyperlink.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptJobsTest {

    /**
     * A fresh server for each test keeps form values and started reports from leaking between
     * tests.
     */
    @Rule
    public final Screens.StandIn server = new Screens.StandIn();

    @Test
    public void clickScriptSetsAValueShowsAMessageAndOpensAReport() throws Exception {
        IFFormActivity activity = openForm();
        // The form starts with AMOUNT at 1, so the change to 10 below can only come from the
        // script.
        assertEquals("1", activity.getFormObject().getWidgetByName("AMOUNT").getValue());

        // The button is found by its visible caption 下单 anywhere in the window.
        click(activity.getWindow().getDecorView(), "下单");

        assertEquals("10", activity.getFormObject().getWidgetByName("AMOUNT").getValue());
        assertTrue(dialogTexts().contains("数量已改为 10"));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertNotNull(report);
        assertEquals(IFReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("orders.cpt", report.getStringExtra("tpl"));
        // The opened report receives 10 as its AMOUNT parameter, so the script read the value it
        // had just set rather than the starting value.
        assertEquals("10", new JSONObject(report.getStringExtra("para")).getString("AMOUNT"));
    }

    @Test
    public void listenerFiresWhenAWidgetChanges() throws Exception {
        IFFormActivity activity = openForm();
        View form = activity.getWindow().getDecorView();
        // The text box's editor opens over the form: typing and confirming sets the value.
        click(form, "客户名称");
        // The editor's EditText is not looked up by id: every EditText in the window gets the
        // text.
        for (View view : views(form)) {
            if (view instanceof EditText) {
                ((EditText) view).setText("ACME");
            }
        }
        click(form, "确定");

        assertEquals("ACME", activity.getFormObject().getWidgetByName("CUSTOMER").getValue());
        // The CUSTOMER widget's afteredit listener built the greeting from the confirmed value.
        assertEquals("你好, ACME", activity.getFormObject().getWidgetByName("GREETING").getValue());
    }

    /**
     * A report cell with a JavaScript hyperlink (the 市场部 cell of the notice report) runs its
     * script in the page's scope when tapped: the script shows a message and opens a report.
     */
    @Test
    public void tappingACellWithAScriptLinkRunsTheScript() throws Exception {
        IFReportActivity activity = Screens.openReport(Screens.intent(Screens.entry(4, "公司公告", IFReportShowType.VIEW)));
        IFReportUI report = activity.getReportContentUI().getReportUI();
        // Cell (2, 3) is the 市场部 cell, whose hyperlink is a script rather than a report link.
        Screens.tapCell(report, report.getGrid().getCell(2, 3));

        // The link's parameter is a variable of the script.
        assertTrue(dialogTexts().contains("打开华南明细"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IFReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("detail.cpt", next.getStringExtra("tpl"));
        // The REGION value 华南 is passed through from the link's parameter by the script.
        assertEquals("华南", new JSONObject(next.getStringExtra("para")).getString("REGION"));
    }

    /**
     * The form as a hyperlink opens it, once its widgets are there.
     */
    private static IFFormActivity openForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFFormActivity.class);
        intent.putExtra("tpl", "script_demo.frm");
        final IFFormActivity activity = Screens.open(IFFormActivity.class, intent);
        // The form's widgets are created asynchronously; waiting for ORDER and then idling the
        // main looper lets the pending setup tasks finish before a test clicks anything.
        Screens.waitFor(() -> activity.getFormObject().getWidgetByName("ORDER") != null);
        Screens.idle();
        return activity;
    }
}
