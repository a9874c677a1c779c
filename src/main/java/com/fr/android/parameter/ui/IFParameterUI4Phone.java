/*
 * Builds the phone layout of a parameter panel as a vertical stack, with a toolbar on top and a
 * parameter list filling the rest. The constructor adds the toolbar first so it sits above the
 * list. It then registers the panel with the hosting activity's form script object, and only after
 * that creates the list, so paraList is null until construction ends. Most public methods forward
 * to paraList and fall back to a fixed value when it is absent. The toolbar's OK button validates,
 * then checks custom values, then calls doParameterOK; if validation fails it reports the list's
 * error message.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.script.object.IFJSForm;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterUI4Phone extends IFParameterUI {

	private IFParameterList paraList;

	public IFParameterUI4Phone(Context context, org.mozilla.javascript.Context jsCx,
	                           Scriptable scope, JSONObject widgetOptions, String remoteUrl, IFReportShowType reportShowType, int entryId) {
		super(context, scope, jsCx, widgetOptions, remoteUrl, reportShowType, entryId);
		this.setOrientation(VERTICAL);
		initToolbar();
		initJS();
		// Runs after initJS, so anything that reaches this panel through the form object before
		// this line finds paraList null and gets the guarded defaults below.
		initList(context, jsCx, scope, widgetOptions, remoteUrl);
	}

	public void doAfterInitial() {
		if (paraList != null) {
			paraList.doAfterInitial();
		}
	}


	private void initToolbar() {
		this.toolbar = new IFParameterToolbar(getContext());
		this.toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		toolbar.setTitle("参数选择");
		toolbar.setOnCancelListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onCancel();
			}
		});
		toolbar.setOnOkListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The list is assigned before the constructor returns, so a click finds it set.
				// Custom values are checked only after validation passes.
				if (paraList.checkValid()) {
					paraList.checkCustomValue();
					doParameterOK();
				} else {
					doParameterError(getErrorMsg());
				}
			}
		});
		this.addView(toolbar);
	}

	private void initList(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject widgetOptions, String remoteUrl) {
		paraList = new IFParameterList(context, jsCx, scope, widgetOptions, remoteUrl);
		paraList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		addView(paraList);
		// Starts the list with the "cpt" type; setType can replace it later.
		paraList.setType("cpt");
	}

	private void initJS() {
		// The context must be an IFBaseViewActivity, or this cast throws and construction fails.
		IFBaseViewActivity activity = (IFBaseViewActivity) getContext();
		IFJSForm formObject = activity.getFormObject();
		formObject.setParameterUI(this);
	}

	@Override
	public void setType(String type) {
		if (paraList != null) {
			paraList.setType(type);
		}
	}

	@Override
	public void getResult(int from, String listValue, String listRealValue) {
		if (paraList != null) {
			paraList.getResult(from, listValue, listRealValue);
		}
	}

	@Override
	public void getEditorResult(int from, IFParaBaseEditor editor) {
		if (paraList != null) {
			paraList.getEditorResult(from, editor);
		}
	}

	/**
	 * Reports invalid when there is no list, so the OK path cannot succeed without one.
	 */
	public boolean checkValid() {
		if (paraList == null) {
			return false;
		}
		return paraList.checkValid();
	}

	public void checkCustom() {
		if (paraList != null) {
			paraList.checkCustomValue();
		}
	}

	public String getErrorMsg() {
		if (paraList == null) {
			return "";
		}
		return paraList.getErrMsg();
	}

	public IFWidget getWidgetByName(String widgetName) {
		if (paraList != null) {
			return paraList.getWidgetByName(widgetName);
		}
		return null;
	}

	@Override
	public JSONObject getResultObject() {
		// Returns an empty object instead of null when no list exists, so callers can read the
		// result without a null check.
		if (paraList == null) {
			return new JSONObject();
		}
		return paraList.updateParameters();
	}
}
