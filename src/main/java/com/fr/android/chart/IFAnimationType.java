/*
 * Lists the animation modes from which a plot chooses how each shape appears.
 */
package com.fr.android.chart;

/**
 * How a shape animates when drawn: NONE draws the final shape, DEFAULT grows it in (or morphs from
 * the previous shape), CHOSEN and CHOSEN_STACK play the highlight of a chosen shape, RANDOM lets
 * the plot pick one.
 */
public enum IFAnimationType {
    NONE, DEFAULT, CHOSEN, CHOSEN_STACK, RANDOM
}
