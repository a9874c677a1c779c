/*
 * Paints a bitmap, held in the inherited bitmap field, as the background of a shape. paint clips
 * to the shape's bounds and chooses tiled, stretched, fitted or centered drawing by layout. draw
 * fills the shape's outline with a repeating shader instead. paint4Scroll passes the layout, the
 * two specified sizes and a scroll offset to IFGraphHelper.paintImageMoved. The layout and sizes
 * come from JSON or from the setters.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFImageBackground extends IFBackgroundUseBitMap implements IFBackground {

    /**
     * Starts as CENTER. The no-argument constructor replaces it with TILED, and the JSON
     * constructor with the parsed value.
     */
    private IFImagePosition layout = IFImagePosition.CENTER;// 布局

    /**
     * Only paint4Scroll reads these sizes, truncated to int. There -1 means the bitmap's own width
     * or height.
     */
    private double specifiedImageWidth = -1;// 指定宽度

    private double specifiedImageHeight = -1;// 指定高度

    public IFImageBackground() {
        this(null, IFImagePosition.TILED);
    }

    public IFImageBackground(final JSONObject options) {
        super(options);
        // With null options the defaults stay: CENTER layout and -1 for both sizes.
        if(options == null) {
            return;
        }
        // optInt gives 0 when the key is absent, so a missing layout is parsed from code 0.
        layout = IFImagePosition.parse(options.optInt("layout"));
        // optDouble yields NaN for an absent or non-numeric key, which replaces the -1 default.
        // The int cast in paint4Scroll turns NaN into 0.
        specifiedImageHeight = options.optDouble("specifiedImageHeight");
        specifiedImageWidth = options.optDouble("specifiedImageWidth");
    }

    /**
     * 构造函数.
     */
    public IFImageBackground(Bitmap _image, IFImagePosition _layout) {
        super(_image, _layout);
        // setLayout keeps the layout in this class's own field, the one that paint and
        // paint4Scroll read.
        setLayout(_layout);
    }

    /**
     * 获得图片.
     *
     * @return 图片
     */
    public Bitmap getImage() {
        return this.bitmap;
    }

    /**
     * 设置图片.
     *
     * @param image
     *            图片
     */
    public void setImage(Bitmap image) {
        this.bitmap = image;
    }

    /**
     * 获得背景图片布局.
     *
     * @return 布局
     */
    public IFImagePosition getLayout() {
        return this.layout;
    }

    /**
     * 设置背景图片布局.
     *
     * @param _layout
     *            布局
     */
    public void setLayout(IFImagePosition _layout) {
        this.layout = _layout;
    }

    /**
     * 得到指定的图片宽度.
     *
     * @return 指定图片宽度
     */
    public double getSpecifiedImageWidth() {
        return this.specifiedImageWidth;
    }

    /**
     * 设置指定的图片宽度.
     *
     * @param sw
     *            指定图片宽度
     */
    public void setSpecifiedImageWidth(double sw) {
        this.specifiedImageWidth = sw;
    }

    /**
     * 得到指定的图片高度.
     *
     * @return 指定的图片高度
     */
    public double getSpecifiedImageHeight() {
        return this.specifiedImageHeight;
    }

    /**
     * 设置指定的图片高度.
     *
     * @param sh
     *            指定的图片高度
     */
    public void setSpecifiedImageHeight(double sh) {
        this.specifiedImageHeight = sh;
    }

    @Override
    public void change4DragBorder(Paint paint) { }

    @Override
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (getImage() == null || shape == null || shape.getBounds2D() == null) {
            return;
        }
        IFChartRect rect = shape.getBounds2D();
        // A zero or negative width or height leaves nothing to draw.
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            return;
        }
        // The clip keeps overflowing tiles and oversized centered images inside the bounds. Save
        // and restore undo the clip for later drawing.
        canvas.save();
        canvas.clipRect(rect.getRect());

        // CENTER, DEFAULT and any other position fall to the centered branch. The switch needs a
        // non-null layout.
        switch (layout) {

            case TILED :
                paintTiledImage(canvas, paint, rect);
                break;

            case EXTEND:
                paintExtendImage(canvas, paint, rect);
                break;

            case ADJUST:
                paintAdjustImage(canvas, paint, rect);
                break;

            default:
                paintCenterImage(canvas, paint, rect);
                break;
        }
        canvas.restore();
    }

    private void paintAdjustImage(Canvas canvas, Paint paint, IFChartRect rect) {
        Bitmap bitmap = getImage();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (int) rect.getWidth();
        int newHeight = (int) rect.getHeight();

        // The smaller ratio is applied to both axes, so the whole image fits inside the rectangle.
        // For example, a 200x100 image in a 100x100 rect gives ratios 0.5 and 1.0. Both axes scale
        // by 0.5 to 100x50, and the image is drawn at centerX-50, centerY-25.
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        Matrix matrix = new Matrix();
        if(scaleHeight < scaleWidth) {
            matrix.postScale(scaleHeight, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
        // A new scaled bitmap, with filtering on, is created on each call.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        int x = (int) rect.getCenterX() - newBitmap.getWidth() / 2;
        int y = (int) rect.getCenterY() - newBitmap.getHeight() / 2;
        canvas.drawBitmap(newBitmap, x, y, paint);
    }


    private void paintCenterImage(Canvas canvas, Paint paint, IFChartRect rect) {
        Bitmap bitmap = getImage();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The image is drawn at its natural size around the center. Integer division floors the
        // half sizes, and any overflow is cut by the clip in paint.
        int x = (int) rect.getCenterX() - w / 2;
        int y = (int) rect.getCenterY() - h / 2;
        canvas.drawBitmap(getImage(), x, y, paint);
    }

    private void paintTiledImage(Canvas canvas, Paint paint, IFChartRect rect) {
        Bitmap bitmap = getImage();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Tiles start at the rect's top-left corner and repeat while a tile's start lies within
        // the width or height, so the last column and row can overflow and be clipped. For a width
        // of 100 and 40-pixel tiles, columns start at 0, 40 and 80.
        for(int i = 0; w * i <= rect.getWidth(); i ++) {
            int x = (int) rect.getX() + w * i;
            for(int j = 0; h * j <= rect.getHeight(); j ++) {
                int y = (int) rect.getY() + h * j;
                canvas.drawBitmap(bitmap, x, y, paint);
            }
        }
    }

    private void paintExtendImage(Canvas canvas, Paint paint, IFChartRect rect) {
        Bitmap bitmap = getImage();
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Zero-sized bitmaps are skipped because the scale ratios divide by these sizes.
        if (width == 0 || height == 0) {
            return;
        }
        if(rect == null) {
            return;
        }
        int newWidth = (int) rect.getWidth();
        int newHeight = (int) rect.getHeight();

        // Each axis gets its own ratio, so the image fills the rectangle exactly and may be
        // distorted. A 50x20 image in a 100x100 rect scales by 2 and 5.
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(newBitmap, (int) rect.getX(), (int) rect.getY(), paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if(getImage() == null || shape == null) {
            return;
        }
        // REPEAT tiles the image in both directions from the canvas origin, not from the shape's
        // corner. The shader remains set on the paint after the call.
        BitmapShader bitmapShader = new BitmapShader(getImage(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);
        shape.draw(canvas, paint);
    }

    @Override
    public int getColor() {
        return 0;
    }

    public void layoutDidChange(int width, int height){

    }
	/**
	 * 画移动的背景图片，滚动时使用
	 * 
	 * @param canvas
	 * @param paint
	 * @param shape
	 * @param moveWidth
	 * @param moveHeight
	 */
    public void paint4Scroll(Canvas canvas, Paint paint,IFShape shape, int moveWidth, int moveHeight) {
        if (getImage() == null) {
            return;
        }
		
        IFChartRect rec2D = shape.getBounds2D();
        // Moves the origin to the shape's corner because paintImageMoved draws from (0,0). The
        // opposite translate at the end undoes this, in place of save and restore.
        canvas.translate((float)rec2D.getX(), (float)rec2D.getY());
        // For a DEFAULT layout, LEFT and TOP alignment start the image at minus the scroll offset.
        // With moveWidth 30 and a 100-wide shape, copies start at x = -30 and 70. The alpha
        // fallback is off, and the sizes are truncated to int.
        IFGraphHelper.paintImageMoved(canvas,paint, (int) rec2D.getWidth(), (int) rec2D.getHeight(),
				getImage(), getLayout(), IFPosition.LEFT,
				IFPosition.TOP, (int)getSpecifiedImageWidth(), (int) getSpecifiedImageHeight(), moveWidth,
                moveHeight, false);
        canvas.translate((float)-rec2D.getX(),(float) -rec2D.getY());
	}
}
