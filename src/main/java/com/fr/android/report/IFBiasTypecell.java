/*
 * Draws a cell split by diagonal dividers that fan out from its left side, with one text per
 * divider. The texts and the backslash flag come from the cell's "value" object: "/" mode fans
 * lines from the top-left corner and "\" mode from the bottom-left. Each drawContent call runs a
 * fixed sequence. It measures the shrunken text height, builds angleList, and turns the angles
 * into lineEndList points on the cell border. It then computes per-wedge horizontal offsets, which
 * also refills realVoffsetList, and finally strokes the dividers and places the texts. The list
 * fields are scratch state rewritten on every draw, so they stay in step by index only if that
 * order holds.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 显示斜线的单元格
 *
 */
public class IFBiasTypecell extends IFCellContent {
    /**
     * 斜线单元格里各个块的角度
     */
    private List angleList = new ArrayList<Double>();
    // 斜线单元格上每个区域分割线的终点坐标
    private transient List<PointF> lineEndList = new ArrayList<PointF>();
    // 该单元格的文字区域，是为每一个组件设定的一个路径
    private Path textPath = new Path();

    // 该单元格是否为反斜杠“\”
    private boolean backSlash = false;

    // 单元格的文字高度。
    private float textHeight = 0;

    //放大参数 20
    private static final int START_VALUE = 20;
    //间隔参数 20
    private static final int COUNT_VALUE = 20;
    /**
     * Used only for three texts, where the two inner dividers get slopes of 0.6 and 1/0.6 times
     * the cell's own height/width slope.
     */
    private static final double TAN = 0.6;

    // 存储实际垂直偏移量的集合
    private List<Float> realVoffsetList = new ArrayList<Float>();



    /**
     * 该单元格总共显示的信息
     */
    private JSONArray texts;
    //每个单元格的option设置
    private JSONObject options;



    /**
     * 标题和内容之间的间距
     */
    private static final float TITLE_GAP = 1f;


    /**
     * 文字距离区域边框的默认间距
     */
    private static final float DEFAULT_GAP = 4f;

    /**
     * 此单元格只显示系数为0.8的字号
     */
    private static final float FONT_SIZE_ZOOM = 0.8f;

    /**
     * @param jsCx
     * @param scope
     * @param jo      单元格的所有信息
     * @param r       单元格整体显示区域
     * @param context Android的Context
     */
    public IFBiasTypecell(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject jo,
                          Rect r, String sessionid) {
        super(context, jsCx, scope, jo, r);
        // With a null jo or no "value" object, texts stays null and backSlash false. Backslash
        // mode is on whenever the key exists, whatever its value.
        if(jo == null) {
            return;
        }
        options = jo.optJSONObject("value");
        if (options == null) {
            return;
        }

        // 获得单元格的文字
        texts = options.optJSONArray("texts");
        // 判断是否是反斜杠“\”
        backSlash = options.has("backslash");

    }


    public List getAngleList() {
        return angleList;
    }

    public void setAngleList(List angleList) {
        this.angleList = angleList;
    }

    public List<PointF> getLineEndList() {
        return lineEndList;
    }

    public void setLineEndList(List<PointF> lineEndList) {
        this.lineEndList = lineEndList;
    }

    public Path getTextPath() {
        return textPath;
    }

    public void setTextPath(Path path) {
        this.textPath = path;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public List<Float> getRealVoffsetList() {
        return realVoffsetList;
    }

    public void setRealVoffsetList(List<Float> realVoffsetList) {
        this.realVoffsetList = realVoffsetList;
    }

    /**
     * Scales the passed paint's text size by 0.8 in place before measuring, so textHeight (descent
     * minus ascent) and all later text use the smaller size, and the caller's paint keeps that
     * size afterwards. Any exception, including one from a texts array that was never set, is
     * logged and ends the draw.
     */
    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        try {
            Paint.FontMetrics fm;
            paint.setTextSize(paint.getTextSize() * FONT_SIZE_ZOOM);
            fm = paint.getFontMetrics();
            setTextHeight(fm.descent - fm.ascent);
            // 初始化每个区域的角度
            generateAngleList(new Double(rect.width()), new Double(rect.height()));
            // 获得每个区域的终点坐标
            generateLineEndList(rect.width(), rect.height());

            paint.setAntiAlias(true);
            drawTextOnBias(canvas, getLineEndList(), paint);
        } catch (Exception e) {
            IFLogger.error("error in draw biastypecell");
        }
    }


