/*
 * Builds a 40dp tall, full-width row with a 1dp light gray divider on top of centered blue text.
 * The row acts either as a two-state select toggle, whose state getMode reports, or, after
 * setNumberMode and setNum, as a non-interactive count label.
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

public class IFParaLabelButton extends LinearLayout {
	private ImageView line;
	private TextView buttonText;
	/**
	 * Starts false while the initial text equals the one shown for setSelectMode(true), so the two
	 * agree only after setSelectMode is called.
	 */
	private boolean selectAllMode;
	public IFParaLabelButton(Context context) {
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
		// The one subtracted is a pixel, leaving space for the 1dp divider.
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
	 * Disables clicking and focus only; the label is changed separately through setNum.
	 */
	public void setNumberMode(){
		this.setClickable(false);
		this.setFocusable(false);
	}
	
	/**
	 * Does not touch selectAllMode, so getMode keeps returning the last setSelectMode value.
	 */
	public void setNum(int num){
		buttonText.setText("选择了"+num+"个选项");
	}
	
	/**
	 * Returns the last value passed to setSelectMode, or false if it was never called.
	 */
	public boolean getMode(){
		return this.selectAllMode;
	}

}
