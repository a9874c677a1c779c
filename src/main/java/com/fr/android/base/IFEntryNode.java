/*
 * Models one node in a tree of report entries: type 0 marks a directory, and children live in
 * childNodes. Nodes travel between components as Parcelables, and each node writes its whole
 * subtree recursively. setFavorite asks the server to add or remove a favourite and, on success,
 * updates the toolbar icon, the local history and favoriteid, which isFavorite reads. clean prunes
 * empty directories bottom-up, isSingleDir and isMultiDir classify directories, and
 * getAllChildNodes collects the leaves of a subtree.
 */
package com.fr.android.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class IFEntryNode implements Parcelable {
    private int id;
    private int type;
    private String text;
    private String nodeJSON;
    private int favoriteid;
    private IFReportShowType showType = IFReportShowType.VIEW;
    private List<IFEntryNode> childNodes = new ArrayList<IFEntryNode>();
    private String url;
    private String mobileCoverId;

    public boolean isDir() {
        return this.type == 0;
    }

    public void setFavorite(final boolean add, final Context context,
                            final IFToolBar toolBar) throws ClientProtocolException,
            IOException {
        // Without a toolbar no request is sent, so neither the favourite state nor the icon
        // changes.
        if (toolBar == null) {
            return;
        }
        IFLoginInfo server = IFLoginInfo.getInstance(context);
        Map<String, String> param = new HashMap<String, String>();
        // Adding sends this node's id under "id"; removing sends the server-side favourite id
        // under "ids", which is the value that an earlier add stored in favoriteid.
        param.put(add ? "id" : "ids", add ? (id + "") : (favoriteid + ""));
        IFLogger.error("IFEntryNode  setFavorite ---> " + add);
        IFNetworkHelper.loadTextString(server.getServerUrl(),
                "fs_main", add ? "module_addfavorite"
                        : "module_removefavorite", param,
                new Callback<String>() {

                    @Override
                    public void load(String result) {
                        if (add) {
                            IFUIMessager.toastNorth(context, "收藏成功");
                            toolBar.setCollectIcon(IFResourceUtil.getDrawableId(
                                    context, "icon_collect_press"));
                            IFLocalHistory.addFavourite(IFEntryNode.this);
                            try {
                                // The server reply is expected to be the new favourite id; if it
                                // does not parse, favoriteid keeps its previous value and only an
                                // error is logged.
                                favoriteid = Integer.valueOf(result);
                            } catch (Exception e) {
                                IFLogger.error("Error in favoriteid");
                            }
                        } else {
                            IFUIMessager.toastNorth(context, "取消收藏");
                            toolBar.setCollectIcon(IFResourceUtil.getDrawableId(
                                    context, "icon_collect_normal"));
                            IFLocalHistory.removeFavourite(IFEntryNode.this);
                            // -1 is the only value isFavorite treats as not a favourite.
                            favoriteid = -1;
                        }
                        IFLogger.error("setFavorite success ---> " + add);
                    }

                    @Override
                    public void loadFail() {
                        IFUIMessager.toastNorth(context, "操作失败");
                    }
                });
    }

    public void clean() {
        // Indexes are collected first and removed afterwards, because removing elements inside the
        // loop would break the index-based iteration over the size captured at its start.
        List<Integer> removeIndexs = new ArrayList<Integer>();
        for (int j = 0, size = childNodes.size(); j < size; j++) {
            IFEntryNode child = childNodes.get(j);
            // A child equal to this node is not recursed into, so a node listed among its own
            // children does not recurse forever. Each child is cleaned before its emptiness is
            // checked, so a directory whose subdirectories were all removed becomes empty and is
            // removed too.
            if (!IFComparatorUtils.equals(this, child)) {
                child.clean();
            }
            if (child.isDir()) {
                if (child.childNodes.isEmpty()) {
                    removeIndexs.add(j);
                }
            }
        }
        // Removing from the highest index down keeps the lower indexes valid; for empty
        // directories at 1 and 3, index 3 goes first, whereas removing 1 first would shift the old
        // index 3 to 2.
        Collections.reverse(removeIndexs);
        for (int i = 0; i < removeIndexs.size(); i++) {
            int index = removeIndexs.get(i);
            if (index >= 0 && index < childNodes.size()) {
                childNodes.remove(index);
            }
        }
    }

    public boolean isSingleDir() {
        // True only for a directory with at least one child and no child directories: a directory
        // holding two reports gives true, while an empty directory, a directory holding a
        // subdirectory, or a non-directory gives false.
        boolean isSingle = true;
        if (isDir()) {
            if (childNodes.isEmpty()) {
                isSingle = false;
            }
            for (IFEntryNode child : childNodes) {
                if (child.isDir()) {
                    isSingle = false;
                    break;
                }
            }
        } else {
            isSingle = false;
        }
        return isSingle;
    }

    /**
     * Works from the argument rather than from this node, and returns the nodes without children
     * in depth-first order: a root with leaf A and directory B holding C and D gives [A, C, D].
     */
    public List<IFEntryNode> getAllChildNodes(IFEntryNode currentNode) {
        List<IFEntryNode> result = new ArrayList<IFEntryNode>();
        List<IFEntryNode> childNodes = currentNode.getChildNodes();
        if (!childNodes.isEmpty()) {
            for (int i = 0; i < childNodes.size(); i++) {
                result.addAll(getAllChildNodes(childNodes.get(i)));
            }
        } else {
            // A node with no children counts as a leaf here even if it is an empty directory.
            result.add(currentNode);
        }
        return result;
    }

    public boolean isMultiDir() {
        return isDir() && !isSingleDir();
    }

    public String getNodeJSON() {
        return nodeJSON;
    }

    public void setNodeJSON(String nodeJSON) {
        this.nodeJSON = nodeJSON;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IFReportShowType getShowType() {
        return showType;
    }

    public void setShowType(IFReportShowType showTypes) {
        this.showType = showTypes;
    }

    public boolean isFavorite() {
        // favoriteid starts at 0 as an int field, so a node counts as a favourite until
        // setFavoriteid, a parcel or a removal sets it to -1.
        return this.favoriteid != -1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFavoriteid(int favoriteid) {
        this.favoriteid = favoriteid;
    }

    public List<IFEntryNode> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<IFEntryNode> childNodes) {
        this.childNodes = childNodes;
    }

    public String getMobileCoverId() {
        return mobileCoverId;
    }

    public void setMobileCoverId(String mobileCoverId) {
        this.mobileCoverId = mobileCoverId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match createFromParcel field for field; writeList writes each child
        // through this same method, so the whole subtree is serialised.
        parcel.writeInt(this.id);
        parcel.writeInt(this.type);
        parcel.writeInt(this.showType.toInt());
        parcel.writeString(this.text);
        parcel.writeString(this.nodeJSON);
        parcel.writeInt(this.favoriteid);
        parcel.writeList(this.childNodes);
        parcel.writeString(this.url);
        parcel.writeString(mobileCoverId);
    }

    public static final Parcelable.Creator<IFEntryNode> CREATOR = new Parcelable.Creator<IFEntryNode>() {
        @Override
        public IFEntryNode createFromParcel(Parcel source) {
            IFEntryNode result = new IFEntryNode();
            result.id = source.readInt();
            result.type = source.readInt();
            result.showType = IFReportShowType.parse(source.readInt());
            result.text = source.readString();
            result.nodeJSON = source.readString();
            result.favoriteid = source.readInt();
            List<IFEntryNode> childNodes = new ArrayList<IFEntryNode>();
            // The class loader lets readList find IFEntryNode's CREATOR for each nested child.
            source.readList(childNodes, IFEntryNode.class.getClassLoader());
            result.childNodes = childNodes;
            result.url = source.readString();
            result.mobileCoverId = source.readString();
            return result;
        }

        @Override
        public IFEntryNode[] newArray(int size) {
            return new IFEntryNode[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        // Only the id decides equality, so two nodes with different text or children but the same
        // id are equal.
        return (object instanceof IFEntryNode)
                && (((IFEntryNode) object).getId() == this.id);
    }

    public int getFavoriteid() {
        return favoriteid;
    }

}
