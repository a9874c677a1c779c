/*
 * Picks pictures of the device, uploads them to the local report server and checks that only their
 * ids come back, both for the picture cell of the fill-in report and for the picture widget of
 * script_demo.frm. Screens.devicePictures sets the files the picker lists. A tap records a started
 * IFImageSelectActivity, which each test then builds from that intent, drives through selection
 * and upload, and hands back with receiveResult. The last test opens the picker directly with an
 * empty file that the server will not accept.
 */
package com.fr.android.script;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.fr.android.Screens;
import com.fr.android.base.IFUtils;
import com.fr.android.form.IFFormActivity;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.imageupload.IFImageSelectActivity;
import com.fr.android.write.IFWriteDataNode;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.fr.android.Screens.click;
import static com.fr.android.Screens.dialogTexts;
import static com.fr.android.Screens.find;
import static com.fr.android.Screens.open;
import static com.fr.android.Screens.tapCell;
import static com.fr.android.Screens.texts;
import static com.fr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture cell of the fill-in report "订单填报" (reports/orders.json of the stand-in) and the
 * picture widget of a form: two pictures of the device are picked, uploaded to the stand-in and
 * submitted by their ids.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadCellTest {

    @Rule
    public final Screens.StandIn server = new Screens.StandIn();

    @Test
    public void pickedPicturesAreUploadedAndSubmittedByTheirIds() throws Exception {
        // Two device pictures give the picker exactly two grid items.
        Screens.devicePictures("multi_select.png", "multi_unselect.png");
        IFReportActivity report = Screens.openReport(Screens.intent(Screens.entry(12, "订单填报", IFReportShowType.WRITE)));
        IFReportUI reportUI = report.getReportContentUI().getReportUI();
        // Cell (1, 7) is the picture cell; tapping it starts the picker for a result rather than
        // opening an inline editor.
        IFCell photo = reportUI.getGrid().getCell(1, 7);
        tapCell(reportUI, photo);

        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(IFImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The recorded intent is not launched by Robolectric, so the picker is built from it here,
        // taking the same extras the report sent.
        final IFImageSelectActivity picker = Robolectric.buildActivity(IFImageSelectActivity.class, pick.intent).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(2, grid.getCount());
        // Both items are clicked so the upload carries two pictures.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        click(picker.getWindow().getDecorView(), "上传");
        // The upload is asynchronous, and the picker finishes only after it has an id for every
        // picture.
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        // The ids are joined with a comma in picking order: attach1 for the first picture, attach2
        // for the second.
        assertEquals("attach1,attach2", picked.getStringExtra("realValue"));

        // Delivering the picker's result back to the report is what writes the ids into the cell.
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The cell shows a count message instead of the ids it holds.
        assertEquals("已上传2张图片!", photo.getCellValue());
        List<IFWriteDataNode> submitted = new ArrayList<IFWriteDataNode>();
        photo.checkSubmitData(submitted);
        assertEquals("attach1,attach2", submitted.get(0).getValue());
        String xml = IFUtils.getReportXML(submitted, 0);
        // In the submit XML the value has the type Attachments and its comma is percent-encoded as
        // %2C.
        assertTrue(xml, xml.contains("<C c=\"1\" r=\"7\"><O t=\"Attachments\"> <![CDATA[attach1%2Cattach2]]>"));
    }

    /**
     * The picture widget of the form "script_demo.frm": a tap opens the picker, which has no second
     * bar; the two pictures uploaded come back into the widget, and the form's order script sends
     * their ids.
     */
    @Test
    public void formPictureWidgetTakesThePickedPicturesForTheOrder() throws Exception {
        Screens.devicePictures("multi_select.png", "multi_unselect.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFFormActivity.class);
        intent.putExtra("tpl", "script_demo.frm");
        final IFFormActivity form = open(IFFormActivity.class, intent);
        // formUI is set only once the form has loaded, so it is checked for null before the PHOTOS
        // widget is looked up.
        waitFor(() -> form.formUI != null && form.formUI.getWidgetByName("PHOTOS") != null);
        click(form.getWindow().getDecorView(), "上传图片");

        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        final IFImageSelectActivity picker = Robolectric.buildActivity(IFImageSelectActivity.class, pick.intent).setup().get();
        // The picker opened from a form has no action bar.
        assertNull(picker.getActionBar());
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        click(picker.getWindow().getDecorView(), "上传");
        waitFor(picker::isFinishing);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals("attach1,attach2", form.formUI.getValueByName("PHOTOS"));
        assertTrue(texts(form.formUI.getWidgetByName("PHOTOS")).contains("已上传2张图片!"));
        click(form.getWindow().getDecorView(), "下单");
        Intent order = shadowOf(form).getNextStartedActivity();
        // The order script reads the widget's value, so the started report receives the ids rather
        // than the shown message.
        assertEquals("attach1,attach2", new JSONObject(order.getStringExtra("para")).getString("PHOTOS"));
    }

    @Test
    public void pictureTheServerRefusesLeavesThePickerOpen() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.png");
        // The file is left with zero length, which the server refuses; createNewFile's result is
        // ignored, so a file left over from before serves as well.
        empty.createNewFile();
        Screens.devicePictures();
        // The empty file is put among the device pictures, so it is the first item in the picker's
        // grid.
        Screens.Pictures.paths.add(empty.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFImageSelectActivity.class);
        // singleSelect opens the picker for a single picture.
        intent.putExtra("singleSelect", true);
        final IFImageSelectActivity picker = open(IFImageSelectActivity.class, intent);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(picker.getWindow().getDecorView(), "上传");

        // The stand-in answers no id: the picker says so and stays, ready to upload again.
        waitFor(() -> !dialogTexts().isEmpty());
        assertTrue(dialogTexts().contains("图片上传失败"));
        assertFalse(picker.isFinishing());
        // The upload button is still shown, so the user can try again.
        assertTrue(texts(picker.getWindow().getDecorView()).contains("上传"));
    }
}
