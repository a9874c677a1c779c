/*
 * Draws and measures chart label text on an Android Canvas. drawStrings turns an optional text
 * attribute into a style (font, vertical-text flag, zero padding, rotation). It then splits the
 * text into lines, where a literal backslash followed by n also counts as a break. Each line is
 * drawn either glyph by glyph down a column or through the rotated-string helper. The measuring
 * methods follow the same two layouts: vertical text stacks per-glyph bounds, horizontal text
 * takes the widest line and sums the line heights, and the rotated variant wraps that box in the
 * axis-aligned box of the rotated rectangle.
 */
package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFBaseUtils;
import com.fr.android.base.IFFont;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFStyle;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFStringUtils;

/**
 * 图表中常用的工具方法-Glpyh相关
 *
 */
public class IFGlyphUtils {

    private static final double PIE_ANGLE = 180.0;
    //一个阈值，用于判断字符是否是中文字符
    private static final int CH_NUM = 127;
    /**
     * The horizontal ellipsis character is excluded from the upright rule, so it is rotated like
     * ASCII text.
     */
    private static final char ELLIPSIS = '\u2026';

    /**
     * 画字符串
     *
     * @param g      绘图环境
     * @param text      字符串
     * @param textAttr  可选参数。可以为null。
     * @param bounds 画字符串的区域
     */
    public static void drawStrings(Canvas g, Paint p, String text, IFChartTextAttr textAttr, IFChartRect bounds) {
        // A null bounds or empty text draws nothing, while a null textAttr is accepted and
        // replaced by a default attribute further down.
        if (bounds == null || IFStringUtils.isEmpty(text)) {
            return;
        }
        //兼容textAttr为null的情况,并且根据存在的textAttr属性创建对应的style
        IFStyle style = createStyleFromTextAttr(textAttr);
        drawStringWithStyle(g, p, bounds, text, style);
    }

    /**
     * 画字符串
     *
     * @param g      绘图环境
     * @param text      字符串
     * @param bounds 字符串绘制范围
     * @param style     style
     */
    private static void drawStringWithStyle(Canvas g, Paint p, IFChartRect bounds, String text, IFStyle style) {
        // Translating to the box corner lets every drawing step below use coordinates relative to
        // the box; the reverse translate at the end must stay paired with this one.
        float x = (float) bounds.getX(), y = (float) bounds.getY();
        g.translate(x, y);
        String normalText = changeAllReline2Normal(text);
        // For example, the input text Sales\nTotal written with a literal backslash becomes the
        // two lines Sales and Total.
        String[] relines = normalText.split("\n");
        // Each line gets an equal band of the bounds' height, from the top down.
        int lineHeight = (int) bounds.getHeight() / relines.length;
        for (int i = 0; i < relines.length; i++) {
            //对于垂直文字,逐字绘制
            if (style.getVerticalText() == 1) {
                // Vertical lines are drawn from the same box origin; the per-line offset below is
                // applied only to horizontal lines.
                drawStringWhenVertical(g, p, relines[i], style, bounds);
            } else {
                // 非垂直文字按style中的旋转属性绘制
                g.translate(0, i * lineHeight);
                // Line i gets a band lineHeight tall starting at i * lineHeight, so with bands of
                // 16 the third line starts at y 32; the translate after the call undoes the shift
                // so the next line starts again from the box top.
                IFBaseUtils.drawStringStyleInRotation(g, p, (int) bounds.getWidth(), lineHeight, relines[i], style);
                g.translate(0, -i * lineHeight);
            }
        }
        //由于将g的原点移了,所以反着又再移了去.
        g.translate(-x, -y);
    }

    /**
     * Draws one line as a single column with a running y. An upright glyph adds its height to y,
     * and a rotated glyph adds its width, because after turning it takes that much vertical room.
     */
    private static void drawStringWhenVertical(Canvas g, Paint p, String text, IFStyle style, IFChartRect bounds) {
        IFFont frFont = style.getFont();
        IFFont font = getFont4StringInSystem(frFont, text);
        g.save();
        //保存图形上下文,特殊处理角度等变换.完毕后便恢复原来的状态
        p.setTextSize(font.getSize());
        p.setColor(font.getColor());
        p.setTypeface(font.getFont());
        p.setAntiAlias(true);

        double y = 0;
        for (int t = 0; t < text.length(); t++) {
            char letter = text.charAt(t);
            String tmp = String.valueOf(text.charAt(t));

            Rect dim = new Rect();
            p.getTextBounds(tmp, 0, tmp.length(), dim);

            // For an upright glyph, the baseline sits at the running y after the glyph's height is
            // added, shifted left by a tenth of the glyph's width.
            if (letter > CH_NUM && letter != ELLIPSIS) {
                y += dim.height();
                g.drawText(tmp, (-dim.width() / 10), (float) y, p);
            } else {
                //非中文字符旋转90度绘制
                g.rotate(90f, 0, 0);
                g.drawText(tmp, (float) y, (0), p);
                g.rotate(-90f, 0, 0);
                y += dim.width();
            }
        }
        //恢复原来环境.
        g.restore();
    }

    // 根据textAttr创建相对应的Style,去除旋转属性,也不加padding
    private static IFStyle createStyleNoRotationFormTextAttr(IFChartTextAttr textAttr) {
        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }

        IFStyle style;
        if (textAttr.getFont() != null) {
            style = IFStyle.getInstance(textAttr.getFont());
        } else {
            style = IFStyle.getInstance();
        }

