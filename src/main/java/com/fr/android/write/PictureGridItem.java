/*
 * A grid cell layout that places the picture view and a selection marker in one RelativeLayout.
 * The marker starts with the unselected drawable and sits on the right edge over the picture, and
 * the adapter reaches both views through the getters.
 */
package com.fr.android.write;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFResourceUtil;

public class PictureGridItem extends RelativeLayout {

	private ImageView imageView;
	private ImageView isSelectedView;
	
	public PictureGridItem(Context context) {
		super(context);
		
		imageView = new ImageView(context);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParam);
		
		isSelectedView = new ImageView(context);
		isSelectedView.setImageDrawable(IFResourceUtil.getDrawableById(context, "multi_unselect"));
		RelativeLayout.LayoutParams tp =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Aligning to the parent's right edge puts the marker in the top-right corner of the
		// picture.
		tp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		isSelectedView.setLayoutParams(tp);
		
		addView(imageView);
		addView(isSelectedView);
		
	}

	public ImageView getImageView() {
		return imageView;
	}
	
	public ImageView getIsSelectedView() {
		return isSelectedView;
	}
}
