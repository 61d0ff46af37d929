// Stand-in for the Baidu map search SDK's SearchResult (com.baidu.mapapi.search.core), which no
// registry serves: the base of every search result, carrying its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
