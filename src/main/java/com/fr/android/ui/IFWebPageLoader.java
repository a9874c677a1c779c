/*
 * Holds one WebView, built on the first createRenderer and reused after that. Each createRenderer
 * call loads options "src" again. Setting a WebViewClient keeps link navigation inside this view
 * rather than handing it to another app, and JavaScript is enabled for the pages.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Web page widget ("iframe"): shows the page at options "src" inside the form.
 */
public class IFWebPageLoader extends IFWidget {
    private WebView webView;

    public IFWebPageLoader(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                           String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (webView == null) {
            webView = new WebView(context);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
        }
        setValue(options.optString("src"));
        return webView;
    }

    @Override
    public void setValue(String src) {
        // An empty src is ignored, so whatever page is already shown stays.
        if (IFStringUtils.isEmpty(src)) {
            return;
        }
        webView.loadUrl(src);
    }

    @Override
    public String getValue() {
        // The address now loaded, which can differ from src after redirects or followed links; it
        // is null before anything has loaded.
        return webView.getUrl();
    }
}
