/*
 * An immutable pair of a title and a float value, one line of a map area's data tip, as
 * IFMapAreaValue collects them.
 */
package com.fr.android.chart.plot;

/**
 * One titled value of a map area, as its data tip lists it.
 */
public class IFMapTitleValue {
    private final String title;
    private final float value;

    public IFMapTitleValue(String title, float value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }
}
