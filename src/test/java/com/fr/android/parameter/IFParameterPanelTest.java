/*
 * Opens the report activity for entry 11 in VIEW mode, with a Screens.StandIn server as a per-test
 * rule, and waits until its parameter panel shows. The tests then drive the panel's rows and
 * editor fragments the way a user would. Rows come from the panel list's adapter and the open
 * editor is the fragment with id 999. Results are checked in two places: the report grid that the
 * query fills, and the session values the server returns for a parameters_d post carrying the
 * panel's session id. openRow, choose and search run the main looper so that fragments and
 * asynchronous loads settle before the next step. Two tests build an IFParameterList or an
 * IFParaValidator directly from JSON.
 */
package com.fr.android.parameter;

import static com.fr.android.Screens.click;
import static com.fr.android.Screens.find;
import static com.fr.android.Screens.idle;
import static com.fr.android.Screens.texts;
import static com.fr.android.Screens.type;
import static com.fr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fr.android.Screens;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportUI;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameter panel of the "sales daily" entry, opened from its entry as the main page opens
 * it, against the stand-in server: its rows, its editors (opened over the screen, left with Back
 * or their own buttons), linked options and the query.
 */
@RunWith(RobolectricTestRunner.class)
public class IFParameterPanelTest {

    /**
     * Server rule for each test; its url() is passed to directly built lists and is the target of
     * post.
     */
    @Rule
    public final Screens.StandIn server = new Screens.StandIn();
    private IFReportActivity activity;

    @Before
    public void setUp() throws Exception {
        // The intent for entry 11, labelled 销售日报, shown in VIEW mode.
        activity = Screens.open(IFReportActivity.class, Screens.intent(Screens.entry(11, "销售日报", IFReportShowType.VIEW)));
        // The phone's panel lists its parameters, the pad's labels them.
        waitFor(() -> panel() != null && (list() != null || find(panel(), IFParaLabel4Pad.class) != null));
        // Lets the remaining posted work run, so each test starts from a settled panel.
        idle();
    }

