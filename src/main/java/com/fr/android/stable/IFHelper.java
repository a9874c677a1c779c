/*
 * Converts desktop sizes to device pixels and parses colour text. dip2px and pcPix2MobilePix scale
 * by the density of the given context. The chart variants and calculateSize scale by the system
 * density from Resources.getSystem, so they need no context.
 */
package com.fr.android.stable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * Size conversions and colour parsing. The chart and report sizes come in desktop pixels, which are
 * drawn as density-independent pixels on the device.
 */
public class IFHelper {

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private static float systemDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, int dip) {
        // The product is rounded to the nearest pixel: 3 at density 1.5 gives 4.5, which rounds to
        // 5.
        return Math.round(dip * density(context));
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * density(context));
    }

    public static int pcPix2MobilePix(Context context, int pcPix) {
        return dip2px(context, pcPix);
    }

    public static int pcPix2MobilePix4Chart(int pcPix) {
        return dip2px4Chart(pcPix);
    }

    public static int dip2px4Chart(int dip) {
        return Math.round(dip * systemDensity());
    }

    public static float dip2px4Chart(float dip) {
        // The float form keeps the fraction: 3 at density 1.5 stays 4.5.
        return dip * systemDensity();
    }

    public static float calculateSize(int dip) {
        return dip2px4Chart((float) dip);
    }

    public static float calculateSize(float dip) {
        return dip2px4Chart(dip);
    }

    /**
     * "rgb(r,g,b)", "rgba(r,g,b,a)" with a from 0 to 1, or "#rrggbb"; anything else is 0, no colour.
     */
    public static int rgb2Color(String text) {
        if (IFStringUtils.isBlank(text)) {
            return 0;
        }
        text = text.trim();
        try {
            if (text.startsWith("#")) {
                return Color.parseColor(text);
            }
            // Only the text between the first "(" and the first ")" counts, and the name before it
            // is ignored, so "rgb" and "rgba" read alike.
            int open = text.indexOf('(');
            int close = text.indexOf(')');
            if (open < 0 || close < open) {
                return 0;
            }
            String[] parts = text.substring(open + 1, close).split(",");
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            // The alpha is scaled to 0–255: "rgba(255,0,0,0.5)" gives round(127.5) = 128.
            int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return Color.argb(a, r, g, b);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
