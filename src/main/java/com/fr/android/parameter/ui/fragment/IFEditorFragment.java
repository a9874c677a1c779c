/*
 * Shows one parameter editor as a fragment: full screen on phones, or a centered panel over a
 * cover on pads. onCreate reads the editor's JSON options, session, tag, url and dependent
 * parameters from the arguments. onCreateView then builds the layout once and creates the editor
 * from those options through the widget factory. If the options are missing or the factory fails,
 * a failure message is shown instead. The title's back action returns to the
 * IFBaseFormViewActivity with fragTag, but only after the value passes validation. Subclasses
 * replace initEditor and initTitleListener to change how the editor is wired and where its result
 * goes.
 */
package com.fr.android.parameter.ui.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.form.IFBaseFormViewActivity;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFEditorFragment extends Fragment {
	protected IFParaTitle title;
	protected IFParaBaseEditor editor;

	protected String sessionID;
	protected String type;
	protected String fragTag;
	protected String label;
	protected String url;
	protected JSONObject options;
	/**
	 * Dependent parameter values parsed from the "depPara" argument, keyed by upper-cased name and
	 * handed to the editor.
	 */
	protected Map<String, String> depPara = new HashMap<String, String>();
	protected IFParaValidator validator;
	protected LinearLayout fragRoot;
	protected int orientation;
	protected LinearLayout editorContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		validator = new IFParaValidator(getActivity());
		// A missing "JSONStr" leaves options null, which makes initEditor show the failure view.
		String jsonStr = getArguments().getString("JSONStr", "");
		sessionID = getArguments().getString("sessionID");
		label = getArguments().getString("label", "参数编辑");
		fragTag = getArguments().getString("tag");
		url = getArguments().getString("url");
		initMap(getArguments().getString("depPara", ""));

		if (IFStringUtils.isNotEmpty(jsonStr)) {
			try {
				options = new JSONObject(jsonStr);
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The root is built once and reused, so re-creating the view does not add a second title
		// or editor.
		if (fragRoot == null) {
			initLayout();
			initEditor();
			fragRoot.setClickable(true);// 直接下一层都忽略
		}
		return fragRoot;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Relies on initLayout having created title and editorContainer.
	 */
	protected void initEditor() {
		if (options != null) {
			title.checkType(options.optString("type"));
			title.setTitle(options.optString("text"));
			// A null from the factory takes the failure path below.
			editor = IFParaWidgetEditorFactory.createParaWidget(getActivity(), null, null, options, sessionID);
			if (editor != null) {
				editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				editor.setTitleBar(title);
				editor.setDepMap(depPara);
				initTitleListener();
				editorContainer.addView(editor);
				editor.setNetworkPara(url, sessionID);
				// A finished choice calls the title's doBack, so the user does not have to tap
				// back separately.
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
				// Leaves only when the current value passes the validator against options;
				// otherwise the last error is shown and the editor stays open.
				if (validator.isValid(editor.getValue(), options)) {
					editor.hideKeyboard();
					((IFBaseFormViewActivity) getActivity()).onFragmentReturn(fragTag);
					getActivity().onBackPressed();
				} else {
					IFUIMessager.error(getActivity(), validator.getLastErrorMsg());
				}
			}
		});
	}

	/**
	 * With no editor to validate, the back action here simply leaves.
	 */
	protected void initialFailed() {
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setTextSize(18);
		tv.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		tv.setText("控件初始化失败，请检查网络连接。");
		tv.setGravity(Gravity.CENTER);
		editorContainer.addView(tv);
		title.addOnBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	protected void initLayout() {
		fragRoot = new LinearLayout(getActivity());
		fragRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		editorContainer = new LinearLayout(getActivity());
		if (IFContextManager.isPad()) {
			fragRoot.setBackgroundColor(IFUIConstants.COVER_VIEW_COLOR);
			fragRoot.setGravity(Gravity.CENTER);
			fragRoot.setClickable(true);
			WindowManager wm = this.getActivity().getWindowManager();
			// On pads the panel is 540 dp wide, and its height is the display height minus two 50
			// dp margins, capped at 620 dp. For example, if dip2px gives 100 for 50 and 1240 for
			// 620, a display height of 1600 yields 1400, which is then capped to 1240.
			int height = wm.getDefaultDisplay().getHeight() - IFHelper.dip2px(getActivity(), 50) * 2;
			if (height > IFHelper.dip2px(getActivity(), 620)) {
				height = IFHelper.dip2px(getActivity(), 620);
			}
			editorContainer.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(getActivity(), 540), height));
		} else {
			fragRoot.setBackgroundColor(Color.WHITE);
			editorContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		editorContainer.setOrientation(LinearLayout.VERTICAL);
		editorContainer.setBackgroundColor(Color.WHITE);

		title = new IFParaTitle(getActivity());
		title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The title is added first so it sits above the editor in the vertical container.
		editorContainer.addView(title);
		fragRoot.addView(editorContainer);
	}

	public IFParaBaseEditor getEditor() {
		return editor;
	}


	/**
	 * 初始化依赖参数map
	 */
	protected void initMap(String para) {
		// Expects text like "{a=1, b=2}": braces are stripped, then pairs are split on ", " and on
		// "=", giving A→1 and B→2. A pair with nothing after "=" is dropped, and for "a=x=y" only
		// x is kept.
		para = para.replace("{", "").replace("}", "");
		if (IFStringUtils.isNotEmpty(para)) {
			String[] ps = para.split(", ");
			for (String v : ps) {
				String[] nV = v.split("=");
				if (nV.length > 1) {
					depPara.put(nV[0].toUpperCase(), nV[1]);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// editor is null when initialization failed, so focus is requested only when a real editor
		// exists.
		if (editor != null) {
			editor.getFocus();
		}
	}

}
