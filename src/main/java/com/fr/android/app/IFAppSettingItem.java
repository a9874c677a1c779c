package com.fr.android.app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * A settings row that an integrating app adds in place of the built-in rows: a 45dp text row on a
 * translucent white background, with a 1dp gap below it, the same as the settings page's own rows.
 */
public class IFAppSettingItem extends LinearLayout {

    private static final int HEIGHT = 45;
    private static final int PADDING = 15;
    private static final int TEXT_SIZE = 17;
    private static final int BACKGROUND_COLOR = Color.argb(110, 255, 255, 255);

    public IFAppSettingItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds the row; a tap on its text runs the listener.
     */
    public void initWithTitle(String title, View.OnClickListener listener) {
        Context context = getContext();
        int height = IFHelper.dip2px(context, HEIGHT);
        removeAllViews();
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1) + height));

        TextView text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        text.setText(title);
        text.setPadding(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(TEXT_SIZE);
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        text.setBackgroundColor(BACKGROUND_COLOR);
        text.setOnClickListener(listener);
        addView(text);
    }
}
