/*
 * Lists pad main page sections. Each row is an IFMainPageListItem4Pad with a title taken from
 * "secondTitle" and a grid of IFEntryNode entries taken from "secondData". Each bind turns the
 * nodes into name/image/id/update maps for a new IFSimpleNameAdapter4Pad. It also sets a grid
 * click listener that opens the tapped node through startPageActivity. That method records the
 * server URL, picks the activity class from the node's type and URL, and passes the URL, a
 * normalLink flag and the node itself as extras.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.activity.IFMainPageListItem4Pad;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFMainPageListAdapter4Pad extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes to it need notifyDataSetChanged; null
     * gives an empty list.
     */
    private List<Map<String, Object>> data;
    private Context mContext;

    public IFMainPageListAdapter4Pad(List<Map<String, Object>> data, Context context) {
        this.data = data;
        mContext = context;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            // The row view is built in code, and the holder caches its title and grid so recycled
            // rows skip the lookups.
            IFMainPageListItem4Pad listItem = new IFMainPageListItem4Pad(mContext);
            convertView = listItem;
            holder.textView = listItem.getMain2Text();
            holder.gridView = listItem.getMain2Grid();
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {

            if (holder.textView != null) {

                holder.textView.setText((String) data.get(position).get("secondTitle"));
            }

            if (holder.gridView != null) {

                final List<IFEntryNode> nodeList = (List<IFEntryNode>) data.get(position).get("secondData");
                if (nodeList != null) {

                    // A new grid adapter is built on every bind, so the grid reflects this row's
                    // nodes and red-dot state.
                    IFSimpleNameAdapter4Pad gridViewAdapter = new IFSimpleNameAdapter4Pad(mContext, getArrayListForGridView(nodeList), holder.gridView);
                    holder.gridView.setAdapter(gridViewAdapter);
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // This position is the grid cell index. It matches nodeList because
                        // getArrayListForGridView keeps the node order.
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            IFEntryNode node = nodeList.get(position);
                            startPageActivity(node);
                        }
                    });
                }
            }
        }

        return convertView;
    }

    private void startPageActivity(IFEntryNode node) {
        // The current URL is set before the activity starts, taken from the logged-in server.
        IFContextManager.setCurrentUrl(IFLoginInfo.getInstance(mContext).getServerUrl());

        // A node of unknown type is only logged, and nothing opens.
        if (IFNodeType.isUnknown(node.getType())) {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
        } else {
            String url = node.getUrl();
            Class clazz = IFNodeType.class4Activity(node.getType(), url);
            Intent intent = new Intent(mContext, clazz);
            // The "url" extra is added only for a non-empty URL and is passed through
            // dealWithUrlBySpecialChart first.
            if (IFStringUtils.isNotEmpty(url)) {
                intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
            }
            intent.putExtra("normalLink", true);
            intent.putExtra("node", node);
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns one map per node, in list order. "update" is 1 when IFPushManager.needRedDot is true
     * for the node, otherwise 0.
     */
    private List<Map<String, Object>> getArrayListForGridView(List<IFEntryNode> nodeList) {

        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < nodeList.size(); i++) {
            Object id = nodeList.get(i).getId();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", nodeList.get(i).getText());
            map.put("image", nodeList.get(i).getMobileCoverId());
            map.put("id", id);
            map.put("update", IFPushManager.needRedDot(nodeList.get(i)) ? 1 : 0);
            result.add(map);
        }
        return result;
    }

    private class ViewHolder {
        TextView textView;
        GridView gridView;
    }

}
