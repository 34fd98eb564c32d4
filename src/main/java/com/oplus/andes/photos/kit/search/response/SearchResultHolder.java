/*
 * Holds one response item list per request group; SearchFilterStrategy may replace the whole list.
 */
package com.oplus.andes.photos.kit.search.response;

import com.oplus.andes.photos.kit.search.request.ResponseItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * 按请求分组的响应结果
 */
public class SearchResultHolder {

    public List<ResponseItemList<?>> requestGroups = new ArrayList<>();

}
