/*
 * Series fill palette: a colour style plus a list of colours that getColorIndex cycles through by
 * index. The JSON constructor reads the style and takes the colour array from "colorlist", or else
 * from "colorList". Once a non-empty list is present, it switches a default style to COLOR_ACC.
 * Colours can also be cleared and added one by one.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFChartAttrFillStyle extends IFDataSeriesCondition {
    public static final String XML_TAG = "AttrFillStyle";
    /**
     * 填充的颜色风格
     */

    private IFColorStyle colorStyle = IFColorStyle.COLOR_DEFAULT;

    /**
     * 颜色集合
     */
    private ArrayList<Integer> colorList = new ArrayList<Integer>();


    /**
     * FillStyle的name(回溯和8.0老图加载属性时使用)
     */
    private String fillStyleName = "";

    public IFChartAttrFillStyle(JSONObject json) {
        if(json == null) {
            return;
        }
        colorStyle = IFColorStyle.parse(json.optInt("colorStyle"));
        // The lowercase key wins; the camel-case key is read only when the first is missing or not
        // an array.
        JSONArray colors = json.optJSONArray("colorlist");
        if (colors == null) {
            colors = json.optJSONArray("colorList");
        }
        // A palette given with the default style is taken as COLOR_ACC; any other parsed style is
        // kept as it is.
        if (colors != null && colors.length() > 0 && colorStyle == IFColorStyle.COLOR_DEFAULT) {
            colorStyle = IFColorStyle.COLOR_ACC;
        }

        if(colors != null) {
            for(int i = 0; i < colors.length(); i++) {
                // Each entry is read as a colour string and converted by IFHelper.rgb2Color,
                // keeping the array order.
                colorList.add(IFHelper.rgb2Color(colors.optString(i)));
            }
        }
    }

    /**
     * 返回颜色的风格
     *
     * @return 颜色风格
     */
    public IFColorStyle getColorStyle() {
        return colorStyle;
    }

    /**
     * 设置名字
     *
     * @param str 名字
     */
    public void setFillStyleName(String str) {
        fillStyleName = str;
    }

    /**
     * 返回名字
     *
     * @return 返回名字
     */
    public String getFillStyleName() {
        return fillStyleName;
    }

    /**
     * 设置颜色风格
     *
     * @param colorStyle 颜色风格
     */
    public void setColorStyle(IFColorStyle colorStyle) {
        this.colorStyle = colorStyle;
    }

    /**
     * 返回第index个颜色
     *
     * @param index 颜色的index
     * @return 返回对应index的颜色
     */
    public int getColorIndex(int index) {
        // Wraps the index round the list: with 3 colours, index 4 gives 4 % 3 = 1, the second
        // colour. A negative index or an empty list gives -1.
        if (index >= 0) {
            if (colorList.isEmpty()) {
                return -1;
            } else {
                return colorList.get(index % colorList.size());
            }
        }

        return -1;
    }

    /**
     * 清除颜色列表
     */
    public void clearColors() {
        colorList.clear();
    }

    /**
     * 返回列表大小
     *
     * @return 大小
     */
    public int getColorSize() {
        return this.colorList.size();
    }

    /**
     * 添加一个颜色
     *
     * @param fillColor 颜色
     */
    public void addFillColor(int fillColor) {
        colorList.add(fillColor);
    }

    /**
     * 是否相等的关键,需要重写equals函数
     */
    public boolean equals(Object dsc) {
        // Type-only equality: palettes with different colours compare equal.
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrFillStyle) {
            return true;
        }
        return false;
    }

}
