package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;

import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

/**
 *
 * 图片帮助类
 */
public class IFGraphHelper {
	
	/**
	 * 
	 * 字符串的长度
	 * @param str：字符串
	 * @param font ：字体
	 * @return字符串长度
	 */
	public static int stringWidth(String str, IFFont font){
		// A null font yields width 0 rather than failing, so callers can measure before a font is
		// set.
		if(font==null){
			//如果字体为空，返回0
			return 0;
		}
		Paint paint = new Paint();
		paint.setTextSize(font.getSize());
		paint.setTypeface(font.getFont());
		// Fractional pixel widths are truncated, so 10.9 becomes 10.
		return (int)paint.measureText(str);
	}
	
	/**
	 * 
	 * 
	 * 字符串旋转并返回它的尺寸
	 * @param string：字符串
	 * @param rotation：度数
	 * @param font：字体
	 * @return 字符串尺寸
	 */
	public static IFChartDimension stringDimensionWithRotation(String string, IFFont font, int rotation){
		Paint paint = new Paint();
		paint.setTypeface(font.getFont());
		paint.setTextSize(font.getSize());
		// Only the ascent counts as the text height; descent is not included.
		float height = Math.abs(paint.ascent());
		double norWidth = paint.measureText(string);
		// The box is the bounding rectangle of the rotated text. For width 100, height 20 at 90
		// degrees it is 20 by 100; at 45 degrees each side is about 85.
		double nRotation = Math.toRadians(rotation);
		return new IFChartDimension(
		                    norWidth * Math.abs(Math.cos(nRotation)) + height * Math.abs(Math.sin(nRotation)),
                        	norWidth * Math.abs(Math.sin(nRotation)) + height * Math.abs(Math.cos(nRotation)));
	}
	
	/**
	 *  返回边框线风格大小，以点为单位
	 * 
	 * @param _style
	 * @return
	 */
    public static int getLineStyleSize(IFLine _style){
        // Widths are in points: NONE is 0, the medium and double styles are 2, the thick styles
        // are 3, and every other style, including null, is 1.
        if(_style == IFLine.NONE){
            return 0;
        } else if (_style == IFLine.MEDIUM || _style == IFLine.DOUBLE || _style == IFLine.MEDIUM_DASH
            || _style == IFLine.MEDIUM_DASH_DOT || _style == IFLine.MEDIUM_DASH_DOT_DOT
            || _style == IFLine.SLANTED_DASH_DOT || _style == IFLine.LINE_CHART_MED_ARROW) {
            return 2;
        } else if (_style == IFLine.THICK || _style == IFLine.LINE_CHART_THICK_ARROW) {
            return 3;
        }
        return 1;
    }
	    
	
	/**
	 * 画旋转字符串
	 * 
	 * @param canvas
	 * @param paint
	 * @param text
	 * @param x
	 * @param y
	 * @param rotation
	 */
	public static void drawRotatedString(Canvas canvas,Paint paint,String text, double x, double y,int rotation){
		drawRotatedString(canvas,paint, text,x, y, rotation, 1d);
	}
	
	/**
	 * 画字符串
	 * @param canvas
	 * @param paint
	 * @param text
	 * @param x
	 * @param y
	 */
    public static void drawString(Canvas canvas, Paint paint, String text, double x, double y) {
        // Blank text, such as whitespace only, draws nothing here, while the private helper skips
        // only empty text.
        if (IFStringUtils.isBlank(text)){
            return;
        }
        drawNormalString(canvas, paint, text, x, y);
    }
	    
    private static void drawNormalString(Canvas canvas, Paint paint, String text, double x, double y){
        if (IFStringUtils.isEmpty(text)){
            return;
        }
        // The y argument is the top of the text, so the ascent is added to reach the baseline that
        // drawText expects.
        float fontHeight = Math.abs(paint.ascent());
        // This changes alignment and anti-aliasing on the caller's paint, and those settings stay
        // after the call.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        canvas.drawText(text, 0, text.length(), (float)x, (float)y + fontHeight, paint);
    }

	/**
	 * 旋转写一行字符，该字符位于固定的位置
	 * 
	 * @param canvas
	 *            画布
	 * @param paint
	 *            画笔
	 * @param text
	 *            一行字符
	 * @param x
	 *            起点的横坐标
	 * @param y
	 *            起点的纵坐标
	 * @param rotation
	 *            旋转角的度数
	 * @param scale
	 * */

