/*
 * Pairs the two modes with codes 1 and 2; parse checks only for 1, so 0, 2 and 3 all give VIEW.
 */
package com.fr.android.stable;

/**
 * How a report entry opens: filled in (WRITE) or only viewed (VIEW). Any other code views.
 */
public enum IFReportShowType {
    WRITE(1), VIEW(2);

    private final int code;

    IFReportShowType(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public static IFReportShowType parse(int code) {
        return code == WRITE.code ? WRITE : VIEW;
    }
}
