/*
 * Helpers for writing edited cells back: they serialize cell nodes into report XML or a JSON
 * array, and read key/value pairs out of a JSON array. The objectTo* and string2Number methods
 * forward to IFGeneralUtils and IFStableUtils. getReportXML keeps only the nodes for one report
 * index and passes each value and type through writeCellValue to writeObject, which picks the XML
 * value tag.
 */
package com.fr.android.base;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.write.IFWriteDataNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFUtils {

    private final static int TEN = 10;
    public static String objectToString(Object o) {
        return IFGeneralUtils.objectToString(o);
    }

    public static Number objectToNumber(Object o, boolean objectNullReturnNull) {
        return IFGeneralUtils.objectToNumber(o, objectNullReturnNull);
    }

    public static Number string2Number(String statement) {
        return IFStableUtils.string2Number(statement);
    }

    public static String getReportXML(List<IFWriteDataNode> sList, int editReportIndex){
        String reportXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        reportXML += "<WorkBook>";
        reportXML += "<Report class=\"com.fr.report.WorkSheet\" name=\"" + editReportIndex + "\">";
        reportXML += "<CellElementList>";

        for (IFWriteDataNode dataNode : sList) {
            // Null nodes and nodes from other reports are skipped, so an empty or fully filtered
            // list still produces the wrapper elements.
            if (dataNode == null || dataNode.getReprtIndex() != editReportIndex) {
                continue;
            }
            reportXML += "<C c=\"" + dataNode.getCol() + "\" r=\"" + dataNode.getRow() + "\">";
            reportXML += writeCellValue(dataNode.getValue(), dataNode.getType());
            reportXML += "</C>";
        }
        reportXML += "</CellElementList>";
        reportXML += "</Report>";
        reportXML += "</WorkBook>";

        return reportXML;
    }

    private static String writeCellValue(String value, String type) {
        String formula = "";
        if (!"".equals(formula)) {
            return "<O t=\"RFormula\"><Attributes><![CDATA[" + formula + "]]></Attributes>" + writeObject(value, type) + "</O>";
        }
        return writeObject(value, type);
    }
    private static String writeObject(String value, String type) {
        if (value == null) {
            value = "";
        }
        String xType = "S";
        // Number values get a tag by their shape: "3.5" contains a dot and becomes D,
        // "12345678901" has 11 characters and becomes BigDecimal, and "42" becomes I. A minus sign
        // counts toward the length.
        if ("number".equals(type)) {
            if (value.contains(".")) {
                xType = "D";
            } else if (value.length() > TEN) {
                xType = "BigDecimal";
            } else {
                xType = "I";
            }
        } else if ("datetime".equals(type) && value.contains("date_milliseconds")) {
            xType = "Date";
        } else if ("Attachment".equals(type)) {
            // "a.png,b.png" splits into two parts and becomes Attachments, while a value with no
            // comma stays Attachment.
            String[] images = value.split(",");
            if (images.length > 1) {
                xType = "Attachments";
            } else {
                xType = "Attachment";
            }
        }
        // Non-empty values are URL-encoded as UTF-8 before going into the CDATA, so a space
        // becomes + and a comma becomes %2C.
        if (!value.isEmpty()) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return "<O t=\"" + xType + "\"> <![CDATA[" + value + "]]>" + "</O>";
    }

    public static JSONArray list2JSONArray(List<IFWriteDataNode> list) {
        JSONArray jsonArray = new JSONArray();
        // Null or empty input gives an empty array, and null entries are skipped.
        if (list == null || list.isEmpty()) {
            return jsonArray;
        }

        for (IFWriteDataNode writeDataNode : list) {
            if (writeDataNode == null) {
                continue;
            }
            jsonArray.put(writeDataNode.toJSONObject());
        }

        return jsonArray;
    }

    public static Map<String, String> JSONArray2Map(JSONArray jsonArray) {
        Map<String, String> map = new HashMap<String, String>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return map;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.optJSONObject(i);
            // Entries that are not objects, or whose key IFStringUtils.isNotEmpty rejects, are
            // skipped. A repeated key keeps the last value, and a missing value becomes an empty
            // string through optString.
            if (jo == null || !IFStringUtils.isNotEmpty(jo.optString("key"))) {
                continue;
            }
            map.put(jo.optString("key"), jo.optString("value"));
        }
        return map;
	}
}
