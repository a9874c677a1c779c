/*
 * Represents one clickable entry of a chart legend: a marker icon followed by a text label, drawn
 * inside bounds that the owning layout sets through setBounds. Layout asks preferredSize for the
 * space needed, and draw paints the icon through IFLineMarkerIcon and then writes the label, cut
 * short with an ellipsis when it does not fit. A tap toggles the disable flag, hides or shows the
 * matching series of the plot glyph, and turns the icon and label grey and translucent. Move and
 * drag events are passed to the legend glyph, so the whole legend moves together.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFFont;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public class IFLegendItem implements IFChartHandler{
    public static final int DISABLE_ALPHA = 0xcc;//默认禁用时alpha值为0.8
    /**
     * Grey used for both the icon background and the label text of a disabled item, together with
     * DISABLE_ALPHA.
     */
    public static final int DISABLE_COLOR = Color.rgb(128, 128, 128);
    private static final int LABEL_MARKER_GAP = 4;     //与标志的间隔
    /**是否画在图形区域*/
    private transient boolean drawInCut;
    private String label;   //标签名称
    private IFLineMarkerIcon lineMarkerIcon;
    /**
     * Only x, y and width are read: x and y are the icon's top-left corner, and width limits the
     * label length; while it is null, draw paints nothing and hit tests fail.
     */
    private IFChartRect bounds; //显示位置
    /**
     * Zero means unset, so drawLabel then takes the font style's colour; a colour int of exactly 0
     * can't be chosen here.
     */
    private int fontColor = 0;
    /**
     * Flipped by each onClick; while true, the icon and label are painted in DISABLE_COLOR with
     * DISABLE_ALPHA.
     */
    private boolean disable = false;
    /**
     * Index into the plot glyph's series that onClick hides or shows.
     */
    private int seriesIndex = 0;

    /**
     * The icon must already hold a marker, because both the icon and its marker get a colour
     * background built from bgColor.
     */
    public IFLegendItem(String label, IFLineMarkerIcon markerIcon, int bgColor, int fontColor) {
        this.label = label;
        this.lineMarkerIcon = markerIcon;
        lineMarkerIcon.setBackground(IFColorBackground.getInstance(bgColor));
        (lineMarkerIcon.getMarker()).setBackground(IFColorBackground.getInstance(bgColor));
        this.fontColor = fontColor;
        drawInCut = false;
    }

    /**
     * A null object leaves every field at its initial value; otherwise the label, the icon built
     * from the nested lineMarkerIcon object, and a font colour parsed by IFHelper.rgb2Color are
     * read.
     */
    public IFLegendItem(JSONObject item) {
        if (item == null){
            return;
        }
        label = item.optString("label");
        lineMarkerIcon = new IFLineMarkerIcon(item.optJSONObject("lineMarkerIcon"));
        this.fontColor = IFHelper.rgb2Color(item.optString("fontColor"));
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public void setDrawInCut(boolean drawInCut) {
        this.drawInCut = drawInCut;
    }

    public boolean isDrawInCut() {
        return drawInCut;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public void setLabel(String name) {
        this.label = name;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public void draw(Canvas canvas, Paint paint, IFFont style) {
        if(bounds == null) {
            return;
        }
        // The icon is resized to the font size on each draw, so the icon and the text share the
        // current style's height.
        lineMarkerIcon.setIconSize(style.getSize());
        //画图标
        drawLineMarkerIcon(canvas, paint);
        //画标签
        drawLabel(canvas, paint, style);
    }

    private void drawLineMarkerIcon(Canvas canvas, Paint paint) {
        if (lineMarkerIcon != null) {
            // The bounds' corner is the icon's top-left, and the disable flag decides whether it
            // is painted grey.
            lineMarkerIcon.draw(canvas, paint, bounds.getX(), bounds.getY(), disable);
        }
    }

    private void drawLabel(Canvas canvas, Paint paint, IFFont style) {
        if(IFStringUtils.isNotEmpty(label)) {
            canvas.save();
            paint.reset();
            paint.setAlpha(255);
            if(fontColor != 0) {
                paint.setColor(fontColor);
            }else{
                paint.setColor(style.getColor());
            }

            //禁用时
            if (disable) {
                // This comes after the colour is chosen because setColor also replaces alpha, so
                // this order keeps the grey translucent.
                paint.setColor(DISABLE_COLOR);
                paint.setAlpha(DISABLE_ALPHA);
            }

            paint.setTextSize(style.getSize());
            paint.setTypeface(style.getFont());
            paint.setAntiAlias(true);
            // Text starts 1.5 font sizes right of the bounds' left edge, leaving room for the
            // icon; for size 12 that is 18 px, and the baseline sits 10 px (5/6 of the size) below
            // the top.
            float baseW = (int) (style.getSize() * 3 / 2);
            String drawString = adjustTitleText(paint, bounds, baseW);
            canvas.drawText(drawString, (float) bounds.getX() + baseW, (float) bounds.getY() + style.getSize() * 5 / 6, paint);
            paint.reset();
            canvas.restore();
        }
    }

    //超过宽度用...代替
    private String adjustTitleText(Paint paint, IFChartRect bounds, float baseW) {
        // Text may use the bounds width minus the icon offset and the gap: width 100 with baseW 18
        // leaves 78 px. When the full label is wider, prefixes are tried from longest to shortest,
        // the first whose width plus an ellipsis fits is kept, and then the ellipsis is appended.
        double boundsWidth = bounds.getWidth() - (double) baseW - (double) LABEL_MARKER_GAP;
        double strWidth = paint.measureText(label);
        String newText = label;
        if(strWidth > boundsWidth) {
            String temp;
            double dots = paint.measureText("\u2026");
            for (int i = label.length() - 1; i >= 0; i--) {
                temp = label.substring(0, i);
                double wt = paint.measureText(temp) + dots;
                if(wt <= boundsWidth) {
                    newText = temp;
                    break;
                }
            }
            newText = newText + '\u2026';
        }
        return newText;
    }

    public IFChartDimension preferredSize(Paint paint, IFFont font){
        // Width is one font size plus the helper's text width, which already adds the gap and half
        // a font size: size 12 with a 50 px label gives 12 + 50 + 4 + 6 = 72, the same 1.5 × size
        // + gap + text that drawLabel lays out. Height is one font size.
        int baseW = (int) font.getSize();
        int baseH = (int) font.getSize();
        int width = baseW + getStringWidthWithFont(paint, label, font);
        return new IFChartDimension(width, baseH);
    }

    private int getStringWidthWithFont (Paint paint, String str, IFFont font) {
        // The shared paint is reset so the measurement uses only this font's typeface and size,
        // not what the last draw left behind.
        paint.reset();
        paint.setTypeface(font.getFont());
        paint.setTextSize(font.getSize());
        paint.setAntiAlias(true);
        int textWidth = (int) paint.measureText(str);
        textWidth = textWidth + LABEL_MARKER_GAP + (int) font.getSize() / 2;
        return textWidth;

    }

    public void findOnMoveGlyph(IFPoint2D point2D, IFChartGlyph event) {
        // Hit test against the drawn bounds; a hit makes this item the found glyph and the whole
        // legend glyph the drag target.
        if(bounds != null && bounds.isContains(point2D)) {
            event.findWithGlyph(this);
            event.setDragTarget(event.getLegendGlyph());
        }
    }

    public void onClick(IFPoint2D data, IFChartGlyph event) {
        // With a plot glyph, the series at seriesIndex is set to appear if the item is currently
        // disabled and to disappear otherwise; then the plot recomputes its current series and a
        // redraw is requested. The flag still flips when there is no plot glyph, so the item's
        // look always toggles.
        if (event.getPlotGlyph() != null) {
            IFPlotGlyph plot = event.getPlotGlyph();
            IFDataSeries series = plot.getSeries(seriesIndex);
            if (disable) {
                series.setPaintState(IFChartPaintStateType.APPEAR);
            } else {
                series.setPaintState(IFChartPaintStateType.DISAPPEAR);
            }
            plot.changeCurrentSeries();
            event.setNeedRefreshNoAnimate(true);
            event.setNeedAnimateDraw(true);
        }

        disable = !disable;
    }

    public void doOnMove(IFPoint2D start, IFPoint2D end, IFChartGlyph event) {
        // Move, drag start and drag end all go to the legend glyph, so dragging any item moves the
        // legend as a whole.
        event.getLegendGlyph().doOnMove(start, end, event);
    }

    public void onDragEnd(IFPoint2D start, IFPoint2D end, IFChartGlyph event) {
        event.getLegendGlyph().onDragEnd(start, end, event);
    }

    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(event.getLegendGlyph());
    }

    public void findDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(event.getLegendGlyph());
    }

    public void onDragStart(IFPoint2D point2D, IFChartGlyph event) {
        event.getLegendGlyph().onDragStart(point2D, event);
    }

    public void onRotateStart(IFPoint2D mousePosition, IFChartGlyph event) {

    }

    public void onRotateEnd(IFPoint2D start, IFPoint2D end, IFChartGlyph event) {

    }

    public void longDragStart(IFPoint2D mousePosition, IFChartGlyph event) {
    }

    public boolean isDragEnable() {
        // Returns true, so the legend can be dragged through any of its items.
        return true;
    }

    public void synchronizeLegendColorWithSeries(int color) {
        // Recolours the existing colour backgrounds of the icon and its marker in place;
        // backgrounds of other types stay as they are.
        if(lineMarkerIcon != null) {
            if(lineMarkerIcon.getBackground() instanceof IFColorBackground) {
                ((IFColorBackground) lineMarkerIcon.getBackground()).setColor(color);
            }

            if(lineMarkerIcon.getMarker() != null) {
                IFMarker marker = lineMarkerIcon.getMarker();
                if(marker.getBackground() instanceof IFColorBackground) {
                    ((IFColorBackground) marker.getBackground()).setColor(color);
                }
            }
        }
    }
}
