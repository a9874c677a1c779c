/*
 * Renders each chart glyph into a bitmap-backed ImageView and serves the views to a Gallery that
 * appears endless. The constructor only sizes the view array, so createImages must run before the
 * gallery asks for views; until then getView returns null entries. Views are stored starting from
 * the chart IFChartPainterManager currently shows, and a quick double press on one selects its
 * chart and broadcasts a close request.
 */
package com.fr.android.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fr.android.utils.IFBroadCastManager;

/**
 * Supplies a looping gallery with one rendered image per chart glyph.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Filled by createImages in rotated order, so slot 0 holds the chart currently on screen.
	 */
	private ImageView[] mImages;
	private Gallery.LayoutParams mImagesLayoutParams;
	private IFChartGlyph[] chartGlyphs;
	
	public ImageAdapter(Context context, IFChartGlyph[] chartGlyphs) {

		mContext = context;
		this.chartGlyphs = chartGlyphs;
		mImages = new ImageView[chartGlyphs.length];

		mImagesLayoutParams = new Gallery.LayoutParams(
												Gallery.LayoutParams.WRAP_CONTENT,
												Gallery.LayoutParams.WRAP_CONTENT);
	}

	public void createImages(int imageWidth, int imageHeight) {
		int index = 0;
		int defaultIndex = IFChartPainterManager.getCurrentShowIndex();
		int glyphNumber = chartGlyphs.length;
		for (int i = 0; i < glyphNumber; i++) {
			// start with the chart currently shown and wrap around
			int arrayIndex = (defaultIndex + i) % glyphNumber;
			final IFChartGlyph chartGlyph = chartGlyphs[arrayIndex];

			Bitmap	originalImage	= Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444);

			int		width	= originalImage.getWidth();
			int		height	= originalImage.getHeight();

			Paint	gapPaint;
			Canvas	canvas;
			gapPaint	= new Paint();
			canvas		= new Canvas(originalImage);
			gapPaint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, imageWidth, imageHeight, gapPaint);
			chartGlyph.draw(canvas);
			gapPaint.setColor(Color.RED);
			gapPaint.setTextSize(20);
			// The red label is the slot number i, not the glyph's own index.
			canvas.drawText(i + "", width / 2, height / 2, gapPaint);

			ImageView imageView = new ImageView(mContext);
			
			imageView.setImageBitmap(originalImage);
			imageView.setLayoutParams(mImagesLayoutParams);
			// The tag equals the slot in mImages, which differs from chartIndex whenever the
			// rotation is non-zero.
			imageView.setTag(index);
			final int chartIndex = arrayIndex;
			
			// a second press within one second selects this chart
			imageView.setOnTouchListener(new View.OnTouchListener() {

				int count = 0;
				long lastDownTime = 0;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						count++;
						if (count == 2) {
							long time = event.getDownTime();
							// Downs at 0 and 800 ms select the chart; downs at 0 and 1500 ms
							// discard the pair, and counting restarts with the next press.
							if (time - lastDownTime < 1000) {
								IFChartPainterManager.changeChartSelect(chartIndex);
								IFBroadCastManager.sendBroadCast(mContext, "close change activity");
								return false;
							}

							count = 0;
							lastDownTime = 0;
						} else {
							lastDownTime = event.getDownTime();
						}
					}
					return v.onTouchEvent(event);
				}
			});
			mImages[index++] = imageView;
		}

	}

	// effectively endless so the gallery can scroll around the images
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Folds any gallery position onto the stored views, so position 5 with 4 images gives slot
		// 1; at least one glyph is needed.
		return mImages[position % mImages.length];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position % mImages.length];
	}

}