    /**
     * 生成单元格每个区域的角度
     *
     * @param width  单元格的宽度
     * @param height 单元格的高度
     */
    private void generateAngleList(double width, double height) {
        // Cleared on every draw so a change in the number of texts leaves no stale angles. Angles
        // are radians measured from the top edge in "/" mode and from the bottom edge in "\" mode.
        getAngleList().clear();
        int textSize = texts.length();
        // 斜线单元格分成2块区域
        switch (textSize) {
            // No texts gives no angles, so drawTextOnBias finds an empty end-point list and
            // returns before drawing anything.
            case 0: {
                break;
            }
            // 斜线单元格分成3块区域
            case 2:
                // Example for a 100x50 cell: the first divider is the diagonal, atan(50/100) ≈
                // 0.464 rad, ending at the opposite corner. The second lies on a cell edge.
                if (backSlash) {
                    getAngleList().add(new Double(Math.atan((height) / width)));
                    // “\”比较特殊，这里给出一个0度弧度，而不是90度弧度
                    getAngleList().add(new Double(0));
                } else {
                    getAngleList().add(new Double(Math.atan((height) / width)));
                    getAngleList().add(new Double(Math.PI / 2));
                }
                break;

            //斜线单元格分成4块区域
            case 3: {
                // Example for a 100x50 cell in "/" mode: atan(0.3) ≈ 0.2915 and atan(0.833) ≈
                // 0.6947 rad, then PI/2. In "\" mode the same two angles come in descending order,
                // ending at 0.
                if (backSlash) {
                    getAngleList().add(new Double(Math.atan((height / TAN / width))));
                    getAngleList().add(new Double(Math.atan((height * TAN / width))));
                    getAngleList().add(new Double(0));
                } else {
                    getAngleList().add(new Double(Math.atan((height * TAN / width))));
                    getAngleList().add(new Double(Math.atan((height / TAN / width))));
                    getAngleList().add(new Double(Math.PI / 2));
                }
                break;
            }
            default:
                // One text, or four or more, split 90 degrees evenly. For four texts "/" gives
                // 22.5, 45, 67.5 and 90 degrees, and "\" gives 67.5, 45, 22.5 and 0, so the last
                // divider always lies on a cell edge.
                for (int i = 1; i <= textSize; i++) {
                    if (backSlash) {
                        getAngleList().add(new Double((90f / textSize) * (textSize - i)
                                / 180f * Math.PI));
                    } else {
                        getAngleList().add(new Double((90f / textSize) * i
                                / 180f * Math.PI));
                    }
                }
                break;
        }
    }

    /**
     * A ray leaves the cell through the right edge when its slope is below the cell's height/width
     * ratio. Otherwise it leaves through the bottom edge in "/" mode or the top edge in "\" mode.
     * A null list set through setLineEndList is replaced by a fresh one.
     */
    private void generateLineEndList(double width, double height) {
        List<PointF> endLineList = getLineEndList();
        if(endLineList == null) {
            endLineList = new ArrayList<PointF>();
            setLineEndList(endLineList);
        }
        endLineList.clear();

        double tangent = height / width;
        for (int i = 0; i < getAngleList().size(); i++) {
            double angle = (Double) getAngleList().get(i);
            double x, y;
            // 通过三角函数对比来组件单元格的每个区域
            if (tangent > Math.tan(angle)) {
                if (backSlash) {
                    x = width + rect.left;
                    y = rect.bottom - Math.tan(angle) * width;
                } else {
                    x = width + rect.left;
                    y = width * Math.tan(angle) + rect.top;
                }
            } else {
                // At PI/2 the tangent is huge, so x lands on the left edge. In "\" mode angle 0
                // always takes the branch above and ends at the bottom-right corner.
                if (backSlash) {
                    y = rect.top;
                    x = height / Math.tan(angle) + rect.left;
                } else {
                    x = height / Math.tan(angle) + rect.left;
                    y = height + rect.top;
                }
            }

            endLineList.add(new PointF((float) x, (float) y));
        }
    }


