/*
 * Implements a tree-shaped parameter picker: option nodes hang under a hidden root and are shown
 * by a ListView through an expanding tree adapter, with a search overlay, user-typed custom
 * options and, in multi-choice mode, a footer counter. Nodes arrive either all at once through
 * appendNode, or piece by piece from an IFParaDataHandler through autoAppendNode and
 * autoAppendNodeAsync. notifyLoadComplete builds the adapter on its first call and finishes a row
 * expansion on later calls. Selections are restored from strings by checkItems, held as nodes in
 * selectedItemList and read back as delimited strings. setAsync and setSelectMode must be called
 * before the first notifyLoadComplete, because initAdapter reads them, and enterSearch must run
 * before applySearch, because it creates the search root.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaTreeAdapter;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaLabelButton;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The editor is its own item-click listener for the tree list, and its inner adapter writes
 * selection changes straight into the editor's fields.
 */
public class CoreTreeEditor extends CoreBaseEditor implements AdapterView.OnItemClickListener {
    private MyParaTreeAdapter treeAdapter;
    private IFParaSearchBar searchBar;

    private IFParaDataHandler handler;

    private LinearLayout coverView;
    private ListView tree;
    private FrameLayout frame;
    private LinearLayout feet;
    private FrameLayout shadowLayout;
    private TranslateAnimation inAnimation;

    private AdapterView<?> adapterView;
    private View view;
    private int position;

    /**
     * invisibleRootNode is the adapter root in normal mode, and searchRootNode replaces it while
     * searching. newCustomNode is the placeholder row that carries the typed search text.
     */
    private IFParaTreeNode invisibleRootNode, searchRootNode, newCustomNode;

    private String input;

    /**
     * Set between enterSearch and exitSearch. While set, clicks only expand rows, and picking a
     * node does not mark the selection as changed.
     */
    private boolean searchStatus;
    private boolean multiChoice;
    private boolean selectLeafOnly;
    /**
     * Stays true until the first notifyLoadComplete, which uses it to build the adapter exactly
     * once.
     */
    private boolean firstLoad;
    private boolean returnFullPath;

    /**
     * Milliseconds the multi-choice footer label stays visible before CountTimer removes it.
     */
    private static final int NOTIFICATION_DELAY = 1200;
    private CountTimer timer;
    private IFParaLabelButton feetLabel;
    /**
     * Selections counted since the last refreshFeet, which shows the count and resets it to zero.
     */
    private int operationNum;

    private boolean async;

    /**
     * Until this is set, both getters return previousValue instead of building a string from
     * selectedItemList.
     */
    private boolean changed;

    /**
     * Flat list of every node in the normal tree, custom nodes included. It is searched by text,
     * value and ID when selections are restored.
     */
    private ArrayList<IFParaTreeNode> item;
    /**
     * Raw strings to restore as checked nodes. They are paths or plain texts, depending on
     * returnFullPath.
     */
    private ArrayList<String> selectedList;
    /**
     * Currently selected nodes. Their order is the order of the joined output strings.
     */
    private ArrayList<IFParaTreeNode> selectedItemList;
    private ArrayList<IFParaTreeNode> customNodeList;
    /**
     * Top-level data nodes only. Custom nodes are never added here, so isCustomNode and
     * findAbsoluteRoot can tell the two kinds apart.
     */
    private ArrayList<IFParaTreeNode> rootNodeList;
    private ArrayList<IFParaTreeNode> searchItem;
    /**
     * Parents already handed out by findParentByID, so that each parent receives only one batch of
     * children.
     */
    private ArrayList<IFParaTreeNode> usedParent;
    /**
     * Node whose whole subtree is being loaded for a recursive check. It is set by loadAndCheck
     * and read when the async load finishes.
     */
    private IFParaTreeNode recurNode;
    //控件传进来的所有数据的text/value,临时用于未异步页面回显选中项
    private ArrayList<String> ctrlData;

    private JSONObject controlAttr;
    private boolean customData;
    private String previousValue;
    private String delimiter;


    /**
     * The init order matters: initLayout adds tree, coverView and searchBar to the frame, so those
     * must already exist. The adapter is not created here; it waits for the first
     * notifyLoadComplete.
     */
    public CoreTreeEditor(Context context) {
        super(context);
        initParameter(context);
        initAnimation();
        initSearch(context);
        initTree(context);
        initFeet(context);
        initLayout(context);

        addView(frame);
    }

    private void initParameter(Context context) {
        customData = false;
        changed = false;
        firstLoad = true;
        operationNum = 0;
        controlAttr = new JSONObject();
        delimiter = ";";
        item = new ArrayList<IFParaTreeNode>();
        selectedList = new ArrayList<String>();
        selectedItemList = new ArrayList<IFParaTreeNode>();
        customNodeList = new ArrayList<IFParaTreeNode>();
        rootNodeList = new ArrayList<IFParaTreeNode>();
        searchItem = new ArrayList<IFParaTreeNode>();
        usedParent = new ArrayList<IFParaTreeNode>();
        ctrlData = new ArrayList<String>();
        // Expanded so that its children show as the visible top level of the list.
        invisibleRootNode = new IFParaTreeNode("0", "rootNode", "rootNode");
        invisibleRootNode.setExpanded(true);
    }

