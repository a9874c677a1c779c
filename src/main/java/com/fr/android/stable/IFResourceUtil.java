/*
 * Finds resource IDs by name and type through Resources.getIdentifier. It always looks in the
 * package held by PACKAGE rather than the context's own, so the names must exist among that
 * package's resources. Each getter fixes the type: getLayoutId(context, "x") looks for the layout
 * "x".
 */
package com.fr.android.stable;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the app's package, com.fr.android.IFWidget; an unknown name gives 0.
 */
public class IFResourceUtil {

    private static final String PACKAGE = "com.fr.android.IFWidget";

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, PACKAGE);
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * Throws Resources.NotFoundException for a name that is no drawable.
     */
    public static Drawable getDrawableById(Context context, String name) {
        // The ID is looked up as a drawable first, so a missing name reaches getDrawable as 0.
        return context.getResources().getDrawable(getDrawableId(context, name));
    }
}
