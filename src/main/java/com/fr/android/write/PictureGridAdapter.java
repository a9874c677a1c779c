/*
 * A grid adapter that shows each map's "path" image as a square a quarter of the screen wide, with
 * a marker that is checked or unchecked. Selection is a separate list of positions that callers
 * edit, and getView reads it to pick the marker drawable. Each row view is a PictureGridItem,
 * whose two image views are kept in a PictureViewHolder tag for reuse.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
	
	/**
	 * The constructor keeps the caller's list itself, so later changes to it show after the grid
	 * is redrawn.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private Context myContext;
	/**
	 * Positions, not items; addSelected does not check for duplicates, so a position added twice
	 * needs two removes.
	 */
	private List<Integer> selectedList = new ArrayList<Integer>();
	
	public PictureGridAdapter(Context context, List<HashMap<String, String>> list) {
		myContext = context;
		this.list = list;
		selectedList.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addSelected(int position){
		selectedList.add(new Integer(position));
	}
	
	public void removeAllSelected(){
		selectedList.clear();
	}
	
	public void removeSelected(int position){
		// Passing an Integer uses remove(Object), so removeSelected(3) removes the entry 3 rather
		// than the element at index 3.
		selectedList.remove(new Integer(position));
	}
	
	public boolean isSelected(int position) {
		return selectedList.contains(new Integer(position));
	}
	
	public int selectedNumber() {
		return selectedList.size();
	}
	
	/**
	 * Returns the live selection list, not a copy.
	 */
	public List getSelectedList() {
		return selectedList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PictureViewHolder holder;
		// Recycled views reuse their holder; new ones are built once and tagged with it.
		if (convertView == null) {
			convertView = new PictureGridItem(myContext);
			holder = new PictureViewHolder();
			holder.image = ((PictureGridItem) convertView).getImageView();
			holder.selectedImage = ((PictureGridItem) convertView).getIsSelectedView();
			convertView.setTag(holder);
		} else {
			holder = (PictureViewHolder) convertView.getTag();
		}
			
		String filePath = list.get(position).get("path");
		// The full file is decoded on every bind; when decoding returns null the image view keeps
		// whatever it showed before.
		Bitmap resBitmap = BitmapFactory.decodeFile(filePath);
		if (resBitmap != null)
		{
//          4列显示
			int width = myContext.getResources().getDisplayMetrics().widthPixels;
			// A quarter of the screen width makes four columns; on a 1080 px screen each picture
			// is scaled to 270 by 270 px, without keeping its aspect ratio.
			int picwidth = width>>2;
			
			holder.image.setImageBitmap(Bitmap.createScaledBitmap(resBitmap, picwidth, picwidth, false));
		}
		
		if(selectedList.contains(new Integer(position))) {
			holder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(myContext, "multi_select"));
		} else{
			holder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(myContext, "multi_unselect"));
		}
		
		return convertView;
	}
	
	public static final class PictureViewHolder {
		public ImageView image;
		public ImageView selectedImage;
	}
}
