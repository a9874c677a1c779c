/*
 * Editor fragment for parameter-panel widgets. It reads the widget's type and index, and its back
 * action returns the editor without validation. The editor goes to the report activity when the
 * type is "cpt", and to the form activity otherwise.
 */
package com.fr.android.parameter.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFFormActivity;
import com.fr.android.report.IFBaseReportViewActivity;

import java.util.HashMap;
import java.util.Map;

public class IFEditorFragmentPara extends IFEditorFragment{

	private String tType;
	private int widgetIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tType = getArguments().getString("type");
		// Bundle.getInt gives 0 when "index" is missing.
		widgetIndex = getArguments().getInt("index");

	}

	@Override
	protected void initTitleListener() {
		title.addOnCleanListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editor.clean();
			}
		});

		title.addOnBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> values = new HashMap<String, String>();
				values.put("value", editor.getValue());
				values.put("realValue", editor.getRealValue());
				values.put("type", editor.getType());
				editor.hideKeyboard();
				// Only "cpt" routes to the report activity; any other value goes to
				// IFFormActivity, and each cast requires the host to be of that class.
				if (IFComparatorUtils.equals(tType, "cpt")) {
					((IFBaseReportViewActivity)getActivity()).onFragParaReturn(widgetIndex, editor);
				} else {
					((IFFormActivity)getActivity()).onFragParaReturn(widgetIndex, editor);
				}
				getActivity().onBackPressed();
			}
		});
	}

}
