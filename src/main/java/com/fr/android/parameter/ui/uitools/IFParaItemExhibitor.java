/*
 * Shows a horizontal strip of item labels, each preceded by a checked or unchecked icon depending
 * on whether the label is in the values list. When more items exist than fit the width, the strip
 * ends with an ellipsis. Width comes from the last setLayoutParams call, so layout params should
 * be set before setItems. setItems, setValues and refreshLayout all rebuild every child, and icon
 * ids must be set beforehand because they are read only while building.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

import java.util.ArrayList;

public class IFParaItemExhibitor extends LinearLayout {
	/**
	 * Raw layout-param width in pixels; stays 0 until setLayoutParams runs, and FILL_PARENT or
	 * WRAP_CONTENT arrive here as their negative constants.
	 */
	private int width;
	private int height;	
	private int unCheckedIcon;
	private int checkedIcon;
	private ArrayList<String> items;
	private ArrayList<String> values;
	public IFParaItemExhibitor(Context context) {
		super(context);
		initUI(context);
		values = new ArrayList<String>();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		this.width = params.width;
		this.height = params.height;
	}
	
	/**
	 * Re-renders the stored items, for example after the icons or width change; with no stored
	 * items it shows the empty placeholder instead.
	 */
	public void refreshLayout(){
		setItems(items);
	}
	
	private void initUI(Context context){
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * The item at index maxItemNum is replaced by a narrow ellipsis and the loop ends, so at most
	 * maxItemNum items are drawn; with 3 items and maxItemNum 6 that branch is never reached and
	 * no ellipsis appears.
	 */
	private void initItems(ArrayList<String> items){
		int maxItemNum = generateItemNum();
		removeAllViews();
		for(int i=0; i < items.size() ; i++){
			if(i != maxItemNum){
				ImageView image = new ImageView(getContext());
				image.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(), 25), AbsListView.LayoutParams.FILL_PARENT));
				image.setBackgroundColor(Color.WHITE);
				image.setPadding(0, IFHelper.dip2px(getContext(), 5), 0, IFHelper.dip2px(getContext(), 5));
				// Membership uses String equality, so an item is checked only if an equal string
				// is in values.
				if(values.contains(items.get(i))){
					image.setImageResource(checkedIcon);
				}else{
					image.setImageResource(unCheckedIcon);
				}
				addView(image);
				
				IFParaTextView text = new IFParaTextView(getContext());
				text.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(), 53), AbsListView.LayoutParams.FILL_PARENT));
				text.setTextSize(17);
				text.setPadding(0, IFHelper.dip2px(getContext(), 5), 0, IFHelper.dip2px(getContext(), 5));
				text.setText(items.get(i));
				addView(text);
			}else{
				IFParaTextView text = new IFParaTextView(getContext());
				text.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(), 15), AbsListView.LayoutParams.FILL_PARENT));
				text.setTextSize(17);
				text.setPadding(0, IFHelper.dip2px(getContext(), 5), 0, IFHelper.dip2px(getContext(), 5));
				text.setText("···");
				addView(text);
				break;
			}
		}
	}
	
	public void setItems(ArrayList<String> it){
		// The placeholder is sized to the cached width, and the stored items are left as they
		// were, so a later refreshLayout renders the previous items again.
		if(it==null || it.size() <= 0){
			this.removeAllViews();
			IFParaTextView text = new IFParaTextView(getContext());
			text.setLayoutParams(new LayoutParams(width, LayoutParams.FILL_PARENT));
			text.setTextSize(17);
			text.setPadding(IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 5));
			text.setText("没有任何选项");
			addView(text);
		}else{
			this.items = it;
			initItems(it);
		}
	}
	
	/**
	 * Example, at a scale where dip2px returns its input: width 500 gives (500 - 52) / 68 = 6
	 * items. Width 0 gives -52 / 68, which truncates to 0, and the clamp raises it to 1.
	 */
	private int generateItemNum(){
		int itemWidth = IFHelper.dip2px(getContext(), 68) ;
		int totalWidth = width - IFHelper.dip2px(getContext(), 52) ;
		int pageNum = totalWidth / itemWidth; 
		pageNum = pageNum>1? pageNum:1;
		return pageNum;
	}
	
	/**
	 * A non-empty list is kept by reference, so the caller's later changes show up on the next
	 * render; null or empty becomes a fresh list, leaving every icon unchecked.
	 */
	public void setValues(ArrayList<String> values){
		if(values != null && values.size() > 0){
			this.values = values;
		}else{
			this.values = new ArrayList<String>();
		}
		if(items != null){
			initItems(items);
		}
	}
	
	public void setCheckedIcon(int res){
		this.checkedIcon = res;
	}
	
	public void setUncheckedIcon(int res){
		this.unCheckedIcon = res;
	}
	

	
}
