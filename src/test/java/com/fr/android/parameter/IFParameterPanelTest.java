package com.fr.android.parameter;

import static com.fr.android.Screens.find;
import static com.fr.android.Screens.idle;
import static com.fr.android.Screens.texts;
import static com.fr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fr.android.Screens;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.report.IFBaseReportViewActivity;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFReportShowType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The phone's parameter panel of the "sales daily" entry against the stand-in server: its rows,
 * its editors (opened over the screen as the app opens them), linked options and the query.
 */
@RunWith(RobolectricTestRunner.class)
public class IFParameterPanelTest {

    @Rule
    public final Screens.StandIn server = new Screens.StandIn();
    private String session;
    private PanelActivity activity;

    /**
     * A report screen holding only the panel. What the report's content does with an editor's
     * result (hand it to the panel) is done here directly.
     */
    public static class PanelActivity extends IFBaseReportViewActivity {
        static JSONObject entry;
        static String url;
        IFParameterUI4Phone panel;
        JSONObject page;

        @Override
        protected void initViewContentUI() {
            FrameLayout container = new FrameLayout(this);
            container.setId(999);
            setContentView(container);
            panel = new IFParameterUI4Phone(this, jsCx, scope, entry, url, IFReportShowType.VIEW, -1);
            panel.setSelectListener(new SelectListener() {
                @Override
                public void onOK(JSONObject json) {
                    page = json;
                }

                @Override
                public void onCancel() {
                }
            });
            container.addView(panel);
        }

        @Override
        public void onFragParaReturn(int index, IFParaBaseEditor editor) {
            panel.getEditorResult(index, editor);
        }

        /**
         * Robolectric's activity only finishes on back; the platform's first pops the editor.
         */
        @Override
        public void onBackPressed() {
            if (!getFragmentManager().popBackStackImmediate()) {
                super.onBackPressed();
            }
        }

        @Override
        protected String getTestViewName() {
            return "parameters";
        }

        @Override
        public void restoreViewWhenConfigChange() {
        }

        @Override
        protected Map<String, String> getParametersFromHyperlinkIntent() {
            return Collections.emptyMap();
        }

        @Override
        public void doHyperLinkDynamic(String text) {
        }

        @Override
        public void doRelatedHyperlink(String value, String text) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // The entry of "sales daily" as the server opens it: a session and the panel's parameters.
        JSONObject entry = new JSONObject(post("op=fs_main&cmd=entry_report&id=11"));
        session = entry.getString("sessionid");
        PanelActivity.entry = entry;
        PanelActivity.url = server.url();
        // The app's messages show only over the top activity of the running task.
        activity = Screens.open(PanelActivity.class, new Intent());
    }

    @Test
    public void panelShowsTheEntrysParameters() {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            labels.add(texts(row(i)).get(0));
        }
        assertEquals(java.util.Arrays.asList("省份", "城市", "产品", "地区", "开始日期", "数量", "客户", "只看重点客户"), labels);
        assertEquals("2024-01-01", texts(row(4)).get(1));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padPanelShowsTheEntrysParametersAndLinksThem() throws Exception {
        IFParameterUI4Pad pad = new IFParameterUI4Pad(activity, null, null, PanelActivity.entry, server.url(), IFReportShowType.VIEW, -1);
        List<IFParaLabel4Pad> labels = new ArrayList<IFParaLabel4Pad>();
        collect(pad, labels);
        assertEquals("省份", String.valueOf(labels.get(0).getLabel()));
        assertEquals(8, labels.size());

        labels.get(0).performClick();
        waitFor(() -> padOptions(pad).contains("浙江"));
        ListView options = find(pad, ListView.class);
        int index = padOptions(pad).indexOf("浙江");
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        labels.get(1).performClick();
        waitFor(() -> padOptions(pad).contains("杭州"));
        assertEquals(java.util.Arrays.asList("杭州", "宁波"), padOptions(pad));
    }

    @Test
    public void chosenComboAndDateAreSentOnQuery() throws Exception {
        choose(0, "浙江");
        openRow(4);
        DatePicker picker = find(fragment().getView(), DatePicker.class);
        picker.updateDate(2024, 2, 15);
        back();

        activity.panel.doClick();
        waitFor(() -> activity.page != null);
        JSONObject sent = sessionValues();
        assertEquals("ZJ", sent.getString("PROVINCE"));
        assertEquals("2024-03-15", sent.getString("START"));
        assertEquals(0, sent.getJSONArray("PRODUCT").length());
        // The report's page shows the values it was queried with.
        assertTrue(activity.page.toString().contains("\"ZJ\""));
    }

    @Test
    public void dependentComboReloadsItsOptions() throws Exception {
        choose(0, "浙江");
        openRow(1);
        waitFor(() -> options().size() > 0);
        assertEquals(java.util.Arrays.asList("杭州", "宁波"), options());
    }

    @Test
    public void invalidNumberIsRefusedWithTheValidatorsMessage() throws Exception {
        openRow(5);
        find(fragment().getView(), EditText.class).setText("12.5");
        back();

        activity.panel.doClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("数量:请输入整数(数字格式不正确)"));
        assertFalse(sessionValues().has("AMOUNT"));
    }

    private static List<String> padOptions(IFParameterUI4Pad pad) {
        List<String> texts = new ArrayList<String>();
        ListView list = find(pad, ListView.class);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof IFParaDataUnit) {
                texts.add(((IFParaDataUnit) list.getAdapter().getItem(i)).getText());
            }
        }
        return texts;
    }

    private static void collect(View view, List<IFParaLabel4Pad> labels) {
        if (view instanceof IFParaLabel4Pad) {
            labels.add((IFParaLabel4Pad) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    private IFParameterList list() {
        return find(activity.panel, IFParameterList.class);
    }

    private View row(int position) {
        ListView list = list();
        return list.getAdapter().getView(position, null, list);
    }

    private void openRow(int position) {
        row(position).performClick();
        idle();
    }

    private IFEditorFragment fragment() {
        return (IFEditorFragment) activity.getFragmentManager().findFragmentById(999);
    }

    /**
     * Opens the combo of the row, waits for its options and taps the one with the text.
     */
    private void choose(int position, String text) throws Exception {
        openRow(position);
        waitFor(() -> options().contains(text));
        ListView options = optionList();
        int index = options().indexOf(text);
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        idle();
    }

    private ListView optionList() {
        return find(fragment().getEditor(), ListView.class);
    }

    private List<String> options() {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = optionList().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof IFParaDataUnit) {
                texts.add(((IFParaDataUnit) item).getText());
            }
        }
        return texts;
    }

    private void back() {
        find(fragment().getView(), IFParaTitle.class).doBack();
        idle();
    }

    /**
     * What the server keeps for the session: parameters_d without new values answers them.
     */
    private JSONObject sessionValues() throws Exception {
        return new JSONObject(post("op=fr_dialog&cmd=parameters_d&sessionID=" + session));
    }

    private String post(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
