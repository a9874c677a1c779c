/*
 * Loads a form from a URL given in the intent instead of an entry node, taking its parameters and
 * an optional formlet from intent extras. initViewContentUI reads the url, title and parameters
 * and always starts a fresh load without the cache. The template response then follows the
 * parent's success and fail paths. Parameter and content requests go to the URL with its query
 * removed, and favouriting is switched off.
 */
package com.fr.android.form;

import android.content.Intent;
import android.os.Bundle;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFFormActivityWithPath extends IFFormActivity {
	protected String url;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering as drilled feeds the count that initFormUITitle compares.
		IFContextManager.addDrilledActivity(this);
	}

	@Override
	protected void initViewContentUI() {
		this.initViewFlipper();
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		// Parameters must be read before startLoad, which sends them with the template request.
		parameters = getParametersFromHyperlinkIntent();
		hasParam = false;
		startLoad();
	}

	@Override
	public void startLoad() {
		// The full url is requested with no op or cmd. Unlike the parent, there is no offline
		// branch and no cancel callback.
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null,
				parameters, new Callback<JSONObject>() {
					@Override
					public void load(JSONObject data) {
						changeLayoutState(true);
						loadFormViewSuccess(data);
					}

					@Override
					public void loadFail() {
						changeLayoutState(false);
						loadFormViewFail();
					}
				}, this);
	}
	@Override
	protected String getTestViewName() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected void initFormUITitle() {
		// The close button shows once more than one drilled activity exists and formUI has been
		// created.
		if (formUI != null && IFContextManager.getDrilledNum() > 1) {
			formUI.showClose();
		}
		if (formUI != null) {
			// The intent title is set as it is, and the collect button is hidden because doCollect
			// does nothing here.
			formUI.setTitle(title);
			if (formUI.getToolbar() != null) {
				formUI.getToolbar().hideCollect();
			}
		}

	}

	@Override
	protected Map<String, String> getParametersFromHyperlinkIntent() {
		Intent intent = getIntent();
		Map<String, String> maps = new HashMap<String, String>();
		if (intent != null) {
			// Both extras are optional; "parameters" is parsed first, and then the formlet is
			// checked into the same map.
			String parameters = intent.getStringExtra("parameters");
			if (IFStringUtils.isNotEmpty(parameters)) {
				IFWebHelper.putParaStringIntMaps(parameters, maps);
			}

			String formlet = intent.getStringExtra("formlet");
			if (IFStringUtils.isNotEmpty(formlet)) {
				IFWebHelper.checkFormletInHypers(formlet, maps);
			}

		}
		return maps;
	}

	@Override
	protected String getBaseUrl() {
		// Strips the query string, so "a/b?x=1" gives "a/b". A url without "?", or one that starts
		// with it, falls back to the server base URL.
		if (IFStringUtils.isNotEmpty(url)) {
			int index = url.indexOf("?");
			if (index > 0) {
				return url.substring(0, index);
			}
			return IFContextManager.getBaseServerURL();
		}
		return IFContextManager.getBaseServerURL();
	}

	@Override
	public void doCollect() {

	}

	@Override
	public void onFragmentReturn(String fragTag) {
		// Passes the returning fragment's tag on to the form view.
		formUI.onFragReturn(fragTag);
	}
}
