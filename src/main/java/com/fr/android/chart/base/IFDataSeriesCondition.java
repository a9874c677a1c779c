/*
 * Base for series conditions that makes each concrete subclass define its own equals.
 */
package com.fr.android.chart.base;

public abstract class IFDataSeriesCondition {
    @Override
    public abstract boolean equals(Object condition);
}
