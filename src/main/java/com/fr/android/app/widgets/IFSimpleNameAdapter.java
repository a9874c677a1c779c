/*
 * Grid adapter that shows each map's "name" under a cover image. It keeps two per-position flag
 * arrays, isChice for selection and hasUpdate for the update badge. For each bind, getMergedCover
 * resolves the cover through getBitmap into the shared bitmap field and then draws the selection
 * and update corner badges over it. getBitmap tries, in order, a saved cover file, a drawable
 * named by the image value, a cached Base64 image in cover_table, and finally a network request
 * that returns a default cover at once. When the request answers, the callback decodes the image,
 * redraws the grid cell tagged with that image URL and stores the Base64 text in the cache.
 */
package com.fr.android.app.widgets;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFMainPageGridItem4Phone;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IFSimpleNameAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context context;
    /**
     * One flag per row, true when the row's "update" value prints as "1".
     */
    protected boolean[] hasUpdate;
    /**
     * Selection flags, one per row. chiceState flips them and cancelSelect clears them all.
     */
    protected boolean[] isChice;
    /**
     * Number of selected rows. chiceState keeps it in step with isChice, and cancelSelect and
     * deleteElement reset it to 0.
     */
    protected int nums;
    /**
     * Scratch result shared by getBitmap, getMergedCover and the network callbacks. Each of them
     * overwrites it.
     */
    protected Bitmap bitmap = null;
    protected List<Map<String, Object>> data;
    protected GridView gridview;
    protected int coverWidth;
    protected int coverHeight;
    protected int decorationSize;
    /**
     * Image values shorter than this are not treated as a URL, so a saved cover file is tried for
     * them first.
     */
    protected final static int MIN_URL_LENGTH = 5;
    protected BitmapFactory.Options bitMapOptions = new BitmapFactory.Options();

    public IFSimpleNameAdapter(Context context, List<Map<String, Object>> data, GridView gridview) {
        this.data = data;
        // The context must be an Activity, because the inflater is taken from it. Any other
        // Context fails here with ClassCastException.
        mInflater = ((Activity) context).getLayoutInflater();
        this.context = context;
        this.gridview = gridview;
        initWithData();
        initSize();
    }

    /**
     * Rebuilds both flag arrays at data's current size and clears every selection. The "update"
     * value is compared as a string, so an Integer 1 from getArrayListForGridView gives "1" and
     * sets hasUpdate. A missing key throws.
     */
    public void initWithData() {
        int size = data == null ? 0 : data.size();
        isChice = new boolean[size];
        hasUpdate = new boolean[size];
        for (int i = 0; i < size; i++) {
            isChice[i] = false;
            hasUpdate[i] = IFComparatorUtils.equals(data.get(i).get("update").toString(), "1");
        }
    }

    /**
     * Cover and badge sizes in pixels for this screen density. They are passed to IFUIHelper when
     * badges are drawn.
     */
    protected void initSize() {
        coverWidth = IFHelper.dip2px(context, 132);
        coverHeight = IFHelper.dip2px(context, 92);
        decorationSize = IFHelper.dip2px(context, 20);
    }

    public int getNums() {
        return nums;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            IFMainPageGridItem4Phone itemView = new IFMainPageGridItem4Phone(context);
            convertView = itemView;
            holder = new ViewHolder();
            holder.image = itemView.getImage();
            holder.title = itemView.getText();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText((String) data.get(position).get("name"));
        //getMergedCover同步返回可直接显示的封面（网络加载时为默认封面）
        holder.image.setImageBitmap(getMergedCover(position));
        // Tags the image view with the image URL, so a later network callback can find this cell
        // with findViewWithTag.
        holder.image.setTag(data.get(position).get("image"));

        return convertView;
    }

    protected static final class ViewHolder {
        public ImageView image;
        public TextView title;
    }

    /**
     * Toggles one row and adjusts the count. Selecting row 2 when nothing is chosen sets
     * isChice[2] to true and moves nums from 0 to 1; tapping it again returns both. The redraw
     * adds or removes the corner badge.
     */
    public void chiceState(int post) {
        isChice[post] = !isChice[post];
        nums += isChice[post] ? 1 : -1;
        notifyDataSetChanged();
    }

    public void cancelSelect() {
        for (int i = 0; i < isChice.length; i++) {
            isChice[i] = false;
        }
        nums = 0;
        notifyDataSetChanged();
    }

    public void notifyDataDelete() {
        this.cancelSelect();
        notifyDataSetChanged();
    }

    /**
     * isChoice is indexed by positions before deletion. flag counts the rows already removed, so j
     * + flag maps the current index back to its original one. With flags at 1 and 2, removing
     * index 1 drops j back to 1 with flag 1, so the next check reads isChoice[2] and removes the
     * row that moved into index 1. Null entries are kept.
     */
    public void deleteElement(boolean[] isChoice) {
        int flag = 0;
        for (int j = 0; j < data.size(); j++) {
            if (j + flag < isChoice.length && isChoice[j + flag]) {
                if (data.get(j) != null) {
                    data.remove(j);
                    j--;
                    flag++;
                }
            }
        }
        nums = 0;
    }

    public boolean[] isChoice() {
        return isChice;
    }

    /**
     * 首先试图从文件中读取封面，再从Drawable中获取，若失败，去数据库中查找缓存，若仍失败，访问网络。
     */
    protected void getBitmap(final String coverName, final String bitmapUrl, final int post) {

        // The field is cleared so the result reflects only this call. A saved file is tried only
        // when the image value is shorter than MIN_URL_LENGTH and coverName is non-empty; an
        // unreadable file or failed decode falls through to the other sources.
        bitmap = null;

        /**
         * 过去数据库里的缓存图片是以文件名形式保存，所以要尝试先从文件中读取封面
         * 文件命名规则为：  当前连接的服务器名字+app的id
         */
        if (bitmapUrl.length() < MIN_URL_LENGTH && IFStringUtils.isNotEmpty(coverName)) {
            File file = IFFileDealer.getCover(context, coverName);
            if (file.canRead()) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                if (bmp != null) {
                    bitmap = bmp;
                    return;
                }
            }
        }

        //如果是默认路径，则直接从drawable里拿出默认图片即可
        if (IFStringUtils.isEmpty(bitmapUrl)) {
            bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, "a")).getBitmap();
        } else {
            try {
                // The image value is treated as a drawable name. If that lookup or cast throws,
                // the cover is looked up in the cache by node id.
                bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, bitmapUrl)).getBitmap();
            } catch (Exception e) {
                IFCacheManager tmp = new IFCacheManager(context);
                String nodeId = data.get(post).get("id").toString();
                JSONObject jsonObj = tmp.getCoverById(nodeId);
                // A cached entry whose url equals bitmapUrl is decoded from its Base64 image. A
                // different url sends the request down the fetch-and-update path, and an empty url
                // sends it down the fetch-and-insert path.
                String url = jsonObj.optString("url", "");
                String base64 = jsonObj.optString("image", "");
                if (IFStringUtils.isNotEmpty(url)) {
                    if (IFComparatorUtils.equals(url, bitmapUrl)) {
                        byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, bitMapOptions);
                        bitmapArray = null;
                    } else {
                        getAndUpdateCover(nodeId, bitmapUrl, post);
                    }
                } else {
                    getAndInsertCover(nodeId, bitmapUrl, post);
                }
            }
        }
    }

    /**
     * 获取封面，并按选中和更新状态合并角标。
     *
     * @return bitmap 完成合并处理之后的Bitmap
     */
    protected Bitmap getMergedCover(int position) {

        String bitmapUrl = (String) data.get(position).get("image");//服务器上配置的文件路径
        // Current server name followed by the node id, the name under which a cover file may be
        // saved.
        String coverName = IFContextManager.getCurrentServer() + data.get(position).get("id");//封面文件（如果存在）存储的名字
        getBitmap(coverName, bitmapUrl, position);
        // Each badge is drawn onto the bitmap produced so far, with 0 for the selection badge and
        // 1 for the update badge. A row that is both selected and updated gets both.
        if (isChice[position]) {
            Bitmap selectionDecoration = BitmapFactory.decodeResource(context.getResources(),
                    IFResourceUtil.getDrawableId(context, "button_server_ok"));
            bitmap = IFUIHelper.addCornerDecoration(bitmap, selectionDecoration, coverWidth, coverHeight, decorationSize, 0);
        }
        if (hasUpdate[position]) {
            Bitmap updateDecoration = BitmapFactory.decodeResource(context.getResources(),
                    IFResourceUtil.getDrawableId(context, "update_decoration"));
            bitmap = IFUIHelper.addCornerDecoration(bitmap, updateDecoration, coverWidth, coverHeight, decorationSize, 1);
        }
        return bitmap;
    }

    /**
     * 异步获取合成图，需要传入一个已经获得过的封面Bitmap
     *
     * @return bitmap 完成合并处理之后的Bitmap
     */
    protected Bitmap getMergedCoverAsync(Bitmap bmp, int position) {
        // Applies the same badge steps as getMergedCover to a bitmap already decoded in a
        // callback. A null bitmap, as when decoding fails, is returned as null.
        if (bmp == null) {
            return null;
        }
        if (isChice[position]) {
            Bitmap selectionDecoration = BitmapFactory.decodeResource(context.getResources(),
                    IFResourceUtil.getDrawableId(context, "button_server_ok"));
            bmp = IFUIHelper.addCornerDecoration(bmp, selectionDecoration, coverWidth, coverHeight, decorationSize, 0);
        }
        if (hasUpdate[position]) {
            Bitmap updateDecoration = BitmapFactory.decodeResource(context.getResources(),
                    IFResourceUtil.getDrawableId(context, "update_decoration"));
            bmp = IFUIHelper.addCornerDecoration(bmp, updateDecoration, coverWidth, coverHeight, decorationSize, 1);
        }
        return bmp;
    }

    /**
     * 通过网络获取图片并插入缓存
     */
    protected void getAndInsertCover(final String nodeid, final String bitmapUrl, final int post) {
        // Puts the default cover in bitmap right away so getView has something to show. The
        // fetched image later replaces it only in the cell found by tag.
        bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, "defaultcover2x")).getBitmap();
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", bitmapUrl);
        // Requests the cover by its image value. On success the callback decodes it, redraws the
        // cell tagged with bitmapUrl and inserts the Base64 text into cover_table. loadFail does
        // nothing, so the default cover stays.
        IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(context).getServerUrl(), "fs_mobile_main", "get_report_cover", others, new Callback<String>() {
            @Override
            public void load(String data) {
                if (bitmap != null) {
                    bitmap = null;
                }
                byte[] bitmapArray = Base64.decode(data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, bitMapOptions);
                bitmapArray = null;
                /** 直接设置该封面对应的ImageView，不等待再次调用getView */
                ImageView cover = (ImageView) gridview.findViewWithTag(bitmapUrl);
                if (cover != null) {
                    cover.setImageBitmap(getMergedCoverAsync(bitmap, post));
                }
                IFCacheManager tmp = new IFCacheManager(context);
                tmp.insert4Table("cover_table", loadContentValues(nodeid, bitmapUrl, data));
                tmp.closeDB();
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * 通过网络获取并更新图片
     */
    protected void getAndUpdateCover(final String nodeid, final String bitmapUrl, final int post) {
        // Works like getAndInsertCover, except the cache row with this node id is updated instead
        // of inserted.
        bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, "defaultcover2x")).getBitmap();
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", bitmapUrl);
        IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(context).getServerUrl(), "fs_mobile_main", "get_report_cover", others, new Callback<String>() {
            @Override
            public void load(String data) {
                if (bitmap != null) {
                    bitmap = null;
                }
                byte[] bitmapArray = Base64.decode(data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, bitMapOptions);
                bitmapArray = null;
                ImageView cover = (ImageView) gridview.findViewWithTag(bitmapUrl);
                if (cover != null) {
                    cover.setImageBitmap(getMergedCoverAsync(bitmap, post));
                }
                IFCacheManager tmp = new IFCacheManager(context);
                tmp.update4Table("cover_table", loadContentValues(nodeid, bitmapUrl, data), "id=?", new String[]{nodeid});
                tmp.closeDB();
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Row for cover_table: the node id, the cover's image URL and the Base64 image text as
     * received.
     */
    protected ContentValues loadContentValues(String id, String url, String image) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("url", url);
        cv.put("image", image);

        return cv;
    }
}
