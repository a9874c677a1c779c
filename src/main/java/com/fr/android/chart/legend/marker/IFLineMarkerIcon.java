/*
 * Paints the icon at the left of a legend item inside an iconSize square whose top-left corner is
 * passed in. It draws a marker if one is set, a horizontal line in the icon's line style if the
 * marker is absent or reports itself as a null marker, and otherwise a filled square. The icon
 * background also colours the marker when the marker has none. While the item is disabled both are
 * swapped for grey, and the originals are put back before draw returns.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFLineMarkerIcon {
    /**
     * Starts at 10 and is converted by dip2px4Chart in the constructors; IFLegendItem replaces it
     * with the font size on each draw.
     */
    private float iconSize = 10f;    //图标大小
    private IFLine lineStyle = IFLine.NONE;      //线类型
    private IFBackground background;
    private IFMarker marker = null;
    private int alpha = 255;        //回退高亮

    public IFLineMarkerIcon() {
        this.iconSize = IFHelper.dip2px4Chart(iconSize);
        this.marker = new IFSquareFilledMarker();
    }

    public IFLineMarkerIcon(JSONObject lineMarkerIcon) {
        if (lineMarkerIcon == null){
            return;
        }
        this.iconSize = IFHelper.dip2px4Chart(iconSize);
        lineStyle = IFLine.parse(lineMarkerIcon.optInt("lineStyle"));
        // The JSON holds a 0 to 1 fraction that is scaled to 0 to 255, so 0.5 becomes 127.
        alpha = (int) (lineMarkerIcon.optDouble("alpha") * 255);
        background = IFBackgroundFactory.createBackground(lineMarkerIcon.optJSONObject("background"));
        marker = IFMarkerFactory.createMarker(lineMarkerIcon);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public void setMarker(IFMarker marker) {
        this.marker = marker;
    }

    public IFMarker getMarker() {
        return marker;
    }

    public void setBackground(IFBackground b){
        background = b;
    }

    public IFBackground getBackground(){
        return background;
    }

    public void setLineStyle(IFLine line){
        lineStyle = line;
    }

    public IFLine getLineStyle(){
        return this.lineStyle;
    }

    public void draw(Canvas canvas, Paint paint, double x, double y, boolean disable) {
        canvas.save();
        paint.reset();
        boolean drawBackground = true;

        // The grey background replaces the field only for this call and is restored at the end of
        // the method.
        IFBackground oldBackground = background;
        if (disable) {
            paint.setAlpha(IFLegendItem.DISABLE_ALPHA);
            this.background = IFColorBackground.getInstance(IFLegendItem.DISABLE_COLOR);
        }
        if(getMarker() != null) {
            IFMarker marker = getMarker();
            IFBackground oldBack = marker.getBackground();

            // The marker keeps its own colour unless it has none or the item is disabled, and its
            // original background is put back right after painting.
            if (oldBack == null || disable) {
                marker.setBackground(this.background);
            }
            // x and y are the icon's top-left corner, so half the icon size is added to centre the
            // marker: at (0, 0) with size 12 the centre is (6, 6).
            marker.paint(canvas, paint, x + iconSize / 2, y + iconSize / 2);
            marker.setBackground(oldBack);
            drawBackground = false;
        }

        boolean isNullMarker = true;
        if (this.marker != null) {
            isNullMarker = this.marker.isNullMarker();
        }
        // The line is drawn only when there is no marker or the marker is a null marker, so a real
        // marker is never drawn over a line.
        if (getLineStyle() != IFLine.NONE && background != null && isNullMarker) {
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(getLineStyle()));
            background.draw(canvas, paint, new IFChartLine2D(x, y + iconSize / 2, x + iconSize, y + iconSize / 2));
            drawBackground = false;
        }

        // The filled square is the fallback, used only when neither a marker nor a line was drawn.
        if(drawBackground && background != null){
            background.paint(canvas, paint, new IFChartRect(x, y, iconSize, iconSize));
        }
        this.background = oldBackground;
        canvas.restore();
    }

    public void setIconSize(float size){
        this.iconSize = size;
    }
}
