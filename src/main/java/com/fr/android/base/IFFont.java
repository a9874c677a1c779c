/*
 * Holds the typeface, colour, size and style used to render chart text, with SimSun, black and 11
 * as defaults. The size is stored in pixels after IFHelper.dip2px4Chart converts it from the
 * default or the JSON value. The style parsed from JSON is kept so that setFontName can rebuild
 * the typeface with the same weight and slant.
 */
package com.fr.android.base;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFFont implements Cloneable {

    public static final int DEFAULT_SIZE = 11;

    private Typeface font = Typeface.create("SimSun", Typeface.NORMAL);

    private int color = Color.BLACK;
    private float size = DEFAULT_SIZE;
    private int style;

    public IFFont() {
        font = Typeface.create("SimSun", Typeface.NORMAL);
        color = Color.BLACK;
        // The field initialiser holds the raw 11; this constructor replaces it with the converted
        // pixel size.
        size = IFHelper.dip2px4Chart((float) DEFAULT_SIZE);
    }

    public IFFont(IFFont font){
        this.font = font.font;
        this.color = font.color;
        this.size = font.size;
    }

    public IFFont(JSONObject jsonObject){
        // A null object leaves the field initial values, including the unconverted size of 11.
        if(jsonObject == null){
            return;
        }
        style = getFontStyle(jsonObject.optString("style"));
        font = Typeface.create(jsonObject.optString("fontName", "SimSun"), style);
        color = IFHelper.rgb2Color(jsonObject.optString("color", "rgb(0, 0, 0)"));
        size = IFHelper.dip2px4Chart(jsonObject.optInt("size", DEFAULT_SIZE));
    }

    /**
     * Only the exact lower-case strings "bold", "italic" and "bold italic" match; anything else,
     * including an empty string, gives NORMAL.
     */
    private int getFontStyle(String style){
        if ("bold".equals(style)) {
            return Typeface.BOLD;
        }  else if ("italic".equals(style)) {
            return Typeface.ITALIC;
        } else if ("bold italic".equals(style)) {
            return Typeface.BOLD_ITALIC;
        } else {
            return Typeface.NORMAL;
        }
    }

    public void setFontName(String fontName){
        font = Typeface.create(fontName, style);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setTypeface(String family){
        // Always builds a normal-style typeface; the stored style is left untouched.
        this.font = Typeface.create(family, Typeface.NORMAL);
    }

    public void setTypeface(Typeface typeface){
        this.font = typeface;
    }

    public Typeface getFont() {
        return font;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same Typeface instance.
        return super.clone();
    }

    public boolean canDisplay() {
        return true;
    }
}
