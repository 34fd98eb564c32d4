/*
 * SQLite retrieval result for a SqliteRequest, carrying the album group ID and cover entry of the
 * hits. toString logs the entity type with its name, the size, and the hits reduced to gallery
 * IDs.
 */
package com.oplus.andes.photos.kit.search.response;

import androidx.annotation.NonNull;

import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry;
import com.oplus.andes.photos.kit.search.request.SqliteRequest;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * sqlite检索后返回的结果
 */
public class SqliteResponse extends BaseRetrievalResponse<AndesMediaIdEntry, SqliteRequest> {
    public int groupId;             // 返回的结果对应的相册ID
    public AndesMediaIdEntry coverId; // 返回的结果对应相册的封面ID

    /**
     * Method-reference target that turns an entry into its gallery ID for logging; a null entry
     * throws.
     */
    public static Integer getGalleryId(AndesMediaIdEntry andesMediaIdEntry) {
        return andesMediaIdEntry.mGalleryId;
    }

    @Override
    public int getRetrievalType() {
        // Constant retrieval type 3, the key SearchFilterStrategy uses to pick filters for SQLite
        // results.
        return 3;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("SqliteResponse{");
        stringBuilder.append("mEntityType=");
        stringBuilder.append(searchType);
        stringBuilder.append("(");
        stringBuilder.append(PhotoSearchUtils.entityTypeName(searchType));
        stringBuilder.append(")");
        stringBuilder.append(", mName='");
        stringBuilder.append(name);
        stringBuilder.append('\'');
        stringBuilder.append(", mGroupId=");
        stringBuilder.append(groupId);
        stringBuilder.append(", mCoverId=");
        stringBuilder.append(coverId);
        stringBuilder.append(", mDataList.size=");
        stringBuilder.append(dataList.size());
        stringBuilder.append(", mDataList=");
        // The IDs are collected into a new list, so logging never changes dataList.
        List<Integer> ids = dataList.stream().map(SqliteResponse::getGalleryId).collect(Collectors.toList());
        stringBuilder.append(ids);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

}
