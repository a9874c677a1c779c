package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Phone server row: the server's name above its address.
 */
public class IFListItem4Phone extends LinearLayout {
    private TextView serverName;
    private TextView url;

    public IFListItem4Phone(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setPadding(IFHelper.dip2px(context, 16), 0, IFHelper.dip2px(context, 16), 0);

        serverName = new TextView(context);
        serverName.setTextSize(17);
        serverName.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        serverName.setSingleLine();
        serverName.setEllipsize(TextUtils.TruncateAt.END);

        url = new TextView(context);
        url.setTextSize(12);
        url.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        url.setSingleLine();
        url.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        this.addView(serverName);
        this.addView(url);
    }

    public TextView getServerName() {
        return serverName;
    }

    public TextView getUrl() {
        return url;
    }
}
