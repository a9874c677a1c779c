/*
 * Passes one animator value to a list of shapes, scaling it from the animator's 0 to 100 range to
 * the 0 to 1 share that each shape expects.
 */
package com.fr.android.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes one chart animation drives. The animator sets the property "factor" from 0 to 100;
 * each shape gets it as a share from 0 to 1, where 1 is the final shape.
 */
public class IFAnimationValueSetter {
    private static final float FULL = 100f;

    /**
     * Keeps insertion order, and each shape appears once because addShapes skips shapes already
     * present.
     */
    private final List<IFAnimationSetter> shapes = new ArrayList<IFAnimationSetter>();

    /**
     * Adds a shape; null (a glyph without an animated object) is ignored.
     */
    public void addShapes(IFAnimationSetter shape) {
        // contains compares with equals, so a shape equal to one already added is also skipped.
        if (shape != null && !shapes.contains(shape)) {
            shapes.add(shape);
        }
    }

    /**
     * Drops every shape. The animation no longer drives them, so each is left in its final state.
     */
    public void clearShapes() {
        for (IFAnimationSetter shape : shapes) {
            shape.setFactor(1);
        }
        shapes.clear();
    }

    /**
     * Puts every shape back to the start of the animation.
     */
    public void dealClearListFactor() {
        for (IFAnimationSetter shape : shapes) {
            shape.setFactor(0);
        }
    }

    /**
     * Animator property: value from 0 to 100.
     */
    public void setFactor(float value) {
        // Values out of range are clamped: 50 gives 0.5, 130 gives 1 and -10 gives 0.
        float factor = Math.max(0, Math.min(1, value / FULL));
        for (IFAnimationSetter shape : shapes) {
            shape.setFactor(factor);
        }
    }
}
