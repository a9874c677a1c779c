package com.fr.android.parameter.data;

/**
 * What a list or tree editor asks of the parameter editor that owns it: load, search and keep
 * the options.
 */
public interface IFParaDataHandler {

    /**
     * Loads the next page of options.
     */
    void doLoadData();

    void doSearchData(String searchValue);

    void doSaveValue(String value);

    void doLoadRoot();

    void doRefreshSelectedNode();

    void exitSearch();

    void doSearchNode(String searchValue);

    /**
     * Loads every level below the node, for checking a branch whose children are not loaded yet.
     */
    void doLoadAllChild2Leaf(IFParaTreeNode paraTreeNode);

    void doLoadNode(IFParaTreeNode paraTreeNode);

    boolean useMobileSize();
}