    private void initAnimation() {
        // The tick interval is irrelevant, since onTick does nothing; only onFinish, after 1200
        // ms, has an effect.
        timer = new CountTimer(NOTIFICATION_DELAY, 1000);

        // Slides the view from one of its own heights below its place up to its place over 300 ms.
        // It is used for the footer label.
        inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        inAnimation.setDuration(300);
    }

    public void setCustomData(boolean cus) {
        customData = cus;
    }

    private void initLayout(Context context) {
        frame = new FrameLayout(context);
        frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        feet = new LinearLayout(context);
        feet.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Bottom gravity keeps the footer label at the bottom of the full-size frame, over the
        // list.
        feet.setFitsSystemWindows(true);
        feet.setGravity(Gravity.BOTTOM);

        // The add order sets the z-order: the list at the bottom, then the dimming cover, then the
        // search bar, with the footer on top.
        frame.addView(tree);
        frame.addView(coverView);
        frame.addView(searchBar);
        frame.addView(feet);
    }

    private void initSearch(Context context) {
        coverView = new LinearLayout(context);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A translucent dark overlay. Being clickable, it swallows touches aimed at the list while
        // visible. It starts GONE, and the search bar is given it to show and hide.
        coverView.setBackgroundColor(Color.parseColor("#77000000"));
        coverView.setVisibility(GONE);
        coverView.setClickable(true);

        // Picks the pad or phone variant of the search bar by device type.
        if (IFContextManager.isPad()) {
            searchBar = new IFParaSearchBar4Pad(context);
        } else {
            searchBar = new IFParaSearchBar4Phone(context);
        }
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Registers this editor with the search bar as its input watcher.
        searchBar.setInputWatcher(context, this);
        searchBar.setCoverView(coverView);
    }

