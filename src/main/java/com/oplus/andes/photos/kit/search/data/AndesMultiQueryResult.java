/*
 * Merges per-keyword photo search results into one MatrixCursor whose columns follow COLUMN_NAME.
 * Callers register results with addKeywordResult and addOcrQueryResult, then call
 * buildQueryResultForCursor. If there is one keyword result, it is copied group by group through
 * addGroupToCursor. If there are two, their entries are paired one by one and emitted as
 * intersection rows, and OCR results are appended last. Alongside the rows, the cursor extras
 * carry a keyword_entries list with one AndesKeywordEntry per row, plus lists of source entries
 * stored under keys made from result_list and a hash code.
 */
package com.oplus.andes.photos.kit.search.data;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Pair;

import com.oplus.andes.photos.kit.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndesMultiQueryResult {

    public static final String SEARCH_RESULT_ID = "_id";

    public static final String SEARCH_RESULT_COVER_ID = "cover_id";

    public static final String SEARCH_RESULT_NAME = "name";

    public static final String SEARCH_RESULT_COUNT = "count";

    public static final String SEARCH_RESULT_ID_LIST = "id_list";

    public static final String SEARCH_RESULT_GALLERY_ID_LIST = "gallery_id_list";

    public static final String SEARCH_RESULT_SCORE_LIST = "score_list";

    public static final String SEARCH_RESULT_TYPE = "type";

    public static final String SEARCH_RESULT_ALBUM_TYPE = "album_type";

    public static final String SEARCH_RESULT_LIST = "result_list";

    public static final String COLUMN_MEDIA_TYPE = "media_type";

    public final static String SEARCH_RESULT_DATE_TAKEN = "datetaken";

    public static final String SEARCH_RESULT_COVER_PERSON_ID = "cover_person_id";

    public static final String SEARCH_RESULT_COVER_MEMORIES_ID = "cover_memories_id";

    public static final String SEARCH_RESULT_COVER_GALLERY_ID = "cover_gallery_id";

    public static final String SEARCH_RESULT_GALLERY_COUNT = "gallery_count";

    public static final String SEARCH_RESULT_KEYWORD_ENTRIES = "keyword_entries";

    /**
     * Written into the cover_person_id and cover_memories_id columns of rows built by
     * addEntryToCursor.
     */
    public final static int DEFAULT_COVER_ID = 0;

    /**
     * Matches runs of whitespace, so splitting a combined name with it counts its words.
     */
    public static final String SPACE_REGEX = "\\s+";

    /**
     * Cleared at the start of each two-keyword build, then filled with every intersection entry
     * kept, including ones whose coverId is -1 and so got no row. Later pairs are checked against
     * it so that the same media-id set yields one row.
     */
    public final List<QueryResultEntry> intersectionEntries = new ArrayList<>();

    /**
     * Fifteen columns; every addRow array must give exactly fifteen values in this order, or
     * MatrixCursor throws IllegalArgumentException. Rows here put secondaryName in id_list and an
     * empty string in score_list. The keyword_entries and result_list keys are bundle extras, not
     * columns.
     */
    public static final String[] COLUMN_NAME = new String[] {SEARCH_RESULT_ID,
            SEARCH_RESULT_COVER_ID, SEARCH_RESULT_NAME, SEARCH_RESULT_COUNT,
            SEARCH_RESULT_ID_LIST, SEARCH_RESULT_SCORE_LIST, SEARCH_RESULT_TYPE, SEARCH_RESULT_ALBUM_TYPE,
            SEARCH_RESULT_DATE_TAKEN,COLUMN_MEDIA_TYPE, SEARCH_RESULT_COVER_PERSON_ID, SEARCH_RESULT_COVER_MEMORIES_ID,
            SEARCH_RESULT_COVER_GALLERY_ID, SEARCH_RESULT_GALLERY_ID_LIST, SEARCH_RESULT_GALLERY_COUNT};

    /**
     * Keyword and its result, kept in insertion order; that order decides which results the build
     * treats as first and second.
     */
    public final List<Pair<String, SingleQueryResult2>> keywordResults = new ArrayList<>();

    // for ocr search
    public SingleQueryResult2 ocrResult = null;

    /**
     * Reads result.keyword, so a null argument throws NullPointerException; the same keyword can
     * be added more than once.
     */
    public void addKeywordResult(SingleQueryResult2 result) {
        keywordResults.add(new Pair<>(result.keyword, result));
    }

    /**
     * Replaces any earlier OCR result; null is allowed and makes isOcrEmpty return true.
     */
    public void addOcrQueryResult(SingleQueryResult2 queryResult) {
        ocrResult = queryResult;
    }

    /**
     * Returns a new cursor on each call, but it rewrites the shared intersectionEntries list. Rows
     * come from keyword results first and OCR rows last; startTime only feeds the timing log.
     */
    public MatrixCursor buildQueryResultForCursor() {
        long startTime = System.currentTimeMillis();
        MatrixCursor cursor = new MatrixCursor(COLUMN_NAME);

        SingleQueryResult2 result1 = null;
        SingleQueryResult2 result2 = null;

        // After this loop result1 is the first non-null result and result2 the last non-null one
        // after it; with results A, B and C, B is not used. Pairs with a null result are skipped.
        for (Pair<String, SingleQueryResult2> singleQueryResult : keywordResults) {
            SingleQueryResult2 newKeywordResult = singleQueryResult.second;
            if (newKeywordResult != null) {
                if (result1 == null) {
                    result1 = newKeywordResult;
                } else {
                    result2 = newKeywordResult;
                }
            }
        }

        if (result1 != null) {
            if (result2 == null) {
                addGroupToCursor(cursor, result1);
            } else {
                // Flattens each result's categories in a fixed order, which sets the order of the
                // output rows and which pair wins when two produce the same media-id set.
                // ocrResult and memoriesAlbumResult are not flattened, so they never take part in
                // intersection.
                List<QueryResultEntry> fResultList = new ArrayList<>();
                fResultList.addAll(result1.dateResult);
                fResultList.addAll(result1.personResult);
                fResultList.addAll(result1.locationResult);
                fResultList.addAll(result1.labelResult);
                fResultList.addAll(result1.albumResult);
                fResultList.addAll(result1.labelGuideResult);
                fResultList.addAll(result1.specialKeywordResult);
                fResultList.addAll(result1.fileNameKeywordResult);
                fResultList.addAll(result1.multiModalSearchResult);
                fResultList.addAll(result1.indexSearchResult);
                LogUtil.d("AndesMultiQueryResult", "takeIntersectionFromResult, fResultList size is " + fResultList.size());
                List<QueryResultEntry> sResultList = new ArrayList<>();
                sResultList.addAll(result2.dateResult);
                sResultList.addAll(result2.personResult);
                sResultList.addAll(result2.locationResult);
                sResultList.addAll(result2.labelResult);
                sResultList.addAll(result2.albumResult);
                sResultList.addAll(result2.labelGuideResult);
                sResultList.addAll(result2.specialKeywordResult);
                sResultList.addAll(result2.fileNameKeywordResult);
                sResultList.addAll(result2.multiModalSearchResult);
                sResultList.addAll(result2.indexSearchResult);
                LogUtil.d("AndesMultiQueryResult", "takeIntersectionFromResult, sResultList size is " + sResultList.size());

                intersectionEntries.clear();
                // Every first-list entry is tried against every second-list entry, so the work
                // grows as the product of the two sizes.
                for (int i = 0, size1 = fResultList.size(); i < size1; i++) {
                    QueryResultEntry fEntry = fResultList.get(i);
                    for (int j = 0, size2 = sResultList.size(); j < size2; j++) {
                        QueryResultEntry sEntry = sResultList.get(j);
                        // entries with the 0x40, 0x80 or 0x400 type bit, and special albums, are not intersected
                        boolean isNeedTakeIntersection = !((fEntry.type & 0x40) != 0
                                || (sEntry.type & 0x40) != 0)
                                && !((fEntry.type & 0x80) != 0
                                || (sEntry.type & 0x80) != 0)
                                && !fEntry.isSpecialAlbum() && !sEntry.isSpecialAlbum()
                                && (fEntry.type & 0x400) == 0
                                && (sEntry.type & 0x400) == 0;
                        if (isNeedTakeIntersection) {
                            // Both sides are the same local group, so the group is emitted with
                            // fEntry's data instead of intersecting media ids. These rows are not
                            // recorded in intersectionEntries.
                            if (fEntry.isLocal() && sEntry.isLocal() && (fEntry.groupId == sEntry.groupId)) {
                                Pair<Integer, Integer> entries = new Pair<>(fEntry.coverId, fEntry.localCount);
                                // A cover id of -1 means there is no cover, and such a pair adds
                                // no row.
                                if (entries.first == null || entries.first == -1) {
                                    continue;
                                }
                                // Puts localCount in both count and gallery_count, fEntry's person
                                // cover in cover_person_id, and zero for the memories and gallery
                                // cover ids.
                                cursor.addRow(new Object[] {fEntry.groupId, entries.first,
                                        fEntry.name, entries.second, fEntry.secondaryName, "",
                                        fEntry.type, fEntry.albumType, fEntry.coverDateTaken, fEntry.coverMediaType,
                                        fEntry.coverPersonId, 0, 0, fEntry.galleryIdStr, entries.second});

                                // Extras are copied, extended and written back with setExtras.
                                // Every addRow in this class is followed by exactly one keyword
                                // entry, so the keyword_entries list stays index-aligned with
                                // cursor rows.
                                Bundle extras = new Bundle(cursor.getExtras());
                                ArrayList<AndesKeywordEntry> keywordEntryList =
                                        cursor.getExtras().getParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES);
                                if (keywordEntryList == null) {
                                    keywordEntryList = new ArrayList<>();
                                }
                                // The true flag marks rows from the two-keyword build;
                                // addGroupToCursor and addEntryToCursor pass false.
                                AndesKeywordEntry keywordEntry =
                                        new AndesKeywordEntry(
                                                fEntry.type, fEntry.name, fEntry.groupId, fEntry.albumType, true);
                                keywordEntryList.add(keywordEntry);
                                extras.putParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES, keywordEntryList);

                                // Has an effect only when fEntry.type is 256.
                                addHashCodeList(extras, fEntry);
                                cursor.setExtras(extras);
                            } else {
                                // If either side lacks media ids, the pair is only logged and adds
                                // nothing.
                                if (fEntry.mediaIdEntries != null && sEntry.mediaIdEntries != null) {
                                    ArrayList<AndesMediaIdEntry> fIdList =
                                            new ArrayList<>(fEntry.mediaIdEntries);
                                    ArrayList<AndesMediaIdEntry> sIdList =
                                            new ArrayList<>(sEntry.mediaIdEntries);
                                    // Copies keep the entries' own lists unchanged. retainAll
                                    // leaves in sIdList only the ids also in fIdList, as judged by
                                    // AndesMediaIdEntry.equals; for example {1,2,3} and {2,3,4}
                                    // leave {2,3}.
                                    sIdList.retainAll(fIdList);
                                    if (!sIdList.isEmpty()) {
                                        LogUtil.d("AndesMultiQueryResult", "[takeIntersectionFromEntry]find one combination : fEntry.mName " +
                                                " = " + fEntry.name + ";sEntry.mName = " + sEntry.name + ";fIdList.size = " + fIdList.size() + ";sIdList.size = " + sIdList.size());
                                        // Natural ordering, so the id strings joined below come
                                        // out sorted.
                                        Collections.sort(sIdList);

                                        StringBuilder name = new StringBuilder();
                                        // Two null names give an empty name, one null gives the
                                        // other name, and two names are joined by a single space.
                                        if (fEntry.name == null && sEntry.name == null) {
                                            name = new StringBuilder();
                                        } else if (fEntry.name == null) {
                                            name.append(sEntry.name);
                                        } else if (sEntry.name == null) {
                                            name.append(fEntry.name);
                                        } else {
                                            name.append(fEntry.name).append(" ").append(sEntry.name);
                                        }
                                        String tmpName = name.toString();
                                        // When one side has the 0x20 type bit and the other is
                                        // local, names longer than three words are dropped. "red
                                        // car" with "city park" splits into four words and is
                                        // skipped; "car" with "city park" gives three and is kept.
                                        if (((fEntry.type & 0x20) != 0
                                                && sEntry.isLocal())
                                                || (fEntry.isLocal()
                                                && (sEntry.type & 0x20) != 0)) {
                                            if (tmpName.split(SPACE_REGEX).length > 3) {
                                                continue;
                                            }
                                        }
                                        int type;
                                        if (fEntry.isLocal() && sEntry.isLocal() && (fEntry.groupId == sEntry.groupId)) {
                                            type = 2;
                                        } else {
                                            type = 256;
                                        }
                                        AndesKeywordEntry keywordEntry =
                                                new AndesKeywordEntry(fEntry.type, fEntry.name, fEntry.groupId, fEntry.albumType, true);
                                        // The new entry takes the combined name and the id strings
                                        // joined from the sorted intersection. Both count and
                                        // localCount are set to the intersection size. The object
                                        // returned by addMediaIdEntries is the one used
                                        // afterwards.
                                        QueryResultEntry.QueryResultData resultData = new QueryResultEntry.QueryResultData();
                                        resultData.name = tmpName;
                                        resultData.secondaryName = SingleQueryResult2.joinMediaIds(sIdList);
                                        resultData.galleryIdStr = SingleQueryResult2.joinGalleryIds(sIdList);
                                        resultData = resultData.addMediaIdEntries(sIdList);
                                        resultData.count = sIdList.size();
                                        resultData.localCount = sIdList.size();
                                        resultData.type = type;
                                        QueryResultEntry resultEntry = new QueryResultEntry(resultData);
                                        // Equal size plus containsAll treats two entries as the
                                        // same media-id set. If pair A with B and pair C with D
                                        // both yield {1,2}, only the first one is kept.
                                        boolean isContains = false;
                                        for (QueryResultEntry entry : intersectionEntries) {
                                            isContains = entry.mediaIdEntries.size() == resultEntry.mediaIdEntries.size()
                                                    && entry.mediaIdEntries.containsAll(resultEntry.mediaIdEntries);
                                            if (isContains) {
                                                break;
                                            }
                                        }
                                        if (isContains) {
                                            continue;
                                        }
                                        // Recorded before the cover check, so a set without a
                                        // cover still blocks later identical sets.
                                        intersectionEntries.add(resultEntry);
                                        // The two source entries are saved in extras under this
                                        // row's hash key, so the row can be traced back to what
                                        // formed it.
                                        ArrayList<QueryResultEntry> resultEntries = new ArrayList<>();
                                        resultEntries.add(fEntry);
                                        resultEntries.add(sEntry);
                                        if (resultEntry.coverId != -1) {
                                            // Here cover_person_id and cover_memories_id are 0,
                                            // cover_gallery_id comes from the entry, and
                                            // gallery_count is count.
                                            cursor.addRow(new Object[] {resultEntry.groupId,
                                                    resultEntry.coverId, resultEntry.name,
                                                    resultEntry.localCount, resultEntry.secondaryName, "",
                                                    resultEntry.type, resultEntry.albumType, resultEntry.coverDateTaken,
                                                    resultEntry.coverMediaType, 0, 0, resultEntry.coverGalleryId,
                                                    resultEntry.galleryIdStr, resultEntry.count});

                                            Bundle extras = new Bundle(cursor.getExtras());
                                            ArrayList<AndesKeywordEntry> keywordEntryList =
                                                    extras.getParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES);
                                            if (keywordEntryList == null) {
                                                keywordEntryList = new ArrayList<>();
                                            }
                                            keywordEntryList.add(keywordEntry);
                                            extras.putParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES, keywordEntryList);
                                            if (!resultEntries.isEmpty()) {
                                                // The key is result_list followed by the hash code,
                                                // e.g. hash code 42 gives "result_list42".
                                                // putParcelableArrayList replaces any list already
                                                // under that key, whereas addHashCodeList appends to
                                                // it.
                                                String hashCodeText = SEARCH_RESULT_LIST + resultEntry.hashCode();
                                                LogUtil.d("AndesMultiQueryResult",
                                                    "[addRowToCursorFromQueryEntry] mName = " + resultEntry.name
                                                        + ", hashCode = " + resultEntry.hashCode()
                                                        + ", resultEntries = " + resultEntries
                                                        + ", count = " + resultEntry.count
                                                        + ", localCount = " + resultEntry.localCount
                                                        + ", mIdStr = " + resultEntry.secondaryName);
                                                extras.putParcelableArrayList(hashCodeText, resultEntries);
                                            }
                                            cursor.setExtras(extras);
                                        }
                                    }
                                }else {
                                    LogUtil.d("AndesMultiQueryResult", "takeIntersectionFromEntry, fIdList or sIdList is null!");
                                }
                            }
                        }
                    }
                }
            }
        }
        // OCR rows go after all keyword rows, and are added even when there are no keyword
        // results.
        if (!isOcrEmpty()) {
            addGroupToCursor(cursor, ocrResult);
        }
        LogUtil.d("AndesMultiQueryResult",
                "[buildQueryResultForCursor] " + LogUtil.getTimeInfo(startTime) + ", cursor.count: " + cursor.getCount());
        return cursor;
    }

    /**
     * Emits categories in this order: OCR, date, location, label, album, person, special keyword,
     * label guide, memories album, file name, multimodal, index. This differs from the flattening
     * order used for intersection. Person and memories-album entries build their own rows; the
     * rest go through addEntryToCursor.
     */
    public final void addGroupToCursor(MatrixCursor cursor, SingleQueryResult2 singleQueryResult) {
        for (QueryResultEntry entry : singleQueryResult.ocrResult) {
            addEntryToCursor(cursor, entry);
        }
        for (QueryResultEntry entry : singleQueryResult.dateResult) {
            addEntryToCursor(cursor, entry);
        }
        for (QueryResultEntry entry : singleQueryResult.locationResult) {
            addEntryToCursor(cursor, entry);
        }
        for (QueryResultEntry entry : singleQueryResult.labelResult) {
            addEntryToCursor(cursor, entry);
        }
        for (QueryResultEntry entry : singleQueryResult.albumResult) {
            addEntryToCursor(cursor, entry);
        }
        // Person rows skip covers of -1, fill cover_person_id, and use localCount for both count
        // and gallery_count. They are never added to a hash-code list.
        for (QueryResultEntry entry : singleQueryResult.personResult) {
            Pair<Integer, Integer> entries =
                    new Pair<>(entry.coverId, entry.localCount);
            if (entries.first == null || entries.first == -1) {
                continue;
            }
            cursor.addRow(new Object[] {entry.groupId, entries.first,
                    entry.name, entries.second, entry.secondaryName, "",
                    entry.type, entry.albumType, entry.coverDateTaken, entry.coverMediaType,
                    entry.coverPersonId, 0, 0, entry.galleryIdStr, entries.second});
            Bundle extras = new Bundle(cursor.getExtras());
            ArrayList<AndesKeywordEntry> keywordEntryList =
                    cursor.getExtras().getParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES);
            if (keywordEntryList == null) {
                keywordEntryList = new ArrayList<>();
            }
            AndesKeywordEntry keywordEntry =
                    new AndesKeywordEntry(
                            entry.type, entry.name, entry.groupId, entry.albumType, false);
            keywordEntryList.add(keywordEntry);
            extras.putParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES, keywordEntryList);
            cursor.setExtras(extras);
        }
        for (QueryResultEntry entry : singleQueryResult.specialKeywordResult) {
            addEntryToCursor(cursor, entry);
        }
        for (QueryResultEntry entry : singleQueryResult.labelGuideResult) {
            addEntryToCursor(cursor, entry);
        }
        // Memories-album rows fill cover_memories_id, leave cover_gallery_id at 0 and take
        // gallery_count from count. They are not added to a hash-code list either.
        for (QueryResultEntry entry : singleQueryResult.memoriesAlbumResult) {
            if (entry.coverId == -1) {
                continue;
            }
            cursor.addRow(new Object[] {entry.groupId, entry.coverId,
                    entry.name, entry.localCount, entry.secondaryName, "",
                    entry.type, entry.albumType, entry.coverDateTaken, entry.coverMediaType,
                    0, entry.coverMemoriesId, 0, entry.galleryIdStr, entry.count});
            Bundle extras = new Bundle(cursor.getExtras());
            ArrayList<AndesKeywordEntry> keywordEntryList =
                    cursor.getExtras().getParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES);
            if (keywordEntryList == null) {
                keywordEntryList = new ArrayList<>();
            }
            AndesKeywordEntry keywordEntry =
                    new AndesKeywordEntry(
                            entry.type, entry.name, entry.groupId, entry.albumType, false);
            keywordEntryList.add(keywordEntry);
            extras.putParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES, keywordEntryList);
            cursor.setExtras(extras);
        }
        for (QueryResultEntry entry : singleQueryResult.fileNameKeywordResult) {
            addEntryToCursor(cursor, entry);
        }
        for (QueryResultEntry entry : singleQueryResult.multiModalSearchResult) {
            addEntryToCursor(cursor, entry);
        }
        for (QueryResultEntry entry : singleQueryResult.indexSearchResult) {
            addEntryToCursor(cursor, entry);
        }
    }

    /**
     * Acts only for type 256 and appends entry to the list under result_list plus its hash code,
     * so entries with equal hash codes share one list. It only edits the given bundle; the caller
     * must still pass it to setExtras.
     */
    public final void addHashCodeList(Bundle extras, QueryResultEntry entry) {
        if (entry.type != 256) {
            return;
        }

        String hashCodeText = SEARCH_RESULT_LIST + entry.hashCode();
        ArrayList<QueryResultEntry> resultEntries =
                extras.getParcelableArrayList(hashCodeText);
        if (resultEntries == null) {
            resultEntries = new ArrayList<>();
        }
        resultEntries.add(entry);
        LogUtil.d("AndesMultiQueryResult",
                "[" + "addHashCodeList] name = " + entry.name + ", hashCode = " + entry.hashCode()
                        + ", count = " + entry.count + ", localCount = " + entry.localCount
                        + ", idStr = " + entry.secondaryName);
        extras.putParcelableArrayList(hashCodeText, resultEntries);
    }

    /**
     * A cover of -1 adds neither a row nor a keyword entry, which keeps keyword_entries aligned
     * with the rows.
     */
    public final void addEntryToCursor(MatrixCursor cursor, QueryResultEntry entry) {
        if (entry.coverId == -1) {
            return;
        }
        cursor.addRow(new Object[] {entry.groupId, entry.coverId,
                entry.name, entry.localCount,  entry.secondaryName, "",
                entry.type, entry.albumType, entry.coverDateTaken, entry.coverMediaType,
                DEFAULT_COVER_ID, DEFAULT_COVER_ID, entry.coverGalleryId,entry.galleryIdStr,entry.count});
        Bundle extras = new Bundle(cursor.getExtras());
        ArrayList<AndesKeywordEntry> keywordEntryList =
                extras.getParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES);
        if (keywordEntryList == null) {
            keywordEntryList = new ArrayList<>();
        }
        AndesKeywordEntry keywordEntry =
                new AndesKeywordEntry(
                        entry.type, entry.name, entry.groupId, entry.albumType, false);
        keywordEntryList.add(keywordEntry);
        extras.putParcelableArrayList(SEARCH_RESULT_KEYWORD_ENTRIES, keywordEntryList);
        addHashCodeList(extras, entry);
        cursor.setExtras(extras);
    }

    /**
     * Only the keyword results are cleared; ocrResult and intersectionEntries keep their contents.
     */
    public void clear() {
        keywordResults.clear();
    }

    /**
     * Returns the live list, so changes made by callers affect this object.
     */
    public List<Pair<String, SingleQueryResult2>> getMultiKeywordResult() {
        return keywordResults;
    }

    /**
     * A registered keyword pair makes this false even if its result holds no entries.
     */
    public boolean isEmpty() {
        return keywordResults.isEmpty() && isOcrEmpty();
    }

    /**
     * True when ocrResult is null or when each category list checked here is empty.
     */
    public boolean isOcrEmpty() {
        return ocrResult == null
                || (ocrResult.dateResult.isEmpty()
                && ocrResult.personResult.isEmpty()
                && ocrResult.locationResult.isEmpty()
                && ocrResult.labelResult.isEmpty()
                && ocrResult.specialKeywordResult.isEmpty()
                && ocrResult.albumResult.isEmpty()
                && ocrResult.ocrResult.isEmpty()
                && ocrResult.memoriesAlbumResult.isEmpty()
                && ocrResult.fileNameKeywordResult.isEmpty()
                && ocrResult.multiModalSearchResult.isEmpty()
                && ocrResult.indexSearchResult.isEmpty());
    }

    @Override
    public String toString() {
        return "AndesMultiQueryResult{"
                + "mMultiKeywordResult=" + keywordResults
                + ", mOcrQueryResult=" + ocrResult
                + '}';
    }
}
