/*
 * Collects the retrieval hits for one keyword into per-category lists of QueryResultEntry.
 * buildQueryResult is the entry point: it maps a response's searchType code to a result type, then
 * chooses a builder by that type and by whether the response is a SqliteResponse or an
 * IndexResponse. Each builder packs the hit list into a QueryResultData with comma-joined media
 * and gallery ids, counts, group and cover, and appends it to a list. buildQueryResults can append
 * to several lists when the type carries several flag bits, while the label list is capped at five
 * entries.
 */
package com.oplus.andes.photos.kit.search.data;

import androidx.annotation.NonNull;

import com.oplus.andes.photos.kit.search.request.BaseRetrievalRequest;
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse;
import com.oplus.andes.photos.kit.search.response.IndexResponse;
import com.oplus.andes.photos.kit.search.response.SqliteResponse;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.SqlEscapeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SingleQueryResult
 */
public class SingleQueryResult2 {
    public String keyword;

    public List<QueryResultEntry> ocrResult = new ArrayList<>();

    public List<QueryResultEntry> dateResult = new ArrayList<>();

    public List<QueryResultEntry> labelResult = new ArrayList<>();

    public List<QueryResultEntry> albumResult = new ArrayList<>();

    public List<QueryResultEntry> personResult = new ArrayList<>();

    public List<QueryResultEntry> locationResult = new ArrayList<>();

    public List<QueryResultEntry> labelGuideResult = new ArrayList<>();

    public List<QueryResultEntry> memoriesAlbumResult = new ArrayList<>();

    public List<QueryResultEntry> specialKeywordResult = new ArrayList<>();

    public List<QueryResultEntry> fileNameKeywordResult = new ArrayList<>();

    public List<QueryResultEntry> multiModalSearchResult= new ArrayList<>();

    public List<QueryResultEntry> indexSearchResult = new ArrayList<>(); // index term, entity, expanded

    public SingleQueryResult2(String keyword) {
        this.keyword = keyword;
    }

