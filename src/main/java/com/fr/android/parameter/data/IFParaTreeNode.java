/*
 * Mutable tree node for parameter choices, holding an id, display text, value and checked,
 * expanded and leaf flags, plus an ordered child list and a parent link. Children are added
 * through add or addTo, which also raise the hasChildren flag, but the parent link is set
 * separately with setParent. The upward queries getLevel, isLastChild, isParent and
 * isParentCollapsed follow only those parent links. A node whose id is "0" counts as the root, and
 * findNodeByPath descends from any node by comma-separated names matched against text or value.
 */
package com.fr.android.parameter.data;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class IFParaTreeNode {
    
    private IFParaTreeNode parent;
    private ArrayList<IFParaTreeNode> children;
    private String id;
    private String text;
    private String value;
    private boolean isChecked;
    private boolean isExpanded;
    private boolean isLeaf;
    /**
     * Set to true by the first add or addTo call, even when that child is skipped as a duplicate.
     * clear and remove never reset it, so it can differ from whether the list is empty.
     */
    private boolean hasChildren;

    /**
     * A new node starts unchecked, expanded, not a leaf and with no parent.
     */
    public IFParaTreeNode(String id, String text, String value) {
        this.children = new ArrayList<IFParaTreeNode>();
        this.isChecked = false;
        this.isExpanded = true;
        this.isLeaf = false;
        this.hasChildren = false;
        
        this.id = id;
        this.text = text;
        this.value = value;
    }
    
    public void setParent(IFParaTreeNode parent) {
        this.parent = parent;
    }
    
    public IFParaTreeNode getParent() {
        return parent;
    }
    
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
    
    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }
    
    public boolean isRoot() {
        return IFComparatorUtils.equals(this.id, "0");
    }
    
    public ArrayList<IFParaTreeNode> getChildren() {
        return this.children;
    }
    
    public boolean hasChildren() {
        return hasChildren;
    }
    
    /**
     * True when this node and every node above it, up to but not including currentNode, is the
     * last entry in its parent's list. Reaching a node with no parent before meeting currentNode
     * gives false. Example: root R has children A and B, and B has children C and D.
     * D.isLastChild(R) finds D last under B, then B last under R, then R is currentNode, so true.
     * C.isLastChild(R) fails at the first step.
     */
    public boolean isLastChild(IFParaTreeNode currentNode) {
        // 检查从自己到currentNode的每一级是否都是最后一个子节点
    	if (this == currentNode) {
    	    return true;
    	}
    	
        IFParaTreeNode parent = this.getParent();
        
        // 已经是根节点了
        if (parent == null) {
            return false;
        }
        
        ArrayList<IFParaTreeNode> brothers = parent.getChildren();
        if (brothers.indexOf(this) == (brothers.size() - 1)) {
            return parent.isLastChild(currentNode);
        }
        return false;
    }
    
    /**
     * False for a node that never had a child added. Once the flag is set, an emptied list passes
     * the loop and gives true.
     */
    public boolean allChildrenChecked() {
        if (hasChildren()) {
            for (IFParaTreeNode node : children) {
                if (!node.isChecked()) {
                    return false;
                }
            }
            return true;
        }
        
        return false;
    }
    
    /**
     * True for a leaf. Otherwise the node must have had children added, must still hold at least
     * one, and every child subtree must pass the same test, so each branch has to end in a node
     * marked as leaf.
     */
    public boolean allHasChildren() {
        if (this.isLeaf()) {
            return true;   	
        }

        if (this.hasChildren()) {
            if(this.children.isEmpty()){
                return false;
            }
            for(IFParaTreeNode noHasChildNode: children){
                if(!noHasChildNode.allHasChildren()){
                    return false;
                }
            }
            return true;
        }

        return false;
    }
    
    /**
     * First looks for this very object among the children. It then looks for a child whose id,
     * value and text all equal the given node's, so a separately built copy also counts.
     */
    public boolean hasNodeAsChildren(IFParaTreeNode node) {
        if (node == null) {
            return false;
        }
        
        if (children.contains(node)) {
            return true;
        }

        String id = node.getID();
        String value = node.getValue();
        String text = node.getText();

        IFParaTreeNode nodeInTree;
        Iterator<IFParaTreeNode> childNodeIterator = children.iterator();
        while (childNodeIterator.hasNext()) {
            nodeInTree = childNodeIterator.next();
            if (IFComparatorUtils.equals(nodeInTree.getID(), id)
                    && IFComparatorUtils.equals(nodeInTree.getValue(), value)
                    && IFComparatorUtils.equals(nodeInTree.getText(), text)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Matches on id and value only, ignoring text, and returns false at once when both are empty.
     */
    public boolean hasNodeAsChildren(String id, String value) {
        if (IFStringUtils.isEmpty(id) && IFStringUtils.isEmpty(value)) {
            return false;
        }

        IFParaTreeNode nodeInTree;
        Iterator<IFParaTreeNode> childNodeIterator = children.iterator();
        while (childNodeIterator.hasNext()) {
            nodeInTree = childNodeIterator.next();
            if (IFComparatorUtils.equals(nodeInTree.getID(), id)
                    && IFComparatorUtils.equals(nodeInTree.getValue(), value)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * A child already in the list is skipped; equals is not overridden, so this means the same
     * object. The child's parent is not set here, so callers must call setParent for the upward
     * queries to work.
     */
    public void add(IFParaTreeNode node) {
        hasChildren = true;
        
        if(!children.contains(node)) {
            children.add(node);
        }
    }
    
    /**
     * location must lie between 0 and the current child count, or ArrayList throws
     * IndexOutOfBoundsException. A duplicate is skipped without error.
     */
    public void addTo(IFParaTreeNode node, int location) {
        hasChildren = true;

        if(!children.contains(node)) {
            children.add(location, node);  
        }
    }
    
    /**
     * Only empties the list; hasChildren stays set, and removeAll behaves the same way.
     */
    public void clear() {
        children.clear();
    }
    
    public void remove(IFParaTreeNode node) {
        if (children.contains(node)) {
            children.remove(node);
        }
    }
    
    /**
     * ArrayList throws IndexOutOfBoundsException for a location outside the list.
     */
    public void remove(int location) {
        children.remove(location);
    }
    
    public void removeAll() {
        children.clear();
    }
  
    /**
     * Counts parent links up to the first node with no parent, so a top node is level 0 and its
     * grandchild is level 2.
     */
    public int getLevel() {
    	return parent == null ? 0 : parent.getLevel() + 1;
    }
    
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    
    public boolean isChecked() {
        return isChecked;
    }
    
    public void setLeaf(boolean isLeaf) {
    	this.isLeaf = isLeaf;
    }

    public boolean isLeaf() {
        return isLeaf;
    }
    
    // 展开和折叠
    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded){
        this.isExpanded = isExpanded;
    }

    // 较上级有折叠返回真，否则返回否
    public boolean isParentCollapsed() {
        // Any collapsed ancestor gives true; only a node with no parent is judged by its own
        // expanded flag. Example: top T is collapsed and has child C and grandchild G. For G, C is
        // expanded, so the check moves to C.isParentCollapsed, which finds T collapsed and returns
        // true.
        if(parent == null) {
            return !isExpanded;
        }

        return !parent.isExpanded() || parent.isParentCollapsed();
    }
    
    // 传进来的结点是不是该结点的上级
    public boolean isParent(IFParaTreeNode node) {
    	// Compares node with each ancestor in turn, using IFComparatorUtils.equals. A node with no
    	// parent gives false.
    	return parent != null && (IFComparatorUtils.equals(node, parent) || parent.isParent(node));
    }
    
    /**
     * When the list has entries, removes the child at location and inserts node there. On an empty
     * list it only inserts, so location must then be 0. Neither hasChildren nor the new child's
     * parent link is updated.
     */
    public void replace(IFParaTreeNode node, int location) {
    	if (!children.isEmpty()) {
    		children.remove(location);
    	}
    	children.add(location, node);
    }
    
    /**
     * Same id test as isRoot.
     */
    public boolean isRootNode() {
    	return IFComparatorUtils.equals(getID(), "0");
    }

    // 按逗号分隔的路径（逐级匹配文本或值）查找结点，找不到返回null
    public IFParaTreeNode findNodeByPath(String path) {
        IFParaTreeNode result = null;
        if (IFComparatorUtils.equals(path, "")) {
            return null;
        }

        // Only the part before the first comma is matched at this level, and the rest is passed to
        // the matching child. A comma at index 0 fails the > 0 test, so the whole string is then
        // matched as one name. Example: "A,B" finds a child whose text or value is A, then that
        // child's child B. "A," recurses with an empty path and yields null.
        int separatorIndex = path.indexOf(",");

        if (separatorIndex > 0) {
            String pathName = path.substring(0, separatorIndex);
            // The loop does not stop at a match, so when several children match, the last one
            // decides, even if its subtree yields null.
            for (int i = 0; i < children.size(); i++) {
                if (IFComparatorUtils.equals(children.get(i).getText(), pathName) || IFComparatorUtils.equals(children.get(i).getValue(), pathName)) {
                    result = children.get(i).findNodeByPath(path.substring(separatorIndex + 1));
                }
            }
        } else {
            for (int i = 0; i < children.size(); i++) {
                if (IFComparatorUtils.equals(children.get(i).getText(), path) || IFComparatorUtils.equals(children.get(i).getValue(), path)) {
                    result = children.get(i);
                }
            }
        }

        return result;
    }


    }
