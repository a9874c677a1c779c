/*
 * List adapter that shows one row per map, with the "name" and "url" values as two text lines.
 * Each row is a fixed 50dp item with an edit-text background. Row taps are forwarded to
 * onClickView, which does nothing here, so subclasses can override it and isTouchEventForbidden to
 * add behaviour.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.android.app.activity.IFListItem4Phone;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

public class IFSimpleEditAdapter extends BaseAdapter {
    protected List<Map<String, Object>> data;
    private TextView delete;
    private Context context;
    private Animation rotationAnimation;

    public IFSimpleEditAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        // A quarter turn around the view's centre over 180 ms. It snaps back when done because
        // fill-after is off.
        rotationAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(180);
        rotationAnimation.setFillAfter(false);
    }

    /**
     * Removes the map at position from the list passed to the constructor, and later rows shift
     * up. The list view only changes after notifyDataSetChanged is called.
     */
    public void deleteItem(int position) {
        data.remove(position);
    }

    protected boolean isTouchEventForbidden(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            IFListItem4Phone listItem = new IFListItem4Phone(context);
            // The row height is converted from 50dp to pixels, so each row keeps the same physical
            // height at any screen density.
            AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
            listItem.setLayoutParams(itemParams);
            listItem.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "edit_text_background"));
            convertView = listItem;
            holder.textView = listItem.getServerName();
            holder.url = listItem.getUrl();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText((String) data.get(position).get("name"));
        holder.url.setText((String) data.get(position).get("url"));
        // The listener is reattached on every bind, so a recycled view reports its current
        // position rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickView(position);
            }
        });
        return convertView;
    }

    protected void onClickView(int position) {

    }

    static class ViewHolder {
        TextView textView;
        TextView url;
    }
}