    /**
     * build single result from id list
     */
    public void buildQueryResult(BaseRetrievalResponse<AndesMediaIdEntry, ? extends BaseRetrievalRequest> response) {
        // A null or empty hit list leaves every result list unchanged, which also keeps the
        // dataList.get(0) cover lookup below from running on an empty list.
        List<AndesMediaIdEntry> idList = response.dataList;
        if (idList == null || idList.isEmpty()) {
            LogUtil.d("AndesSingleQueryResult", "[buildQueryResult], idList is empty!");
            return;
        }
        int searchType = response.searchType;
        // map the retrieval search type to the query result type
        int type = 8192;
        // The exact tests for 144 and 160 must come before the 0xf0 mask test: both codes have
        // bits in 0xf0, so moving them later would send those hits to the album builder instead of
        // the person and memories builders.
        if (searchType == 65536) {
            type = 1;
        } else if (searchType == 131072) {
            type = 16384;
        } else if (searchType == 144) {
            type = 2;
        } else if (searchType == 160) {
            type = 1024;
        } else if ((searchType & 0xf0) != 0) {
            type = 4;
        } else if ((searchType & 0xf000) != 0) {
            if (searchType == 4096) {
                type = 8;
            } else if (searchType == 8192) {
                type = 64;
            } else if (searchType == 12288) {
                type = 128;
            } else if (searchType == 16384) {
                type = 256;
            } else if (searchType == 20480) {
                type = 512;
            } else {
                type = 61440;
            }
        } else if ((searchType & 0xf) != 0) {
            type = 16;
        } else if ((searchType & 0xf00) != 0) {
            type = 32;
        } else if (searchType == 196608) {
            type = 2048;
        } else if (searchType == 262144) {
            type = 4096;
        } else if (searchType != 327680) {
            if (searchType == 786432) {
                type = 32768;
            } else if (searchType == 851968) {
                type = 65536;
            } else {
                type = 131072;
            }
        }
        // Memories, album, label and person types go to dedicated builders; these four branches
        // build nothing for a response that is neither a SqliteResponse nor an IndexResponse.
        if (type == 1024) {
            if (response instanceof SqliteResponse) {
                SqliteResponse r = (SqliteResponse) response;
                // The count passed is the size of the hit list, so count and localCount end up
                // equal for memories entries.
                buildMemoriesQueryResult(r.dataList, r.groupId, r.name, r.dataList.size(),
                        r.coverId);
            } else if (response instanceof IndexResponse) {
                IndexResponse i = (IndexResponse) response;
                buildMemoriesQueryResult(i.dataList, i.groupId, i.name, i.dataList.size(),
                        i.coverId);
            }
        } else if (type == 4) {
            if (response instanceof IndexResponse) {
                IndexResponse i = (IndexResponse) response;
                // The stored album code comes from SqlEscapeUtils.albumTypeToCode applied to the
                // original searchType, not to the mapped type.
                buildAlbumQueryResult(i.dataList, i.name, SqlEscapeUtils.albumTypeToCode(i.searchType),
                        i.groupId,i.coverId);
            } else if (response instanceof SqliteResponse) {
                SqliteResponse r = (SqliteResponse) response;
                buildAlbumQueryResult(r.dataList, r.name, SqlEscapeUtils.albumTypeToCode(r.searchType),
                        r.groupId,r.coverId);
            }
        } else if (type == 8 || type == 64) {
            if (response instanceof IndexResponse) {
                IndexResponse i = (IndexResponse) response;
                // type is still 8 or 64 here, both of which pass buildLabelQueryResult's bit test.
                buildLabelQueryResult(response.dataList, response.name, type, i.groupId, i.coverId);
            } else if (response instanceof SqliteResponse) {
                SqliteResponse r = (SqliteResponse) response;
                buildLabelQueryResult(response.dataList, response.name, type, r.groupId, r.coverId);
            }
        } else if (type == 2) {
            if (response instanceof IndexResponse) {
                IndexResponse i = (IndexResponse) response;
                buildPersonQueryResult(i.dataList, i.groupId, i.name, i.coverId);
            } else if (response instanceof SqliteResponse) {
                SqliteResponse r = (SqliteResponse) response;
                buildPersonQueryResult(r.dataList, r.groupId, r.name, r.coverId);
            }
        } else {
            if (response instanceof IndexResponse) {
                IndexResponse r = (IndexResponse) response;
                buildQueryResults(r.dataList, r.name, type, r.coverId);
            } else if (response instanceof SqliteResponse) {
                SqliteResponse r = (SqliteResponse) response;
                buildQueryResults(r.dataList, r.name, type, r.coverId);
            } else {
                List<AndesMediaIdEntry> dataList = response.dataList;
                // Other response classes give no cover field here, so the first hit serves as the
                // cover; the list is non-empty because of the check at the start of the method.
                buildQueryResults(dataList, response.name, type, dataList.get(0));

            }
        }
    }