    private void initTree(Context context) {
        tree = new ListView(context);
        tree.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tree.setOnItemClickListener(this);
        tree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only custom nodes react to a long press. True is returned for every row, so the
                // long click is always consumed.
                final IFParaTreeNode node = (IFParaTreeNode) treeAdapter.getItem(position);
                if (customNodeList.contains(node)) {
                    // Asks for confirmation. On confirm, the node is detached from every list and
                    // from the hidden root.
                    IFUIMessager.operation(context, "\u8981\u5220\u9664\u8fd9\u4e2a\u81ea\u5b9a\u4e49\u9009\u9879\u5417\uff1f", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customNodeList.remove(node);
                            item.remove(node);
                            rootNodeList.remove(node);
                            invisibleRootNode.remove(node);
                            // Removing a checked custom node changes the selection, so the change
                            // is flagged and the footer count refreshed.
                            if (node.isChecked()) {
                                changed = true;
                                selectedItemList.remove(node);
                                refreshFeet();
                            }
                            // Rebuilds the visible rows from the tree before notifying the list.
                            treeAdapter.refreshNode();
                            treeAdapter.notifyDataSetChanged();

                            IFUIMessager.dismiss();
                        }
                    });
                }
                return true;
            }
        });
    }

    private void initAdapter(Context context) {
        // Builds the adapter over the hidden root. The start expansion depth is one level in async
        // mode and three otherwise, and the selection mode and async flag are passed on.
        if (invisibleRootNode != null) {
            treeAdapter = new MyParaTreeAdapter(context, invisibleRootNode);
            if (async) {
                treeAdapter.setExpandLevel(1);
            } else {
                treeAdapter.setExpandLevel(3);
            }
            treeAdapter.setParas(multiChoice, selectLeafOnly, async);
            tree.setAdapter(treeAdapter);
        }
    }

    private void initFeet(Context context) {
        feetLabel = new IFParaLabelButton(context);
        // Footer label: 40 dp high, in number mode, starting at 0.
        feetLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        feetLabel.setNumberMode();
        feetLabel.setNum(0);
    }

    //同步使用
    public void appendNode(IFParaTreeNode itn, IFParaTreeNode parent, boolean isRoot) {
        //根节点
        if (isRoot) {
            // Root nodes are added without a duplicate check. Child nodes are skipped when the
            // parent already holds them, and parent must be non-null in that case.
            itn.setParent(invisibleRootNode);
            invisibleRootNode.add(itn);
            rootNodeList.add(itn);
            item.add(itn);
        } else {
            if (!parent.hasNodeAsChildren(itn)) {
                itn.setParent(parent);
                parent.add(itn);
                item.add(itn);
            }
        }
    }

    //异步搜索创建树
    public void appendSearchNode2List(IFParaTreeNode itn, IFParaTreeNode parent) {
        // Attaches a search result under its parent unless an equal node, by instance or by ID
        // plus value, is already in the search tree. The parent is expanded so that results show.
        if (parent != null && !containsNode(searchItem, itn)) {
            parent.add(itn);
            parent.setExpanded(true);
            itn.setParent(parent);
            searchItem.add(itn);
        }
    }

    //异步使用
    public void autoAppendNode(ArrayList<IFParaTreeNode> itnList) {
        // The whole batch is placed under the parent found for the first node's ID, so every node
        // in the list must share that parent.
        IFParaTreeNode ifpParent = findParentByID(itnList.get(0).getID());
        if (ifpParent != null) {
            for (IFParaTreeNode itn : itnList) {
                itn.setParent(ifpParent);
                ifpParent.add(itn);
                item.add(itn);
            }
        } else {
            IFLogger.error("Could not find parent!");
        }
    }

    //async 模式下使用节点刷新
    public void autoAppendNodeAsync(ArrayList<IFParaTreeNode> itnList, String itxt) {
        //itn 新增子节点父节点
        IFParaTreeNode ifpParent = findParentByIDAndValue(itnList.get(0).getID(), itxt, item);
        // The parent is matched by ID and by the value itxt. Nodes already present in item or
        // under that parent are skipped, so repeated loads add nothing twice.
        if (ifpParent != null) {
            for (IFParaTreeNode itn : itnList) {
                if (!containsNode(item, itn) && !ifpParent.hasNodeAsChildren(itn)) {
                    itn.setParent(ifpParent);
                    ifpParent.add(itn);
                    item.add(itn);
                }
            }
            // Non-leaf nodes ask the handler to load deeper. The first leaf for which needRefresh
            // is true applies the pending recursive check to recurNode, refreshes the list once
            // and stops the loop.
            for (IFParaTreeNode itn : itnList) {
                if (!itn.isLeaf()) {
                    handler.doLoadAllChild2Leaf(itn);
                } else {
                    if (needRefresh(itnList, itn)) {
                        treeAdapter.checkRecursively(recurNode);
                        refreshList();
                        treeAdapter.notification();
                        break;
                    }
                }
            }
        } else {
            IFLogger.error("Could not find parent!");
        }
    }

    //不同递归情况刷新
    // [a,b,c,d,e] || [f,g] || [h] [i] level逆向回溯判断
    private boolean needRefresh(ArrayList<IFParaTreeNode> list, IFParaTreeNode node) {
        // True only when node is tracked in item, is the last entry of its batch, and every child
        // of recurNode already has its children loaded.
        if (!item.contains(node)) {
            return false;
        }
        if (list.indexOf(node) != list.size() - 1) {
            return false;
        }
        if (recurNode.allHasChildren()) {
            return true;
        }
        return false;
    }

    /**
     * Marks each ancestor of now as expanded, walking up until a node without a parent.
     */
    private void expandParent(IFParaTreeNode now) {
        if (now != null && now.getParent() != null) {
            IFParaTreeNode tmpParent = now.getParent();
            tmpParent.setExpanded(true);
            expandParent(tmpParent);
        }
    }

    //子节点查询父节点
    private IFParaTreeNode findParentByIDAndValue(String ID, String value, ArrayList<IFParaTreeNode> list) {
        // A parent's ID must equal the child's ID minus its last two characters, its value must
        // equal value, and it must not already hold a child with that ID and value. For example,
        // child "0102" matches parent "01".
        if (IFStringUtils.isNotEmpty(ID)) {
            for (IFParaTreeNode itn : list) {
                String tmpStr = itn.getID();
                if (ID.contains(tmpStr)) {
                    String t = ID.substring(0, ID.length() - 2);
                    if (IFComparatorUtils.equals(t, tmpStr)) {
                        if (IFComparatorUtils.equals(value, itn.getValue())) {
                            if (!itn.hasNodeAsChildren(ID, value)) {
                                return itn;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private IFParaTreeNode findParentByID(String ID) {
        if (IFStringUtils.isNotEmpty(ID)) {
            for (IFParaTreeNode itn : item) {
                String tmpStr = itn.getID();
                // Accepts the first unused node whose ID occurs in the child ID and is exactly two
                // characters shorter, then records it as used. For example, child "010203" takes
                // parent "0102".
                if (ID.contains(tmpStr) && !usedParent.contains(itn)) {
                    int childLen = ID.length();
                    int lenShift = childLen - tmpStr.length();
                    if (lenShift == 2) {
                        usedParent.add(itn);
                        return itn;
                    }
                }
            }
        }
        return null;
    }

    private IFParaTreeNode findNodeByValueAndText(String text, String val) {
        return null;
    }

    //根据节点查找并加载数据
    private void loadNode(IFParaTreeNode itn) {
        // The handler does the fetch. The results come back through the append methods and
        // notifyLoadComplete.
        handler.doLoadNode(itn);
    }

    /**
     * A later call assumes setClickedPara recorded the row whose children were being loaded.
     */
    public void notifyLoadComplete() {
        if(firstLoad) {
            initAdapter(getContext());
            firstLoad = false;
        } else {
            childLoadEnd(adapterView, view, position);
        }
    }

    /**
     * Refreshes the tree, toggles the clicked row open, re-applies checks to newly arrived nodes
     * and redraws.
     */
    public void childLoadEnd(AdapterView<?> parent, View view, int position) {
        if (treeAdapter != null) {
            treeAdapter.refreshNode();
        }
        // Null while no row has been clicked yet, in which case only the node refresh happens.
        if (parent == null) {
            return;
        }
        ((IFParaTreeAdapter)parent.getAdapter()).setExpandOrCollapse(position);
        //选中状态根据id值重新置位
        //异步情况选中项生成的树会导致没有ID
        checkItems();
        this.setSelectedItemWithLocalData();
        refreshList();
    }

    /**
     * Paths are resolved when returnFullPath is set, plain texts otherwise. The ID-based pass then
     * re-checks the matching instances in item.
     */
    public void checkItems() {
        if (returnFullPath) {
            checkSelectedItemPath();
        } else {
            checkSelectedItem();
        }

        //选中状态根据id值重新置位
        this.setSelectedItemWithLocalData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While searching, rows only expand or collapse. No lazy loading happens on the search
        // tree.
        if (searchStatus) {
            ((IFParaTreeAdapter)parent.getAdapter()).setExpandOrCollapse(position);
        } else {
            // Saves the row so that notifyLoadComplete can expand it once an async load ends.
            setClickedPara(parent, view, position);
            // 非查询：先获取此节点数据，判断是否已加载数据，如果还未加载则去服务器上加载数据
            IFParaTreeNode node = (IFParaTreeNode) this.treeAdapter.getItem(position);
            // An async branch without loaded children is fetched first, and its expansion is
            // deferred until the load completes.
            if (async && !node.isLeaf() && !node.hasChildren()) {
                loadNode(node);
            } else {
                ((IFParaTreeAdapter)parent.getAdapter()).setExpandOrCollapse(position);
            }
        }
    }

    public void setClickedPara(AdapterView<?> parent, View view, int pos) {
        adapterView = parent;
        this.view = view;
        position = pos;
    }

    /**
     * The second argument is stored as selectLeafOnly and reaches the adapter through initAdapter.
     */
    public void setSelectMode(boolean multiChoice, boolean selectRoot) {
        this.multiChoice = multiChoice;
        this.selectLeafOnly = selectRoot;
    }

    //无通配符时使用path
    public void setSelectItemPath(ArrayList<String> value) {
        this.selectedList = value;
    }

    //有通配符直接设置回显数据
    public void setSelectedItem(ArrayList<String> value) {
        this.selectedList = value;
    }

    private void checkSelectedItemPath() {
        // IDs already selected, used to avoid adding the same node twice.
        ArrayList<String> selectedIdList = generateSelectedIdList();

        if (selectedList.isEmpty()) {
            return;
        }

        if (multiChoice) {
            for (int j = 0; j < selectedList.size(); j++) {
                String tmpStr = selectedList.get(j);
                // A string whose first comma-separated segment matches no root text or value is
                // treated as a custom entry. For example, "A,B" under root "A" is looked up by
                // path instead.
                if (isCustomNode(tmpStr)) {
                    // The ID grows with the custom count: with two custom nodes already present it
                    // is "0000".
                    IFParaTreeNode node = new IFParaTreeNode(customIdMaker(customNodeList.size()), tmpStr, tmpStr);
                    // customNodeExist returns true when custom data is off, so custom nodes are
                    // created only when it is on.
                    if (!customNodeExist(tmpStr)) {
                        addCustomNode(node);
                    }

                } else {
                    IFParaTreeNode node = invisibleRootNode.findNodeByPath(tmpStr);
                    if (node != null && !selectedIdList.contains(node.getID())) {
                        selectedIdList.add(node.getID());
                        selectedItemList.add(node);
                        node.setChecked(true);
                    }
                }
            }
        } else {
            // In single choice, only the first string is restored.
            String tmpStr = selectedList.get(0);
            if (isCustomNode(tmpStr)) {
                // A single-choice custom node always gets ID "00".
                IFParaTreeNode node = new IFParaTreeNode("00", tmpStr, tmpStr);
                if (!customNodeExist(tmpStr)) {
                    addCustomNode(node);
                }
            } else {
                IFParaTreeNode node = invisibleRootNode.findNodeByPath(tmpStr);
                if (node != null && !selectedIdList.contains(node.getID())) {
                    selectedIdList.add(node.getID());
                    selectedItemList.add(node);
                    node.setChecked(true);
                }
            }
        }
    }

    private void checkSelectedItem() {
        ArrayList<String> selectedIdList = generateSelectedIdList();

        if (selectedList.isEmpty()) {
            return;
        }

        if (multiChoice) {
            for (int j = 0; j < selectedList.size(); j++) {
                String tmpStr = selectedList.get(j);
                if (!isCustomNodeWithoutPath(tmpStr)) {
                    IFParaTreeNode node = null;
                    // Restores by text. The loop does not stop at a match, so the last node in
                    // item with that text is the one checked.
                    for(int i = 0; i < item.size(); i ++) {
                        if(IFComparatorUtils.equals(item.get(i).getText(), tmpStr)){
                            node = item.get(i);
                        }
                    }
                    if (node != null && !selectedIdList.contains(node.getID())) {
                        selectedIdList.add(node.getID());
                        selectedItemList.add(node);
                        node.setChecked(true);
                    }
                } else {
                    IFParaTreeNode node = new IFParaTreeNode(customIdMaker(customNodeList.size()), tmpStr, tmpStr);
                    if (!customNodeExist(tmpStr)) {
                        addCustomNode(node);
                    }
                }
            }
        } else {
            String tmpStr = selectedList.get(0);
            if (!isCustomNodeWithoutPath(tmpStr)) {
                IFParaTreeNode node = null;
                for(int i = 0; i < item.size(); i ++) {
                    if(IFComparatorUtils.equals(item.get(i).getText(), tmpStr)){
                        node = item.get(i);
                    }
                }
                if (node != null && !selectedIdList.contains(node.getID())) {
                    selectedIdList.add(node.getID());
                    selectedItemList.add(node);
                    node.setChecked(true);
                }
            } else {
                // A single-choice custom node always gets ID "00", and it is added only when
                // custom data is on and no custom node already has this text.
                IFParaTreeNode node = new IFParaTreeNode("00", tmpStr, tmpStr);
                if (!customNodeExist(tmpStr)) {
                    addCustomNode(node);
                }
            }
        }
    }

    private ArrayList<String> generateSelectedIdList() {
        ArrayList<String> selectedIdList = new ArrayList<String>();
        for (int i = 0; i < selectedItemList.size(); i++) {
            selectedIdList.add(selectedItemList.get(i).getID());
        }
        return selectedIdList;
    }

    /**
     * Returns the index of the first entry with the same ID, or -1 for a null or empty list or a
     * null node.
     */
    private int indexInListWitID(ArrayList<IFParaTreeNode> list, IFParaTreeNode node) {
        if (list == null || list.isEmpty() || node == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (IFComparatorUtils.equals(node.getID(), list.get(i).getID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Re-applies checks by ID to the instances held in item. Multi choice only sets checks and
     * never clears them; single choice clears every node and then checks only the first selected.
     */
    private void setSelectedItemWithLocalData() {
        if (selectedItemList.isEmpty()) {
            return;
        }
        if (multiChoice) {
            for (int i = 0; i < selectedItemList.size(); i++) {
                IFParaTreeNode node = selectedItemList.get(i);
                int index = indexInListWitID(item, node);
                if (index > -1) {
                    item.get(index).setChecked(true);
                }
            }
        } else {
            IFParaTreeNode node = selectedItemList.get(0);
            for(int i = 0; i < item.size(); i ++) {
                item.get(i).setChecked(false);
            }
            final int index = indexInListWitID(item, node);
            if (index > -1) {
                item.get(index).setChecked(true);
            }
        }
    }

    @Override
    public void applySearch(String input) {
        // Kept for the sync matchers and for the text of the placeholder row.
        this.input = input;
        if (IFStringUtils.isNotEmpty(input)) {
            // searchRootNode is created by enterSearch, so this path needs enterSearch first.
            searchRootNode.clear();
            searchItem.clear();
            if (async) {
                // Async search: the handler delivers results through appendSearchNode, followed by
                // notifyLoadSearchNodeComplete.
                handler.doSearchNode(input);
            } else {
                findInCustomNode();
                findInNode();
                notifyLoadSearchNodeComplete();
            }
            // The dimming cover is hidden once there is a query.
            coverView.setVisibility(GONE);
        } else {
            // An empty query puts the full tree back without leaving search mode.
            if (treeAdapter != null) {
                treeAdapter.setIvRootNode(invisibleRootNode);
            }
            refreshList();
        }
    }

    private void findInCustomNode() {
        for (IFParaTreeNode node : customNodeList) {
            // Custom nodes are matched on text only, by substring.
            if (node.getText().contains(input)) {
                node.setParent(searchRootNode);
                searchRootNode.add(node);
            }
        }
    }

    private void findInNode() {
        for (IFParaTreeNode node : item) {
            // Custom options are matched by findInCustomNode.
            if (customNodeList.contains(node)) {
                continue;
            }
            // A matching top-level node is moved itself under the search root. A deeper match
            // brings in its whole top-level ancestor, expanded, at most once per ancestor.
            if (rootNodeList.contains(node)) {
                if (node.getText().contains(input) || node.getValue().contains(input)) {
                    node.setParent(searchRootNode);
                    searchRootNode.add(node);
                }
            } else {
                if (node.getText().contains(input) || node.getValue().contains(input)) {
                    IFParaTreeNode rootToAdd = findAbsoluteRoot(node);
                    rootToAdd.setExpanded(true);
                    if (!searchRootNode.getChildren().contains(rootToAdd)) {
                        rootToAdd.setParent(searchRootNode);
                        searchRootNode.add(rootToAdd);
                    }
                }
            }
        }
    }

    /**
     * Walks up until the parent is a top-level node and returns that parent. A node with no parent
     * is returned as is.
     */
    private IFParaTreeNode findAbsoluteRoot(IFParaTreeNode itn) {
        IFParaTreeNode parent = itn.getParent();
        if (parent == null) {
            return itn;
        }
        if (rootNodeList.contains(parent)) {
            return parent;
        }
        return findAbsoluteRoot(parent);
    }

    public void appendSearchNode(IFParaTreeNode itn, String input) {
        // An empty input places the node at the top level of the results. Otherwise the parent is
        // searched among earlier results, by ID minus two characters and by value equal to input.
        if (IFStringUtils.isEmpty(input)) {
            appendSearchNode2List(itn, searchRootNode);
            return;
        }

        IFParaTreeNode ifpParent = findParentByIDAndValue(itn.getID(), input, searchItem);

        if (ifpParent != null) {
            appendSearchNode2List(itn, ifpParent);
        } else {
            IFLogger.error("Could not find parent!");
        }
    }

    public void notifyLoadSearchNodeComplete() {
        if (treeAdapter == null) {
            initAdapter(getContext());
        }
        treeAdapter.setIvRootNode(searchRootNode);
        // When custom data is allowed, the typed text is offered as a new option in the first row
        // of the results.
        if (IFStringUtils.isNotEmpty(input) && customData) {
            newCustomNode.setText(input);
            searchRootNode.addTo(newCustomNode, 0);
            newCustomNode.setParent(searchRootNode);
        }
        // Search results can be the same objects as tree nodes, so checks are re-synced before
        // redrawing.
        setSelectedItemWithLocalData();
        refreshList();
    }

    /**
     * Maps a node picked in search to the node in item with the same value, text and parent text,
     * or returns null. Both nodes must have parents.
     */
    private IFParaTreeNode replaceNodeWithLocal(IFParaTreeNode itn) {
        IFParaTreeNode reItn = null;
        for (IFParaTreeNode node : item) {
            if (IFComparatorUtils.equals(itn.getValue(), node.getValue())) {
                if (IFComparatorUtils.equals(itn.getParent().getText(), node.getParent().getText())) {
                    if (IFComparatorUtils.equals(itn.getText(), node.getText())) {
                        reItn = node;
                        break;
                    }
                }
            }
        }
        return reItn;
    }

    @Override
    public void enterSearch() {
        searchStatus = true;
        // Each search session gets a fresh root and a fresh leaf placeholder with ID "new".
        searchRootNode = new IFParaTreeNode("0", "searchRoot", "searchRoot");
        newCustomNode = new IFParaTreeNode("new", "newNode", "newNode");
        newCustomNode.setLeaf(true);
        newCustomNode.setExpanded(false);
    }

    @Override
    public void exitSearch() {
        searchStatus = false;
        if (handler != null) {
            handler.exitSearch();
        }
        if (treeAdapter != null) {
            treeAdapter.setIvRootNode(invisibleRootNode);
        }

        // Single choice may have moved the check during search, so it is re-synced with the stored
        // selection.
        if (!multiChoice) {
            setSelectedItemWithLocalData();
        }

        refreshList();
    }

    @Override
    public void getFocus() {
        if (tree != null) {
            tree.requestFocus();
        }
    }

    /**
     * Compares the path's first segment, the text before the first comma at index above zero, with
     * every root text and value. It returns true when no root matches, including when there are no
     * roots.
     */
    private boolean isCustomNode(String path) {
        boolean isCustom = true;
        for (int i = 0; i < rootNodeList.size(); i++) {
            String text = path;
            int index = path.indexOf(",");
            if (index > 0) {
                text = path.substring(0, index);
            }
            if (IFComparatorUtils.equals(rootNodeList.get(i).getText(), text) || IFComparatorUtils.equals(rootNodeList.get(i).getValue(), text)) {
                isCustom = false;
            }
        }
        return isCustom;
    }

    /**
     * A value is not custom if any node's text or value equals it, if no control data was given,
     * or if it appears in the control data.
     */
    private boolean isCustomNodeWithoutPath(String value) {
        for (int i = 0; i < item.size(); i ++) {
            if (IFComparatorUtils.equals(item.get(i).getText(), value) || IFComparatorUtils.equals(item.get(i).getValue(), value)) {
                return false;
            }
        }
        if (ctrlData.isEmpty()) {
            return false;
        }
        for (String str : ctrlData) {
            if (IFComparatorUtils.equals(str, value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when custom data is disabled, which blocks creation. Otherwise it returns
     * whether a custom node with this text already exists.
     */
    private boolean customNodeExist(String tmpStr) {
        if (!customData) {
            return true;
        }
        if (customNodeList.isEmpty()) {
            return false;
        } else {
            boolean exist = false;
            for (int j = 0; j < customNodeList.size(); j++) {
                if (IFComparatorUtils.equals(customNodeList.get(j).getText(), tmpStr)) {
                    exist = true;
                    break;
                }
            }
            return exist;
        }
    }

    /**
     * Returns "00" followed by size zeros, for example "00" for 0 and "00000" for 3.
     */
    private String customIdMaker(int size) {
        String id = "00";
        for (int i = 0; i < size; i++) {
            id += "0";
        }
        return id;
    }

    private void addCustomNode(IFParaTreeNode node) {
        // Single choice allows one custom node. The old one is dropped from item and from the
        // first child position of the root, where addCustomNode always puts it.
        if (!multiChoice) {
            if (!customNodeList.isEmpty()) {
                item.remove(customNodeList.get(0));
                customNodeList.clear();
                invisibleRootNode.remove(0);
            }
        }
        // The new node is checked, selected and inserted as the first row of the tree.
        node.setChecked(true);
        selectedItemList.add(node);
        node.setLeaf(true);
        node.setParent(invisibleRootNode);
        item.add(node);
        invisibleRootNode.addTo(node, 0);
        customNodeList.add(node);
        if (treeAdapter != null) {
            treeAdapter.refreshNode();
        }
    }

    public void refreshList() {
        if (this.treeAdapter != null) {
            this.treeAdapter.refreshNode();
            this.treeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Multi choice only. The timer is cancelled first so that an earlier countdown cannot remove
     * the new label early. The count is shown, reset to zero, and the label slides in for 1200 ms.
     */
    public void refreshFeet() {
        if (multiChoice) {
            feet.removeAllViews();
            timer.cancel();
            feetLabel.setNum(operationNum);
            operationNum = 0;
            feetLabel.startAnimation(inAnimation);
            feet.addView(feetLabel);
            timer.start();
        }
    }


    public void setTitleBar(IFParaTitle titleBar) {
        searchBar.setTitle(titleBar);
    }

    public void setHandler(IFParaDataHandler handler) {
        this.handler = handler;
    }

    public void setPreValue(String value) {
        previousValue = value;
    }

    /**
     * Unchanged selections return previousValue. Otherwise texts are joined with the delimiter,
     * and in full-path mode each path loses its final character. Texts "A" and "B" build "A;B;",
     * and the trailing delimiter is then cut, giving "A;B". An empty selection gives "".
     */
    public String getSelectedItem() {
        String selectedTexts = "";
        String tmpStr;
        if (changed){
            if (selectedItemList != null && !selectedItemList.isEmpty()) {
                for (IFParaTreeNode aSelected : selectedItemList) {
                    if (returnFullPath) {
                        tmpStr = getFullPath(aSelected);
                        selectedTexts += (tmpStr.substring(0, tmpStr.length() - 1) + delimiter);
                    } else {
                        tmpStr = aSelected.getText();
                        selectedTexts += (tmpStr + delimiter);
                    }
                    if (!multiChoice) {
                        break;
                    }
                }
                selectedTexts = selectedTexts.substring(0, selectedTexts.length() - delimiter.length());
            }

            return selectedTexts;
        } else {
            return previousValue;
        }
    }

    /**
     * Same scheme as getSelectedItem, applied to values. Single choice stops after the first node.
     */
    public String getSelectedValue() {
        String tmpStr;
        String value = "";
        if(changed) {
            if (selectedItemList != null && !selectedItemList.isEmpty()){
                for(IFParaTreeNode aSelected : selectedItemList) {
                    if (returnFullPath) {
                        tmpStr = getFullPath4Value(aSelected);
                        value += (tmpStr.substring(0, tmpStr.length() - 1) + delimiter);
                    } else {
                        tmpStr = aSelected.getValue();
                        value += (tmpStr + delimiter);
                    }
                    if (!multiChoice) {
                        break;
                    }
                }
                value = value.substring(0, value.length() - delimiter.length());
            }
            return value;
        } else {
            return previousValue;
        }
    }

    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) { }

        @Override
        public void onFinish() {
            // Hides the footer label when the countdown ends.
            CoreTreeEditor.this.feet.removeView(feetLabel);
        }
    }

    /**
     * Sets changed so that the getters return an empty string rather than previousValue. Adapter
     * cleanup and the redraw happen only once the adapter exists.
     */
    public void clean() {
        changed = true;
        selectedItemList.clear();
        operationNum = 0;
        selectedList.clear();
        for (int i = 0; i < item.size(); i++){
            item.get(i).setChecked(false);
        }
        if (treeAdapter != null) {
            treeAdapter.clean();
            refreshList();
            refreshFeet();
        }
    }

    //参数控件的json
    public void setControlAttr(JSONObject json) {
        // Stores the control JSON and collects every text and value in its "data" tree into
        // ctrlData, for later custom-value checks.
        if(json != null) {
            this.controlAttr = json;
            JSONArray data = json.optJSONArray("data");
            if(data != null) {
                add2CtrlMap(data);
            }
        }
    }

    /**
     * Descends into "ChildNodes" recursively, adding text and then value for each object.
     */
    private void add2CtrlMap(JSONArray data) {
        for(int i = 0; i < data.length(); i ++) {
            JSONObject obj = data.optJSONObject(i);
            ctrlData.add(obj.optString("text"));
            ctrlData.add(obj.optString("value"));
            JSONArray sub = obj.optJSONArray("ChildNodes");
            if(sub != null) {
                add2CtrlMap(sub);
            }
        }
    }

    public void setAsync(boolean isAsync) {
        async = isAsync;
    }

    public void setReturnFullPath(boolean isFull) {
        this.returnFullPath = isFull;
    }

    /**
     * A node counts as contained if it is the same instance, or if an entry has the same ID and
     * value. A null or empty list gives false.
     */
    public boolean containsNode(ArrayList<IFParaTreeNode> list, IFParaTreeNode node) {
        if (list == null || list.isEmpty()) {
            return false;
        } else {
            if (list.contains(node)) {
                return true;
            } else {
                for (IFParaTreeNode n : list) {
                    if (IFComparatorUtils.equals(n.getID(), node.getID()) && IFComparatorUtils.equals(n.getValue(), node.getValue())) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Adapter callbacks that apply selection, loading and custom-node events to the editor's
     * state.
     */
    public class MyParaTreeAdapter extends IFParaTreeAdapter {

        public MyParaTreeAdapter(Context context, IFParaTreeNode ifpTreeNode) {
            super(context, ifpTreeNode);
        }

        @Override
        public void addSelectedItem(IFParaTreeNode itn) {
            // Selections made during search do not mark the result as changed.
            if (!searchStatus) {
                changed = true;
            }
            if (!multiChoice) {
                selectedItemList.clear();
            } else {
                // In multi choice during search, a pick is mapped to its tree node. Without one,
                // only its text is queued in selectedList and counted as an operation.
                if (searchStatus) {
                    IFParaTreeNode n = replaceNodeWithLocal(itn);
                    if (n == null) {
                        if (!selectedList.contains(itn.getText())) {
                            operationNum++;
                            selectedList.add(itn.getText());
                        }
                        return;
                    }
                    itn = n;
                    n.setChecked(true);
                }
                // Duplicates are ignored in multi choice. Single choice has already cleared the
                // list, so the new node becomes the only selection.
                if (selectedItemList.contains(itn)) {
                    return;
                }
            }
            selectedItemList.add(itn);
            operationNum++;
            // chooseListener, when set, is told once a single-choice pick is made.
            if (chooseListener != null && !multiChoice && selectedItemList.size() == 1) {
                chooseListener.doAfterChoose();
            }
        }

        @Override
        public void loadAndCheck(IFParaTreeNode itn) {
            // Remembered so that autoAppendNodeAsync can check this subtree once every descendant
            // has loaded.
            recurNode = itn;
            if(handler != null) {
                handler.doLoadAllChild2Leaf(itn);
            }
        }

        @Override
        public void removeSelectedItem(IFParaTreeNode itn) {
            // A node that is not selected is ignored and does not mark the selection as changed.
            if (selectedItemList.contains(itn)) {
                changed = true;
                selectedItemList.remove(itn);
            }
        }

        @Override
        public void notification() {
            // In multi choice, shows the footer count of picks since the last refresh.
            if (multiChoice) {
                refreshFeet();
            }
        }

        @Override
        public void makeCustomNode(String text) {
            // Creation happens only when custom data is on and the text is new, and it counts as
            // one operation.
            if (!customNodeExist(text)) {
                IFParaTreeNode node = new IFParaTreeNode(customIdMaker(customNodeList.size()), text, text);
                operationNum++;

                addCustomNode(node);

                // While nothing has changed, the getters return previousValue, so the text is
                // appended to it. For example, "A" becomes "A;X".
                if(!changed) {
                    if(IFStringUtils.isNotEmpty(previousValue)) {
                        previousValue = previousValue + (delimiter + text);
                    } else {
                        previousValue = text;
                    }
                }

                addSelectedItem(node);

                // Adding a custom option ends the search.
                searchBar.exit();
            }
        }
    }
}
