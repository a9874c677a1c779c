// Stand-in for the map SDK's search result base (the map SDK is not served): whether a search found
// anything.
package com.baidu.mapapi.search.core;

/**
 * The outcome of a search; error is NO_ERROR when it found what was asked.
 */
public class SearchResult {

    /**
     * The real SDK's enum has more values, such as NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
