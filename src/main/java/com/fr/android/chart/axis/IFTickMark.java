/*
 * Maps stored integer codes to tick-mark kinds; parse returns the kind whose code matches.
 */
package com.fr.android.chart.axis;

/**
 * 刻度线类型
 * NONE：0, INSIDE：1, OUTSIDE：2, CROSS：3
 */
public enum IFTickMark {
    NONE(0), //无
    INSIDE(1), //内嵌
    OUTSIDE(2), //外露
    CROSS(3); //交叉

    private int mark;
    private static IFTickMark[] arrayOfValues;

    IFTickMark(int mark) {
        this.mark = mark;
    }

    /**
     * Linear search over a lazily cached values() array; an unmatched code such as 7 falls back to
     * NONE.
     */
    public static IFTickMark parse(int number) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }

        for (IFTickMark tm : arrayOfValues) {
            if (tm.mark == number) {
                return tm;
            }
        }
        return NONE;
    }
}
