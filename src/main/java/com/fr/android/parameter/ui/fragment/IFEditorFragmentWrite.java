/*
 * Edits a single report cell. onCreate reads the cell's column, row and report index, plus the
 * reportlet and entry id. initEditor repeats the base setup, but configures the editor with submit
 * parameters for that cell instead of the plain network parameters. The back action skips
 * validation and hands the editor to the report activity with the cell coordinates. It then pops
 * the fragment back stack rather than calling the activity's back handling.
 */
package com.fr.android.parameter.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.report.IFBaseReportViewActivity;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 接受点击空格弹出编辑窗口请求的Fragment
 */
public class IFEditorFragmentWrite extends IFEditorFragment {

	protected int row;
	protected int col;
	protected int reportIndex;
	protected String reportlet;
	protected int entryInfoId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing integer arguments read as 0 through Bundle.getInt.
		col = getArguments().getInt("col");
		row = getArguments().getInt("row");
		reportIndex = getArguments().getInt("reportIndex");
		reportlet = getArguments().getString("reportlet");
		entryInfoId = getArguments().getInt("entryInfoId");
	}
	
	@Override
	protected void initEditor() {
		if (options != null) {
			title.checkType(options.optString("type"));
			title.setTitle(options.optString("text"));
			editor = IFParaWidgetEditorFactory.createParaWidget(getActivity(), null, null, options, sessionID);
			if (editor != null) {
				editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				editor.setTitleBar(title);
				editor.setDepMap(depPara);
				initTitleListener();
				editorContainer.addView(editor);
				// Gives the editor the reportlet and entry id, then the url, session and cell
				// position it uses when submitting.
				editor.setSubmitReportlet(reportlet, entryInfoId);
				editor.setSubmitNetworkPara(url, sessionID, col, row, reportIndex);
				editor.setChooseListener(new ChooseListener() {
					@Override
					public void doAfterChoose() {
						if (title != null) {
							title.doBack();
						}
					}
				});
			} else {
				initialFailed();
				IFLogger.error("控件实例化失败");
			}
		} else {
			initialFailed();
		}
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
				// The host must be an IFBaseReportViewActivity for the cast on the next line to
				// succeed.
				editor.hideKeyboard();
				((IFBaseReportViewActivity)getActivity()).onFragWriteReturn(reportIndex, col, row, editor);
				// Pops this fragment directly through the fragment manager instead of the
				// activity's back press.
				getActivity().getFragmentManager().popBackStack();
			}
		});
	}

}
