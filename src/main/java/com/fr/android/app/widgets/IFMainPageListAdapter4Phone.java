/*
 * Builds the phone main page as a list of sections, where each row is a title above a grid of
 * entry nodes. Each row map supplies a "secondTitle" string and a "secondData" list of
 * IFEntryNode. getView turns that list through getArrayListForGridView into name/image/id/update
 * maps for IFSimpleNameAdapter, and a grid tap hands the matching node to startPageActivity.
 * startPageActivity is static, so other screens can open a node the same way. It records the login
 * server URL as the current URL and then picks an activity from the node type.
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
import com.fr.android.app.activity.IFMainPageListItem4Phone;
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

public class IFMainPageListAdapter4Phone extends BaseAdapter {

    private Context mContext;
    /**
     * Section rows. The list may be null, in which case the adapter reports zero rows and getItem
     * returns null.
     */
    private List<Map<String, Object>> data;
    /**
     * Holds only the most recently created row view. getView overwrites it each time it builds a
     * new one.
     */
    private IFMainPageListItem4Phone listItem;

    public IFMainPageListAdapter4Phone(List<Map<String, Object>> data, Context context) {
        this.data = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        if (data == null) {
            return null;
        }
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A new row creates the item view and caches its text and grid in a ViewHolder tag. A
        // recycled row reads that tag back, so the tag must be set before the view is first
        // returned.
        if (view == null) {
            holder = new ViewHolder();
            listItem = new IFMainPageListItem4Phone(mContext);
            view = listItem;
            holder.textView = listItem.getMain2Text();
            holder.gridView = listItem.getMain2Grid();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (data != null) {
            if (holder.textView != null) {
                holder.textView.setText((String)data.get(position).get("secondTitle"));
            }
            if (holder.gridView != null) {
                // The grid adapter and click listener are rebuilt on every bind, so a recycled row
                // never keeps the previous section's nodes. The listener captures this row's
                // nodeList, and the tapped grid index maps straight to it because
                // getArrayListForGridView keeps node order.
                final List<IFEntryNode> nodeList = (List<IFEntryNode>)data.get(position).get("secondData");
                if (nodeList != null) {
                    IFSimpleNameAdapter gridViewAdapter = new IFSimpleNameAdapter(mContext, getArrayListForGridView(nodeList), holder.gridView);
                    holder.gridView.setAdapter(gridViewAdapter);
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            IFEntryNode node = nodeList.get(position);
                            startPageActivity(mContext, node);
                        }
                    });
                }
            }
        }

        return view;
    }

    public static void startPageActivity(Context mContext, IFEntryNode node) {
        //跳转信息
        String serverUrl = IFLoginInfo.getInstance(mContext).getServerUrl();
        // This runs before the type check, so the current URL is updated even when an unknown node
        // is then skipped.
        IFContextManager.setCurrentUrl(serverUrl);

        if (IFNodeType.isUnknown(node.getType())) {
            //未知类型暂时不处理，只记录日志
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
            return;
        }


        String url = node.getUrl();
        //得到需要打开的activity的类型
        Class clazz = IFNodeType.class4Activity(node.getType(), url);

        // The URL extra is added only when the node has a non-empty URL, after IFUrlHelper
        // processing. The normalLink flag and the node itself are always attached.
        Intent intent = new Intent(mContext, clazz);
        if (IFStringUtils.isNotEmpty(url)) {
            intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
        }
        intent.putExtra("normalLink", true);//说明是点击的普通的链接

        intent.putExtra("node", node);
        mContext.startActivity(intent);
    }

    /**
     * Produces one map per node, in the same order. "update" holds the integer 1 when
     * IFPushManager reports the node needs a red dot, and 0 otherwise; IFSimpleNameAdapter later
     * compares its string form to "1". An empty list gives an empty result, and a null list
     * throws.
     */
    public static List<Map<String, Object>> getArrayListForGridView(List<IFEntryNode> nodeList) {
        List<Map<String, Object>> nodeListMap = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < nodeList.size(); i++) {
            Object id = nodeList.get(i).getId();
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("name",nodeList.get(i).getText());
            map.put("image",nodeList.get(i).getMobileCoverId());
            map.put("id",id);
            map.put("update", IFPushManager.needRedDot(nodeList.get(i))?1:0);
            nodeListMap.add(map);
        }

        return nodeListMap;
    }

    /**
     * Caches the row's title and grid so a recycled view skips the getter calls.
     */
    private class ViewHolder {
        GridView gridView;
        TextView textView;

    }
}
