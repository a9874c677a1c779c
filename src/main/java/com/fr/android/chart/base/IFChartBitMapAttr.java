/*
 * Builds a bitmap-based map from JSON: outline paths keyed by area name, an optional background
 * image with its native width and height, and a version number. getShapePath looks up one area's
 * outline. drawUseImage scales the image to fit inside the plot bounds, keeps its aspect ratio and
 * centres it.
 */
package com.fr.android.chart.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFImageHelper;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFStringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFChartBitMapAttr implements IFChartMapAttr {

	private HashMap<String, IFChartGeneralPath> shapeValues = new HashMap<String, IFChartGeneralPath>();
	private Bitmap useImage;
	private IFChartRect imageBounds;
	private int versionID = 0;

	public int getVersionID() {
		return versionID;
	}

	/**
	 * Options must be non-null. Each "pathMap" entry gives a "key" and a "path". Entries with a
	 * blank key are dropped, and a later entry with the same key replaces the earlier one.
	 */
	public IFChartBitMapAttr(JSONObject options) {
		JSONArray pathMaps = options.optJSONArray("pathMap");
		int size = (pathMaps == null ? 0 : pathMaps.length());
		for(int i=0; i<size; i++) {
			JSONObject entry = pathMaps.optJSONObject(i);
			IFChartGeneralPath generalPath = new IFChartGeneralPath(entry.optJSONObject("path"));
			// A path with more than one x point is closed back to its start before it is stored.
			if(generalPath.getXSize()>1) {
				generalPath.closePath();
			}
			String key = entry.optString("key");
			if(IFStringUtils.isNotBlank(key) && generalPath != null) {
				this.shapeValues.put(key, generalPath);
			}
		}
		// Only the first "imageBounds" entry is read. Its bounds start at the origin, so only
		// mapWidth and mapHeight affect scaling.
		if(options.has("imageBounds")) {
			JSONArray images = options.optJSONArray("imageBounds");
			if(images != null && images.length()>0) {
				JSONObject tmp = images.optJSONObject(0);
				this.imageBounds = new IFChartRect(0, 0, tmp.optInt("mapWidth"), tmp.optInt("mapHeight"));
				this.useImage = IFImageHelper.createBitmapWithString(tmp.optString("img"));
			}
		}

		// Defaults to 0 when "versionid" is absent.
		versionID = options.optInt("versionid");
	}

	public IFChartGeneralPath getShapePath(String areaName) {
		return shapeValues.get(areaName);
	}

	public void drawUseImage(Canvas canvas, Paint paint, IFChartRect plotBounds) {
		if((useImage == null) || plotBounds == null) {
			return;
		}
		if(imageBounds == null) {
			return;
		}
		// Worked example of the fit-inside scaling: a 200x100 image in a 400x400 plot gives
		// scaleWidth 2 and scaleHeight 4. The else branch then keeps the width at 400, sets
		// paintHeight to 400*2/4 = 200, and moves y down by (400-200)/2 = 100 to centre the image.
		double imageWidth = imageBounds.getWidth();
		double imageHeight = imageBounds.getHeight();
		double width = plotBounds.getWidth();
		double height = plotBounds.getHeight();
		double scaleWidth = width / imageWidth;
		double scaleHeight = height / imageHeight;
		double x = plotBounds.getX();
		double y = plotBounds.getY();
		double paintWidth = width;
		double paintHeight = height;
		if (scaleWidth > scaleHeight) {
			paintWidth = (width * scaleHeight) / scaleWidth;
			x = x + (width - paintWidth) / 2;
		} else {
			paintHeight = (height * scaleWidth) / scaleHeight;
			y = y + (height - paintHeight) / 2;
		}
		// Saving and restoring the canvas keeps this drawing from changing the canvas state seen
		// by later drawing.
		canvas.save();
		Bitmap newBitMap = Bitmap.createScaledBitmap(useImage,(int)paintWidth,(int)paintHeight,false);
		canvas.drawBitmap(newBitMap, (float)x, (float)y, paint);
		// A scaled copy is drawn once and recycled at once, so each call creates a fresh bitmap;
		// when no scaling is needed the source image itself is returned and is kept.
		if(newBitMap != useImage) {
			newBitMap.recycle();
		}
		canvas.restore();
	}

	public IFChartRect getImageBounds() {
		return imageBounds;
	}
}
