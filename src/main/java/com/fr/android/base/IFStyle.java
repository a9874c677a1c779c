package com.fr.android.base;

import com.fr.android.stable.IFPosition;

/**
 * Cell text style; derive methods return a changed copy and leave the original untouched.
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
     * This returns a new default style that carries the given font.
     */
    public static IFStyle getInstance(IFFont font){
        IFStyle style = new IFStyle();
        style.setFrFont(font);

        return style;
    }
    private void setFrFont(IFFont font){
        this.frFont = font;
    }

    private IFStyle copy() {
        IFStyle style = new IFStyle();
        style.horizontal_alignment = this.horizontal_alignment;
        style.vertical_alignment = this.vertical_alignment;
        style.verticalText = this.verticalText;
        style.rotation = this.rotation;
        style.paddingLeft = this.paddingLeft;
        style.frFont = this.frFont;
        return style;
    }

    /**
     * This returns a copy of this instance with the given rotation.
     */
    public IFStyle deriveRotation(int rotation) {
        IFStyle style = copy();
        style.rotation = rotation;

        return style;
    }

    public IFStyle deriveVerticalText(int verticalText) {
        IFStyle style = copy();
        style.verticalText = verticalText;

        return style;
    }

    public IFStyle derivePadding(int horizontal_padding, int vertical_padding) {
        // This returns a copy of this instance with the horizontal padding; vertical padding
        // is ignored.
        IFStyle style = copy();
        style.paddingLeft = horizontal_padding;

        return style;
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
