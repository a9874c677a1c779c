/*
 * Validates the text of registered TextViews, each paired with a JSON options object. The "type"
 * option selects a number, datetime or regex check. The instance field errorMsg is shared by all
 * checks: each isValid call resets it from the options, and the helper that rejects the value
 * appends a reason. getLastErrorMsg therefore describes only the most recent isValid call. In
 * doValidate that is the last entry visited, and a HashMap does not define the order in which
 * entries are visited.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IFParaValidator {
    /**
     * Adding the same view again replaces its earlier options rather than adding a second rule.
     */
    private HashMap<TextView, JSONObject> map;
    private String errorMsg = "";

    Context context;

    public IFParaValidator(Context context){
        this.context = context;
        map = new HashMap<>();
    }

    public void addValidator(TextView value, JSONObject options){
        map.put(value, options);
    }

    /**
     * Every entry is checked even after a failure, so errorMsg ends up holding the last checked
     * entry's message, not necessarily the first failure.
     */
    public boolean doValidate(){
        boolean allCorrect = true;
        Iterator<Map.Entry<TextView, JSONObject>> it = map.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<TextView, JSONObject> entry = it.next();
            if(!isValid(String.valueOf(entry.getKey().getText()), entry.getValue())){
                allCorrect = false;
            }
        }

        return allCorrect;
    }

    /**
     * errorMsg is overwritten here before any check, so the message from a previous call is lost.
     */
    public boolean isValid(String value, JSONObject options){
        boolean correct = true;
        this.errorMsg = options.optString("errorMsg", "输入值不正确");

        boolean allowBlank = options.optBoolean("allowBlank", true);
        if (allowBlank && IFStringUtils.isEmpty(value)) {
            return true;
        } else if (!allowBlank && IFStringUtils.isEmpty(value)) {
            this.errorMsg += "(不允许为空)";
            correct = false;
        } else if (IFComparatorUtils.equals(options.optString("type"), "number")) {
            correct = isValidNumber(value, options);
        } else if (IFComparatorUtils.equals(options.optString("type"), "datetime")) {
            correct = isValidTime(value, options);
        } else {
            correct = isValidText(value, options.optString("regex"));
        }

        return correct;
    }

    /**
     * Builds the same four pattern variants as IFParaInputChecker; for example, with allowDecimals
     * false and allowNegative false, "5" passes and "-5" or "5.0" fail with the format reason
     * appended.
     */
    private boolean isValidNumber(String value, JSONObject options){
        boolean allowDecimal = options.optBoolean("allowDecimals", true);
        boolean allowNegative = options.optBoolean("allowNegative", true);
        int maxDecimalLength = options.optInt("maxDecLength", 32);
        int maxIntLength = options.optInt("maxIntLength", 16);
        double maxValue = options.optDouble("maxValue", Double.MAX_VALUE);
        double minValue = options.optDouble("minValue", -Double.MAX_VALUE);

        String regexString;
        if (allowDecimal) {
            if (allowNegative) {
                regexString = "^[\\-]?([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)([.][0-9]{0," + maxDecimalLength + "})?$";
            } else {
                regexString = "^([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)([.][0-9]{0," + maxDecimalLength + "})?$";
            }
        } else {
            if (allowNegative) {
                regexString = "^[\\-]?([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)$";
            } else {
                regexString = "^([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)$";
            }
        }

        Pattern p = Pattern.compile(regexString);
        Matcher m = p.matcher(value);
        if (m.matches()) {
            Double d = Double.parseDouble(value);
            if (d >= minValue && d <= maxValue) {
                return true;
            } else {
                this.errorMsg += "(数字大小超过允许的范围)";
                return false;
            }
        }
        this.errorMsg += "(数字格式不正确)";
        return false;
    }

    /**
     * A result of 0 from getTimeInMs is treated as unparsed: the value is retried with an empty
     * format, and if that also yields 0 it is rejected without a reason being appended. A
     * startDate or endDate that is missing or yields 0 leaves that side unbounded.
     */
    private boolean isValidTime(String value, JSONObject options){
        String format = options.optString("format", "yyyy-MM-dd");

        long valueInLong = IFUIHelper.getTimeInMs(format, value);
        long startDate = IFUIHelper.getTimeInMs(format, options.optString("startDate"));
        long endDate = IFUIHelper.getTimeInMs(format, options.optString("endDate"));

        if (valueInLong == 0) {
            valueInLong = IFUIHelper.getTimeInMs("", value);
            if (valueInLong == 0) return false;
        }
        if (startDate > 0 && valueInLong < startDate) {
            this.errorMsg += "(输入日期或时间小于最早限制)";
            return false;
        }
        if (endDate > 0 && valueInLong > endDate) {
            this.errorMsg += "(输入日期或时间大于最晚限制)";
            return false;
        }

        return true;
    }

    /**
     * An empty regex accepts any non-empty value, since blanks are handled in isValid before this
     * is called.
     */
    private boolean isValidText(String value, String regex){
        if (IFStringUtils.isNotEmpty(regex)) {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(value);
            if (m.matches()) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Returns the options' errorMsg (or its default) plus any appended reason from the latest
     * isValid call, including calls that passed.
     */
    public String getLastErrorMsg(){
        return errorMsg;
    }


}
