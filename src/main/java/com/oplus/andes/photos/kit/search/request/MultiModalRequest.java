/*
 * Holds a multimodal retrieval request: the inherited request fields plus the parsed upper-level
 * query, and renders the inherited fields as one log line.
 */
package com.oplus.andes.photos.kit.search.request;

import androidx.annotation.NonNull;

import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;

// 多模请求
public class MultiModalRequest extends BaseRetrievalRequest {

    /**
     * Parsed query the request came from; toString leaves it out and prints only the inherited
     * raw, request and completed query strings.
     */
    public QueryParseData query;      // 上层查询

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("MultiModalRequest{");
        stringBuilder.append("mRawQuery='");
        stringBuilder.append(rawQuery);
        stringBuilder.append('\'');
        stringBuilder.append(", mEntityType=");
        stringBuilder.append(PhotoSearchUtils.describeEntityType(entityType));
        stringBuilder.append(", mRequest='");
        stringBuilder.append(request);
        stringBuilder.append('\'');
        stringBuilder.append(", mCompletedQuery='");
        stringBuilder.append(completedQuery);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
