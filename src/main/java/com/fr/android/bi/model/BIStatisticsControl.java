/*
 * Models one BI filter control (name, fieldType and subType codes, bound field config and current
 * value) and keeps it in step with the server's fr_bi_dezi commands. Both public constructors
 * normalize the codes and the value's shape, then may start an asynchronous fetch of all candidate
 * values for list controls into originalAllValues. editValue changes value and clears submitted;
 * submit serializes through toJSONObject, which builds on createDiskCache, and a network callback
 * sets submitted. The row helpers getTreeNodeCountWithQuery, getEditorOfRow and
 * getValueDescription all read value by the same code rules, and list rows place selected items
 * first, then queryData's search results minus the selection.
 */
package com.fr.android.bi.model;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.utils.JSONUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable and keep transient search caches; hashCode sums name, fieldType, subType
 * and value, but field and submitted play no part in it.
 */
public class BIStatisticsControl {

    /**
     * The month-named constants double as subType codes: AUGUST through NOVEMBER mark date
     * controls (see isSimpleDateControl), and APRIL through JULY mark the text matching modes
     * described in handleResultString.
     */
    public static final int DAYS_OF_MONTH_31  = 31;
    public static final int DAYS_OF_MONTH_30  = 30;
    public static final int DECEMBER          = 12;
    public static final int NOVEMBER          = 11;
    public static final int OCTOBER           = 10;
    public static final int SEPTEMBER         = 9;
    public static final int AUGUST            = 8;
    public static final int JULY              = 7;
    public static final int JUNE              = 6;
    public static final int MAY               = 5;
    public static final int APRIL             = 4;
    public static final int MARCH             = 3;
    public static final int FEBURARY          = 2;
    public static final int HUNDRED           = 100;
    public static final int DAYS_OF_YEAR      = 365;
    public static final int HOURS_OF_DAY      = 24;
    public static final int MINUTES_OF_HOUR   = 60;
    public static final int YEAR_EX = 400;
    public static final int DAYS_OF_FEB_29 = 29;
    public static final int DAYS_OF_FEB_28 = 28;
    public static final int  DERTA_INT = 92;
    public static final int  KILO = 1000;

    /**
     * Set to 0, 1 or 2 by the config constructor: 0 keeps value as a JSONObject with min/max keys,
     * 1 with subType 0 or 1 is a list whose value is a JSONArray of selected items, and 2 uses
     * start/end or year/other keys.
     */
    public int fieldType;
    public int subType;
    public String name;
    public JSONArray field;
    /**
     * Its runtime type depends on the codes: JSONArray for lists, JSONObject for ranges and
     * year/quarter/month, String for text modes, and a Long millisecond timestamp or string for
     * NOVEMBER.
     */
    public Object value;
    /**
     * Becomes true only in submit's success callback; editValue and a failed or unserializable
     * submit reset it to false.
     */
    public boolean submitted;
    // 搜索所有的节点
    private transient JSONArray tmpStoredQueryAllValues;
    // 全部所有节点
    private transient JSONArray originalAllValues;
    // 搜索的关键字
    private transient String tmpQueryText;

    private BIStatisticsControl() {

    }

    @Override
    public int hashCode() {
        // Each component is multiplied by 33 and added, with int overflow wrapping silently; JSON
        // values go through JSONUtils helpers instead of their own hashCode, and a null value adds
        // nothing.
        int hash = 0;
        hash += name.hashCode() * 33;
        hash += fieldType * 33;
        hash += subType * 33;
        if (value != null) {
            if (value instanceof JSONArray) {
                hash += JSONUtils.hashOfArray((JSONArray) value) * 33;
            } else if (value instanceof JSONObject) {
                hash += JSONUtils.hashOfDictionary((JSONObject) value) * 33;
            } else {
                hash += value.hashCode() * 33;
            }
        }
        return hash;
    }


