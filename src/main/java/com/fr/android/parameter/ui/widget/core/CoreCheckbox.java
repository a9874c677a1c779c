/*
 * Boolean editor built from a vertical pair of single-choice radios. Tapping either radio sets the
 * selected flag and updates both radios, so the tapped one shows as chosen and the other as
 * cleared. getValue reports the flag as "true" or "false" text, and setValue takes a boolean or
 * one of those two strings and updates the flag and the radios together.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.core.CoreRadio;

public class CoreCheckbox extends CoreBaseEditor {
	private boolean selected = false;
	private CoreRadio radio0;
	private CoreRadio radio1;


	public CoreCheckbox(Context context) {
		super(context);
		initLayout(context);
	}

	/**
	 * The first radio stands for true and the second for false.
	 */
	private void initLayout(Context context){
		this.setOrientation(VERTICAL);

		radio0 = new CoreRadio(context);
		radio0.setText("选中");
        radio0.setMultiChoice(false);
        radio1 = new CoreRadio(context);
        radio1.setText("不选");
        radio1.setMultiChoice(false);

		radio0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = true;
                radio0.select();
                radio1.deselect();
			}
		});

		radio1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = false;
                radio0.deselect();
				radio1.select();
			}
		});

		this.addView(radio0);
		this.addView(radio1);
	}

    @Override
    public void getFocus() {

    }

    public String getValue(){
		return selected ? "true" : "false"; 
	}

    public void setValue(boolean value){
		selected = value;
		if (selected) {
            radio0.select();
			radio1.deselect();
		} else {
            radio0.deselect();
			radio1.select();
		}
	}

	/**
	 * Any other string is only logged and leaves the current state unchanged.
	 */
	public void setValue(String value){
		if (IFComparatorUtils.equals(value, "true")) {
            this.setValue(true);
        } else if (IFComparatorUtils.equals(value, "false")) {
            this.setValue(false);
        } else {
            IFLogger.info("Wrong value in CoreCheckbox!");
		}
	}

}
