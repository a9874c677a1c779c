/*
 * Builds a full-width, 40dp tall vertical row: a 1dp light gray divider above centered blue text.
 * The row either toggles between two select labels or shows a selection count. setSelectMode
 * stores a boolean that isSelectAll reports back, while setNum and setNumberMode turn it into a
 * passive count display.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaHintButton extends LinearLayout {
	private ImageView line;
	private TextView buttonText;
	/**
	 * Starts false, although the constructor sets the same text that setSelectMode(true) shows, so
	 * flag and label match only after setSelectMode runs.
	 */
	private boolean selectAllMode;
	public IFParaHintButton(Context context) {
		super(context);
		initLayout(context);
		initWidget(context);
	}
	private void initLayout(Context context){
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,IFHelper.dip2px(context, 40)));
        setOrientation(LinearLayout.VERTICAL);     
	}
	
	private void initWidget(Context context){
		buttonText = new TextView(context);
		// Subtracts one pixel, not one dp, from the 40dp row to leave room for the divider.
		buttonText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 40)-1));
		buttonText.setTextSize(17);
		buttonText.setBackgroundColor(Color.WHITE);
		buttonText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		buttonText.setText("全选");
		buttonText.setGravity(Gravity.CENTER);
		
		line = new ImageView(context);
		line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 1)));
		line.setBackgroundColor(Color.LTGRAY);
		addView(line);
		addView(buttonText);
	}
	
	public void setSelectMode(boolean selectAll){
		this.selectAllMode = selectAll;
		if(selectAll){
			buttonText.setText("全选");
		}else{
			buttonText.setText("全不选");
		}
	}
	
	/**
	 * Only blocks clicks and focus; the count text comes from setNum.
	 */
	public void setNumberMode(){
		this.setClickable(false);
		this.setFocusable(false);
	}
	
	/**
	 * Leaves selectAllMode unchanged, so isSelectAll still reports the last setSelectMode value.
	 */
	public void setNum(int num){
		buttonText.setText("选择了"+num+"个选项");
	}
	
	public boolean isSelectAll(){
		return this.selectAllMode;
	}

}
