/*
 * Pairs each position with its stored code. The codes skip 7, so parse(7), like any unknown code,
 * gives NULL, whose own code is -1.
 */
package com.fr.android.stable;

/**
 * Where a chart part or an aligned content stands; an unknown code is NULL.
 */
public enum IFPosition {
    NULL(-1), CENTER(0), TOP(1), LEFT(2), BOTTOM(3), RIGHT(4), INSIDE(5), OUTSIDE(6), RIGHT_TOP(8);

    private final int code;

    IFPosition(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static IFPosition parse(int code) {
        for (IFPosition position : values()) {
            if (position.code == code) {
                return position;
            }
        }
        return NULL;
    }
}
