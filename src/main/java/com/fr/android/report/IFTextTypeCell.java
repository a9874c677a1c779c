package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFFont;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A cell that shows its "text" with the cell style: font, alignment, padding, line spacing,
 * wrapping, rotation and vertical text. Style keys: "font" (IFFont keys), "align"
 * (left|center|right|justify, or the codes 2, 0, 4), "valign" (top|center|bottom, or 1, 0, 3),
 * "rotation" (degrees), "vertical" (true), "pl"/"pr" (padding), "ls" (line spacing), "wrap".
 */
public class IFTextTypeCell extends IFCellContent {

    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;
    private static final int ALIGN_JUSTIFY = 3;

    private static final int VALIGN_TOP = 0;
    private static final int VALIGN_CENTER = 1;
    private static final int VALIGN_BOTTOM = 2;

    protected String text = "";

    protected int fontColor = Color.BLACK;

    protected List<IFCacheTextStyle4Draw> cacheDraw = new ArrayList<IFCacheTextStyle4Draw>();

    private IFFont font;

    private int align = ALIGN_LEFT;
    private int valign = VALIGN_CENTER;
    private int rotation;
    private boolean vertical;
    private boolean wrap;
    private float paddingLeft;
    private float paddingRight;
    private float lineSpacing;
    private float scale = 1;
    private boolean underline;

    public IFTextTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                          JSONObject options, Rect rect, String sessionid) {
        super(context, jsCx, parentScope, options, rect);
        font = new IFFont();
        if (options == null) {
            return;
        }
        text = options.optString("text");
        initStyle(options.optJSONObject("style"));
    }

    private void initStyle(JSONObject style) {
        if (style == null) {
            return;
        }
        if (style.has("font")) {
            font = new IFFont(style.optJSONObject("font"));
        }
        fontColor = font.getColor();
        align = parseAlign(style.optString("align"));
        valign = parseVerticalAlign(style.optString("valign"));
        rotation = style.optInt("rotation");
        vertical = style.optBoolean("vertical");
        wrap = style.optBoolean("wrap");
        paddingLeft = IFHelper.dip2px4Chart((float) style.optInt("pl", 2));
        paddingRight = IFHelper.dip2px4Chart((float) style.optInt("pr", 2));
        lineSpacing = IFHelper.dip2px4Chart((float) style.optInt("ls"));
    }

    private static int parseAlign(String align) {
        if ("center".equalsIgnoreCase(align) || "0".equals(align)) {
            return ALIGN_CENTER;
        }
        if ("right".equalsIgnoreCase(align) || "4".equals(align)) {
            return ALIGN_RIGHT;
        }
        if ("justify".equalsIgnoreCase(align)) {
            return ALIGN_JUSTIFY;
        }
        return ALIGN_LEFT;
    }

    private static int parseVerticalAlign(String valign) {
        if ("top".equalsIgnoreCase(valign) || "1".equals(valign)) {
            return VALIGN_TOP;
        }
        if ("bottom".equalsIgnoreCase(valign) || "3".equals(valign)) {
            return VALIGN_BOTTOM;
        }
        return VALIGN_CENTER;
    }

    @Override
    public void changeWithScaleAndHyperlink(float scale, IFCellHyperlink cellHyperlink) {
        this.scale = scale;
        underline = cellHyperlink != null && cellHyperlink.hasHyperlink();
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        cacheDraw.clear();
        paint.setColor(fontColor);
        drawString(canvas, paint);
    }

    /**
     * Lays the text out in the cell rect into cacheDraw and draws it, clipped to the cell. The
     * paint's colour is left as the caller set it; size, typeface and underline come from the
     * style.
     */
    protected void drawString(Canvas canvas, Paint paint) {
        if (rect == null || IFStringUtils.isEmpty(text)) {
            return;
        }
        paint.setTextSize(font.getSize() * scale);
        paint.setTypeface(font.getFont());
        paint.setUnderlineText(underline);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        cacheDraw.clear();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float spacing = lineSpacing * scale;
        float left = rect.left + paddingLeft * scale;
        float width = rect.width() - (paddingLeft + paddingRight) * scale;

        if (rotation != 0) {
            float textWidth = paint.measureText(text);
            double radian = Math.PI * Math.abs(rotation) / 180;
            float height = (float) (textWidth * Math.sin(radian) + lineHeight * Math.cos(radian));
            cacheDraw.add(new IFCacheTextStyle4DrawRotation(text,
                    new IFChartRect(left, startY(height), width, height), rotation));
        } else if (vertical) {
            String single = text.replace("\n", "");
            float height = single.length() * (lineHeight + spacing) - spacing;
            cacheDraw.add(new IFCacheTextStyle4DrawVertical(single,
                    new IFChartRect(startX(lineHeight, left, width), startY(height), lineHeight, height),
                    spacing, lineHeight));
        } else {
            List<String> lines = breakLines(paint, width);
            float height = lines.size() * (lineHeight + spacing) - spacing;
            float y = startY(height);
            for (String line : lines) {
                float lineWidth = paint.measureText(line);
                IFChartRect textRect = new IFChartRect(startX(lineWidth, left, width), y, lineWidth, lineHeight);
                if (align == ALIGN_JUSTIFY) {
                    cacheDraw.add(new IFCacheTextStyle4DrawJustify(line, new IFChartRect(left, y, lineWidth, lineHeight), width));
                } else {
                    cacheDraw.add(new IFCacheTextStyle4Draw(line, textRect));
                }
                y += lineHeight + spacing;
            }
        }

        canvas.save();
        canvas.clipRect(rect);
        for (IFCacheTextStyle4Draw draw : cacheDraw) {
            draw.draw(canvas, paint);
        }
        canvas.restore();
    }

    /**
     * The lines of the text: one per line break, each cut to the width when the style wraps, or
     * ending in "..." when it does not and is too wide.
     */
    private List<String> breakLines(Paint paint, float width) {
        List<String> lines = new ArrayList<String>();
        for (String line : text.split("\n", -1)) {
            if (!wrap) {
                lines.add(paint.measureText(line) > width && line.length() > 1
                        ? cutWithEllipsis(paint, line, width) : line);
                continue;
            }
            int start = 0;
            while (start < line.length()) {
                int end = start + Math.max(1, paint.breakText(line, start, line.length(), true, width, null));
                lines.add(line.substring(start, end));
                start = end;
            }
            if (line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    private String cutWithEllipsis(Paint paint, String line, float width) {
        int count = paint.breakText(line, true, Math.max(0, width - paint.measureText(ELLIPSIS)), null);
        return line.substring(0, Math.max(1, count)) + ELLIPSIS;
    }

    private float startX(float textWidth, float left, float width) {
        if (align == ALIGN_CENTER) {
            return left + (width - textWidth) / 2;
        }
        if (align == ALIGN_RIGHT) {
            return left + width - textWidth;
        }
        return left;
    }

    private float startY(float textHeight) {
        if (valign == VALIGN_TOP) {
            return rect.top;
        }
        if (valign == VALIGN_BOTTOM) {
            return rect.bottom - textHeight;
        }
        return rect.top + (rect.height() - textHeight) / 2;
    }

    @Override
    public void doClick(MotionEvent moEvent) {
    }

    @Override
    public String getValue() {
        return text;
    }
}