	public static void drawRotatedString(Canvas canvas,Paint paint, String text, double x, double y,
			int rotation, double scale) {
		if (text == null || text.length() == 0) {
			return;
		}
		// Rotation is about (x, y), and the scale argument is not used. Save and restore keep the
		// rotation from reaching later drawing.
		canvas.save();
		canvas.rotate(rotation, (float) x, (float) y);
		drawNormalString(canvas, paint, text, x, y);
        canvas.restore();
		
	}

	/**
	 * 这个函数用于获取一行字符字串的长度
	 * 
	 * @param paint
	 *            画笔
	 * @param str
	 *            字符串
	 * @return 字符串长度
	 * */
	public static float getFontlength(Paint paint, String str) {
		return paint.measureText(str);
	}
	
	/**
	 * 获取字体的高度
	 * @param paint
	 * @return
	 */
	public static float getFontHeight(Paint paint){
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Full glyph height from ascent to descent; ascent is negative, so this is a sum of
		// magnitudes.
		return fm.descent - fm.ascent;
	}
	
	public static float getFontLeading(Paint paint){
		Paint.FontMetrics fm = paint.getFontMetrics();
		// This returns leading plus the ascent's magnitude, not the leading alone.
		return fm.leading - fm.ascent;
	}
	
    public static void draw(Canvas canvas,Paint paint,Shape shape,IFLine line) {
        // Only IFChartLine2D shapes are drawn; other shapes and the line argument are ignored.
        if (shape instanceof IFChartLine2D) {
            canvas.drawPath(((IFChartLine2D) shape).getPath(), paint);
        }
    }

	/** 
		 * 图片显示.
		 * @param canvas 
		 * @param paint
		 * @param wt    Canvas 
		 * @param hg   Canvas 
		 * @param image 
		 * @param layout TILED,CENTER,ADJUST,EXTEND,DEFAULT
		 * @param hanAlign：NULL(不水平显),LEFT，RIGHT，CENTER 
		 * @param vanAlign：NULL(不垂直显示),TOP,BOTTOM,CENTER
		 * @param specifiedImageWidth
		 * @param specifiedImageHeight
		 */
	public static void paintImage(Canvas canvas,Paint paint,int wt, int hg, Bitmap image,
			IFImagePosition layout, IFPosition hanAlign, IFPosition vanAlign,
			int specifiedImageWidth, int specifiedImageHeight) {
		paintImageMoved(canvas,paint, wt, hg, image, layout, hanAlign, vanAlign,
				specifiedImageWidth, specifiedImageHeight, 0, 0,false);
	}
	
	/**
	 * 图片显示.
	 * @param canvas
	 * @param paint
	 * @param wt
	 * @param hg
	 * @param image
	 * @param layout TILED,CENTER,ADJUST,EXTEND,DEFAULT
	 * @param hanAlign：NULL(不水平显),LEFT，RIGHT，CENTER
	 * @param vanAlign：NULL(不垂直显示),TOP,BOTTOM,CENTER
	 * @param specifiedImageWidth  
	 * @param specifiedImageHeight
	 * @param isNotSupportARGB 是否不支持Alpha
	 */
	public static void paintImage(Canvas canvas,Paint paint,int wt, int hg, Bitmap image,
			IFImagePosition layout, IFPosition hanAlign, IFPosition vanAlign,
			int specifiedImageWidth, int specifiedImageHeight,boolean isNotSupportARGB) {
		paintImageMoved(canvas,paint, wt, hg, image, layout, hanAlign, vanAlign,
				specifiedImageWidth, specifiedImageHeight, 0, 0,isNotSupportARGB);
	}
	

