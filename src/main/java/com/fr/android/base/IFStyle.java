package com.fr.android.base;

import com.fr.android.stable.IFPosition;

/**
 * Cell text style; many factory and derive methods return and change the shared DEFAULT_STYLE.
 */
public class IFStyle {
    public static final int VERTICALTEXT = 1;
    public static final int HORIZONTALTEXT = 0;
    //样式水平
    private IFPosition horizontal_alignment = IFPosition.NULL;
    //样式垂直
    private IFPosition vertical_alignment = IFPosition.CENTER;
    //文字方向
    private int verticalText = 0;
    //旋转角度
    private int rotation = 0;
    //格子内边距

    public static final int DEFAULT_PADDING = 2;
    private int paddingLeft = DEFAULT_PADDING;
    private IFFont frFont;

    /**
     * Mutable and shared by every caller that receives the default instance.
     */
    public static IFStyle DEFAULT_STYLE = new IFStyle();

    public int getVerticalText() {
        return verticalText;
    }

    public int getRotation() {
        return rotation;
    }

    public IFFont getFont() {
        return frFont;
    }

    public static IFStyle getInstance() {
        return DEFAULT_STYLE;
    }

    public static IFStyle getInstance(IFStyle style) {
        if (style == null) {
            return DEFAULT_STYLE;
        }
        return style;
    }

    /**
     * This sets the font on the shared default style, so every later user of DEFAULT_STYLE sees
     * it.
     */
    public static IFStyle getInstance(IFFont font){
        DEFAULT_STYLE.setFrFont(font);

        return DEFAULT_STYLE;
    }
    private void setFrFont(IFFont font){
        this.frFont = font;
    }

    /**
     * This changes the shared default rather than this instance, and returns the default.
     */
    public IFStyle deriveRotation(int rotation) {
        DEFAULT_STYLE.rotation = rotation;

        return DEFAULT_STYLE;
    }

    public IFStyle deriveVerticalText(int verticalText) {
        DEFAULT_STYLE.verticalText = verticalText;

        return DEFAULT_STYLE;
    }

    public IFStyle derivePadding(int horizontal_padding, int vertical_padding) {
        // This sets padding on this instance but returns the default style, and vertical padding
        // is ignored.
        this.paddingLeft = horizontal_padding;

        return DEFAULT_STYLE;
    }

    public IFPosition getHorizontalAlignment() {
        return horizontal_alignment;
    }

    public IFPosition getVerticalAlignment() {
        return vertical_alignment;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public IFFont getFRFont(){
        // A missing font is created lazily and kept, so this getter never returns null.
        if (this.frFont == null) {
            this.frFont = new IFFont();
        }
        return this.frFont;
    }


}
