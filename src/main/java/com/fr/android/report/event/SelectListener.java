package com.fr.android.report.event;

import org.json.JSONObject;

/**
 * Told by the parameter panel when a page has been loaded with the chosen parameters, or when the
 * panel was left.
 */
public interface SelectListener {

    void onOK(JSONObject pageJSON);

    void onCancel();
}
