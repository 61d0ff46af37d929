// Stand-in for the Baidu map search SDK's GeoCodeResult (address to point), which no registry
// serves. The app never asks for one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
