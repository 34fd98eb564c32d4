/*
 * Common result of one retrieval request: the request that produced it, a search type, a name and
 * the list of hits. Each subclass reports a constant retrieval type, which filters and log lines
 * use.
 */
package com.oplus.andes.photos.kit.search.response;

import androidx.annotation.NonNull;

import com.oplus.andes.photos.kit.search.request.BaseRetrievalRequest;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索请求的结果数据
 */
public abstract class BaseRetrievalResponse<T, S extends BaseRetrievalRequest> {
    public S request;                               // 自身请求
    public String name;
    public int searchType;                          // 数据类型
    /**
     * Starts as an empty list, so size and emptiness checks work before any hits are added.
     */
    public List<T> dataList = new ArrayList<>();    // 搜索得到的id列表

    /**
     * IndexResponse returns 2 and SqliteResponse returns 3; SearchFilterStrategy selects filters
     * by this value.
     */
    public abstract int getRetrievalType();

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("BaseRetrievalResponse{");
        stringBuilder.append("mSearchType=");
        stringBuilder.append(searchType);
        stringBuilder.append("(");
        stringBuilder.append(PhotoSearchUtils.entityTypeName(searchType));
        stringBuilder.append(")");
        stringBuilder.append(", mRetrievalType=");
        stringBuilder.append(getRetrievalType());
        stringBuilder.append(", mName='");
        stringBuilder.append(name);
        stringBuilder.append('\'');
        stringBuilder.append(", mDataList=");
        stringBuilder.append(dataList);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
