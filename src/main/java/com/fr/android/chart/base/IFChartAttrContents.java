/*
 * Content-label condition for a series: label text, position, guide-line flag, text style and two
 * number formats. The JSON constructor reads all of them. It decodes each format from Base64 in
 * the server encoding before IFFormatFactory.string2Format builds it, and the getters expose the
 * results.
 */
package com.fr.android.chart.base;

import android.util.Base64;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;
import com.fr.android.utils.IFNetworkHelper;

import java.text.Format;

import org.json.JSONObject;

/**
 * 该条件属性更具体地描述某个字形元素的内容显示属性;
 * <p/>
 * 该属性为键值对属性中的一个, 控制图形的内容属性
 */
public class IFChartAttrContents extends IFDataSeriesCondition {
    public static final String RELINE_SEPARATION = "\n";
    /**
     * 该键值对属性控制的是内容的哪个位置属性; 因为每个都有图形，并且都有内容
     */
    private IFPosition position = IFPosition.NULL;

    /**
     * 内容的文字样式使用textAttr属性
     */
    private IFChartTextAttr textAttr;

    /**
     * 显示的内容
     */
    private String seriesLabel;

    /**
     * Both formats stay null unless decoding and parsing succeed, so callers of getFormat and
     * getPercentFormat must handle null.
     */
    public Format getFormat() {
        return format;
    }

    public Format getPercentFormat() {
        return percentFormat;
    }

    //内容格式化信息
    private Format format = null;
    private Format percentFormat = null;

    private boolean isShowGuildLine;

    public boolean isShowGuildLine() {
        return isShowGuildLine;
    }

    /**
     * 构造函数
     */
    public IFChartAttrContents() {
        // Runs the JSON constructor with null, which returns at once, then supplies a default text
        // style and a blank label. The position stays NULL and both formats stay null.
        this(null);
        textAttr = new IFChartTextAttr();
        seriesLabel = "";
    }

    public IFChartAttrContents(JSONObject json) {
        if (json == null) {
            return;
        }
        // The label and guide-line flag fall back to the defaults given here when their keys are
        // absent.
        seriesLabel = json.optString("seriesLabel", "");
        // The position is parsed from the integer "position" key, read as 0 when absent.
        this.position = IFPosition.parse(json.optInt("position", 0));
        isShowGuildLine = json.optBoolean("isShowGuildLine", false);
        // The text style is built even when "textAttr" is absent, by passing the lookup result
        // straight to IFChartTextAttr.
        textAttr = new IFChartTextAttr(json.optJSONObject("textAttr"));

        // json里面format是base64的字符串
        String formatStr = json.optString("format");
        // Bytes are decoded with NO_WRAP and read in the server encoding. Any failure is logged
        // and leaves format null, and the percent format below is still tried on its own.
        try {
            byte[] formatBytes = formatStr.getBytes();
            byte[] decodeStr = Base64.decode(formatBytes, Base64.NO_WRAP);
            formatStr = new String(decodeStr, IFNetworkHelper.SERVER_ENCODE);
            format = IFFormatFactory.string2Format(formatStr);
        } catch (Exception e) {
            IFLogger.error("Error in String Decode");
        }

        formatStr = json.optString("percentFormat");
        try {
            byte[] bytes = formatStr.getBytes();
            bytes = Base64.decode(bytes, Base64.NO_WRAP);
            formatStr = new String(bytes, IFNetworkHelper.SERVER_ENCODE);
            percentFormat = IFFormatFactory.string2Format(formatStr);
        } catch (Exception e) {
            IFLogger.error("Error in String Decode");
        }
    }

    /**
     * 返回内容的位置
     *
     * @return 返回内容的位置
     */
    public IFPosition getPosition() {
        return this.position;
    }

    /**
     * Type-only equality: contents with different labels or formats compare equal.
     */
    public boolean equals(Object dsc) {
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrContents) {
            return true;
        }
        return false;
    }

    /**
     * 返回内容的文字格式
     *
     * @return 返回文字格式
     */
    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public String getSeriesLabel() {
        return seriesLabel;
    }
}
