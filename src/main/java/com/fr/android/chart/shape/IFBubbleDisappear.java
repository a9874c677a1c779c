/*
 * Copies the last bubble's circle and, whatever the animation type, shrinks its radius linearly to
 * zero as the factor goes from 0 to 1.
 */
package com.fr.android.chart.shape;

/**
 * A bubble of a series being hidden: the bubble it last showed, shrinking away with the animation
 * and gone at its end.
 */
public class IFBubbleDisappear extends IFBubble {

    public IFBubbleDisappear(IFBubble last) {
        super(last.centerX, last.centerY, last.radius);
    }

    @Override
    protected double[] animatedCircle() {
        // Example: at factor 0.75, a quarter of the radius is left.
        return new double[]{centerX, centerY, radius * (1 - factor)};
    }
}
