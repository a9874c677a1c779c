/*
 * Shows the pad about screen in landscape: an IFAboutUI4Pad fills the window, and its icon and
 * back label both finish the activity.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class IFAboutActivity4Pad extends Activity {
	private IFAboutUI4Pad aboutUI4Pad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		aboutUI4Pad = new IFAboutUI4Pad(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		aboutUI4Pad.setLayoutParams(params);
		// Color.argb(100, 20, 20, 20) is dark gray at about 39% opacity (100 of 255).
		aboutUI4Pad.setBackgroundColor(Color.argb(100, 20, 20, 20));
		this.setContentView(aboutUI4Pad);
		aboutUI4Pad.setOnCloseClick(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
	}
	
	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