        style = style.deriveVerticalText(textAttr.getAlignText());
        //垂直的字不需要padding的.
        style = style.derivePadding(0, 0);
        return style;
    }

    // 根据textAttr创建相对应的Style
    private static IFStyle createStyleFromTextAttr(IFChartTextAttr textAttr) {
        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }

        // 创建没有旋转的style
        IFStyle style = createStyleNoRotationFormTextAttr(textAttr);
        // 再加上旋转属性
        return style.deriveRotation(textAttr.getRotation());
    }

    /**
     * 根据字符串和字体属性计算字符串所占的矩形宽高。
     *
     * @param str  要计算的字符串
     * @param textAttr 字符串字体
     * @return 字符串所占的矩形宽高。
     */
    public static IFChartDimension calculateTextDimensionWithRotation(String str, IFChartTextAttr textAttr) {
        // 先计算不带旋转的文字矩形大小
        IFChartDimension textDim = calculateTextDimensionWithNoRotation(str, textAttr);
        return calDimWithRotation(textDim, textAttr);
    }


    /**
     * Returns the bounding box of a w by h rectangle rotated by the attribute's angle in degrees:
     * width = |cos|·w + |sin|·h and height = |cos|·h + |sin|·w. A 100 by 20 box gives about 20 by
     * 100 at 90 degrees and about 84.9 by 84.9 at 45 degrees.
     */
    private static IFChartDimension calDimWithRotation(IFChartDimension textDim, IFChartTextAttr textAttr) {
        // With no attribute or zero rotation, the input dimension object itself is returned rather
        // than a new one.
        if (textAttr == null || textAttr.getRotation() == 0) {
            return textDim;
        }

        int rotation = textAttr.getRotation();
        double angle = rotation * Math.PI / 180;

        double width = Math.abs(Math.cos(angle) * textDim.getWidth()) + Math.abs(Math.sin(angle) * textDim.getHeight());
        double height = Math.abs(Math.cos(angle) * textDim.getHeight()) + Math.abs(Math.sin(angle) * textDim.getWidth());
        return new IFChartDimension(width, height);
    }

    /**
     * 根据字符串和字体属性计算字符串所占的矩形宽高。
     *
     * @param str  要计算的字符串
     * @param textAttr 字符串字体
     * @return 字符串所占的矩形宽高。
     */
    public static IFChartDimension calculateTextDimensionWithNoRotation(String str, IFChartTextAttr textAttr) {
        // Empty text measures 0 by 0 whatever the attributes are.
        if (IFStringUtils.isEmpty(str)) {
            return new IFChartDimension(0, 0);
        }

        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }

        IFFont font = textAttr.getFont();
        if (font == null) {
            font = new IFFont();
        }
        double width = 0, height = 0;
        // Vertical layout sets the column width to the widest glyph and the height to the sum of
        // glyph extents. It uses the same upright-or-rotated split as drawStringWhenVertical, so
        // rotated glyphs swap their width and height here as well.
        if (textAttr.getAlignText() == 1) {
            for (int i = 0; i < str.length(); i++) {
                IFChartDimension dim;
                char letter = str.charAt(i);

                // Each character gets a fresh Paint with only the typeface and size set;
                // getTextBounds returns the tight ink bounds of that single glyph.
                Paint p = new Paint();
                p.setTypeface(font.getFont());
                p.setTextSize(font.getSize());
                String single = String.valueOf(letter);
                Rect rect = new Rect();
                p.getTextBounds(single, 0, single.length(), rect);
                dim = new IFChartDimension(rect.width(), rect.height());
                if (letter > CH_NUM && letter != ELLIPSIS) {
                    width = Math.max(width, dim.getWidth());
                    height = height + dim.getHeight();
                } else {
                    width = Math.max(width, dim.getHeight());
                    height = height + dim.getWidth();
                }
            }
        } else {
            // Horizontal layout splits lines as the drawing code does: the width is the widest
            // line and the height is the sum of the line heights, all measured at zero rotation.
            String normalText = changeAllReline2Normal(str);
            String[] relines = normalText.split("\n");
            for (int i = 0; i < relines.length; i++) {
                IFChartDimension dim = IFGraphHelper.stringDimensionWithRotation(relines[i], font, 0);
                width = Math.max(width, dim.getWidth());
                height += dim.getHeight();
            }
        }
        return new IFChartDimension(width, height);
    }

    /**
     * Returns a default IFFont when the string is non-empty and font.canDisplay() is false; an
     * empty string skips the loop, and the given font is returned unchanged.
     */
    public static IFFont getFont4StringInSystem(IFFont font, String string) {
        IFFont defaultShowFont = new IFFont();
        int clen = string.length();
        for (int ci = 0; ci < clen; ci++) {
            if (!font.canDisplay()) {
                return defaultShowFont;
            }
        }
        return font;
    }

    /**
     * 将str中所有的转义"\n"(反斜杠加n)转为换行符.
     *
     * @param str 要转换的字符串
     * @return 转换后的字符串
     */
    public static String changeAllReline2Normal(String str) {
        // Null or empty input is returned as it is.
        if (IFStringUtils.isEmpty(str)) {
            return str;
        }
        StringBuffer normalString = new StringBuffer();
        for (int charIndex = 0; charIndex < str.length(); charIndex++) {
            // Only a backslash directly followed by n is replaced, and the index then skips the n.
            // A trailing lone backslash, or a backslash before any other letter as in a\tb, is
            // copied unchanged.
            if (str.charAt(charIndex) == '\\' && charIndex + 1 < str.length() && str.charAt(charIndex + 1) == 'n') {
                normalString.append("\n");
                charIndex++;
            } else {
                normalString.append(str.charAt(charIndex));
            }
        }
        return normalString.toString();
    }
}
