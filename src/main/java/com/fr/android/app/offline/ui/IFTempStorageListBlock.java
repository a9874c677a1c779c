/*
 * Renders one group of stored entries as a vertical pair: a single-line title above a grid. It is
 * built from a JSON object whose "reportlet" gives the title, "entryid" the group id and "data"
 * the array of entries. The constructor parses the data first, because the title and grid read
 * those fields. A tapped cell either toggles its selection in edit mode or opens IFReportActivity
 * in write mode with that entry's JSON. getSelectedInfo and getAllInfo repackage entries into one
 * string each, in the same group shape, for the owning page.
 */
package com.fr.android.app.offline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.report.IFReportActivity;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageListBlock extends LinearLayout {

  /**
   * The title row height is in dp, TEXT_SIZE is in the default text-size unit (sp), and PADDING is
   * the grid's side and bottom padding in dp.
   */
  public static final int TEXT_HEIGHT = 20;
  public static final int TEXT_SIZE = 17;
  public static final int PADDING = 15;

  //==========内部数据==================//
  private TextView titleText;
  private GridView itemsGrid;
  private String title;
  private String id;
  /**
   * Decides whether a tap on a cell toggles selection or opens the report.
   */
  private boolean isInEdit = false;
  private JSONArray dataArray;
  private IFTempStorageGridAdapter gridAdapter;

  public IFTempStorageListBlock(Context context, JSONObject jo) {
    super(context);
    initData(jo);
    initLayout(context);
    initTitle(context);
    initGrid(context);
  }

  /**
   * With a null object the block gets an empty array and leaves title and id null, so the grid
   * shows no cells.
   */
  private void initData(JSONObject jo) {
    if (jo != null) {
      title = jo.optString("reportlet");
      id = jo.optString("entryid");
      dataArray = jo.optJSONArray("data");
    } else {
      dataArray = new JSONArray();
    }
  }

  /**
   * 初始化单个块的布局
   *
   * @param context 上下文
   */
  private void initLayout(Context context) {
    this.setOrientation(VERTICAL);
  }

  private void initTitle(Context context) {
    titleText = new TextView(context);
    titleText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, TEXT_HEIGHT)));
    titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
    // The title is inset 30dp on each side so long names end in an ellipsis before the edge.
    titleText.setPadding(IFHelper.dip2px(context, 30), 0, IFHelper.dip2px(context, 30), 0);
    titleText.setTextSize(TEXT_SIZE);
    titleText.setText(title);
    titleText.setEllipsize(TextUtils.TruncateAt.END);
    titleText.setSingleLine(true);
    titleText.setGravity(Gravity.CENTER_VERTICAL);
    addView(titleText);
  }

  private void initGrid(Context context) {
    itemsGrid = new GridView(context) {
      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //使ScrollView计算得到GridView的正确高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The AT_MOST spec of Integer.MAX_VALUE >> 2 is large enough for every row and still fits
        // the 30-bit size field of a MeasureSpec. The grid therefore reports its full content
        // height instead of scrolling inside the page's ScrollView.
        super.onMeasure(widthMeasureSpec, expandSpec);
      }
    };
    // Four columns on a pad-sized device, two otherwise.
    if (IFContextManager.isPad()) {
      itemsGrid.setNumColumns(4);
    } else {
      itemsGrid.setNumColumns(2);
    }
    itemsGrid.setPadding(IFHelper.dip2px(context, PADDING), 0, IFHelper.dip2px(context, PADDING), IFHelper.dip2px(context, PADDING));
    gridAdapter = new IFTempStorageGridAdapter(context, dataArray);
    // The adapter gets the same group id the block keeps.
    gridAdapter.setId(id);
    itemsGrid.setAdapter(gridAdapter);
    itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap only flips the cell's selection and redraws the grid.
        if (isInEdit) {
          gridAdapter.changeSelected(position);
          gridAdapter.notifyDataSetChanged();
        } else {
          gotoReportlet(position);
        }
      }
    });
    addView(itemsGrid);
  }

  /**
   * Builds an entry node for the tapped cell and starts the report screen with the cell's JSON
   * passed as "writeData".
   */
  private void gotoReportlet(int position) {
    if (dataArray == null || dataArray.length() == 0) return;
    String data = dataArray.optJSONObject(position).toString();
    IFEntryNode node = new IFEntryNode();
    node.setText(title);
    try {
      // A non-numeric entryid is only logged, and the node is still launched with its default id.
      node.setId(Integer.parseInt(id));
    } catch (Exception e) {
      IFLogger.error("error while setting id to node in IFTempStorageListBlock.gotoReportlet(): " + e.getMessage());
    }
    node.setType(IFNodeType.CPT.toInt());
    node.setShowType(IFReportShowType.WRITE);

    Intent intent = new Intent(getContext(), IFReportActivity.class);
    intent.putExtra("node", node);
    intent.putExtra("pageTitle", title);
    intent.putExtra("writeData", data);
    // overridePendingTransition(0, 0) removes the switch animation. The cast requires the block to
    // have been created with an Activity context.
    getContext().startActivity(intent);
    ((Activity) getContext()).overridePendingTransition(0, 0);
  }

  /**
   * Switching mode in either direction clears the adapter's selection, so each edit session starts
   * with nothing selected.
   */
  public void setInEdit(boolean isEdit) {
    isInEdit = isEdit;
    if (gridAdapter != null) {
      gridAdapter.setInEdit(isEdit);
      gridAdapter.removeSelected();
    }
  }

  //刷新
  public void refreshBlock() {
    if (gridAdapter != null) {
      gridAdapter.notifyDataSetChanged();
    }
  }

  public String getReportName() {
    return title;
  }

  //得到当前列表选中的index
  public ArrayList<Integer> getSelectedIndex() {
    if (gridAdapter != null) {
      return gridAdapter.getSelectedList();
    } else {
      return new ArrayList<Integer>();
    }
  }

  //得到选中的index的JSONObject信息
  public List<String> getSelectedInfo() {
    if (gridAdapter != null) {
      List<Integer> list = gridAdapter.getSelectedList();
      List<String> result = new ArrayList<String>();
      if (!list.isEmpty()) {
        // Each selected index becomes its own object holding this group's reportlet, its entryid
        // and a one-element data array. For example, indices [0, 2] give two strings.
        for (int index : list) {
          JSONObject object = new JSONObject();
          try {
            object.put("reportlet", title);
            object.put("entryid", id);
            JSONArray array = new JSONArray();
            array.put(dataArray.optJSONObject(index));
            object.put("data", array);
          } catch (JSONException e) {
            IFLogger.error(e.getMessage());
          }
          result.add(object.toString());
        }
      }
      return result;
    } else {
      return new ArrayList<String>();
    }
  }

  //得到该组下的所有信息
  public List<String> getAllInfo() {
    List<String> result = new ArrayList<String>();
    // Same shape as getSelectedInfo, but for every entry regardless of selection.
    for (int i = 0; i < dataArray.length(); i++) {
      JSONObject object = new JSONObject();
      try {
        object.put("reportlet", title);
        object.put("entryid", id);
        JSONArray array = new JSONArray();
        array.put(dataArray.optJSONObject(i));
        object.put("data", array);
      } catch (JSONException e) {
        IFLogger.error(e.getMessage());
      }
      result.add(object.toString());
    }
    return result;
  }

  /**
   * Replaces the title and entries but keeps the id from construction. The adapter is given the
   * new array so the grid redraws from it.
   */
  public void refreshData(JSONObject jo) {
    if (jo != null) {
      title = jo.optString("reportlet");
      dataArray = jo.optJSONArray("data");
    } else {
      dataArray = new JSONArray();
    }
    if (gridAdapter != null) {
      gridAdapter.setData(dataArray);
    }
  }

}