    /**
     * 图片显示.
     * @param canvas
     *    Canvas
     * @param paint
     * @param wt
     *    Canvas
     * @param hg
     *    Canvas
     * @param image
     *    要显示的图片
     * @param layout
     *    TILED,CENTER,ADJUST,EXTEND,DEFAULT
     * @param hanAlign
     *            NULL(不水平显示),LEFT，RIGHT，CENTER
     * @param vanAlign
     *            NULL(不垂直显示),TOP,BOTTOM,CENTER
     * @param specifiedImageWidth
     *            图片指定宽度
     * @param specifiedImageHeight
     *            图片指定高度
     * @param moveWidth
     *            计算背景偏移
     * @param moveHeight
     *            计算背景偏移
     * @param isNotSupportARGB
     *            是否不支持Alpha
     */
    public static void paintImageMoved(Canvas canvas, Paint paint, int wt, int hg, Bitmap image, IFImagePosition layout, IFPosition hanAlign,
                                       IFPosition vanAlign, int specifiedImageWidth, int specifiedImageHeight, int moveWidth,
                                       int moveHeight, boolean isNotSupportARGB) {
        // A background colour of -1 is passed when the caller gives none.
        paintImageMoved(canvas, paint, wt, hg, image, layout, hanAlign, vanAlign, specifiedImageWidth, specifiedImageHeight, moveWidth, moveHeight,
                        isNotSupportARGB, -1);
    }

	
	/**
	 * 画图片实现方法.
	 * 
	 * @param canvas
	 * @param paint
	 * @param wt
	 * @param hg
	 * @param image
	 * @param layout
	 * @param hanAlign
	 *            NULL(不水平显示),LEFT，RIGHT，CENTER
	 * @param vanAlign
	 *            NULL(不垂直显示),TOP,BOTTOM,CENTER
	 * @param specifiedImageWidth
	 *            图片指定宽度
	 * @param specifiedImageHeight
	 *            图片指定高度
	 * @param moveWidth
	 *            计算背景偏移
	 * @param moveHeight
	 *            计算背景偏移
	 * @param isNotSupportARGB
	 *            是否不支持Alpha
	 * @param backgroundcolor
	 *            背景色
	 */
	public static void paintImageMoved(Canvas canvas,Paint paint,int wt, int hg, Bitmap image,
			IFImagePosition layout, IFPosition hanAlign, IFPosition vanAlign,
			int specifiedImageWidth, int specifiedImageHeight, int moveWidth,
			int moveHeight, boolean isNotSupportARGB, int backgroundcolor) {
		if (image == null) {
			return;
		}
		// A specified size of -1 means the bitmap's own size is used.
		int w = specifiedImageWidth == -1 ? image.getWidth()
				: specifiedImageWidth;// 图片宽高
		int h = specifiedImageHeight == -1 ? image.getHeight()
				: specifiedImageHeight;
		if (w < 0 || h < 0) {// 传入图片尺寸为负数，直接返回
			return;
		}
		// The layout may be replaced according to the image and target size before dispatch.
		layout = IFCoreGraphHelper.changeImageLayout4Draw(image, layout, wt, hg); // 改正一下layout
		if (layout == IFImagePosition.TILED) {
			drawLayoutTile(canvas,paint, wt, hg, image, w, h, moveWidth, moveHeight,backgroundcolor);
		}else if (layout == IFImagePosition.CENTER) {
			drawLayoutCenter(canvas, paint,wt, hg, image, w, h, moveWidth, moveHeight,
					isNotSupportARGB,backgroundcolor);

		}else if(layout==IFImagePosition.ADJUST){
			drawLayoutAdjust(canvas,paint, wt, hg, image, moveWidth, moveHeight,backgroundcolor);

		}else if(layout==IFImagePosition.EXTEND){
			// Starting at the offset modulo wt makes the loop begin inside one cell even when the
			// offset is larger than the area.
			for (int i = -moveWidth % wt; i < wt; i += wt) {
				for (int j = -moveHeight % hg; j < hg; j += hg) {
					canvas.drawBitmap(image, null, new Rect(i, j, i + wt, j + hg), paint);
				}
			}
		}else if(layout==IFImagePosition.DEFAULT){
			drawLayoutDefault(canvas,paint, wt, hg, image, w, h, hanAlign,
					vanAlign, moveWidth, moveHeight, isNotSupportARGB,backgroundcolor);
		}
	}

