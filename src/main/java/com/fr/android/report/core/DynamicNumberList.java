package com.fr.android.report.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sizes (column widths or row heights) that answers for any index: an index never set
 * counts as the default value. Range sums give the offset of a row or column.
 */
public class DynamicNumberList {

    private int defaultValue;

    private List<Integer> values = new ArrayList<Integer>();

    public DynamicNumberList(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Replaces all sizes with the given ones, in order.
     */
    public void setValues(List<Integer> list) {
        values.clear();
        if (list != null) {
            values.addAll(list);
        }
    }

    public int get(int index) {
        if (index < 0 || index >= values.size()) {
            return defaultValue;
        }
        Integer value = values.get(index);
        return value == null ? defaultValue : value;
    }

    /**
     * 从0到n(不含)的和, e.g. sizes 10,20,30 give 30 for n = 2.
     */
    public int getRangeValueFromZero(int n) {
        return getRangeValue(0, n);
    }

    /**
     * 从from(含)到to(不含)的和; an empty or reversed range gives 0.
     */
    public int getRangeValue(int from, int to) {
        int sum = 0;
        for (int i = Math.max(from, 0); i < to; i++) {
            sum += get(i);
        }
        return sum;
    }
}
