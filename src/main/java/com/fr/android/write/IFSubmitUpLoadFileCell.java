/*
 * An upload cell whose tap launches IFImageSelectActivity for request code 200. The
 * comma-separated attachment ids that come back are stored in imageAttachid, counted in the shown
 * text, and submitted as one "Attachment" node. Validation happens when the result arrives, so
 * getErrorMsg has nothing left to check.
 */
package com.fr.android.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFGrid;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.imageupload.IFImageSelectActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitUpLoadFileCell extends IFSubmitTypeCell {

	/**
	 * True only when the widget's maxlength is exactly 1; it is passed to the picker and makes a
	 * result keep only its last id.
	 */
	protected boolean singleSelect = false;

	protected String accept;

	protected int hasSelected = 0;

	/**
	 * Attachment ids from the latest valid selection, submitted by checkSubmitData.
	 */
	protected List<String> imageAttachid = new ArrayList<String>();

	protected List<String> imagePhoneid = new ArrayList<String>();

    private String errorMsg;
    private String location;
    private boolean allowBlank;
    private boolean needSubmit;

    public IFSubmitUpLoadFileCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionid) {
		super(context, jsCx, parentScope, options, rect, sessionid);
		if( options != null ) {
			JSONObject widget = options.optJSONObject("widget");
			if (widget != null) {
				singleSelect = widget.optInt("maxlength") == 1;

                errorMsg = widget.optString("errorMsg");
                location = widget.optString("location");
                allowBlank = widget.optBoolean("allowBlank");
                needSubmit = widget.optBoolean("needSubmit");

                accept = widget.optString("accept");

			}
		}
        imageAttachid.clear();
	}

    @Override
    public boolean getSubmitResult(int requestCode, String value, String realValue, IFGrid grid) {
		getSubmitResult(value, realValue, grid);
        return lastStatus;
    }

	@Override
	public void getSubmitResult(String value, String realValue, IFGrid grid) {

		// Cleared on every result, so the list reflects only the latest selection.
		imageAttachid.clear();

		// realValue must not be null; "a,b,a" gives [a, b] in multi-select mode and [a] in single
		// mode, because single mode keeps the last id.
		String[] values = realValue.split(",");
		for(int i = 0; i < values.length; i++) {
			if(singleSelect){
				imageAttachid.clear();
				imageAttachid.add(values[i]);
			} else {
				if(!imageAttachid.contains(values[i])){
					imageAttachid.add(values[i]);
				}
			}
		}

		hasSelected = imageAttachid.size();
		text = "已上传" + hasSelected + "张图片!";
		icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));

		// The raw id string is validated; on failure the text, realValue and ids are all cleared
		// so nothing is submitted.
		if (!paraValidator.isValid(realValue, options)) {
			setError();
			IFUIMessager.error(context, paraValidator.getLastErrorMsg());
			text = "";
			lastStatus = false;
			this.realValue = "";
			imageAttachid.clear();
		} else {
			lastStatus = true;
		}

		grid.refreshUI();
    }


    @Override
    public void setData(String val) {
        // The argument is ignored; the cell shows the count of submitted pictures instead.
        text = "已提交" + hasSelected + "张图片!";
    }


    @Override
    public void doClick(MotionEvent event) {
        // Uses the cell's own disable and invisible flags rather than the parameter state that the
        // parent checks.
        if (disable || invisible) {
			return;
		}

//      上传文件只支持image, 所以只要accept的image属性选择后, 就支持了
		if(!IFStringUtils.isEmpty(accept) && !IFComparatorUtils.equals("jpg|png|gif", accept)) {
			IFUIMessager.info(context, "抱歉, 您设定的上传文件的类型暂不支持, 仅支持上传图片!");
			return;
		}

		icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_press"));

		//跳转到选择图片
		Intent intent = new Intent(context, IFImageSelectActivity.class);
        intent.putExtra("row", row);
        intent.putExtra("col", col);

        intent.putExtra("isSubmit", true);
        intent.putExtra("reportIndex", reportIndex);
        // The picker always gets an empty value and the single-select flag.
        intent.putExtra("value", "");
        intent.putExtra("singleSelect", singleSelect);
        ((Activity)context).startActivityForResult(intent, 200);

	}

	/**
	 * The uploaded pictures' ids are submitted as attachments, not the count the cell shows.
	 */
	@Override
	public void checkSubmitData(List<IFWriteDataNode> sList) {
		sList.add(new IFWriteDataNode(reportIndex, col, row, "Attachment", IFStringUtils.makeStringFromList(imageAttachid)));
	}

    /**
     * 上传控件不在提交前校验, 始终返回空
     * @return
     */
	@Override
	public String getErrorMsg() {
        return "";
	}
}