    @Test
    public void panelShowsTheEntrysParameters() {
        List<String> labels = new ArrayList<String>();
        // Reads each row through getView for every adapter position rather than through laid-out
        // children, so all rows are read even when some are off screen.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            labels.add(texts(row(i)).get(0));
        }
        assertEquals(java.util.Arrays.asList("省份", "城市", "产品", "地区", "开始日期", "数量", "客户", "只看重点客户"), labels);
        // Row 4, the start date, shows its default value as its second text.
        assertEquals("2024-01-01", texts(row(4)).get(1));
    }

    /**
     * The pad's panel: a label opens its editor beside the labels; the city's options follow the
     * province, and the query takes the city chosen in the editor still open.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void padPanelShowsTheEntrysParametersAndLinksThem() throws Exception {
        // The cast depends on the xlarge-land qualifier, which gives the pad panel.
        IFParameterUI4Pad pad = (IFParameterUI4Pad) panel();
        List<IFParaLabel4Pad> labels = new ArrayList<IFParaLabel4Pad>();
        // Gathers every label in tree order, so index 0 is the first parameter.
        collect(pad, labels);
        assertEquals("省份", String.valueOf(labels.get(0).getLabel()));
        assertEquals(8, labels.size());

        // Clicking the province label opens its options beside the labels; they load
        // asynchronously, hence waitFor.
        labels.get(0).performClick();
        waitFor(() -> padOptions(pad).contains("浙江"));
        ListView options = find(pad, ListView.class);
        int index = padOptions(pad).indexOf("浙江");
        // Selects 浙江 by its position, passing the index as both the position and the id.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        // The city options reload after the province change and narrow to 杭州 and 宁波.
        labels.get(1).performClick();
        waitFor(() -> padOptions(pad).contains("杭州"));
        assertEquals(java.util.Arrays.asList("杭州", "宁波"), padOptions(pad));
        options = find(pad, ListView.class);
        // Picks index 1, 宁波, and leaves the editor open; the query must still take that value.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);

        click(pad, "查询");
        // In the report that the query returns, row 1 holds the sent province and row 2 the sent
        // city.
        waitFor(() -> "NB".equals(reportCell(2)));
        assertEquals("ZJ", reportCell(1));
    }

    @Test
    public void chosenComboAndDateAreSentOnQuery() throws Exception {
        choose(0, "浙江");
        openRow(4);
        DatePicker picker = find(fragment().getView(), DatePicker.class);
        // DatePicker months are zero-based, so month 2 is March, which the query sends as
        // 2024-03-15.
        picker.updateDate(2024, 2, 15);
        confirm();

        IFParameterUI panel = panel();
        click(panel, "查询");
        waitFor(() -> "ZJ".equals(reportCell(1)));
        // Read only after the report shows, so the values are the ones the query sent.
        JSONObject sent = sessionValues(panel);
        assertEquals("ZJ", sent.getString("PROVINCE"));
        assertEquals("2024-03-15", sent.getString("START"));
        // The untouched product parameter is sent as an empty array.
        assertEquals(0, sent.getJSONArray("PRODUCT").length());
    }

    @Test
    public void dependentComboReloadsItsOptions() throws Exception {
        choose(0, "浙江");
        openRow(1);
        // Opening the dependent row reloads its options, so the list is empty until the server
        // answers.
        waitFor(() -> options().size() > 0);
        assertEquals(java.util.Arrays.asList("杭州", "宁波"), options());
    }

    @Test
    public void invalidNumberIsRefusedWithTheValidatorsMessage() throws Exception {
        openRow(5);
        // 12.5 is not an integer; the editor accepts it, and the refusal only comes on query.
        find(fragment().getView(), EditText.class).setText("12.5");
        confirm();

        click(panel(), "查询");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The message is the label followed by the validator's text; the refused value never
        // reaches the session.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("数量:请输入整数(数字格式不正确)"));
        assertFalse(sessionValues(panel()).has("AMOUNT"));
    }

    /**
     * Two text parameters whose values follow each other: a value given to one reaches the other.
     */
    @Test
    public void valuesThatFollowEachOtherReachBoth() throws Exception {
        // Each widget names the other in valueDependence.
        JSONObject options = new JSONObject("{\"parameter\": ["
                + "{\"label\": \"起\", \"widget\": {\"type\": \"text\", \"widgetName\": \"FROM\", \"valueDependence\": [\"TO\"]}},"
                + "{\"label\": \"止\", \"widget\": {\"type\": \"text\", \"widgetName\": \"TO\", \"valueDependence\": [\"FROM\"]}}]}");
        IFParameterList pair = new IFParameterList(activity, null, null, options, server.url());
        // Delivers the value 5 to the list as an editor's result; updateParameters must then carry
        // it under TO as well.
        pair.getResult(IFParameterList.RESERVED_REQUEST_NUM, "5", "5");
        assertEquals("5", pair.updateParameters().getString("TO"));
    }

    /**
     * A date that only the common formats read is still held to the widget's bounds.
     */
    @Test
    public void aDateInAnotherFormatIsHeldToItsBounds() throws Exception {
        // The widget's format is yyyy/MM/dd with a lower bound of 2024/01/01, while the values use
        // dashes.
        JSONObject options = new JSONObject("{\"type\": \"datetime\", \"format\": \"yyyy/MM/dd\", \"startDate\": \"2024/01/01\"}");
        IFParaValidator validator = new IFParaValidator(activity);
        // 2024-03-05 falls after the bound and 2023-12-05 before it, so only the second is
        // refused.
        assertTrue(validator.isValid("2024-03-05", options));
        assertFalse(validator.isValid("2023-12-05", options));
    }

    /**
     * A custom option deleted while a search shows: the search's other options stay.
     */
    @Test
    public void aCustomOptionDeletedDuringASearchLeavesTheSearchsOptions() throws Exception {
        openRow(0);
        waitFor(() -> options().contains("浙江"));
        // Searching 江西 and tapping it adds 江西 as a custom option.
        search("江西");
        click(fragment().getEditor(), "江西");

        openRow(0);
        waitFor(() -> options().contains("浙江"));
        // The search 江 matches the custom 江西 first, then 浙江 and 江苏.
        search("江");
        waitFor(() -> options().equals(java.util.Arrays.asList("江西", "浙江", "江苏")));
        ListView options = optionList();
        // A long click on position 0, the custom 江西, asks to delete it; the dialog's 确定 confirms.
        options.getOnItemLongClickListener().onItemLongClick(options, null, 0, 0);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The deletion leaves the other two matches of the search in place.
        assertEquals(java.util.Arrays.asList("浙江", "江苏"), options());
    }

    /**
     * Types into the option editor's search bar, as the user does, and lets its delay pass.
     */
    private void search(String text) {
        // Clicks the bar by its hint, then types into the field found by the text 搜索.
        click(fragment().getEditor(), "搜索或添加自定义值");
        type(fragment().getEditor(), "搜索", text);
        // The bar waits SEARCH_DELAY ms before filtering, so the looper is advanced by exactly
        // that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IFParaSearchBar.SEARCH_DELAY));
    }

    private IFParameterUI panel() {
        // Looked up in the window on every call rather than kept; setUp waits until it is found.
        return find(activity.getWindow().getDecorView(), IFParameterUI.class);
    }

    /**
     * The value cell of the report's row, once the query has shown the report.
     */
    private String reportCell(int row) {
        IFReportUI report = activity.getReportContentUI().getReportUI();
        // Gives null while the report, its grid or the cell is missing, so waitFor can poll
        // without throwing.
        IFCell cell = report == null || report.getGrid() == null ? null : report.getGrid().getCell(1, row);
        return cell == null ? null : cell.getCellValue();
    }

    private static List<String> padOptions(IFParameterUI4Pad pad) {
        List<String> texts = new ArrayList<String>();
        ListView list = find(pad, ListView.class);
        // A missing list yields an empty result, so polling can start before the options list
        // exists.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Only IFParaDataUnit items count as options; other adapter items are skipped.
            if (list.getAdapter().getItem(i) instanceof IFParaDataUnit) {
                texts.add(((IFParaDataUnit) list.getAdapter().getItem(i)).getText());
            }
        }
        return texts;
    }

    /**
     * Depth-first in child order, so the labels keep their order in the view tree.
     */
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
        return find(panel(), IFParameterList.class);
    }

    private View row(int position) {
        ListView list = list();
        // Builds the row view from the adapter with no recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private void openRow(int position) {
        row(position).performClick();
        idle();
    }

    private IFEditorFragment fragment() {
        // The open editor is the fragment with id 999.
        return (IFEditorFragment) activity.getFragmentManager().findFragmentById(999);
    }

    /**
     * Opens the combo of the row, waits for its options and taps the one with the text: the
     * editor goes back to the panel, and the report stays.
     */
    private void choose(int position, String text) throws Exception {
        openRow(position);
        waitFor(() -> options().contains(text));
        ListView options = optionList();
        int index = options().indexOf(text);
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        idle();
        // An empty back stack means the editor closed after the tap, and a running activity means
        // the report was not left.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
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

    /**
     * The editor's 确定.
     */
    private void confirm() {
        // The 确定 in the editor's title accepts the editor's value into its row.
        click(find(fragment().getView(), IFParaTitle.class), "确定");
    }

    /**
     * What the server keeps for the panel's session: parameters_d without new values answers them.
     */
    private JSONObject sessionValues(IFParameterUI panel) throws Exception {
        // The panel's session id ties the request to the values that its query sent.
        return new JSONObject(post("op=fr_dialog&cmd=parameters_d&sessionID=" + panel.getSessionID()));
    }

    private String post(String form) throws Exception {
        // setDoOutput makes this a POST; the form is written in UTF-8 before the response is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The whole response body is decoded as UTF-8 JSON text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