    /**
     * Fires remove_control and returns true at once; both callbacks ignore the outcome, so the
     * return value never reflects the server's answer.
     */
    public boolean deleteControl() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("sessionID", IFContextManager.bisessionID);
        data.put("name", name);
        IFNetworkHelper.loadTextString(IFContextManager.getBaseServerURL(), "fr_bi_dezi", "remove_control", data, new Callback<String>() {
            @Override
            public void load(String string) {
                return;
            }

            @Override
            public void loadFail() {
                return;
            }
        });
        return true;
    }

    /**
     * Returns false when the control is already submitted, and otherwise true as soon as the
     * request is started; the real result arrives later through the callback, which sets or clears
     * submitted.
     */
    public boolean submit() {
        //如果已经提交了
        if (submitted) {
            return false;
        }
        try {
            // toJSONObject rewrites the date subtypes into the numbering the server expects before
            // the payload is sent.
            JSONObject config = this.toJSONObject();
            Map<String, String> data = new HashMap<String, String>();
            data.put("config", config.toString());
            data.put("sessionID", IFContextManager.bisessionID);
            data.put("name", name);
            data.put("ismobile", "true");
            IFNetworkHelper.loadTextString(IFContextManager.getBaseServerURL(), "fr_bi_dezi", "set_control_value", data, new Callback<String>() {
                @Override
                public void load(String string) {
                    submitted = true;
                }

                @Override
                public void loadFail() {
                    submitted = false;
                }
            });
        } catch (Exception error) {
            IFLogger.error(error.getMessage());
            // On a serialization error nothing is sent, yet the method still returns true below.
            submitted = false;
        }
        return true;
    }

    /**
     * Maps the internal subType to the "type" value written by createDiskCache. Date controls give
     * JULY (7) for AUGUST or NOVEMBER and 0 for the other two; for fieldType 1, 2→4, 3→5, 4→2 and
     * 5→3; every other combination is passed through unchanged. Example: fieldType 1, subType 4
     * writes type 2.
     */
    private int getFixWebSubType() {
        if (this.isSimpleDateControl()) {
            if (subType == AUGUST || subType == NOVEMBER) {
                return JULY;
            } else {
                return 0;
            }
        } else {
            if (fieldType == 1) {
                if (subType == 2) {
                    return APRIL;
                } else if (subType == 3) {
                    return MAY;
                } else if (subType == 4) {
                    return FEBURARY;
                } else if (subType == 5) {
                    return MARCH;
                }
            }
        }
        return subType;
    }

    /**
     * Writes both the mapped "type" and the raw "subtype"; a JSONException from put is logged and
     * the partly filled object is still returned.
     */
    public JSONObject createDiskCache() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("field_type", fieldType);
            jo.put("type", getFixWebSubType());
            jo.put("subtype", subType);
            jo.put("value", value);
            jo.put("name", name);
            jo.put("statistics_element", field);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        return jo;
    }

    /**
     * Starts from createDiskCache and replaces subtype for date controls: NOVEMBER drops the key,
     * AUGUST becomes 1, SEPTEMBER 3 and OCTOBER 2. Example: an OCTOBER (quarter) control is sent
     * with type 0 and subtype 2.
     */
    public JSONObject toJSONObject() {
        JSONObject dic = this.createDiskCache();
        try {
            if (subType == NOVEMBER) { //时间，转换成日
                dic.remove("subtype");
            } else if (subType == AUGUST) { //年
                dic.put("subtype", 1);
            } else if (subType == SEPTEMBER) { //月
                dic.put("subtype", 3);
            } else if (subType == OCTOBER) { //季度
                dic.put("subtype", 2);
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        return dic;
    }

    /**
     * Maps the server "type" to codes: 1→(2, AUGUST), 2→(2, OCTOBER), 3→(2, SEPTEMBER), 4→(2, 0),
     * 5→(0, 0), 6→(1, 0), 7→(2, NOVEMBER); an unknown type leaves both codes 0. getString and
     * getInt throw JSONException when name or type is missing.
     */
    public BIStatisticsControl(JSONObject config) throws JSONException {
        name = config.getString("name");
        switch (config.getInt("type")) {
            case 1:
                fieldType = 2;
                subType = AUGUST;
                break;
            case 2:
                fieldType = 2;
                subType = OCTOBER;
                break;
            case 3:
                fieldType = 2;
                subType = SEPTEMBER;
                break;
            case 4:
                fieldType = 2;
                subType = 0;
                break;
            case 5:
                fieldType = 0;
                subType = 0;
                break;
            case 6:
                fieldType = 1;
                subType = 0;
                break;
            case 7:
                fieldType = 2;
                subType = NOVEMBER;
                break;
            default:
                break;
        }
        value = config.opt("value");
        //如果是数字控件
        if (value != null) {
            // For a numeric control the value must be a JSONObject; server start/end keys are
            // renamed, so {"start":1,"end":9} becomes {"min":1,"max":9}, while an object holding
            // neither key is kept as is.
            if (fieldType == 0 && subType == 0) {
                JSONObject valueOb = (JSONObject) value;
                if (valueOb.has("start") || valueOb.has("end")) {
                    JSONObject newValue = new JSONObject();
                    if (valueOb.has("start")) {
                        newValue.put("min", valueOb.get("start"));
                    }
                    if (valueOb.has("end")) {
                        newValue.put("max", valueOb.get("end"));
                    }
                    value = newValue;
                }
            }
        }
        // Null or an empty string counts as empty and is replaced by an empty JSONArray for list
        // controls and an empty JSONObject for all others, so every later cast in this class sees
        // one of those shapes.
        boolean emptyValue = value instanceof String ? IFStringUtils.isEmpty((String) value) : (null == value);
        if (emptyValue) {
            if (isShownAsList()) {
                value = new JSONArray();
            } else {
                value = new JSONObject();
            }
        }
        // optJSONArray yields null when "config" is absent or not an array;
        // synchronizeControlValues then sends no request.
        field = config.optJSONArray("config");
        // originalAllValues is still null during construction, so the call always happens; the
        // check inside synchronizeControlValues decides whether a request goes out.
        if (isShownAsList() || originalAllValues == null) {
            this.synchronizeControlValues();
        }
    }

    /**
     * A null value is replaced by the shape the display kind expects: an empty JSONArray for a
     * list, an empty string for single-text input, and an empty JSONObject otherwise.
     */
    public BIStatisticsControl(String name, int fieldType, int subType, JSONArray field, Object value) {
        this.name = name;
        this.fieldType = fieldType;
        this.subType = subType;
        this.field = field;
        this.value = value;
        if (this.value == null) {
            if (isShownAsList()) {
                this.value = new JSONArray();
            } else if (!isShownAsInput()) {
                this.value = new JSONObject();
            } else {
                this.value = "";
            }
        }
        if (isShownAsList() || originalAllValues == null) {
            this.synchronizeControlValues();
        }
    }

    /**
     * Tests subType alone, whatever fieldType holds.
     */
    public boolean isSimpleDateControl() {
        return subType == NOVEMBER || subType == OCTOBER || subType == SEPTEMBER || subType == AUGUST;
    }


    /**
     * True for fieldType 1 with subType 0 (include) or 1 (exclude, described as "不属于" in
     * getValueDescription).
     */
    public boolean isShownAsList() {
        return fieldType == 1 && (subType == 0 || subType == 1);
    }


    /**
     * True for controls edited through one text field: year, quarter and month date controls
     * (NOVEMBER excluded) and the four text matching modes of fieldType 1.
     */
    public boolean isShownAsInput() {
        return (fieldType == 2 && (subType == AUGUST || subType == OCTOBER || subType == SEPTEMBER)) || (fieldType == 1 && (subType == JULY || subType == JUNE || subType == APRIL || subType == MAY));
    }

    /**
     * Each element of data must be an object with a "value" key; returns the bare values not yet
     * present in the selection array. Example: data [{value:a},{value:b}] with value [b] gives
     * [a]; null data gives an empty array.
     */
    private JSONArray cleanDataByRemovingSelectedValue(JSONArray data) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject jo = data.getJSONObject(i);
            if (JSONUtils.jsonArrayIndexOf((JSONArray) value, jo.get("value")) < 0) {
                result.put(jo.get("value"));
            }
        }
        return result;
    }

    /**
     * Returns the candidates matching query minus the current selection, or null for non-list
     * controls. A null query counts as empty; a repeated query text with a stored result reuses
     * the cache without network access.
     */
    private JSONArray queryData(String query) throws JSONException {
        if (!isShownAsList()) {
            return null;
        }
        if (query == null) {
            query = "";
        }
        if (IFComparatorUtils.equals(query, tmpQueryText) && tmpStoredQueryAllValues != null) {
            return cleanDataByRemovingSelectedValue(tmpStoredQueryAllValues);
        }
        tmpQueryText = query;
        // The empty query uses the list preloaded by synchronizeControlValues; if that fetch has
        // not finished, the cache is null and the result is an empty array.
        if (query.length() == 0) {
            tmpStoredQueryAllValues = this.originalAllValues;
            return cleanDataByRemovingSelectedValue(tmpStoredQueryAllValues);
        }
        String fieldString = field.toString();
        int typeValue;
        // isShownAsList already guarantees fieldType 1 here, so 6 is the type that is sent.
        if (fieldType == 1) {
            typeValue = 6;
        } else {
            typeValue = this.subType;
        }
        String url = FineBIHelper.appendUrlToCurrentServerUrl("?op=fr_bi_dezi&cmd=get_dimension_field_value");
        Map<String, String> data = new HashMap<String, String>();
        data.put("config", fieldString);
        data.put("type", String.valueOf(typeValue));
        data.put("sessionID", IFContextManager.bisessionID);
        data.put("name", this.name);
        data.put("keyword", query);
        // A blocking POST with a timeout argument of 20000, so this path must not run where
        // blocking is forbidden.
        String result = FineBIUtils.postWithUrl(url, data, 20000);
        // A failed request clears both cache fields so the same query is retried next time, and an
        // empty array is returned.
        if (result == null) {
            tmpQueryText = null;
            tmpStoredQueryAllValues = null;
        } else {
            tmpStoredQueryAllValues = new JSONArray(result);
        }
        return cleanDataByRemovingSelectedValue(tmpStoredQueryAllValues);
    }

    /**
     * Loads the full candidate list once, with an empty keyword and type 6, and keeps it in
     * originalAllValues; a failure leaves it null, and the empty-query path of queryData then
     * yields no candidates.
     */
    private void synchronizeControlValues(){
        if (isShownAsList() && originalAllValues == null && field != null) {
            String fieldString = field.toString();
            Map<String, String> data = new HashMap<String, String>();
            data.put("config", fieldString);
            data.put("type", String.valueOf(6));
            data.put("sessionID", IFContextManager.bisessionID);
            data.put("name", this.name);
            data.put("keyword", "");
            IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getBaseServerURL(), "fr_bi_dezi", "get_dimension_field_value", data, new Callback<JSONArray>() {
                @Override
                public void load(JSONArray data) {
                    originalAllValues = data;
                }

                @Override
                public void loadFail() {
                    return;
                }
            });
        }
    }

    /**
     * Gives the unit label for year, month and quarter date subtypes and an empty string for every
     * other subType.
     */
    private String getUnitName() {
        if (subType == AUGUST) {
            return "年";
        } else if (subType == SEPTEMBER) {
            return "月";
        } else if (subType == OCTOBER) {
            return "季度";
        }
        return "";
    }

    /**
     * Takes a 1-based month and returns its day count under the Gregorian leap rule, e.g. February
     * has 28 days for year 1900 and 29 for year 2000; any month outside 1 to 12 returns -1.
     */
    private static final int getLastDayInYear(int nYear, int nMonth) {
        switch (nMonth) {
            case 1:
                return 31;
            case 2:
                return ((nYear % 4 == 0 && nYear % 100 != 0) || nYear % 400 == 0) ? 29 : 28;
            case 3:
                return 31;
            case 4:
                return 30;
            case 5:
                return 31;
            case 6:
                return 30;
            case 7:
                return 31;
            case 8:
                return 31;
            case 9:
                return 30;
            case 10:
                return 31;
            case 11:
                return 30;
            case 12:
                return 31;
            default:
                return -1;
        }
    }

    /**
     * Turns a start/end value into a "yyyy-MM-dd" string or null. A JSONObject with unit and type
     * but no number selects the current year, quarter or month boundary through initComponents;
     * one with number, unit and type is an offset from now. Any other non-null object is parsed as
     * epoch milliseconds with Long.valueOf, which throws NumberFormatException on non-numeric
     * text.
     */
    private static final String dealWithStartEndTimeDiertaData(Object data) throws JSONException {
        if (data == null) {
            return null;
        }
        Date result = null;
        if (data instanceof JSONObject) {
            JSONObject jsonData = (JSONObject) data;
            // A number of 0 yields a date only when unit and type are both absent; otherwise
            // result stays null and null is returned.
            if (jsonData.has("number") && jsonData.getInt("number") == 0) {
                if (!jsonData.has("unit") && !jsonData.has("type")) {
                    result = new Date();
                }
            } else if (!jsonData.has("number") && jsonData.has("unit") && jsonData.has("type")) {
                result = new Date(initComponents(jsonData).getTimeInMillis());
            } else if (jsonData.has("number") && jsonData.has("unit") && jsonData.has("type")) {
                int numberValue = jsonData.getInt("number");
                int unitValue = jsonData.getInt("unit");
                int typeValue = jsonData.getInt("type");
                // type 0 moves backwards and any other type forwards; the long factor from
                // getDerta keeps the product from overflowing int. Example: number 3, unit 4, type
                // 0 gives now minus 3 × 86400 × 1000 ms.
                result = new Date(new Date().getTime() + (typeValue == 0 ? -1 : 1) * numberValue * getDerta(unitValue) * 1000L);
            }
        } else {
            result = new Date(Long.valueOf(data.toString()));
        }
        if (result == null) {
            return null;
        }
        // A new formatter on each call uses the default locale and time zone.
        SimpleDateFormat adf = new SimpleDateFormat("yyyy-MM-dd");
        return adf.format(result);
    }

    /**
     * Starts from the current moment in the default time zone and moves it to the first (type 0)
     * or last (other type) day of the current year (unit 0), quarter (unit 1) or month (unit 2);
     * the time of day is kept, and any other unit returns now unchanged. Missing keys read as 0
     * through optInt.
     */
    private static Calendar initComponents(JSONObject jsonData) {
        int unitValue = jsonData.optInt("unit");
        int typeValue = jsonData.optInt("type");
        Calendar components = Calendar.getInstance(TimeZone.getDefault());
        if (unitValue == 0) {// 年
            if (typeValue == 0) {// 开始时间
                components.set(Calendar.MONTH, Calendar.JANUARY);
                components.set(Calendar.DATE, 1);
            } else {
                // Calendar months are 0-based, so the last month is Calendar.DECEMBER.
                components.set(Calendar.MONTH, Calendar.DECEMBER);
                components.set(Calendar.DATE, 31);
            }
        } else if (unitValue == 1) {// 季
            // Calendar.MONTH is 0-based here, so it is shifted to the 1-based months used by the
            // quarter arithmetic and getLastDayInYear.
            int month = components.get(Calendar.MONTH) + 1;
            // Example: in August the month is 8 and the season 3; start sets MONTH 6 (July) and
            // day 1, while end sets day getLastDayInYear(year, 9) = 30 and MONTH 8, which is
            // September 30.
            int season = (month - 1) / 3 + 1;
            if (typeValue == 0) {// 开始时间
                components.set(Calendar.MONTH, (season - 1) * 3);
                components.set(Calendar.DATE, 1);
            } else {
                components.set(Calendar.DATE, getLastDayInYear(components.get(Calendar.YEAR), season * 3));
                components.set(Calendar.MONTH, season * 3 - 1);
            }
        } else if (unitValue == 2) {// 月
            if (typeValue == 0) {// 开始时间
                components.set(Calendar.DATE, 1);
            } else {
                // The +1 turns Calendar's 0-based month into the 1-based month getLastDayInYear
                // expects; February in a leap year gets day 29.
                components.set(Calendar.DATE, getLastDayInYear(components.get(Calendar.YEAR), components.get(Calendar.MONTH) + 1));
            }
        }
        return components;
    }

    /**
     * Returns a fixed number of seconds for unit codes 0 to 4, which the caller multiplies by
     * 1000; any other code yields 0, so the offset vanishes and the date is today.
     */
    private static long getDerta(int unitValue) {
        long derta = 0;
        if (unitValue == 0) {
            derta = 31536000L;
        } else if (unitValue == 1) {
            derta = 7948800L;
        } else if (unitValue == 2) {
            derta = 2592000L;
        } else if (unitValue == 3) {
            derta = 604800L;
        } else if (unitValue == 4) {
            derta = 86400L;
        }
        return derta;
    }

    /**
     * Builds the readable filter summary. subType 2 and 3 are tested before fieldType, so they
     * give the empty and non-empty labels for any field type; then text/list, date and range
     * controls follow in that order.
     */
    public String getValueDescription() throws JSONException {
        String result = "";
        //字符串
        if (subType == 2) {
            result = "为空";
        } else if (subType == 3) {
            result = "不为空";
        } else if (fieldType == 1) {
            if (subType == 0 || subType == 1) {
                result = handleResultStringNormal(result);
            } else if (subType == APRIL || subType == MAY || subType == JUNE || subType == JULY) {
                result = handleResultString(result);
            }
        } else if (this.isSimpleDateControl()) {
            //时间控件
            if (value == null) {
                result = "无筛选条件";
            } else if (subType == NOVEMBER) {
                // For NOVEMBER an empty string or any JSONObject means no filter; anything else is
                // formatted as a millisecond timestamp.
                if ((value instanceof String && ((String) value).length() == 0) || value instanceof JSONObject) {
                    result = "无筛选条件";
                } else {
                    return dealWithStartEndTimeDiertaData(value);
                }
            } else if (value instanceof String && ((String) value).length() == 0) {
                result = "无筛选条件";
            } else {
                // Here value must be a JSONObject; missing year or other reads as 0, and both 0
                // means no filter.
                JSONObject valueOb = (JSONObject) value;
                int year = valueOb.optInt("year");
                int other = valueOb.optInt("other");
                //年不为0 或者 季或是月不为0
                if (year != 0 || other != 0) {
                    if (subType == SEPTEMBER) {
                        // Months are stored 0-based in "other" (editValue subtracts 1,
                        // getEditorOfRow adds 1 back), so other 4 on a month control prints "5月";
                        // quarters print as stored, and AUGUST prints the year alone.
                        other = other + 1;
                    }
                    String desc = String.valueOf(year) + "年";
                    if (subType == OCTOBER || subType == SEPTEMBER) {
                        desc += String.valueOf(other);
                        desc += (subType == OCTOBER ? "季度" : "月");
                    }
                    return desc;
                } else {
                    result = "无筛选条件";
                }
            }
        } else {
            result = handleResult(result);
        }
        return result;
    }

    /**
     * Joins the selected items with commas, with a "不属于 " prefix for subType 1: [a,b] gives "不属于
     * a,b". A value that is not a non-empty JSONArray gives the no-filter label.
     */
    private String handleResultStringNormal(String result) {
        JSONArray valueArray = null;
        if (value instanceof JSONArray) {
            valueArray = (JSONArray) value;
        }
        if (value == null || valueArray == null || valueArray.length() == 0) {
            result = "无筛选条件";
        } else {
            result = subType == 1 ? "不属于 " : "";
            for (int i = 0; i < valueArray.length(); i++) {
                result += valueArray.optString(i);
                if (i != valueArray.length() - 1) {
                    result += ",";
                }
            }
        }
        return result;
    }

    /**
     * A non-string or empty value gives "全部"; otherwise the mode picks the prefix, and every
     * subType other than APRIL, MAY and JUNE falls to the "结尾是 " branch. Example: MAY with "ab"
     * gives "不包含字符 ab".
     */
    private String handleResultString(String result) {
        String valueString = value instanceof String ? (String) value : "";
        if (value == null || valueString.length() == 0) {
            result = "全部";
        } else {
            String suffix;
            //包含字符
            if (subType == APRIL) {
                suffix = "包含字符 ";
            } else if (subType == MAY) {
                suffix = "不包含字符 ";
            } else if (subType == JUNE) {
                suffix = "开头是 ";
            } else {
                suffix = "结尾是 ";
            }
            result += suffix;
            result += valueString;
        }
        return result;
    }

    /**
     * Value must be a JSONObject. fieldType 0 reads min/max as stored, fieldType 2 reads start/end
     * and formats them as dates, and any other fieldType leaves both null. A missing side prints
     * "无限制": {min:1} gives "1~无限制".
     */
    private String handleResult(String result) {
        Object startObj = null;
        Object endObj = null;
        JSONObject valueOb = (JSONObject) value;
        if (fieldType == 0) {
            startObj = valueOb.opt("min");
            endObj = valueOb.opt("max");
        } else if (fieldType == 2) {
            startObj = valueOb.opt("start");
            endObj = valueOb.opt("end");
            try {
                startObj = dealWithStartEndTimeDiertaData(startObj);
                endObj = dealWithStartEndTimeDiertaData(endObj);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        if (startObj == null && endObj == null) {
            result = "无筛选条件";
        } else {
            result += (startObj == null ? "无限制" : startObj.toString());
            result += "~";
            result += (endObj == null ? "无限制" : endObj.toString());
        }
        return result;
    }

    /**
     * Row count for the editor: NOVEMBER 0, quarter and month controls 2 (year and other), a list
     * its selected items plus its current query matches, other subType 0/1 controls 2 (min/max or
     * start/end), and every other subType 1.
     */
    public int getTreeNodeCountWithQuery(String query) {
        if (subType == NOVEMBER) {
            return 0;
        } else if (subType == OCTOBER || subType == SEPTEMBER) {
            return 2;
        } else if (subType == 0 || subType == 1) {
            if (fieldType == 1) {
                try {
                    // queryData cannot return null here because fieldType 1 with subType 0 or 1 is
                    // a list control; on JSONException the count falls back to the selection size.
                    return this.queryData(query).length() + ((JSONArray) value).length();
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                return ((JSONArray) value).length();
            }
            return 2;
        }
        return 1;
    }

    /**
     * Matches the subType 0/1 controls whose rows are list items or range bounds.
     */
    public boolean isRowSelectable() {
        return subType == 0 || subType == 1;
    }


    /**
     * identifier picks the target: min/max for numeric, remove/append for lists, start/end for
     * date ranges and year/other for year, quarter and month; text modes and NOVEMBER replace
     * value outright. Every call clears submitted so the next submit sends the change.
     */
    public void editValue(Object aValue, boolean identifier) throws JSONException {
        if (subType == APRIL || subType == MAY || subType == JUNE || subType == JULY) {
            value = aValue;
        } else if (subType == 0 || subType == 1) {
            if (fieldType == 0) {
                JSONObject valueObj = (JSONObject) value;
                // aValue must be a String here; null or empty removes that bound, and setting a
                // bound also marks it closed.
                if (aValue == null || ((String) aValue).length() == 0) {
                    valueObj.remove(identifier ? "min" : "max");
                } else {
                    valueObj.put(identifier ? "min" : "max", aValue);
                    valueObj.put(identifier ? "closemin" : "closemax", true);
                }
            } else if (fieldType == 1) {
                JSONArray valueArray = (JSONArray) value;
                if (identifier) {
                    // Removal rebinds value to the array JSONUtils returns, while appending
                    // changes the array in place and does not check for duplicates.
                    value = JSONUtils.removeFromJSONArray(valueArray, aValue);
                } else {
                    valueArray.put(aValue);
                }
            } else {
                JSONObject valueObj = (JSONObject) value;
                // aValue must be a Long; null or 0 removes the bound.
                if (aValue == null || (long) (Long) aValue == 0) {
                    valueObj.remove(identifier ? "start" : "end");
                } else {
                    valueObj.put(identifier ? "start" : "end", aValue);
                }
            }
        } else if (subType == OCTOBER || subType == AUGUST || subType == SEPTEMBER) {
            String valueString = (String) aValue;
            // An empty-string value from the field constructor is replaced by an object before
            // year/other are written.
            if (!(value instanceof JSONObject)) {
                value = new JSONObject();
            }
            JSONObject valueObj = (JSONObject) value;
            if (valueString.length() == 0) {
                valueObj.remove(identifier ? "year" : "other");
            } else {
                if (identifier) {
                    valueObj.put("year", Integer.valueOf(valueString));
                } else {
                    // Months are typed 1-based and stored 0-based, so "5" on a month control
                    // stores 4; Integer.valueOf throws NumberFormatException on non-numeric text.
                    valueObj.put("other", Integer.valueOf(valueString) - (subType == SEPTEMBER ? 1 : 0));
                }
            }
        } else if (subType == NOVEMBER) {
            value = aValue;
        }
        submitted = false;
    }

    /**
     * Builds the editor description of one row with type, subtype, identifier and value.
     * identifier is a Boolean for numeric and list rows but the Integer row for date rows, and
     * NOVEMBER returns null, which callers must handle.
     */
    public Map<String, Object> getEditorOfRow(int row, String query) throws JSONException {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", fieldType);
        data.put("subtype", subType);
        if (fieldType == 0) {
            String key = row == 0 ? "min" : "max";
            if (((JSONObject) value).has(key)) {
                // getInt reads the bound as an int; a missing bound leaves "value" out of the map.
                data.put("value", ((JSONObject) value).getInt(key));
            }
            data.put("identifier", (row == 0) ? true : false);
        } else if (fieldType == 2) {
            if (this.isSimpleDateControl()) {
                if (subType == NOVEMBER) {
                    return null;
                }
                String valueString;
                if (value instanceof String && ((String) value).isEmpty()) {
                    valueString = "";
                } else {
                    JSONObject valueObj = (JSONObject) value;
                    if (valueObj.optInt("year") == 0 && valueObj.optInt("other") == 0) {
                        valueString = "";
                    } else {
                        if (row == 0) {
                            valueString = String.valueOf(valueObj.optInt("year"));
                        } else {
                            // Adds 1 back for months so the editor shows the same 1-based number
                            // editValue accepted.
                            valueString = String.valueOf(valueObj.optInt("other") + (subType == SEPTEMBER ? 1 : 0));
                        }
                    }
                }
                data.put("identifier", row);
                data.put("value", valueString);
            } else {
                String key = row == 0 ? "start" : "end";
                Object valueData = ((JSONObject) value).has(key) ? ((JSONObject) value).get(key) : null;
                // This local shadows the field and holds the formatted date, or null when the
                // bound is absent.
                String value = dealWithStartEndTimeDiertaData(valueData);
                data.put("identifier", row);
                data.put("value", value);
            }
        } else {
            putValue(row, query, data);
        }

        return data;
    }

    /**
     * Fills value and identifier for list and text rows. For subType 0/1 the selected items come
     * first with identifier true (editValue then removes them), and later rows index queryData's
     * result offset by the selection count with identifier false (editValue then appends).
     * Example: with 2 selected items, row 3 shows queryData(query) element 1.
     */
    private void putValue(int row, String query, Map<String, Object> data) {
        String value = "";
        boolean identifier = false;
        if (subType == 0 || subType == 1) {
            int count = ((JSONArray) this.value).length();
            if (row < count) {
                try {
                    value = ((JSONArray) this.value).getString(row);
                } catch (JSONException error) {
                    IFLogger.error(error.getMessage());
                }
            } else {
                try {
                    // An index past the query results makes getString throw JSONException, which
                    // is logged and leaves the value as "".
                    value = this.queryData(query).getString(row - count);
                } catch (JSONException error) {
                    IFLogger.error(error.getMessage());
                }
            }
            identifier = row < count;
        } else {
            // Text modes show the whole value string with identifier false.
            value = this.value.toString();
        }
        data.put("identifier", identifier);
        data.put("value", value);
    }

}
