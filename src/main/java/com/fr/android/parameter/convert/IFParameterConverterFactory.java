package com.fr.android.parameter.convert;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The converter for a widget type: dates, check boxes and the rest. Types that have neither an
 * editor nor a tap action (buttons) get none, and the panels leave them out.
 */
public class IFParameterConverterFactory {

    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * The value as written: "controlAttr" value first, else "value".
     */
    private static final IFParameterConverter PLAIN = new IFParameterConverter() {
        @Override
        public String convertValue(JSONObject options) {
            JSONObject control = options.optJSONObject("controlAttr");
            if (control != null && control.has("value")) {
                return control.optString("value");
            }
            return options.optString("value");
        }
    };

    /**
     * A date given as {"date_milliseconds": ms}, written in the widget's format.
     */
    private static final IFParameterConverter DATE = new IFParameterConverter() {
        @Override
        public String convertValue(JSONObject options) {
            JSONObject date = options.optJSONObject("value");
            if (date == null) {
                return PLAIN.convertValue(options);
            }
            String format = options.optString("format");
            if (IFStringUtils.isEmpty(format)) {
                format = DEFAULT_DATE_FORMAT;
            }
            return new SimpleDateFormat(format).format(new Date(date.optLong("date_milliseconds")));
        }
    };

    /**
     * "true" or "false".
     */
    private static final IFParameterConverter CHECK = new IFParameterConverter() {
        @Override
        public String convertValue(JSONObject options) {
            return String.valueOf(IFComparatorUtils.equals(PLAIN.convertValue(options), "true"));
        }
    };

    /**
     * @param listeners the widget's events; they run from the widget's options
     * @return null for a type the panels do not support
     */
    public static IFParameterConverter getParameterConverter(String type, JSONArray listeners) {
        if (IFComparatorUtils.equals(type, "datetime")) {
            return DATE;
        }
        if (IFComparatorUtils.equals(type, "checkbox")) {
            return CHECK;
        }
        if (IFParaWidgetEditorFactory.checkSupport(type) || IFParaWidgetEditorFactory.hasNoEditor(type)) {
            return PLAIN;
        }
        return null;
    }
}
