/*
 * Turns one statistics target's JSON configuration into display rules and applies them.
 * initWithDictionary copies the name and the color and scale conditions, and reads the decimal and
 * symbol format types and the icon threshold from style_conditions, using -1 for each part that is
 * absent. parseValue formats raw values with a DecimalFormat built from those types on the first
 * call and cached in numberFormatter, so later changes to decimalFormatType do not reach that
 * instance. getValueIconSubType compares a numeric value against the stored icon threshold.
 */
package com.fr.android.bi.model;

import com.fr.android.bi.utils.FineBIUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIStatisticsTarget {

    public String name;

    public int decimalFormatType;

    public int symbolFormatType;

    /**
     * Built by the first parseValue call that reaches the formatting step and reused by every
     * later call.
     */
    public DecimalFormat numberFormatter;

    public JSONObject config;

    public int iconSymbolType;

    /**
     * Threshold that getValueIconSubType compares values against; 0 when no symbol condition is
     * configured.
     */
    private double iconSymbolValue;

    /**
     * Stays null unless the config holds a non-empty color_condition array.
     */
    public JSONArray textColorConditionArray;

    /**
     * Stays null unless style_conditions holds a non-empty scale_condition array.
     */
    public JSONArray alertLineConditionArray;

    /**
     * Indexed by decimalFormatType: index n keeps exactly n fraction digits and shows at least one
     * integer digit.
     */
    private static final String[] DECIMAL_FORMAT = new String[3];

    /**
     * Indexed by symbolFormatType; parseValue treats every index but the last as a prefix and the
     * last as a suffix.
     */
    private static final String[] SYMBOL_FORMAT = new String[3];

    private static final String DEFAULT_FORMAT = "#,###.##";

    public static final int ICON_TYPE_NO_ICON = -1;

    public static final int ICON_TYPE_DOT = 1;

    public static final int ICON_TYPE_ARROW = 2;

    public static final int ICON_SUB_TYPE_GREATER_THAN = 5;

    public static final int ICON_SUB_TYPE_EQUAL = 6;

    public static final int ICON_SUB_TYPE_LESS_THAN = 7;

    // decimalFormatType 0 保留0位小数 1 保留1位小数 2 保留2位小数
    // symbolFormatType 0、1:前缀，2:百分比后缀
    // 如果有样式中的格式化配置， 数值全部以该样式中的配置为准
    // 如果没有样式中的格式化配置，
    // 若数值为数字类型， 并且小数点超过2位，按2位显示。
    static {
        DECIMAL_FORMAT[0] = "#,##0";
        DECIMAL_FORMAT[1] = "#,##0.0";
        DECIMAL_FORMAT[2] = "#,##0.00";
        SYMBOL_FORMAT[0] = "$";
        SYMBOL_FORMAT[1] = "\u00a4";
        SYMBOL_FORMAT[2] = "%";
    }

    /**
     * Every branch sets all four format and icon fields, so a target built here never keeps Java's
     * default 0, which would select the no-decimals pattern and the first prefix symbol.
     */
    public static final BIStatisticsTarget initWithDictionary(JSONObject config) {
        BIStatisticsTarget target = new BIStatisticsTarget();
        target.name = config.optString("name", "");
        target.config = config;

        JSONArray colorArray = config.optJSONArray("color_condition");
        if (colorArray != null && colorArray.length() > 0) {
            target.textColorConditionArray = colorArray;
        }

        JSONObject dic = config.optJSONObject("style_conditions");
        if (dic != null) {
            JSONObject format = dic.optJSONObject("format");
            if (format != null) {
                target.decimalFormatType = format.optInt("decimal_format", -1);
                target.symbolFormatType = format.optInt("symbol_format", -1);
            } else {
                target.decimalFormatType = -1;
                target.symbolFormatType = -1;
            }

            JSONArray scaleArray = dic.optJSONArray("scale_condition");
            if (scaleArray != null && scaleArray.length() > 0) {
                target.alertLineConditionArray = scaleArray;
            }

            JSONObject symbolCondition = dic.optJSONObject("symbol_condition");
            if (symbolCondition != null) {
                // Both keys are required; a condition with only one of them disables the icon.
                if (symbolCondition.has("symbol_type") && symbolCondition.has("symbol_value")) {
                    target.iconSymbolType = symbolCondition.optInt("symbol_type");
                    target.iconSymbolValue = symbolCondition.optDouble("symbol_value");
                } else {
                    target.iconSymbolType = -1;
                    target.iconSymbolValue = 0D;
                }
            } else {
                target.iconSymbolType = -1;
                target.iconSymbolValue = 0D;
            }

        } else {
            target.decimalFormatType = -1;
            target.symbolFormatType = -1;
            target.iconSymbolType = -1;
            target.iconSymbolValue = 0D;
        }

        return target;
    }

    /**
     * Returns an empty string for null or empty-string input. Example with decimalFormatType 1 and
     * symbolFormatType 2: input 0.456 formats with "#,##0.0" to "0.5" and gets the suffix, giving
     * "0.5%"; the value is not scaled by 100.
     */
    public String parseValue(Object value) {
        if (value == null) {
            return "";
        }
        // 若没有指定小数格式化
        if (decimalFormatType < 0 && symbolFormatType < 0 && FineBIUtils.isNumber(value.toString())) {
            double val = Double.valueOf(FineBIUtils.wipeThousandSeparator(value.toString()));
            // Example: 3.14159 has five digits after the point, so it is formatted with
            // DEFAULT_FORMAT as "3.14" by a formatter that is not cached.
            if (getDecimalPointPosition(val) > 2) {
                return new DecimalFormat(DEFAULT_FORMAT).format(val);
            }
        }

        // Checked before parsing so an empty string stays empty instead of being shown as a
        // formatted zero.
        if (value instanceof String && ((String) value).length() == 0) {
            return value.toString();
        }
        // Stays 0 when parsing fails, so non-numeric text is shown as the formatted zero value.
        double decimalValue = 0;
        try {
            // Thousand separators are removed first, and double parsing keeps the full precision
            // of the displayed value.
            decimalValue = Double.valueOf(FineBIUtils.wipeThousandSeparator(value.toString()));
        } catch (Exception ignore) {
        }

        if (numberFormatter == null) {
            // Out-of-range types, including -1, fall back to DEFAULT_FORMAT.
            String pattern = (decimalFormatType >= 0 && decimalFormatType < DECIMAL_FORMAT.length) ? DECIMAL_FORMAT[decimalFormatType]: DEFAULT_FORMAT;
            numberFormatter = new DecimalFormat(pattern);
        }

        String result = numberFormatter.format(decimalValue);
        // symbolFormatType 0 or 1 prepends its symbol and 2 appends it; -1 or any larger value
        // adds nothing.
        if (symbolFormatType >= 0 && symbolFormatType < SYMBOL_FORMAT.length - 1) {
            result = SYMBOL_FORMAT[symbolFormatType] + result;
        } else if (symbolFormatType == SYMBOL_FORMAT.length - 1) {
            result += SYMBOL_FORMAT[symbolFormatType];
        }

        return result;
    }

    public int getIconType() {
        return iconSymbolType;
    }

    /**
     * Returns ICON_TYPE_NO_ICON for non-numeric input or when no icon is configured, otherwise one
     * of the three sub-types. Example with a threshold of 100: "150" gives
     * ICON_SUB_TYPE_GREATER_THAN and "100" gives ICON_SUB_TYPE_EQUAL.
     */
    public int getValueIconSubType(String value) {
        // 统计目标没有配置符号样式
        if (!FineBIUtils.isNumber(value) || iconSymbolType == ICON_TYPE_NO_ICON) {
            return ICON_TYPE_NO_ICON;
        }

        double val = Double.valueOf(FineBIUtils.wipeThousandSeparator(value));
        if (val > iconSymbolValue) {
            return ICON_SUB_TYPE_GREATER_THAN;
        } else if (val < iconSymbolValue) {
            return ICON_SUB_TYPE_LESS_THAN;
        }
        return ICON_SUB_TYPE_EQUAL;
    }

    /**
     * Counts the characters after the point in Double.toString, so 12.5 gives 1 and 3.14159 gives
     * 5; in exponent form the exponent is counted too, so 1.0E10 gives 4. Returns -1 only when no
     * point appears, as for NaN or Infinity.
     */
    private int getDecimalPointPosition(double x) {
        String str = Double.toString(x);
        if (str.contains(".")) {
            return str.length() - str.indexOf(".") - 1;
        }
        return -1;
    }

}