    /**
     * join media ids to single string
     *
     * @param idList media id list
     * @return the single string used by split
     */
    public static String joinMediaIds(List<AndesMediaIdEntry> idList) {
        // Builds a comma-separated string with no trailing comma: ids 3, 7 and 9 give "3,7,9".
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            idBuilder.append(idList.get(i).mMediaId);
            if (i != idList.size() - 1) {
                idBuilder.append(",");
            }
        }
        return idBuilder.toString();
    }

    /**
     * join gallery ids to single string
     *
     * @param idList media entry list
     * @return the single string used by split
     */
    public static String joinGalleryIds(List<AndesMediaIdEntry> idList) {
        // Same joining as joinMediaIds, over mGalleryId instead of mMediaId.
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            idBuilder.append(idList.get(i).mGalleryId);
            if (i != idList.size() - 1) {
                idBuilder.append(",");
            }
        }
        return idBuilder.toString();
    }

    /**
     * Used by buildQueryResults; unlike the label builder it sets no groupId. Fields after
     * addMediaIdEntries are set on the object that call returns.
     */
    public final QueryResultEntry createQueryResultEntry(List<AndesMediaIdEntry> idList,
                                                    String name, int type, AndesMediaIdEntry coverEntry) {
        QueryResultEntry.QueryResultData data = new QueryResultEntry.QueryResultData();
        data.name = name;
        data.secondaryName = joinMediaIds(idList);
        data.galleryIdStr = joinGalleryIds(idList);
        QueryResultEntry.QueryResultData entryData = data.addMediaIdEntries(idList);
        entryData.count = idList.size();
        entryData.localCount = idList.size();
        entryData.coverEntry = coverEntry;
        entryData.type = type;
        return new QueryResultEntry(entryData);
    }

    public final void buildLabelQueryResult(List<AndesMediaIdEntry> idList, String name, int type,
                                       int groupId, AndesMediaIdEntry coverEntry) {
        // search type = 0x08 / 0x40
        if ((type & 8) != 0 || (type & 0x40) != 0) {
            // At most five label entries are kept per keyword; later label hits are logged and
            // dropped.
            if (labelResult.size() >= 5) {
                LogUtil.w("AndesSingleQueryResult", "[buildLabelQueryResult] mLabelResult.size() >= 5.");
                return;
            }
            QueryResultEntry.QueryResultData data = new QueryResultEntry.QueryResultData();
            data.name = name;
            data.secondaryName = joinMediaIds(idList);
            data.galleryIdStr = joinGalleryIds(idList);
            QueryResultEntry.QueryResultData entryData = data.addMediaIdEntries(idList);
            entryData.count = idList.size();
            entryData.localCount = idList.size();
            entryData.type = type;
            entryData.groupId = groupId;
            entryData.coverEntry = coverEntry;
            labelResult.add(new QueryResultEntry(entryData));
        }
    }

    /**
     * @param idList entry list
     * @param name string name
     * @param type search type
     * @param coverEntry cover for the item to show
     */
    public void buildQueryResults(List<AndesMediaIdEntry> idList, String name, int type, AndesMediaIdEntry coverEntry) {
        if (idList == null || idList.isEmpty()) {
            LogUtil.d("AndesSingleQueryResult", "buildQueryResult, ids is empty!");
            return;
        }
        // Each flag bit is tested on its own, so one type can add entries to several lists: 61440
        // (0xF000) has bits 0x4000 and 0x8000 and adds one entry to fileNameKeywordResult and one
        // to multiModalSearchResult. A type with none of these bits, such as 128, adds nothing.
        if ((type & 1) != 0) {
            ocrResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
        if ((type & 0x10) != 0) {
            dateResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
        if ((type & 0x20) != 0) {
            locationResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
        if ((type & 0x200) != 0) {
            specialKeywordResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
        if ((type & 0x4000) != 0) {
            fileNameKeywordResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
        // Bits 0x100, 0x20000 and 0x10000 all feed indexSearchResult, so a type carrying more than
        // one of them adds that many entries there.
        if ((type & 0x100) != 0) {
            indexSearchResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
        if ((type & 0x20000) != 0) {
            indexSearchResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
        if ((type & 0x10000) != 0) {
            indexSearchResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
        if ((type & 0x8000) != 0) {
            multiModalSearchResult.add(createQueryResultEntry(idList, name, type, coverEntry));
        }
    }

    public final void buildPersonQueryResult(List<AndesMediaIdEntry> idMList, int groupId,
                                        String name, AndesMediaIdEntry coverEntry) {
        // The hit list is attached first, and every other field is then set on the object that
        // addMediaIdEntries returns.
        QueryResultEntry.QueryResultData data = new QueryResultEntry.QueryResultData().addMediaIdEntries(idMList);
        data.secondaryName = joinMediaIds(idMList);
        data.galleryIdStr = joinGalleryIds(idMList);
        data.name = name;
        data.groupId = groupId;
        data.type = 2;
        // Without a cover, coverId and coverPersonId are both -1; otherwise coverId takes the
        // media id and coverPersonId takes the gallery id.
        data.coverId = coverEntry == null ? -1 : coverEntry.mMediaId;
        data.count = idMList.size();
        data.localCount = idMList.size();
        data.coverPersonId = coverEntry == null ? -1 : coverEntry.mGalleryId;
        data.coverEntry = coverEntry;
        personResult.add(new QueryResultEntry(data));
    }

    public final void buildMemoriesQueryResult(List<AndesMediaIdEntry> idList,
                                          int groupId, String reason, int count, AndesMediaIdEntry coverEntry) {
        QueryResultEntry.QueryResultData data = new QueryResultEntry.QueryResultData();
        data.name = reason;
        data.secondaryName = joinMediaIds(idList);
        data.galleryIdStr = joinGalleryIds(idList);
        // count comes from the caller while localCount is the list size; buildQueryResult passes
        // the list size for both.
        data.count = count;
        data.localCount = idList.size();
        data.type = 1024;
        data.groupId = groupId;
        // Here the cover id takes the gallery id, unlike the person builder, which uses the media
        // id; it is -1 when there is no cover.
        data.coverId = coverEntry == null ? -1 : coverEntry.mGalleryId;
        data.coverEntry = coverEntry;
        data.coverMemoriesId = groupId;
        memoriesAlbumResult.add(new QueryResultEntry(data));
    }

    public final void buildAlbumQueryResult(List<AndesMediaIdEntry> idList, String name, int albumType,
                                       int groupId, AndesMediaIdEntry coverEntry) {
        QueryResultEntry.QueryResultData data = new QueryResultEntry.QueryResultData();
        data.name = name;
        data.secondaryName = joinMediaIds(idList);
        data.galleryIdStr = joinGalleryIds(idList);
        QueryResultEntry.QueryResultData entryData = data.addMediaIdEntries(idList);
        entryData.count = idList.size();
        entryData.localCount = idList.size();
        // albumType is the code passed in, while the entry type is always 4 for this list.
        entryData.albumType = albumType;
        entryData.groupId = groupId;
        entryData.coverEntry = coverEntry;
        entryData.type = 4;
        albumResult.add(new QueryResultEntry(entryData));
    }

    @Override
    @NonNull
    public String toString() {
        // Empty lists are left out, so only categories that received entries appear in the text.
        return "AndesSingleQueryResult{" +
                "mKeyword='" + keyword + '\'' +
                (ocrResult.isEmpty() ? "" : (", mOcrResult" + ocrResult)) +
                (dateResult.isEmpty() ? "" : (", mDateResult=" + dateResult)) +
                (labelResult.isEmpty() ? "" : (", mLabelResult=" + labelResult)) +
                (albumResult.isEmpty() ? "" : (", mAlbumResult=" + albumResult)) +
                (personResult.isEmpty() ? "" : (", mPersonResult=" + personResult)) +
                (locationResult.isEmpty() ? "" : (", mLocationResult=" + locationResult)) +
                (labelGuideResult.isEmpty() ? "" : (", mLabelGuideResult=" + labelGuideResult)) +
                (memoriesAlbumResult.isEmpty() ? "" : (", mMemoriesAlbumResult=" + memoriesAlbumResult)) +
                (specialKeywordResult.isEmpty() ? "" : (", mSpecialKeywordResult=" + specialKeywordResult)) +
                (fileNameKeywordResult.isEmpty() ? "" : (", mFileNameKeywordResult=" + fileNameKeywordResult))
                + (multiModalSearchResult.isEmpty() ? "" : (", mMultiModalSearchResult=" + multiModalSearchResult))+
                (indexSearchResult.isEmpty() ? "" : (", mIndexSearchResult=" + indexSearchResult)) +
                '}';
    }

}