	/**
	 * 贴图方式显示
	 * @param canvas
	 * @param paint
	 * @param wt
	 * @param hg
	 * @param image
	 * @param imagew
	 * @param imageh
	 * @param moveWidth
	 * @param moveHeight
	 * @param backgroundcolor
	 */
	private static void drawLayoutTile(Canvas canvas,Paint paint, int wt, int hg, Bitmap image, int imagew,
			int imageh,int moveWidth,int moveHeight,int backgroundcolor) {
		// A tile of zero width or height would never step on.
		if (imagew <= 0 || imageh <= 0) {
			return;
		}
		// tmpx and tmpy hold the previous tile start, used to see when a step crosses into the
		// next wt by hg cell.
		int tmpx=-moveWidth;
		int tmpy=-moveHeight;
		for(int i = -moveWidth; i < wt; i += imagew) {
		    // When a tile step crosses a cell boundary, i jumps to that boundary so the next cell
		    // starts its tiles flush.
		    if((i+moveWidth)/wt>(tmpx+moveWidth)/wt) {
		        i = ((tmpx+moveWidth)/wt+1)*wt-moveWidth;
		    }

			for(int j = -moveHeight;j < hg; j += imageh) {
			    if((j+moveHeight)/hg>(tmpy+moveHeight)/hg) {
	                j = ((tmpy+moveHeight)/hg+1)*hg-moveHeight;
			    }

				try {
                    // If drawing fails, the image is drawn over the background colour and then an
                    // RGB_565 buffer is drawn in its place.
                    canvas.drawBitmap(image, new Rect(0, 0, imagew, imageh), new Rect(i, j, i + imagew, j + imageh),
                                      paint);
                } catch (Exception e) {
                    Bitmap bufferedImage = IFCoreGraphHelper.createBufferedImage(imagew, imageh, Bitmap.Config.RGB_565);
                    paint.setColor(backgroundcolor);
                    paintImage(canvas, paint, imagew, imageh, image, IFImagePosition.EXTEND, IFPosition.NULL,
                               IFPosition.CENTER, -1, -1);
                    canvas.drawBitmap(bufferedImage,  new Rect(0, 0, imagew, imageh), new Rect(i, j, i + imagew, j + imageh),
                                      paint);
                }
	            tmpx=i;
                tmpy=j;
	        }
	    }
	}

	/**
	 * 居中显示
	 * @param canvas
	 * @param paint
	 * @param wt
	 * @param hg
	 * @param image
	 * @param imagew
	 * @param imageh
	 * @param moveWidth
	 * @param moveHeight
	 * @param isNotSupportARGB
	 * @param backgroundcolor
	 */
	private static void drawLayoutCenter(Canvas canvas,Paint paint, int wt, int hg, Bitmap image,
			int imagew, int imageh, int moveWidth, int moveHeight,
			boolean isNotSupportARGB,int backgroundcolor) {
		// The start is the centring offset minus the scroll, wrapped into one cell. For wt 100,
		// imagew 40, moveWidth 0 it is 30.
		for (int i = ((wt - imagew) / 2 - moveWidth) % wt; i < wt; i += wt) {
			for (int j = ((hg - imageh) / 2 - moveHeight) % hg; j < hg; j += hg) {

				int bX = Math.max(i,
						i - (wt - imagew) / 2);
				int bY = Math.max(j,
						j - (hg - imageh) / 2);

				// A smaller image than the area uses its own size, and a larger one uses the area
				// size.
				int bWidth = i > i - (wt - imagew) / 2 ? imagew
						: wt;
				int bHeight = j > j - (hg - imageh) / 2 ? imageh
						: hg;
                canvas.drawBitmap(image, new Rect(0, 0, bWidth, bHeight), new Rect(bX, bY, bX + bWidth, bY + bHeight), paint);

				// Without alpha, the bands above, below, left and right of the centred image are
				// filled with the background colour.
				if (isNotSupportARGB) {// 不支持Alpha时用背景色填充图片外的区域
					paint.setColor(backgroundcolor);
					if (hg > imageh) {// 高度
						new IFChartRect(moveWidth % wt, moveHeight % hg, wt, (hg - imageh) / 2).paint(canvas, paint);
						new IFChartRect(moveWidth % wt, Math.max(j,
                                j - (hg - imageh) / 2)
								+ imageh, wt, (hg - imageh) / 2).paint(canvas, paint);			
					}
					if (wt > imagew) {// 宽度
						new IFChartRect(moveWidth % wt, moveHeight % hg,(wt - imagew) / 2, hg).paint(canvas, paint);
						new IFChartRect(Math.max(i, i
								- (wt - imagew) / 2)
								+ imagew, moveHeight % hg, (wt - imagew) / 2, hg).paint(canvas, paint);
					}
				}
				// The paint is reset after every cell, so the caller's paint settings are lost.
				paint.reset();
			}
		}
	}


