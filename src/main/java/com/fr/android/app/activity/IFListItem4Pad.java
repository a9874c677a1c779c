package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * Pad server row: the server's name, the delete button a swipe reveals, and the icon that opens
 * the server's details.
 */
public class IFListItem4Pad extends LinearLayout {
    private TextView serverName;
    private TextView delete;
    private ImageView detail;

    public IFListItem4Pad(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setMinimumHeight(IFHelper.dip2px(context, 50));
        this.setPadding(IFHelper.dip2px(context, 16), 0, IFHelper.dip2px(context, 8), 0);

        serverName = new TextView(context);
        serverName.setTextSize(17);
        serverName.setSingleLine();
        serverName.setEllipsize(TextUtils.TruncateAt.END);
        serverName.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        // Hidden until a leftward swipe on the row shows it.
        delete = new TextView(context);
        delete.setText("删除");
        delete.setTextSize(15);
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        delete.setBackgroundColor(IFUIConstants.TEXT_COLOR_RED);
        delete.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 64), IFHelper.dip2px(context, 34)));
        delete.setVisibility(View.GONE);

        detail = new ImageView(context);
        detail.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
        int padding = IFHelper.dip2px(context, 10);
        detail.setPadding(padding, padding, padding, padding);
        detail.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 44), IFHelper.dip2px(context, 44)));

        this.addView(serverName);
        this.addView(delete);
        this.addView(detail);
    }

    public TextView getServerName() {
        return serverName;
    }

    public TextView getDelete() {
        return delete;
    }

    public ImageView getDetail() {
        return detail;
    }
}
