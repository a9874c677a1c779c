/*
 * Pad list of servers. Each non-empty map is a server row with a name, a detail button that opens
 * IFAddServer4Pad, and a delete button revealed by a leftward swipe. Empty maps, added by
 * addEmptyItem, act as placeholders: they have no detail button and ignore touches. The static
 * selectIndex marks the highlighted row across all instances. The delete field tracks the delete
 * button last shown, so a tap hides it before any click is passed to onClickView. Row 0 can be
 * highlighted and tapped but never reveals a delete button.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.activity.IFAddServer4Pad;
import com.fr.android.app.activity.IFListItem4Pad;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFSimpleEditAdapter4Pad extends BaseAdapter {
    protected List<Map<String, Object>> data;
    private TextView delete;
    private Animation animation;
    private Context context;
    private Animation rotationAnimation;

    /**
     * Shared by every instance. getView paints the row at this index with the selected background
     * and white text, and -1 means no row is selected.
     */
    public static int selectIndex = -1;
    /**
     * The detail view of the most recently created row. It is only written in getView.
     */
    private ImageView detail;

    public IFSimpleEditAdapter4Pad(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        rotationAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(180);
        rotationAnimation.setFillAfter(false);
        this.animation = AnimationUtils.loadAnimation(context, IFResourceUtil.getAnimId(context, "fade_out"));
    }

    /**
     * Called by the delete button. It removes the row without notifying the list, so subclasses
     * can override it to also refresh or persist.
     */
    protected void onDelete(int position) {
        data.remove(position);
    }

    public void deleteItem(int position) {
        data.remove(position);
    }

    /**
     * Appends an empty map at the end of the list. getView and the touch listener treat it as a
     * placeholder row.
     */
    public void addEmptyItem(int index) {
        data.add(new HashMap<String, Object>());
    }

    /**
     * Row 0 never reveals a delete button on swipe. Every other row may.
     */
    protected boolean isTouchEventForbidden(int position) {
        if (position == 0) return true;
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
            IFListItem4Pad listItem = new IFListItem4Pad(context);
            convertView = listItem;
            holder.textView = listItem.getServerName();
            holder.delete = listItem.getDelete();
            holder.detail = listItem.getDetail();
            detail = holder.detail;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view may still show the delete button from its previous row, so it is
            // hidden before rebinding.
            holder.delete.setVisibility(View.GONE);
        }
        // Detail is hidden for row 0 or a placeholder. A recycled view shows it again when
        // later bound to a normal row.
        holder.detail.setVisibility(position == 0 || data.get(position).size() == 0 ? View.GONE : View.VISIBLE);
        // A placeholder row never gets the selected background, even when selectIndex points at
        // it.
        if (selectIndex == position && data.get(position).size() != 0) {
            convertView.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "sever_select_background"));
            holder.textView.setTextColor(Color.WHITE);
        } else {
            holder.textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            convertView.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        }
        // Listeners are reattached on every bind, so each one captures the current position.
        setWidgetsOnTouchListener(convertView, position, holder);
        return convertView;
    }

    private void setWidgetsOnTouchListener(View convertView, final int position, final ViewHolder holder) {
        convertView.setOnTouchListener(new View.OnTouchListener() {
            // Touch-down and touch-up x coordinates. Each row listener keeps them between the two
            // events.
            double x;
            double ux;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (data.get(position).size() != 0) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        x = motionEvent.getX();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        ux = motionEvent.getX();
                        // Down minus up x is the leftward distance. With down at 300 and up at 290
                        // it is 10, under 20, so the gesture counts as a tap; down at 300 and up
                        // at 250 gives 50, a swipe. A rightward drag gives a negative value and
                        // also counts as a tap. A tap first hides any open delete button and calls
                        // onClickView only when none was open.
                        if (x - ux < 20) {
                            if (delete != null && delete.getVisibility() == View.VISIBLE) {
                                delete.setVisibility(View.GONE);
                            } else {
                                onClickView(position);
                            }
                        } else if (!isTouchEventForbidden(position)) {
                            // Shows this row's delete button and remembers it, so the next tap or
                            // changeEditingState can hide it.
                            viewHolder.delete.setVisibility(View.VISIBLE);
                            delete = viewHolder.delete;
                        }
                    }
                }
                // The event is always consumed, so the row's own click handling never runs. On
                // placeholder rows nothing happens at all.
                return true;
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDelete(position);
            }
        });
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IFAddServer4Pad.class);
                // Sends the row's id, name and url with addFlag set to false. Each value is cast
                // to String, so these keys must hold strings or be absent.
                Map<String, Object> serverdata = data.get(position);
                intent.putExtra("id", (String) serverdata.get("id"));
                intent.putExtra("name", (String) serverdata.get("name"));
                intent.putExtra("url", (String) serverdata.get("url"));
                intent.putExtra("addFlag", false);
                context.startActivity(intent);
            }
        });
        holder.textView.setText((String) data.get(position).get("name"));

    }

    protected void onClickView(int position) {

    }

    /**
     * Hides the open delete button, if any, and then rebinds all rows. Rebinding also hides delete
     * buttons on recycled views.
     */
    public void changeEditingState() {
        if (delete != null && delete.getVisibility() == View.VISIBLE) {
            delete.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView textView;
        TextView delete;
        ImageView detail;
    }
}