    /**
     * 在单元格的不同区域中绘制文字信息
     *
     * @param canvas      Canvas
     * @param endLineList 单元格区域的终点
     */
    private void drawTextOnBias(Canvas canvas, List<PointF> endLineList, Paint paint) {
        if (endLineList == null || endLineList.isEmpty()) {
            return;
        }
        float startY = 0;
        int textSize = texts.length();
        // The fan corner: every divider below starts at (rect.left, startY), which is the
        // bottom-left in "\" mode and the top-left in "/" mode.
        if (backSlash) {
            startY = rect.top + rect.height();
        } else {
            startY = rect.top;
        }
        // 计算n个区域，每个区域水平方向的偏移量（横坐标偏移量）。
        List<Float> hoffset = generateHOffset(rect);
        // 斜线单元格分成2块区域
        switch (textSize) {
            //斜线单元格分成3块区域
            case 2:
                drawTextOnBiasWith2Blocks(canvas, paint, textSize, hoffset, startY, endLineList);
                break;
            //斜线单元格分成4块区域
            case 3:
                drawTextOnBiasWith3Blocks(canvas, paint, textSize, hoffset, startY, endLineList);
                break;
            //斜线单元格可以分成多个区域
            default:
                // One text also lands here. For it generateHOffset returns empty lists, and that
                // method falls back to zero offsets.
                drawTextOnBiasWithOtherBlocks(canvas, paint, textSize, hoffset, startY, endLineList);
                break;

        }

    }

