/*
 * Activity that lists locally stored, unsubmitted entries as one IFTempStorageListBlock per group
 * and lets the user submit, select or delete them. onResume reloads the groups and rebuilds the
 * list unless edit mode is on; in that case the blocks and their selections are kept. Submitting
 * first gathers entries into the parallel list and submitData fields, then handles them one at a
 * time. count indexes the current entry, each step chains session, import, verify and submit
 * callbacks, and changeStatusAndGoOn advances count and posts the next step to submitHandler.
 * Failures collect in errorList, which doAfterLoad reports before reloading.
 */
package com.fr.android.app.offline.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.app.offline.data.IFTempStorageData;
import com.fr.android.app.offline.data.IFTempStorageDataHelper;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.NumberProgressBar;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStoragePage extends Activity {

  /**
   * View ids of the footer button and the top placeholder. The RelativeLayout rules use them to
   * place the scrolling list between the two.
   */
  public static final int FEET_ID = 13;
  public static final int HOLDER_ID = 12;
  /**
   * Progress bar total, split evenly across the entries being submitted.
   */
  public static final int TOTAL_NUM = 100;
  /**
   * The first '}' in a session reply must lie past this index for getJSONStr to return any text.
   */
  public static final int MIN_INDEX_RIGHT = 10;

  //=============内部属性===================//
  private int count;
  private IFTempStorageToolbar titleToolbar;
  private RelativeLayout root;
  private LinearLayout placeHolderLayout;
  private JSONArray storageData;
  private List<String> list;
  /**
   * Holds one item per failed entry in a submit run. Depending on where the entry failed, the item
   * is the stored info, a verify or submit result, or the payload.
   */
  private List<JSONObject> errorList;
  private List<JSONObject> submitData;
  private IFTempStorageFeetButton feetButton;
  private ArrayList<IFTempStorageListBlock> blockList = new ArrayList();
  private IFTempStorageData blockData;
  private ScrollView scrollView;
  private TextView emptyView;
  private NumberProgressBar progressBar;
  private boolean isInEdit = false;

  /**
   * A message with what == 1 runs the next submit step, and any other value finishes the run.
   * Posting steps here makes each entry start from the message queue rather than inside the
   * previous entry's callback.
   */
  protected Handler submitHandler = new Handler() {

    @Override
    public void handleMessage(android.os.Message msg) {
      if (msg.what == 1) {
        try {
          doVerifyAndSubmit();
        } catch (JSONException e) {
          IFLogger.error(e.getMessage());
        }
      } else {
        doAfterLoad();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestFeature has to run before setContentView in initLayout. The overlay mode lets the
    // action bar draw over the root layout.
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    initLayout();
    initActionBar();
    initFeet();

    // Marks the page as active; onBackPressed clears the flag when the page is left.
    IFContextManager.setFromTempPage(true);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // In edit mode the rebuild is skipped, because initMainField would replace the blocks and drop
    // the user's selection.
    if (!isInEdit) {
      initData();
      initMainField();
    }

  }

  private void initData() {
    storageData = IFTempStorageDataHelper.getData(this);
    blockData = new IFTempStorageData(storageData);
  }


  private void initLayout() {
    root = new RelativeLayout(this);
    root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    root.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));
    setContentView(root);

    placeHolderLayout = new LinearLayout(this);
    // The placeholder reserves 50dp at the top. It holds the hidden progress bar at its bottom
    // edge and, when there is no action bar, the toolbar.
    placeHolderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
    placeHolderLayout.setId(HOLDER_ID);
    placeHolderLayout.setGravity(Gravity.BOTTOM);
    progressBar = new NumberProgressBar(this);
    progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 5)));
    progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
    progressBar.setVisibility(View.GONE);
    placeHolderLayout.addView(progressBar);

    root.addView(placeHolderLayout);
  }

  private void initActionBar() {
    titleToolbar = new IFTempStorageToolbar(this);
    titleToolbar.setTitleText("未提交数据");
    titleToolbar.setOnBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    titleToolbar.setOnEditListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Edit mode is refused while a submit run shows the progress bar, and is entered only when
        // stored data exists.
        if (progressBar.getVisibility() == View.VISIBLE) {
          IFUIMessager.errorNorth(IFTempStoragePage.this, "正在提交，请稍候");
          return;
        }
        if (storageData != null && storageData.length() > 0) {
          changeEditStatus(true);
        }
      }
    });
    titleToolbar.setOnCancelListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        changeEditStatus(false);
      }
    });
    titleToolbar.setOnDeleteListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deletedSelectedData();
      }
    });
    ActionBar actionBar = getActionBar();
    if (actionBar == null) {
      IFLogger.error("Does not have an actionbar, check the theme");//主题有问题或意外，调用一些逻辑来补救
      placeHolderLayout.addView(titleToolbar);
    } else {
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setCustomView(titleToolbar);
      actionBar.setBackgroundDrawable(new ColorDrawable(0x00000000));
      actionBar.show();
    }
  }

  /**
   * Fills two parallel lists. list holds the wrapper strings and submitData holds the cached
   * payloads. An entry whose payload cannot be read goes into neither, so one index names one entry.
   */
  private void getSubmitData() {
    submitData = new ArrayList<JSONObject>();
    list = new ArrayList<String>();
    IFCacheManager cacheManager = new IFCacheManager(this);
    for (IFTempStorageListBlock block : blockList) {
      // This local list shadows the field, so the field is reached as this.list below.
      List<String> list = null;
      if (!isInEdit) {//没在编辑状态下，全部提交
        list = block.getAllInfo();
      } else {
        list = block.getSelectedInfo();
      }
      for (String str : list) {
        try {
          JSONObject jsonObject = new JSONObject(str);
          JSONArray data = jsonObject.optJSONArray("data");
          // Each string carries a one-element data array. Element 0's title, with url, user and
          // entryid, is the key for reading the cached payload.
          if (null != data && data.length() > 0) {
            JSONObject elem = data.optJSONObject(0);
            String dataStr = cacheManager.getTempStorageData(this,
                    IFContextManager.getCurrentUrl(),
                    IFContextManager.getCurrentUser(),
                    jsonObject.optString("entryid"),
                    elem.optString("title"));
            JSONObject dataObject = new JSONObject(dataStr);
            submitData.add(dataObject);
            this.list.add(str);
          }
        } catch (JSONException e) {
          IFLogger.error(e.getMessage());
        }
      }
    }
    cacheManager.closeDB();
  }

  private void doPreSubmit() {
    // count and errorList are reset first because the step callbacks read them.
    count = 0;
    errorList = new ArrayList<JSONObject>();
    // The selection is read here, before changeEditStatus(false) below clears it in every block.
    // Swapping the two would submit nothing in edit mode.
    getSubmitData();
    if (submitData == null || submitData.isEmpty()) {
      IFUIMessager.toast(this, "请先选择要提交的数据", 1000);
      return;
    }
    if (isInEdit) {
      changeEditStatus(false);
    }
    progressBar.setVisibility(View.VISIBLE);
    progressBar.setProgress(0);
    // Only the first step is queued here. The footer button stays disabled until doAfterLoad, so a
    // second run cannot start during this one.
    submitHandler.sendEmptyMessage(1);

    feetButton.setEnabled(false);

  }

  private void doVerifyAndSubmit() throws JSONException {
    // A call past the end of either list does nothing.
    if (count >= list.size() || count >= submitData.size()) {
      return;
    }

    final JSONObject info = new JSONObject(list.get(count));
    final JSONObject jsonObject = submitData.get(count);

    final String id = info.optString("entryid");

    // An entry already marked with error info is skipped, and needSubmit itself advances to the
    // next entry.
    if (!needSubmit(info)) return;

    // The chain fetches a write session for the entry id, imports the payload into it, verifies,
    // then submits with the same parameters. Every loadFail goes to doLoadFailed, which records
    // the entry and moves on.
    IFTempStorageDataHelper.doGetOfflineWriteSession(id, new Callback<String>() {

      @Override
      public void load(String data) {
        final String session = getSessionFromString(data);

        IFTempStorageDataHelper.doImportData(session, jsonObject, new Callback<String>() {

          @Override
          public void load(String data) {
            final Map<String, String> submitMap = new HashMap<String, String>();
            submitMap.put("sessionID", session);
            submitMap.put("cutPage", "false");
            submitMap.put("reportXML", jsonObject.optString("reportXML"));
            IFTempStorageDataHelper.doVerifyData(submitMap, new Callback<JSONArray>() {

              @Override
              public void load(JSONArray data) {
                // A failed verification leaves the entry stored with the verify result and moves
                // on without submitting.
                if (analyseVerifyResult(info, jsonObject, data)) {
                  IFTempStorageDataHelper.doSubmitData(submitMap, new Callback<JSONArray>() {

                    @Override
                    public void load(JSONArray data) {
                      applyLocalData(info, jsonObject, data);
                      changeStatusAndGoOn();
                    }

                    @Override
                    public void loadFail() {
                      doLoadFailed();
                    }
                  });
                } else {
                  changeStatusAndGoOn();
                }
              }

              @Override
              public void loadFail() {
                doLoadFailed();
              }
            });
          }

          @Override
          public void loadFail() {
            doLoadFailed();
          }

        });
      }

      @Override
      public void loadFail() {
        doLoadFailed();
      }
    });

  }

  /**
   * An entry whose first data element has non-empty "errorinfo" is flagged, recorded in errorList
   * and stepped past, and false is returned.
   */
  private boolean needSubmit(JSONObject info) {
    boolean needSubmit = true;
    JSONArray data = info.optJSONArray("data");
    JSONObject object = data.optJSONObject(0);
    String errorInfo = object.optString("errorinfo");
    if (IFStringUtils.isNotEmpty(errorInfo)) {
      changeErrorFlag(info);
      errorList.add(info);
      needSubmit = false;
      changeStatusAndGoOn();
    }
    return needSubmit;
  }

  private void changeErrorFlag(JSONObject info) {
    JSONArray data = info.optJSONArray("data");
    JSONObject object = data.optJSONObject(0);
    String errorInfo = object.optString("errorinfo");
    // Only this exact text is rewritten; for example {"local":true} becomes {"local":false}. The
    // new error text is then saved for the same entry.
    errorInfo = errorInfo.replace("\"local\":true", "\"local\":false");
    IFCacheManager cacheManager = new IFCacheManager(this);
    cacheManager.updateTempErrorInfo(IFContextManager.getCurrentUrl(),
            IFContextManager.getCurrentUser(),
            info.optString("entryid"),
            object.optString("title"),
            errorInfo);
    cacheManager.closeDB();
  }

  /**
   * Reads "sessionID" from the extracted braces. When that text does not parse as JSON, it is
   * returned unchanged in place of a session id.
   */
  private String getSessionFromString(String data) {
    String session = getJSONStr(data);
    JSONObject dataObject = null;
    try {
      dataObject = new JSONObject(session);
    } catch (JSONException e) {
      IFLogger.error(e.getMessage());
    }
    if (dataObject != null) {
      session = dataObject.optString("sessionID");
    }
    return session;
  }

  private boolean analyseVerifyResult(JSONObject info, JSONObject data, JSONArray result) {
    // Only the last element of the response is checked for fr_verifyinfo.
    JSONObject verifyObj = result.optJSONObject(result.length() - 1).optJSONObject("fr_verifyinfo");
    IFCacheManager cacheManager = new IFCacheManager(this);

    String reportlet = info.optString("reportlet");
    String title = info.optJSONArray("data").optJSONObject(0).optString("title");

    if (verifyObj != null && verifyObj.optBoolean("success")) {
      cacheManager.closeDB();
      return true;
    } else {
      // On failure the verify object is recorded, and the raw response and payload are written
      // back to the cached entry, so it still appears after the reload.
      errorList.add(verifyObj);
      cacheManager.updateTempStorage(this,
              IFContextManager.getCurrentUrl(),
              IFContextManager.getCurrentUser(),
              info.optString("entryid"),
              title,
              result.toString(),
              data.toString());
      cacheManager.closeDB();
    }

    return false;
  }

  private void applyLocalData(JSONObject info, JSONObject data, JSONArray result) {
    JSONObject submitObj = result.optJSONObject(result.length() - 1).optJSONObject("fr_submitinfo");
    IFCacheManager cacheManager = new IFCacheManager(this);

    String entryid = info.optString("entryid");
    String title = info.optJSONArray("data").optJSONObject(0).optString("title");

    // Success deletes the cached entry, so doAfterLoad's reload no longer shows it. Failure keeps
    // the entry, stored with the submit response.
    if (submitObj != null && submitObj.optBoolean("success")) {
      cacheManager.deleteTempStorage(this,
              IFContextManager.getCurrentUrl(),
              IFContextManager.getCurrentUser(),
              entryid,
              title);
      cacheManager.closeDB();
    } else {
      errorList.add(submitObj);
      cacheManager.updateTempStorage(this,
              IFContextManager.getCurrentUrl(),
              IFContextManager.getCurrentUser(),
              entryid,
              title,
              result.toString(),
              data.toString());
      cacheManager.closeDB();
    }
  }

  // 截取第一个 '{' 到第一个 '}' 之间的 JSON 文本
  private String getJSONStr(String str) {
    // Cuts from the first '{' to the first '}', so only a flat object survives. For example, in
    // x{"sessionID":"abc"} the braces sit at 1 and 19; since 19 > 10, the result is
    // {"sessionID":"abc"}.
    int index1 = str.indexOf("{");
    int index2 = str.indexOf("}");
    if (index1 >= 0 && index2 > MIN_INDEX_RIGHT) {
      return str.substring(index1, index2 + 1);
    }
    return "";
  }

  private void changeStatusAndGoOn() {
    if (!submitData.isEmpty()) {
      // The division is integer, so with 3 entries each step adds 33 and the bar ends at 99 before
      // doAfterLoad hides it.
      progressBar.incrementProgressBy(TOTAL_NUM / submitData.size());
    }
    count++;

    // After the last entry the run finishes here; otherwise the next step is posted.
    if (count >= submitData.size()) {
      doAfterLoad();
    } else {
      submitHandler.sendEmptyMessage(1);
    }
  }

  private void doLoadFailed() {
    // The current entry's payload is recorded as the failure.
    errorList.add(submitData.get(count));
    changeStatusAndGoOn();
  }

  private void doAfterLoad() {
    if (!errorList.isEmpty()) {
      IFUIMessager.errorNorth(this, "部分数据提交出错！");

    } else {
      IFUIMessager.toastNorth(this, "提交成功！");

    }
    progressBar.setVisibility(View.GONE);
    // Reloading from storage drops the entries whose cache records were deleted after a successful
    // submit.
    initData();
    initMainField();
    feetButton.setEnabled(true);
  }


  //===========删除&&跟新============//
  private void deletedSelectedData() {
    // Gathers the selected entries from every block, in the same string shape the submit path
    // uses.
    final List<String> deletedList = new ArrayList<String>();
    for (IFTempStorageListBlock block : blockList) {
      List<String> list = block.getSelectedInfo();
      for (String str : list) {
        deletedList.add(str);
      }
    }
    if (deletedList.isEmpty()) {
      IFUIMessager.toast(this, "请先选择要删除的数据", 1000);
      return;
    }

    IFUIMessager.operation(this, "提示", "确实要删除所选数据？", "确定", new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                IFUIMessager.dismiss();
                // Removal happens only after the dialog is confirmed; then edit mode ends and the
                // list is rebuilt from storage.
                IFTempStorageDataHelper.removeTempStorageData(IFTempStoragePage.this, deletedList);
                changeEditStatus(false);
                initData();
                initMainField();
                IFUIMessager.toastNorth(IFTempStoragePage.this, "删除成功！");
              }
            },
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                IFUIMessager.dismiss();
              }
            });
  }

  /**
   * Pushes the mode to the toolbar, to every block, which also clears its selection, and to the
   * footer, whose status switches between submitting selected and submitting all.
   */
  private void changeEditStatus(boolean edit) {
    isInEdit = edit;
    titleToolbar.setEditMode(edit);
    if (blockList != null) {
      for (IFTempStorageListBlock block : blockList) {
        block.setInEdit(edit);
        block.refreshBlock();
      }
    }
    if (feetButton != null) {
      if (edit) {
        feetButton.setStatus(IFTempStorageFeetButton.Status.SUBMIT_SELECTED);
      } else {
        feetButton.setStatus(IFTempStorageFeetButton.Status.SUBMIT_ALL);
      }
    }
  }

  private void initMainField() {
    // Old blocks and views are removed first, so repeated rebuilds from onResume, doAfterLoad and
    // deletion do not stack views.
    if (blockList != null) blockList.clear();
    if (scrollView != null) root.removeView(scrollView);
    // The empty-state text view from an earlier build is removed before rebuilding.
    if (emptyView != null) root.removeView(emptyView);
    if (storageData == null || storageData.length() == 0) {
      initWhenEmpty();
      return;
    }
    scrollView = new ScrollView(this);

    RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // The list fills the space between the top placeholder and the footer button, which it finds
    // by their ids.
    scrollLayout.addRule(RelativeLayout.BELOW, HOLDER_ID);
    scrollLayout.addRule(RelativeLayout.ABOVE, FEET_ID);
    LinearLayout listContainer = new LinearLayout(this);
    listContainer.setOrientation(LinearLayout.VERTICAL);
    listContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    for (int i = 0; i < storageData.length(); i++) {
      JSONObject object = storageData.optJSONObject(i);
      // One block per group; a missing object at index i gives a block with no entries.
      IFTempStorageListBlock block = new IFTempStorageListBlock(this, object);
      blockList.add(block);
      listContainer.addView(block);
    }
    scrollView.addView(listContainer);
    root.addView(scrollView, scrollLayout);
  }

  /**
   * Shown instead of the list when storage holds no groups. The view is kept in emptyView so the
   * next rebuild removes it.
   */
  private void initWhenEmpty() {
    TextView em = new TextView(this);
    em.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    em.setGravity(Gravity.CENTER);
    em.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
    em.setText("没有暂存数据");
    em.setTextSize(18);
    emptyView = em;
    root.addView(em);
  }


  private void initFeet() {
    feetButton = new IFTempStorageFeetButton(this);
    feetButton.setStatus(IFTempStorageFeetButton.Status.SUBMIT_ALL);
    feetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doPreSubmit();
      }
    });
    feetButton.setId(FEET_ID);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50));
    // The footer is pinned to the bottom at 50dp, and the list's ABOVE rule depends on its id.
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    root.addView(feetButton, layoutParams);
  }

  @Override
  public void onBackPressed() {
    // Back first leaves edit mode. Only outside edit mode does it clear the page flag and close
    // the activity.
    if (isInEdit) {
      changeEditStatus(false);
    } else {
      IFContextManager.setFromTempPage(false);
      super.onBackPressed();
    }
  }
}