	/**
	 * 适应显示
	 * @param canvas
	 * @param paint
	 * @param wt
	 * @param hg
	 * @param image
	 * @param moveWidth
	 * @param moveHeight
	 * @param backgroundcolor
	 */
	private static void drawLayoutAdjust(Canvas canvas,Paint paint,int wt,int hg,Bitmap image,int moveWidth,int moveHeight,int backgroundcolor){
		int imageWidth = image.getWidth();
	    int imageHeight = image.getHeight();
	    for (int j = -moveWidth % wt; j < wt; j += wt) {
            for (int k = -moveHeight % hg; k < hg; k += hg) {
        		double xScale = ((double) wt / (double) imageWidth);
        		double yScale = ((double) hg / (double) imageHeight);
        		int oldX = j;
        		int oldY = k;
        		int Wi = wt;
        		int Heg = hg;
        		// 按较小的缩放比例保持图片比例，并移动绘制位置
        		if (xScale > yScale) {
        			Wi = (int) (wt * yScale / xScale);
        			// j and k move by the band, so the next step keeps the image's place in its cell.
        			j = (wt - Wi) / 2 + j;
        		} else {
        			Heg = (int) (hg * xScale / yScale);
        			k = (hg - Heg) / 2 + k;
        		}
    			paint.setColor(backgroundcolor);
    			// The background is filled before the image so that the letterbox bands show the
    			// colour.
    			new IFChartRect(j,k,wt,hg).paint(canvas, paint);
    			paint.reset();
                canvas.drawBitmap(image, null, new Rect(j, k, j + Wi, k + Heg),
                        paint);
    			// The leading band is repainted only for the cell with no scroll offset.
    			if (oldX == 0 && oldY == 0) {
    				paint.setColor(backgroundcolor);
                            if (wt > Wi) {
                                new IFChartRect(0, 0, (wt - Wi) / 2, hg).paint(canvas, paint);
                            }
				if (hg > Heg) {
                                new IFChartRect(0, 0, wt, (hg - Heg) / 2).paint(canvas, paint);
				}
					paint.reset();
				}
			}
		}
	}
	
	/**
	 * 默认显示
	 * @param canvas
	 * @param paint
	 * @param wt
	 * @param hg
	 * @param image
	 * @param imagew
	 * @param imageh
	 * @param hanAlign
	 * @param vanAlign
	 * @param moveWidth
	 * @param moveHeight
	 * @param isNotSupportARGB
	 * @param backgroundcolor
	 */
	private static void drawLayoutDefault(Canvas canvas,Paint paint,int wt, int hg, Bitmap image, int imagew,
			int imageh,IFPosition hanAlign, IFPosition vanAlign,int moveWidth, int moveHeight,
			boolean isNotSupportARGB,int backgroundcolor) {
		int x = 0, y = 0;
		if (hanAlign == IFPosition.RIGHT) {
			x = wt - imagew - moveWidth;
		} else if (hanAlign == IFPosition.CENTER) {
			x = (wt - imagew) / 2
					- moveWidth;
		}else{
			x = -moveWidth;
		}
		if (vanAlign == IFPosition.BOTTOM) {
			y = hg - imageh - moveHeight;
		} else if (vanAlign == IFPosition.CENTER) {
			y = (hg - imageh) / 2
					- moveHeight;
		}else{
			y = -moveHeight;
		}
		
		// The position is worked out before this check, but nothing is drawn for a zero or
		// negative size.
		if (imagew <= 0 || imageh <= 0) {
			return;
		}
		
		for (int i = x% wt; i < wt; i += wt) {
			for (int j = y % hg; j < hg; j += hg) {
			    canvas.drawBitmap(image, new Rect(0, 0, imagew, imageh), new Rect(i, j, i + imagew, j + imageh),
                                  paint);
				if (isNotSupportARGB) {// 不支持Alpha时用背景色填充图片外的区域
					paint.setColor(backgroundcolor);
					// The filler rectangles start where the tile's image ends.
					if (wt > imagew) {
						new IFChartRect(i + imagew,j,wt-imagew,hg).paint(canvas, paint);
					}
					if (hg > imageh) {
						new IFChartRect(i,j + imageh,wt,hg-imageh).paint(canvas, paint);
					}
					paint.reset();
				}
			}
		}
	}
}
