/*
 * Builds a tree-shaped parameter picker on a CoreTreeEditor and fills it with nodes fetched
 * through IFParaDataLoader, whose responses come back as JSON arrays to the get* and autoGet*
 * methods here. Loading starts when setNetworkPara or setSubmitNetworkPara supplies the host and
 * session. The async flag then chooses between loading one level at a time (doLoadRoot, then
 * doLoadNode for each expanded node) and loading the whole tree at once (doAutoLoadNode, whose
 * data is read by autoGetNode). The inWrite flag, set only by setSubmitNetworkPara, switches every
 * request to the submit variant. createRenderer must run first, because the loading and value
 * methods use the editor it creates.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreTreeEditor;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaTreeCombobox extends IFParaBaseEditor {

    /**
     * Paging bounds passed unchanged to every loadNode and loadSubmitNode request; they default to
     * 0 and 100 when the options omit them.
     */
    private int startIndex, limitIndex;
    private boolean inWrite, multiSelection, selectLeafOnly, customData, async, returnFullPath;
    /**
     * The node last passed to doLoadNode; getNode appends the nodes it receives beneath it.
     */
    private IFParaTreeNode currentParentNode;
    private CoreTreeEditor editor;
    /**
     * item and idList grow together: each added node goes into item and its ID into idList, and
     * getNode, getChild and getChildAsync consult idList to skip IDs already added.
     */
    private ArrayList<IFParaTreeNode> item;
    private ArrayList<String> idList;
    private String host;
    /**
     * Keeps the creation options so that doRefreshSelectedNode can reread the preset value later.
     */
    private JSONObject object,controlAttr;

    public IFParaTreeCombobox(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionId) {
        super(context, cx, scope, options, sessionId);
    }


    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
        object = options;
        // Runs on every call, so item, idList and inWrite are reset even when an editor already
        // exists.
        initParameter(context, options);
        // The editor is built and configured only once; a later call returns the existing editor
        // without applying the newly read flags to it.
        if (editor == null) {
            editor = new CoreTreeEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);
            editor.setReturnFullPath(returnFullPath);
            editor.setCustomData(customData);
            editor.setSelectMode(multiSelection, selectLeafOnly);
            editor.setAsync(async);
            editor.setControlAttr(controlAttr);
            // Needs the editor assigned above, because initSelectedNode writes the preset value
            // into it.
            doRefreshSelectedNode();
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        customData = options.optBoolean("customData");
        type = options.optString("type");
        returnFullPath = options.optBoolean("returnFullPath");
        // async is the only flag that defaults to true when its key is absent; the other booleans
        // default to false.
        async = options.optBoolean("async", true);
        // The option key is read with the spelling "mutiSelection".
        multiSelection = options.optBoolean("mutiSelection");
        selectLeafOnly = options.optBoolean("selectLeafOnly");
        startIndex = options.optInt("startIndex", 0);
        limitIndex = options.optInt("limitIndex", 100);
        widgetName = options.optString("widgetName");
        controlAttr = options.optJSONObject("controlAttr");

        item = new ArrayList<IFParaTreeNode>();
        idList = new ArrayList<String>();
        inWrite = false;
    }

    private void initSelectedNode(JSONObject options) {
        // Both branches split the preset on ";". Single selection only adds a log line when more
        // than one value arrives, and it still passes all of them on. For example, "a;b" yields
        // two values, while ";;" yields an empty array and nothing is selected.
        String preValue = readValueFromOption(options);
        editor.setPreValue(preValue);

        if (multiSelection) {
            String[] value = preValue.split(";");
            if (value.length > 0) {
                convertSelectedNode(value);
            }
        } else {// 单选的方式下支持下只传一个值
            String[] value = preValue.split(";");
            if (value.length > 1) {
                IFLogger.info("错误：为单选下拉树设置了多个默认值");
            }
            if (value.length > 0) {
                convertSelectedNode(value);
            }
        }
    }

    /**
     * Drops entries that are empty or contain only spaces but keeps the others untrimmed. For
     * example, "a; ;b" becomes [a, b], and "a; b" keeps " b" with its leading space.
     */
    private void convertSelectedNode(String[] valueList) {
        ArrayList<String> valuePath = new ArrayList<String>();
        for (int i = 0; i < valueList.length; i++) {
            String tmpStr = valueList[i];
            if (!IFStringUtils.isEmpty(tmpStr.replace(" ", ""))) {
                valuePath.add(tmpStr);
            }
        }
        // With returnFullPath the values are handed over as a path through the tree; otherwise
        // they are handed over as individual selected items.
        if (returnFullPath) {
            editor.setSelectItemPath(valuePath);
        } else {
            editor.setSelectedItem(valuePath);
        }
    }

    @Override
    public void doRefreshSelectedNode() {
        initSelectedNode(object);
    }


    private ArrayList<IFParaTreeNode> initNodeList(JSONArray array) {
        ArrayList<IFParaTreeNode> list = new ArrayList<IFParaTreeNode>();
        for (int i = 0; i < array.length(); i++) {
            list.add(initNode(array, i));
        }
        if (list.isEmpty()) {
            IFLogger.error("Empty nodeList!");
        }
        return list;
    }

    /**
     * Top-level search hits are appended with the empty parent key "". getSearchChild then walks
     * each hit's "ChildNodes", keying every child by its parent's value.
     */
    public void getSearchResult(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                IFParaTreeNode node = initNode(object);
                editor.appendSearchNode(node, "");
                if (node != null) {
                    JSONArray nodes = object.optJSONArray("ChildNodes");
                    if (nodes != null) {
                        getSearchChild(nodes, node.getValue());
                    }
                }
            }
        }
        // Signals completion even when the array is null, so the editor's search state still ends.
        editor.notifyLoadSearchNodeComplete();
    }

    /**
     * Recurses depth-first; each level passes its own node's value as the key for the level below.
     */
    public void getSearchChild(JSONArray array, String key) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            IFParaTreeNode node = initNode(object);
            if (node != null) {
                editor.appendSearchNode(node, key);
                JSONArray nodes = object.optJSONArray("ChildNodes");
                if (nodes != null) {
                    getSearchChild(nodes, node.getValue());
                }
            }
        }
    }

    /**
     * New nodes go under currentParentNode, so this relies on doLoadNode having recorded the
     * parent that was requested. The completion notice is sent only when the array is not null.
     */
    public void getNode(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                IFParaTreeNode node = initNode(array, i);
                if (!idList.contains(node.getID())) {
                    item.add(node);
                    idList.add(node.getID());
                    editor.appendNode(node, currentParentNode, false);
                }
            }
            editor.notifyLoadComplete();
        }
    }

    @Override
    public void doLoadAllChild2Leaf(IFParaTreeNode node) {
        if (node != null) {
            if (!node.isLeaf()) {
                if (inWrite) {
                    IFParaDataLoader.loadSubmitNode(startIndex, limitIndex, null, node.getID(),
                            node.getValue(), getDepPara(), col, row, index, false, true, host, sessionID, this);

                } else {
                    IFParaDataLoader.loadNode(widgetName, startIndex, limitIndex, null, node.getID(),
                            node.getValue(), getDepPara(), true, false, true, host, sessionID, this);
                }
            }
        } else {
            IFLogger.error("parent node is null!!!");
        }
    }

    /**
     * New IDs are recorded and marked checked and expanded. The whole parsed list, including any
     * already known nodes, is still handed to autoAppendNodeAsync under the given key.
     */
    public void getChildAsync(JSONArray array, String key) {
        if (array != null) {
            ArrayList<IFParaTreeNode> list = initNodeList(array);
            for (int i = 0; i < list.size(); i++) {
                IFParaTreeNode node = list.get(i);
                if (!idList.contains(node.getID())) {
                    node.setChecked(true);
                    node.setExpanded(true);
                    item.add(node);
                    idList.add(node.getID());
                }
            }
            editor.autoAppendNodeAsync(list, key);
        }
    }

    /**
     * Appends the roots first and then each root's "ChildNodes" recursively, so every parent
     * exists before its children. Only after that are completion and checkItems triggered.
     */
    public void autoGetNode(JSONArray array) {
        autoGetRootNode(array);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            JSONArray nodes = object.optJSONArray("ChildNodes");
            if (nodes != null) {
                getChild(nodes);
            }
        }
        editor.notifyLoadComplete();
        editor.checkItems();
    }

    /**
     * Appends one level before descending into each entry's "ChildNodes". As in getChildAsync, the
     * full list goes to autoAppendNode, while only new IDs are recorded.
     */
    public void getChild(JSONArray array) {
        if (array != null) {
            ArrayList<IFParaTreeNode> list = initNodeList(array);
            for (int i = 0; i < list.size(); i++) {
                IFParaTreeNode node = list.get(i);
                if (!idList.contains(node.getID())) {
                    item.add(node);
                    idList.add(node.getID());
                }
            }
            editor.autoAppendNode(list);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                JSONArray nodes = object.optJSONArray("ChildNodes");
                if (nodes != null) {
                    getChild(nodes);
                }
            }
        }
    }

    /**
     * Identical to getRootNode except that it sends no completion notice, because autoGetNode
     * sends that after the children are loaded.
     */
    public void autoGetRootNode(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                IFParaTreeNode node = initNode(array, i);
                editor.appendNode(node, null, true);
                idList.add(node.getID());
                item.add(node);
            }
        }
    }

    public void getRootNode(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                IFParaTreeNode node = initNode(array, i);
                editor.appendNode(node, null, true);
                idList.add(node.getID());
                item.add(node);
            }
            editor.notifyLoadComplete();
            editor.checkItems();
        }
    }

    /**
     * A root request carries no parent ID or value.
     */
    @Override
    public void doLoadRoot() {
        if (inWrite) {
            IFParaDataLoader.loadSubmitNode(startIndex, limitIndex, null, null, null, getDepPara(), col, row, index, true, false, host, sessionID, this);
        } else {
            IFParaDataLoader.loadNode(widgetName, startIndex, limitIndex, null, null, null, getDepPara(), true, true, false, host, sessionID, this);
        }
    }

    @Override
    public void doSearchNode(String key) {
        // An empty key sends no request.
        if (IFStringUtils.isNotEmpty(key)) {
            if (inWrite) {
                IFParaDataLoader.loadSubmitNode(startIndex, limitIndex, key, null, null, getDepPara(), col, row, index, false, false, host, sessionID, this);
            } else {
                IFParaDataLoader.loadNode(widgetName, startIndex, limitIndex, key, null, null, getDepPara(), true, false, false, host, sessionID, this);
            }
        }
    }

    @Override
    public void exitSearch() {
    }

    @Override
    public void doLoadNode(IFParaTreeNode node) {
        if (node != null) {
            // Recorded before the request so that getNode can attach the loaded children beneath
            // this node.
            currentParentNode = node;
            if (!node.isLeaf()) {
                if (inWrite) {
                    IFParaDataLoader.loadSubmitNode(startIndex, limitIndex, null, node.getID(), node.getValue(), getDepPara(), col, row, index, false, false, host, sessionID, this);
                } else {
                    IFParaDataLoader.loadNode(widgetName, startIndex, limitIndex, null, node.getID(), node.getValue(), getDepPara(), true, false, false, host, sessionID, this);
                }
            }
        } else {
            IFLogger.error("parent node is null!!!");
        }
    }

    public void doAutoLoadNode() {
        if (inWrite) {
            IFParaDataLoader.autoLoadSubmitNode(col, row, index, host, sessionID, getDepPara(), this);
        } else {
            IFParaDataLoader.autoLoadNode(widgetName, host, sessionID, getDepPara(), this);
        }
    }

    @Override
    public void reset() {
    }


    @Override
    public String getValue() {
        return editor.getSelectedItem();
    }

    @Override
    public String getRealValue() {
        return editor.getSelectedValue();
    }


    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void clean() {
        editor.clean();
    }

    @Override
    public void doSaveValue(String hashKey) {
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    /**
     * Storing the network parameters starts loading immediately, by level or as a full tree
     * depending on async.
     */
    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.sessionID = sessionID;
        if (async) {
            doLoadRoot();
        } else {
            doAutoLoadNode();
        }
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        this.sessionID = sessionID;
        this.col = col;
        this.row = row;
        this.index = index;
        // Set before any loading starts, so that every request issued from here on uses the submit
        // loader.
        this.inWrite = true;
        // When the app is offline or came from a temporary page, the widget data cached for this
        // entry and cell position is parsed as a full tree and given to autoGetNode. If parsing
        // fails, the error is logged and the tree stays empty.
        if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
            if (async) {
                doLoadRoot();
            } else {
                doAutoLoadNode();
            }
        } else {// 离线模式特殊处理
            IFCacheManager cacheManager = new IFCacheManager(getContext());
            String data = cacheManager.getWidgetData(getContext(), entryInfoID, col, row, index);
            try {
                JSONArray array = new JSONArray(data);
                autoGetNode(array);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    @Override
    public void setChooseListener(ChooseListener listener) {
        // With multi selection the listener is kept only by the base class and not handed to the
        // editor.
        super.setChooseListener(listener);
        // single selection passes the listener straight to the tree editor
        if (chooseListener != null && !multiSelection) {
            editor.setChooseListener(chooseListener);
        }
    }
}
