/*
 * Receives animation progress, so a shape can draw its in-between state.
 */
package com.fr.android.chart;

/**
 * Something that an animation drives: factor is the progress, where 1 means the final state.
 */
public interface IFAnimationSetter {

    void setFactor(float factor);
}
