/*
 * Resolves, for a series or data point, which condition and which attribute of a given kind apply.
 * Conditions are scanned in list order and the first one applying wins, with defaultAttr as the
 * last resort. When nothing holds the kind, IFConditionAttrFactory makes one from colours. Entries
 * are built as IFCustomAttr, so they also carry renderer and axis data for combined charts.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.base.IFDataSeriesCondition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The conditions of a plot: a default condition and a list of conditions that apply to given
 * series and categories. JSON: {"defaultAttr":{..}, "conditionAttrList":[{..}, ...]}, each entry as
 * IFCustomAttr reads it.
 */
public class IFConditionCollection {
    /**
     * This starts as an empty condition rather than null, so getAttr returns non-null unless
     * setDefaultAttr(null) is called.
     */
    private IFConditionAttr defaultAttr = new IFCustomAttr();
    private final List<IFConditionAttr> conditionAttrs = new ArrayList<IFConditionAttr>();

    public IFConditionCollection() {
    }

    public IFConditionCollection(JSONObject json) {
        if (json == null) {
            return;
        }
        // Without "defaultAttr" the empty default stays. Entries of "conditionAttrList" that are
        // not objects are skipped.
        if (json.has("defaultAttr")) {
            defaultAttr = new IFCustomAttr(json.optJSONObject("defaultAttr"));
        }
        JSONArray list = json.optJSONArray("conditionAttrList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject attr = list.optJSONObject(i);
            if (attr != null) {
                conditionAttrs.add(new IFCustomAttr(attr));
            }
        }
    }

    public void add(IFConditionAttr attr) {
        if (attr != null) {
            conditionAttrs.add(attr);
        }
    }

    public IFConditionAttr getDefaultAttr() {
        return defaultAttr;
    }

    public void setDefaultAttr(IFConditionAttr defaultAttr) {
        this.defaultAttr = defaultAttr;
    }

    public int getConditionAttrSize() {
        return conditionAttrs.size();
    }

    public IFConditionAttr getConditionAttr(int index) {
        return conditionAttrs.get(index);
    }

    /**
     * The first condition that applies to the series or data point, else the default.
     */
    public IFConditionAttr getAttr(Object target) {
        // List order decides between conditions that overlap, and the earlier one wins.
        for (IFConditionAttr attr : conditionAttrs) {
            if (attr.isApplied(target)) {
                return attr;
            }
        }
        return defaultAttr;
    }

    /**
     * The attribute of the prototype's kind for the series or data point: that of the first
     * applying condition holding one, else the default's, else one made from the colours by
     * series index (see IFConditionAttrFactory).
     */
    public IFDataSeriesCondition getDataSeriesCondition(IFDataSeriesCondition prototype, Object target, int[] colors) {
        // Unlike getAttr, the search goes past conditions that apply but lack this kind of
        // attribute, so kinds can be mixed from several conditions. With null colours, the
        // prototype itself comes back when nothing is found.
        IFDataSeriesCondition found = find(prototype, target);
        return found != null ? found : IFConditionAttrFactory.createNewCondition(prototype, target, colors, false);
    }

    /**
     * As getDataSeriesCondition, but a made attribute takes its colour by category index (a chart
     * of one series colours each category).
     */
    public IFDataSeriesCondition getConditionAttrForSingleSeries(IFDataSeriesCondition prototype, Object target, int[] colors) {
        IFDataSeriesCondition found = find(prototype, target);
        return found != null ? found : IFConditionAttrFactory.createNewCondition(prototype, target, colors, true);
    }

    /**
     * Indexes of the series that no condition applies to.
     */
    public Integer[] getUnUsedSeriesIndex(List<IFDataSeries> seriesList) {
        // Null entries in the list are ignored. Only the explicit conditions are tested, never the
        // default, which has no filter.
        List<Integer> result = new ArrayList<Integer>();
        for (IFDataSeries series : seriesList) {
            if (series == null) {
                continue;
            }
            boolean used = false;
            for (IFConditionAttr attr : conditionAttrs) {
                if (attr.isApplied(series)) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                result.add(series.getSeriesIndex());
            }
        }
        return result.toArray(new Integer[result.size()]);
    }

    /**
     * Shared by both lookups: the first applying condition holding the kind, then the default's
     * attribute of that kind, else null.
     */
    private IFDataSeriesCondition find(IFDataSeriesCondition prototype, Object target) {
        for (IFConditionAttr attr : conditionAttrs) {
            if (attr.isApplied(target)) {
                IFDataSeriesCondition c = attr.isContains(prototype);
                if (c != null) {
                    return c;
                }
            }
        }
        return defaultAttr == null ? null : defaultAttr.isContains(prototype);
    }
}
