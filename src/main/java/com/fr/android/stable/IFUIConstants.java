/*
 * ARGB colour ints built once from hex channels. TOAST_COLOR has alpha 0xcc, which is 204 of 255,
 * and COVER_VIEW_COLOR has alpha 0x80, which is 128, so both let what lies under them show
 * through.
 */
package com.fr.android.stable;

import android.graphics.Color;

/**
 * Colours shared by the screens.
 */
public class IFUIConstants {

    public static final int TEXT_COLOR_BLUE = Color.rgb(0x1e, 0x88, 0xe5);

    public static final int TEXT_COLOR_DARK = Color.rgb(0x33, 0x33, 0x33);

    public static final int TEXT_COLOR_LIGHT = Color.rgb(0x99, 0x99, 0x99);

    public static final int TEXT_COLOR_RED = Color.rgb(0xe5, 0x39, 0x35);

    public static final int TOAST_COLOR = Color.argb(0xcc, 0x22, 0x22, 0x22);

    public static final int TOOL_BAR_BACKGROUND = Color.rgb(0xf7, 0xf7, 0xf7);

    public static final int MAIN_PAGE_SHADOW = Color.rgb(0x78, 0x90, 0x9c);

    public static final int COVER_VIEW_COLOR = Color.argb(0x80, 0, 0, 0);
}
