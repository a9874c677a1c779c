/*
 * Pairs each fill mode with its stored code, 0 to 4; parse scans the values in order, so parse(9)
 * or parse(-1) gives DEFAULT.
 */
package com.fr.android.stable;

/**
 * How a background image fills its box; an unknown code is DEFAULT.
 */
public enum IFImagePosition {
    CENTER(0), TILED(1), EXTEND(2), ADJUST(3), DEFAULT(4);

    private final int code;

    IFImagePosition(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static IFImagePosition parse(int code) {
        for (IFImagePosition position : values()) {
            if (position.code == code) {
                return position;
            }
        }
        return DEFAULT;
    }
}
