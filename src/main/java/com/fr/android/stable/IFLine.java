/*
 * Pairs each line style with its stored code, 0 to 15 without gaps; toInt gives the code back and
 * parse finds it by a linear scan, so parse(16) gives NONE.
 */
package com.fr.android.stable;

/**
 * Line styles by their border-style codes; an unknown code draws no line.
 */
public enum IFLine {
    NONE(0), THIN(1), MEDIUM(2), DASH(3), HAIR(4), THICK(5), DOUBLE(6), DOT(7), MEDIUM_DASH(8), DASH_DOT(9),
    MEDIUM_DASH_DOT(10), DASH_DOT_DOT(11), MEDIUM_DASH_DOT_DOT(12), SLANTED_DASH_DOT(13),
    LINE_CHART_MED_ARROW(14), LINE_CHART_THICK_ARROW(15);

    private final int code;

    IFLine(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static IFLine parse(int code) {
        for (IFLine line : values()) {
            if (line.code == code) {
                return line;
            }
        }
        return NONE;
    }
}
