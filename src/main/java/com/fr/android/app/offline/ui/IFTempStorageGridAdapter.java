/*
 * Grid adapter over a JSON array of kept fill-ins, one cell per array element. getView builds each
 * cell once as a FrameLayout with a centred title and a top-right mark, keeps both in a CellHolder
 * tag, and on reuse only rebinds text and colours. Selection is a list of positions toggled by
 * changeSelected and read back by the caller through getSelectedList; it only shows while edit
 * mode is on. setData swaps the array, drops the selection and redraws, while setInEdit and
 * removeSelected change state without redrawing, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cells of one report's kept fill-ins: each shows its title, a red mark when the server
 * refused it (errorinfo), and in edit mode a check mark when it is selected.
 */
public class IFTempStorageGridAdapter extends BaseAdapter {

    private static final int CELL_HEIGHT = 60;
    private static final int TEXT_SIZE = 15;
    private static final int MARK_SIZE = 16;

    private Context context;
    private JSONArray data;
    private String id;
    private boolean inEdit = false;
    /**
     * Holds cell positions, not items, so it is only meaningful for the array it was built
     * against; setData clears it for that reason.
     */
    private ArrayList<Integer> selectedList = new ArrayList<Integer>();

    public IFTempStorageGridAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data == null ? new JSONArray() : data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(JSONArray data) {
        this.data = data == null ? new JSONArray() : data;
        // Old positions may point at different entries, or past the end, in the new array.
        selectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode keeps selectedList as it is; getView simply stops showing it.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }

    /**
     * Selects the cell, or unselects it when it is already selected.
     */
    public void changeSelected(int position) {
        // Boxing to Integer first makes remove call remove(Object), dropping the value; with a
        // plain int it would remove by index instead. Example: list [2, 5], changeSelected(5)
        // gives [2], and changeSelected(5) again gives [2, 5].
        Integer index = position;
        if (selectedList.contains(index)) {
            selectedList.remove(index);
        } else {
            selectedList.add(index);
        }
    }

    public void removeSelected() {
        selectedList.clear();
    }

    /**
     * Returns the live list, so changes the caller makes to it change what the adapter shows as
     * selected.
     */
    public ArrayList<Integer> getSelectedList() {
        return selectedList;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        return data.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when setData replaces the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder holder;
        // A null convertView means no cell to reuse: build the views and remember them in the tag
        // so later binds skip findViewById-style lookups.
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, CELL_HEIGHT)));
            int padding = IFHelper.dip2px(context, 4);
            cell.setPadding(padding, padding, padding, padding);

            holder = new CellHolder();
            holder.title = new TextView(context);
            holder.title.setGravity(Gravity.CENTER);
            holder.title.setTextSize(TEXT_SIZE);
            holder.title.setSingleLine(true);
            cell.addView(holder.title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            holder.mark = new TextView(context);
            holder.mark.setTextSize(MARK_SIZE);
            holder.mark.setPadding(0, 0, padding, 0);
            cell.addView(holder.mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (CellHolder) convertView.getTag();
        }

        // A non-object element, or a position past the end, gives a blank title with no error and
        // no mark.
        JSONObject item = data.optJSONObject(position);
        String title = item == null ? "" : item.optString("title");
        boolean hasError = item != null && IFStringUtils.isNotEmpty(item.optString("errorinfo"));
        // Selection needs both edit mode and the position in the list; outside edit mode a stale
        // selection is not drawn.
        boolean selected = inEdit && selectedList.contains(position);

        holder.title.setText(title);
        holder.title.setTextColor(hasError ? IFUIConstants.TEXT_COLOR_RED : IFUIConstants.TEXT_COLOR_DARK);
        holder.title.setBackgroundColor(selected ? IFUIConstants.MAIN_PAGE_SHADOW : Color.WHITE);
        // The check mark wins over the error mark, so a refused entry that is selected shows ✓;
        // its red title text still tells it apart. The last branch clears a mark left on a reused
        // cell.
        if (selected) {
            holder.mark.setText("✓");
            holder.mark.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        } else if (hasError) {
            holder.mark.setText("!");
            holder.mark.setTextColor(IFUIConstants.TEXT_COLOR_RED);
        } else {
            holder.mark.setText("");
        }
        return convertView;
    }

    private static final class CellHolder {
        TextView title;
        TextView mark;
    }
}
