/*
 * Turns a tree of IFParaTreeNode under a hidden root into list rows. refreshNode walks the tree
 * depth first and lists every child of each expanded node. getView then draws each listed node
 * with its indent, an open or closed mark for branches and a choice icon. A tap comes in through
 * setExpandOrCollapse or a row's icon and changes the nodes' expanded or checked flags. Chosen
 * nodes are reported to the subclass through the abstract callbacks, then the list is rebuilt and
 * redrawn. setParas should be called before the first tap, since all three modes start false.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;

/**
 * The rows of a parameter tree: every node under the (hidden) root whose parents are all
 * expanded, indented by level. Tapping a branch opens or closes it; tapping a leaf, or the mark
 * of a branch that may be chosen, chooses it. The editor hears of each choice through the
 * abstract callbacks.
 */
public abstract class IFParaTreeAdapter extends BaseAdapter {

    /**
     * Id of the row that offers the searched text as a new option.
     */
    private static final String NEW_NODE_ID = "new";
    /**
     * Sizes in dp, turned into pixels when a row is built: the row height, the indent per level
     * (also the width of the branch mark) and the width of the choice icon.
     */
    private static final int ROW_HEIGHT = 40;
    private static final int INDENT = 20;
    private static final int MARK_WIDTH = 50;

    protected Context context;
    private IFParaTreeNode rootNode;
    /**
     * The visible rows in list order. The positions given to getItem and setExpandOrCollapse index
     * this list, so refreshNode must rebuild it after any expanded flag changes.
     */
    private ArrayList<IFParaTreeNode> shownNodes = new ArrayList<IFParaTreeNode>();
    /**
     * Choice modes set by setParas: several nodes at once, only leaves reported as chosen, and
     * children loaded on demand.
     */
    private boolean multiChoice;
    private boolean selectLeafOnly;
    private boolean async;

    public IFParaTreeAdapter(Context context, IFParaTreeNode invisibleRoot) {
        this.context = context;
        this.rootNode = invisibleRoot;
        // The rows are listed at once so that getCount is right before the first draw.
        refreshNode();
    }

    public abstract void addSelectedItem(IFParaTreeNode node);

    public abstract void removeSelectedItem(IFParaTreeNode node);

    /**
     * A branch whose children are not loaded yet was checked: load them, then checkRecursively.
     */
    public abstract void loadAndCheck(IFParaTreeNode node);

    /**
     * Called after the user changed the choice.
     */
    public abstract void notification();

    /**
     * Receives the searched text when the new-option row is tapped.
     */
    public abstract void makeCustomNode(String text);

    public void setParas(boolean multiChoice, boolean selectLeafOnly, boolean async) {
        this.multiChoice = multiChoice;
        this.selectLeafOnly = selectLeafOnly;
        this.async = async;
    }

    public void setIvRootNode(IFParaTreeNode root) {
        this.rootNode = root;
        refreshNode();
    }

    /**
     * Opens the nodes above the given depth (the root's children are depth 1) and closes the rest.
     */
    public void setExpandLevel(int level) {
        expandTo(rootNode, level);
        refreshNode();
    }

    /**
     * Sets the expanded flag of every node below the given one, working out each node's depth from
     * the root. Example: with level 2 the root's children (depth 1) open and their children (depth
     * 2) close, so two levels of rows show.
     */
    private void expandTo(IFParaTreeNode node, int level) {
        for (IFParaTreeNode child : node.getChildren()) {
            child.setExpanded(depth(child) < level);
            expandTo(child, level);
        }
    }

    /**
     * Counts steps up to rootNode: a child of the root is 1 and its child is 2. The walk also
     * stops at a node without a parent, so a node outside this tree counts all its ancestors.
     */
    private int depth(IFParaTreeNode node) {
        int depth = 0;
        for (IFParaTreeNode n = node; n != null && n != rootNode; n = n.getParent()) {
            depth++;
        }
        return depth;
    }

    /**
     * Lists the shown rows again from the tree.
     */
    public void refreshNode() {
        // Cleared first, because addShown only appends.
        shownNodes.clear();
        if (rootNode != null) {
            addShown(rootNode);
        }
    }

    /**
     * Depth first, so each node's visible descendants follow it directly, before its next sibling.
     * Children of a collapsed node are skipped whatever their own flags are.
     */
    private void addShown(IFParaTreeNode parent) {
        for (IFParaTreeNode child : parent.getChildren()) {
            shownNodes.add(child);
            if (child.isExpanded()) {
                addShown(child);
            }
        }
    }

    /**
     * The tap on a row: a branch opens or closes, a leaf is chosen, the new-option row adds the
     * text.
     */
    public void setExpandOrCollapse(int position) {
        IFParaTreeNode node = getItem(position);
        if (node == null) {
            return;
        }
        // The new-option row is tested by id before the leaf test, so it is never checked.
        if (NEW_NODE_ID.equals(node.getID())) {
            makeCustomNode(node.getText());
        } else if (node.isLeaf()) {
            toggleCheck(node);
        } else {
            // Only branches open and close. The list is rebuilt below in every case, so rows
            // appear or vanish at once.
            node.setExpanded(!node.isExpanded());
        }
        refreshNode();
        notifyDataSetChanged();
    }

    /**
     * Leaves may always be chosen; branches only when selectLeafOnly is off.
     */
    private boolean canBeChosen(IFParaTreeNode node) {
        return node.isLeaf() || !selectLeafOnly;
    }

