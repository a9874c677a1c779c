/*
 * Holds the process-wide root entry list and favourites list in static fields shared by all
 * callers. addFavourite ignores a node already in the list, so favourites hold no duplicates.
 * clear empties the lists in place, so lists obtained earlier from the getters see the change,
 * while setRootData swaps in a different list.
 */
package com.fr.android.utils;

import com.fr.android.base.IFEntryNode;

import java.util.ArrayList;
import java.util.List;

public class IFLocalHistory {

	private static List<IFEntryNode> rootData;

	private static List<IFEntryNode> favouriteList;

	static {
		rootData = new ArrayList<IFEntryNode>();
		favouriteList = new ArrayList<IFEntryNode>();
	}

	public static final List<IFEntryNode> getFavourite() {
		return favouriteList;
	}

	public static final List<IFEntryNode> getRootData() {
		return rootData;
	}

	public static void setRootData(List<IFEntryNode> rootData) {
		IFLocalHistory.rootData = rootData;
	}
	
	public static final void addFavourite(IFEntryNode node) {
		if (favouriteList.contains(node)) {
			return;
		}
		favouriteList.add(node);
	}

	public static final void removeFavourite(IFEntryNode node) {
		if (favouriteList.contains(node)) {
			favouriteList.remove(node);
		}
	}
	
	public static final void clear(){
		if(rootData != null){
			rootData.clear();
		}
		if(favouriteList != null){
			favouriteList.clear();
		}
	}

}
