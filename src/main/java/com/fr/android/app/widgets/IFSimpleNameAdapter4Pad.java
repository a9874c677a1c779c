/*
 * Pad variant of the name grid adapter: it sizes the covers from the screen width and builds each
 * grid cell as an IFMainPageGridItem4Pad holding a title and a cover image. initSize fills the
 * inherited coverWidth, coverHeight and decorationSize fields. getView then shows the "name" entry
 * of each data map beside the bitmap from getMergedCover.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fr.android.app.activity.IFMainPageGridItem4Pad;
import com.fr.android.stable.IFHelper;

import java.util.List;
import java.util.Map;

public class IFSimpleNameAdapter4Pad extends IFSimpleNameAdapter {
    private static final int WIDTH = 221;
    private static final int HEIGHT = 150;

    private static final int INTERVAL = 179;

    private static final int GAP = 20;

    public IFSimpleNameAdapter4Pad(Context context, List<Map<String, Object>> data, GridView gridView) {
        super(context, data, gridView);
    }

    /**
     * Cover width is a quarter of the screen width left after subtracting INTERVAL dp, and the
     * height keeps the WIDTH:HEIGHT ratio of 221:150. For example, a 1280 px screen at density 1
     * gives (1280 - 179) >> 2 = 275 and 275 * 150 / 221 = 186 px.
     */
    @Override
    protected void initSize(){
        this.coverWidth = (context.getResources().getDisplayMetrics().widthPixels
                - (IFHelper.dip2px(context, INTERVAL))) >> 2;
        this.coverHeight = (coverWidth * HEIGHT) / WIDTH;
        this.decorationSize = IFHelper.dip2px(context, GAP);
    }

    /**
     * A recycled cell is reused through the ViewHolder stored in its tag, and a new cell and
     * holder are made only when convertView is null; either way the title, cover and image tag are
     * rebound for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            IFMainPageGridItem4Pad item = new IFMainPageGridItem4Pad(this.context);
            convertView = item;
            holder = new ViewHolder();
            holder.image = item.getImage();
            holder.title= item.getText();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText((String) data.get(position).get("name"));
        holder.image.setImageBitmap(getMergedCover(position));
        // The "image" value from the data map is kept on the image view as its tag.
        holder.image.setTag(data.get(position).get("image"));
        return convertView;
    }

}
