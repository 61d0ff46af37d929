// Stand-in for the Baidu map search SDK's PoiDetailResult, which no registry serves. The app
// never asks for one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