    //斜线单元格分成3块区域
    private void drawTextOnBiasWith2Blocks(Canvas canvas, Paint paint, int textSize, List<Float> hoffset,
                                           float startY, List<PointF> endLineList) {
        // textPath is reused twice per step: first as divider i from the fan corner to its end
        // point, then reset into a left-to-right baseline along the top or bottom edge for text i.
        // With drawTextOnPath, a positive vertical offset moves text below that baseline and a
        // negative one moves it above.
        for (int i = 0; i < textSize; i++) {
            // 绘制单元格上的每个区域的分割线
            textPath.reset();
            textPath.moveTo(rect.left, startY);
            textPath.lineTo(endLineList.get(i).x, endLineList.get(i).y);
            String text = texts.optString(i).trim();

            paint.setStyle(Style.STROKE);
            canvas.drawPath(textPath, paint);

            paint.setStyle(Style.FILL);
            // 绘制单元格上的每个区域上的文本
            if (backSlash) {
                // In "\" mode text 0 sits in the top-left wedge, so it starts at x offset 0 and is
                // pushed below the top edge by the text height plus TITLE_GAP. Text 1 sits in the
                // bottom-right wedge, shifted right and raised by its computed offsets.
                switch (i) {
                    // “\”前景色(字)和背景色
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top);
                        textPath.lineTo(rect.right, rect.top);
                        canvas.drawTextOnPath(text, textPath, 0, getTextHeight() + TITLE_GAP, paint);
                        break;
                    case 1:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        // hoffset and realVoffsetList are indexed per region; a region where no
                        // offset fit holds 0 in both.
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i), -getRealVoffsetList().get(i), paint);
                        break;
                    default:
                        break;
                }

            } else {
                // In "/" mode the wedges swap sides. Text 0 is in the top-right wedge and is
                // shifted right by its offset. Text 1 is in the bottom-left wedge at x 0, raised
                // DEFAULT_GAP above the bottom edge.
                switch (i) {
                    //“/”前景色(字)和背景色
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top);
                        textPath.lineTo(rect.right, rect.top);
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i), getTextHeight(), paint);
                        break;
                    case 1:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        canvas.drawTextOnPath(text, textPath, 0, -DEFAULT_GAP, paint);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    //斜线单元格分成4块区域
    private void drawTextOnBiasWith3Blocks(Canvas canvas, Paint paint, int textSize, List<Float> hoffset,
                                           float startY, List<PointF> endLineList) {

        // The first and last texts are placed as in the two-text layout. The middle text (index 1,
        // handled by default) is written along its own divider, because textPath still holds that
        // line there, shifted by hoffset and lifted off it by its vertical offset.
        for (int i = 0; i < textSize; i++) {
            // 绘制单元格上的每个区域的分割线
            textPath.reset();
            textPath.moveTo(rect.left, startY);
            textPath.lineTo(endLineList.get(i).x, endLineList.get(i).y);

            String text = texts.optString(i).trim();

            paint.setStyle(Style.STROKE);
            canvas.drawPath(textPath, paint);

            paint.setStyle(Style.FILL);
            // 绘制单元格上的每个区域上的文本
            if (backSlash) {
                switch (i) {
                    // “\”背景色和前景色(字)
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top);
                        textPath.lineTo(rect.right, rect.top);
                        canvas.drawTextOnPath(text, textPath, 0, getTextHeight(), paint);
                        break;
                    case 2:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i), -getRealVoffsetList().get(i), paint);
                        break;
                    default:
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i), -getRealVoffsetList().get(i), paint);
                        break;
                }

            } else {
                switch (i) {
                    // "/"背景色前景色（字）
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top);
                        textPath.lineTo(rect.right, rect.top);
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i), getTextHeight(), paint);
                        break;
                    case 2:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        canvas.drawTextOnPath(text, textPath, 0, -DEFAULT_GAP, paint);
                        break;
                    default:
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i), -getRealVoffsetList().get(i), paint);
                        break;
                }
            }
        }


    }

    private void drawTextOnBiasWithOtherBlocks(Canvas canvas, Paint paint, int textSize, List<Float> hoffset,
                                               float startY, List<PointF> endLineList) {
        // Each text is written along its own divider from the fan corner. The size checks yield
        // zero offsets when the offset lists are shorter than texts, and an empty text still gets
        // its divider stroked but no label.
        for (int i = 0; i < textSize; i++) {
            // 绘制单元格上的每个区域分割线
            textPath.reset();
            textPath.moveTo(rect.left, startY);
            if (endLineList != null && i < endLineList.size()) {
                PointF pointF = endLineList.get(i);
                if (pointF != null) {
                    textPath.lineTo(pointF.x, pointF.y);
                }
            }
            paint.setStyle(Style.STROKE);
            canvas.drawPath(textPath, paint);

            paint.setStyle(Style.FILL);
            // 绘制单元格上的每个区域上的文本
            String optString = texts.optString(i);
            if(IFStringUtils.isNotEmpty(optString)) {
                String text = optString.trim();
                float hoffsetValue = 0;
                if(hoffset != null && i < hoffset.size()) {
                    hoffsetValue = hoffset.get(i);
                }
                float voffsetValue = 0;
                if(realVoffsetList != null && i < realVoffsetList.size()) {
                    voffsetValue = -realVoffsetList.get(i);
                }
                canvas.drawTextOnPath(text, textPath, hoffsetValue, voffsetValue, paint);
            }
        }
    }

    /**
     * “/”和“\”的存储方式不一样，result 存储两边拉开的距离。
     * 显示斜线单元格，计算分区域的水平偏移值。
     */
    private List<Float> generateHOffset(Rect rect) {
        // For each wedge, steps a distance i along the baseline (20, 40, 60...) until the wedge's
        // vertical opening tan(angle)*i exceeds the text height by more than 2. That i becomes the
        // wedge's horizontal offset, and half the surplus becomes its vertical offset, so the text
        // sits centred in the opening.
        List<Float> result = new ArrayList<Float>();
        // Both lists are filled per region in step; realVoffsetList is cleared on each call, so
        // index i always holds the current draw's value.
        getRealVoffsetList().clear();
        int zones = getAngleList().size();  //角度的集合，分区域。
        double angle = 0;

        // With a single angle nothing is computed and both lists come back empty.
        if (zones > 1) {
            for (int j = 0; j < zones; j++) {  //逐个区域计算该区域所占的角度
                // A wedge's angle is the gap between its two bounding dividers. "\" angles run
                // downward from PI/2, so its first wedge is measured from PI/2, while the first
                // "/" wedge is measured from 0.
                if (backSlash) {
                    //“\”比较特殊，第一个区域是90度弧度
                    if (j == 0) {
                        angle = Math.PI / 2 - (Double) getAngleList().get(j);   //计算角度差值。
                    } else {
                        angle = Math.abs(((Double) (getAngleList().get(j - 1))).doubleValue() - ((Double) getAngleList().get(j)).doubleValue());
                    }
                } else {
                    if (j == 0) {
                        angle = ((Double) getAngleList().get(j)).doubleValue();
                    } else {
                        angle = Math.abs(((Double) getAngleList().get(j)).doubleValue() - ((Double) getAngleList().get(j - 1)).doubleValue());
                    }
                }
                // 从START_VALUE开始按COUNT_VALUE步进，找到第一个能容纳文字高度的水平偏移
                int before = result.size();
                // Example: wedge angle 0.2915 rad (tan 0.3) and textHeight 12. i=20 gives (6-12)/2
                // = -3, i=40 gives 0, and i=60 gives 3 > 1, so the horizontal offset is 60 and the
                // vertical offset 3.
                for (int i = START_VALUE; i < rect.width() + rect.height(); i += COUNT_VALUE) {
                    float flag =((float) Math.tan(angle) * i - getTextHeight()) / 2;
                    if(flag > 1) {
                        getRealVoffsetList().add(flag);
                        result.add(new Float(i));
                        break;
                    }
                }
                // Reached when no step below width+height opens wide enough, as for a very narrow
                // wedge or tall text in a small cell.
                if (result.size() == before) {
                    getRealVoffsetList().add(0f);
                    result.add(0f);
                }
            }
        }

        // 返回每个区域的偏移值
        return result;
    }

    /**
     * Clicks on this cell are ignored.
     */
    @Override
    public void doClick(MotionEvent me) {
    }
}