    /**
     * Flips one node's check and keeps the editor's chosen set in step through addSelectedItem and
     * removeSelectedItem. It calls notification once, after all reports.
     */
    private void toggleCheck(IFParaTreeNode node) {
        // In single choice a branch that may not be chosen is ignored. In multi choice it is still
        // checked, so that it can pass the check to the nodes below.
        if (!canBeChosen(node) && !multiChoice) {
            return;
        }
        if (node.isChecked()) {
            node.setChecked(false);
            removeSelectedItem(node);
            if (multiChoice) {
                checkRecursively(node);
            }
        } else {
            if (!multiChoice) {
                // Single choice: every check flag in the tree is cleared before the new one is
                // set, so at most one node stays checked.
                uncheckAll(rootNode);
            }
            node.setChecked(true);
            // A branch under selectLeafOnly is checked but not reported.
            if (canBeChosen(node)) {
                addSelectedItem(node);
            }
            if (multiChoice && !node.isLeaf()) {
                // In async mode a branch with no loaded children cannot pass its check down yet,
                // so the subclass loads them and then calls checkRecursively.
                if (async && !node.hasChildren()) {
                    loadAndCheck(node);
                } else {
                    checkRecursively(node);
                }
            }
        }
        notification();
    }

    /**
     * Only clears flags; it calls no removeSelectedItem.
     */
    private void uncheckAll(IFParaTreeNode parent) {
        for (IFParaTreeNode child : parent.getChildren()) {
            child.setChecked(false);
            uncheckAll(child);
        }
    }

    /**
     * Gives the node's check to all nodes below it, choosing or dropping those that may be chosen.
     */
    public void checkRecursively(IFParaTreeNode node) {
        if (node == null) {
            return;
        }
        for (IFParaTreeNode child : node.getChildren()) {
            // Each child takes the parent's current flag, so the same call serves both checking
            // and unchecking. The walk reaches every depth, collapsed or not.
            child.setChecked(node.isChecked());
            if (canBeChosen(child)) {
                if (node.isChecked()) {
                    addSelectedItem(child);
                } else {
                    removeSelectedItem(child);
                }
            }
            checkRecursively(child);
        }
    }

    /**
     * Clears every check of the tree.
     */
    public void clean() {
        // With a null root there is nothing to clear, but the list is still redrawn.
        if (rootNode != null) {
            uncheckAll(rootNode);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownNodes.size();
    }

    @Override
    public IFParaTreeNode getItem(int position) {
        // Out-of-range positions give null, which setExpandOrCollapse treats as no tap.
        return position >= 0 && position < shownNodes.size() ? shownNodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows open or close.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        // A recycled row keeps its Row in the tag, so views are built only for new rows. show then
        // overwrites every part that depends on the node.
        if (convertView == null) {
            row = new Row();
            convertView = row.build();
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        row.show(getItem(position));
        return convertView;
    }

    /**
     * The views of one list row, built once and refilled for each node the row shows.
     */
    private class Row {
        private LinearLayout layout;
        private TextView arrow;
        private TextView text;
        private ImageView mark;
        /**
         * The node now shown. The icon's click listener is made once but must act on whatever node
         * the recycled row currently holds, so it reads this field.
         */
        private IFParaTreeNode node;

        private View build() {
            layout = new LinearLayout(context);
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, ROW_HEIGHT)));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundColor(Color.WHITE);

            arrow = new TextView(context);
            arrow.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, INDENT), ViewGroup.LayoutParams.MATCH_PARENT));
            arrow.setGravity(Gravity.CENTER);
            arrow.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);

            text = new TextView(context);
            text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextSize(17);
            text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);

            mark = new ImageView(context);
            mark.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, MARK_WIDTH), ViewGroup.LayoutParams.MATCH_PARENT));
            mark.setScaleType(ImageView.ScaleType.CENTER);
            mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon chooses without opening or closing a branch. On the new-option row
                    // it does nothing, leaving the row tap to add the text.
                    if (node != null && !NEW_NODE_ID.equals(node.getID())) {
                        toggleCheck(node);
                        refreshNode();
                        notifyDataSetChanged();
                    }
                }
            });

            layout.addView(arrow);
            layout.addView(text);
            layout.addView(mark);
            return layout;
        }

        private void show(IFParaTreeNode node) {
            this.node = node;
            // Root children have depth 1 and so no indent. Example: a node at depth 3 is padded 2
            // × 20dp = 40dp.
            int level = Math.max(0, depth(node) - 1);
            layout.setPadding(IFHelper.dip2px(context, INDENT) * level, 0, 0, 0);
            // Leaves get an empty mark, which keeps their text in line with branches at the same
            // level.
            arrow.setText(node.isLeaf() ? "" : (node.isExpanded() ? "\u25BE" : "\u25B8"));
            text.setText(node.getText());
            if (NEW_NODE_ID.equals(node.getID())) {
                mark.setVisibility(View.VISIBLE);
                mark.setImageResource(IFResourceUtil.getDrawableId(context, "icon_add_normal"));
            } else if (canBeChosen(node) || multiChoice) {
                mark.setVisibility(View.VISIBLE);
                String icon = (multiChoice ? "icon_many_" : "icon_only_") + (node.isChecked() ? "press" : "normal");
                mark.setImageResource(IFResourceUtil.getDrawableId(context, icon));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the row.
                mark.setVisibility(View.INVISIBLE);
            }
        }
    }
}
