/*
 * Lists the user's bound devices, fetched from the server once at construction, and lets each
 * non-local device's access be toggled. The async response is parsed into row maps with "name",
 * "mac" and "isAuthenticated", and the current device is placed first with an "item0_" name
 * prefix. getView binds each row to a name, a MAC, a local label and an IFDeviceSwitcher, and the
 * prefix decides whether the row shows the label or the switcher. An empty or failed response, or
 * an "error" first entry, shows a message whose button closes the hosting activity.
 */
package com.fr.android.app.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFDeviceAdapter extends BaseAdapter {
    /**
     * Filled only by addData, so it stays empty until the fetch succeeds; "isAuthenticated" holds
     * a Boolean from the server's "ispassed".
     */
    private List<Map<String, Object>> data;
    protected Context context;
    protected LayoutInflater mInflater;
    protected int layoutId;
    protected int textViewId;
    protected int macId;

    /**
     * context is cast to Activity here and in the callbacks, so any other Context throws
     * ClassCastException. Rows are inflated from layoutId, and their child views are found by
     * resource name.
     */
    public IFDeviceAdapter(Context context, int layoutId, int textViewId, int macid) {
        this.data = new ArrayList<Map<String, Object>>();
        this.layoutId = layoutId;
        this.textViewId = textViewId;
        macId = macid;
        mInflater = ((Activity) context).getLayoutInflater();
        this.context = context;
        // The fetch is asynchronous, so the list starts empty and fills later. It and its
        // callback read context, so it starts once context is assigned.
        this.getData();
    }


    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The position is the id, so an id only means something for the current list contents.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        String dName = (String) data.get(position).get("name");
        if (convertView == null) {
            // Inflating with a null parent gives a view whose layout params come from the ListView
            // when it is attached.
            convertView = mInflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.deviceName = (TextView) convertView.findViewById(IFResourceUtil.getId(context, "device_name"));
            holder.switcher = (IFDeviceSwitcher) convertView.findViewById(IFResourceUtil.getId(context, "device_select"));
            holder.device_mac = (TextView) convertView.findViewById(IFResourceUtil.getId(context, "device_mac"));
            holder.deviceLocal = (TextView) convertView.findViewById(IFResourceUtil.getId(context, "device_local"));
            // Set only at inflation, because the label text is the same for every row and a
            // recycled view keeps it.
            holder.deviceLocal.setText("本机");
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // For the current device, the switcher is hidden and the local label is shown, on every
        // bind, so a recycled view takes the look of its new row.
        boolean local = IFStringUtils.isNotEmpty(dName) && dName.startsWith("item0_");
        holder.switcher.setVisibility(local ? View.GONE : View.VISIBLE);
        holder.deviceLocal.setVisibility(local ? View.VISIBLE : View.GONE);
        if (local) {
            dName = dName.replaceFirst("item0_", "");
        }
        holder.deviceName.setText(dName);
        // String concatenation turns a missing "mac" into "MAC: null" instead of throwing.
        holder.device_mac.setText("MAC: " + data.get(position).get("mac"));
        Boolean res = (Boolean) data.get(position).get("isAuthenticated");
        holder.switcher.setDevice_name(dName);
        // Taps are not handled as clicks; the switcher's own touch listener drags the thumb and
        // reports the release.
        holder.switcher.setClickable(false);
        holder.switcher.setDevice_mac((String) data.get(position).get("mac"));
        // The row's stored state goes in first, so setValue only shows it and the server is told
        // nothing. A missing "isAuthenticated" entry is null, and unboxing it throws.
        holder.switcher.setRealValue(res);
        holder.switcher.setValue(res);
        // The user's switch becomes the row's state, which a later bind of the row shows.
        final Map<String, Object> row = data.get(position);
        // addChangeListener keeps a single listener, so binding a recycled view replaces the old
        // row's listener, and only the current row gets updated.
        holder.switcher.addChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                row.put("isAuthenticated", isChecked);
            }
        });
        return convertView;
    }

    private static final class ViewHolder {

        public IFDeviceSwitcher switcher;
        public TextView deviceName;
        public TextView device_mac;
        public TextView deviceLocal;


    }

    /**
     * Requests the "fs_mobile_main"/"fs_mobile_userdev" data from the logged-in server. A
     * non-empty array whose first element is not "error" goes to addData; every other outcome ends
     * in a message that finishes the activity.
     */
    private void getData() {
        IFNetworkHelper.loadJSONArrayAsync(IFLoginInfo.getInstance(context)
                .getServerUrl(), "fs_mobile_main", "fs_mobile_userdev", null, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray array) {
                if (array == null || array.length() == 0) {
                    IFUIMessager.operation(context, "设备绑定功能未开启", new View.OnClickListener() {
                        public void onClick(View view) {
                            IFUIMessager.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                } else {
                    try {
                        // If reading element 0 as a string throws, the exception is only logged
                        // and the array is still loaded as device rows.
                        if (IFComparatorUtils.equals(array.getString(0), "error")) {
                            IFUIMessager.operation(context, "设备授权被取消,请重新授权", new View.OnClickListener() {
                                public void onClick(View view) {
                                    IFUIMessager.dismiss();
                                    ((Activity) context).finish();
                                }
                            });
                            return;
                        }
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                    addData(array);
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.operation(context, "设备绑定功能未开启", new View.OnClickListener() {
                    public void onClick(View view) {
                        IFUIMessager.dismiss();
                        ((Activity) context).finish();
                    }
                });
            }
        });
    }

    /**
     * Makes two passes, so rows for the current device come first. For example, [A, B, C] with
     * current device B gives rows "item0_B", A, C. Each element is a JSON object stored as a
     * string. A JSONException in any element stops both passes. Rows added before it stay in data,
     * but notifyDataSetChanged is skipped, so the list may not show them.
     */
    private void addData(JSONArray array) {
        int i = 0;
        String currentDeviceName = IFUrlHelper.getDeviceName();
        try {
            for (i = 0; i < array.length(); i++) {
                JSONObject json = new JSONObject(array.getString(i));
                Map<String, Object> map = new HashMap<String, Object>();
                String name = json.getString("devname");
                // If several entries share the current device's name, each one gets the prefix and
                // shows as local.
                if (IFComparatorUtils.equals(name, currentDeviceName)) {
                    map.put("name", "item0_" + name);
                    map.put("mac", json.getString("macaddress"));
                    map.put("isAuthenticated", json.getBoolean("ispassed"));
                    data.add(map);
                }
            }
            for (i = 0; i < array.length(); i++) {
                JSONObject json = new JSONObject(array.getString(i));
                Map<String, Object> map = new HashMap<String, Object>();
                String name = json.getString("devname");
                if (!IFComparatorUtils.equals(name, currentDeviceName)) {
                    map.put("name", name);
                    map.put("mac", json.getString("macaddress"));
                    map.put("isAuthenticated", json.getBoolean("ispassed"));
                    data.add(map);
                }
            }
            notifyDataSetChanged();
        } catch (JSONException err) {
            IFLogger.error(err.getMessage());
        }
    }
}
