package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * Reads the value a parameter starts with from its widget's options, in the form the panel shows
 * and sends it; one converter per kind of widget.
 */
public interface IFParameterConverter {

    String convertValue(JSONObject options);
}
