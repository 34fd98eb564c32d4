/*
 * Builds the gallery's album set from the local media database: it queries bucket rows, splits
 * ordinary buckets from burst-shot (CShot) buckets, sorts the ordinary ones into visible and
 * invisible by user settings and allow lists, and folds them into AlbumEntry objects. Data flows
 * through loadAlbumInfo, which calls the other static methods in a fixed order:
 * mergeBucketsIntoAlbums moves configured buckets out of the bucket sparse arrays,
 * groupBucketsByPath turns what is left into path-keyed albums, and applyWhiteListHeaders pulls
 * header-prefixed albums back out into a shared head map for consolidation. CShot buckets are
 * attached last, and a final pass sets each album's visibility flag bits from the map it ended in.
 */
package com.oplus.gallery.framework.abilities.album;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.BucketLoadLogger;
import com.oplus.aiunit.vision.CostLogMessage;
import com.oplus.aiunit.vision.DeferredComputation;
import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.LoadAllBucketsLog;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.UpdateOtherAlbumSetTask;
import com.oplus.gallery.business_lib.helper.SelfAlbumHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.foundation.database.album.AlbumSetSyncUtilKt;
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry;
import com.oplus.gallery.foundation.database.album.entry.BucketEntry;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Triple;

/**
 * Stateless holder of static steps; every method works only on the arrays, maps and entries passed
 * in, plus the allow-list config singleton and storage root paths it reads.
 */
public class InnerBucketHelper {

    /**
     * Column 2 of the current row is read as the data path, from which both the bucket path and
     * the file directory are derived; counts and cover come from the columns named in indexMap.
     * The cursor must already be positioned on a row, and a null name becomes a non-null string so
     * later code can use it directly.
     */
    public static BucketEntry createBucketEntry(Cursor cursor, int bucketId, String bucketName,
                                                Map<String, Integer> indexMap) throws IllegalArgumentException {
        String dataPath = cursor.getString(2);
        BucketEntry bucketEntry = new BucketEntry(bucketId, TextUtil.ensureNotNull(bucketName),
                FilePathUtils.getBucketPathFromData(dataPath), FilePathUtils.getFileDir(dataPath));
        bucketEntry.loadCountAndCoverFromLocal(cursor, indexMap);
        return bucketEntry;
    }

    /**
     * Each config entry maps an album key to bucket ids; an album is built only if at least one of
     * those ids is present in bucketEntrySparse. Matched buckets are removed from the sparse
     * array, so a bucket joins at most one merged album and the later groupBucketsByPath call does
     * not group it again. An entry whose key already exists in albumMap replaces the earlier
     * album.
     */
    public static void mergeBucketsIntoAlbums(SparseArray<BucketEntry> bucketEntrySparse,
                                              Map<String, ArrayList<Integer>> needMergeAlbums,
                                              Map<String, Set<String>> needMergeBPathsAlbum,
                                              Map<String, AlbumEntry> albumMap) {
        for (Map.Entry<String, ArrayList<Integer>> albumEntry : needMergeAlbums.entrySet()) {
            ArrayList<Integer> bucketIds = albumEntry.getValue();
            // An entry with no ids can never match, so it is skipped before the scan.
            if (bucketIds.isEmpty()) {
                continue;
            }
            boolean hasMatchingBucket = false;
            for (int bucketId : bucketIds) {
                if (bucketEntrySparse.get(bucketId) != null) {
                    hasMatchingBucket = true;
                    break;
                }
            }
            if (!hasMatchingBucket) {
                continue;
            }
            String key = albumEntry.getKey();
            AlbumEntry entry = new AlbumEntry(FilePathUtils.getBucketIdWithParentPath(key),
                    FilePathUtils.getBucketNameByBucketPath(key), key, 1);
            // All configured ids are added even if only some buckets exist, so the album also
            // claims ids for buckets that may show up later.
            entry.addBucketId(bucketIds);
            Set<String> bucketPaths = needMergeBPathsAlbum.get(key);
            if (bucketPaths != null) {
                entry.addBucketPath(bucketPaths);
            }
            for (int j = 0, size = bucketIds.size(); j < size; j++) {
                int bucketId = bucketIds.get(j);
                BucketEntry bucketEntry = bucketEntrySparse.get(bucketId);
                if (bucketEntry != null) {
                    // The bucket's own id list can hold extra ids beyond its key, so those are
                    // carried into the album as well.
                    entry.addBucketId(bucketEntry.bucketIdList);
                    entry.addBucketEntry(bucketEntry);
                    accumulateBucketCounts(entry, bucketEntry);
                    // Removing here is what keeps the bucket from being counted twice, once here
                    // and once in groupBucketsByPath.
                    bucketEntrySparse.remove(bucketId);
                }
            }
            albumMap.put(key, entry);
            // Once every bucket is consumed no further config entry can match, so the loop stops
            // early.
            if (bucketEntrySparse.size() == 0) {
                break;
            }
        }
    }

    /**
     * Apply white list header album rules and populate head map and display name map.
     */
    public static void applyWhiteListHeaders(@NonNull Set<String> whiteListDirs, @NonNull Map<String, List<AlbumEntry>> headMap,
                                             @NonNull Map<String, String> displayNameMap, @NonNull Map<String, AlbumEntry> albumMap,
                                             boolean visible) {
        // An explicit iterator is used because matched albums are removed from albumMap while it
        // is being walked; a for-each loop would throw on that removal.
        Iterator<Map.Entry<String, AlbumEntry>> iterator = albumMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AlbumEntry> entry = iterator.next();
            String key = entry.getKey();
            AlbumEntry value = entry.getValue();
            if (value == null || TextUtils.isEmpty(key)) {
                continue;
            }
            // The picture, movie and download prefixes are tried in that order and the first match
            // wins. A key that starts with none of them, or whose remainder is not a white-listed
            // dir, leaves the album in place.
            Pair<String, String> pair = matchHeaderPrefix(value.albumPath, key, AlbumSetSyncConstant.PICTURE_HEADER_IGNORE_CASE, whiteListDirs);
            if (pair == null) {
                pair = matchHeaderPrefix(value.albumPath, key, AlbumSetSyncConstant.MOVIE_HEADER_IGNORE_CASE, whiteListDirs);
            }
            if (pair == null) {
                pair = matchHeaderPrefix(value.albumPath, key, AlbumSetSyncConstant.DOWNLOAD_HEADER_IGNORE_CASE, whiteListDirs);
            }
            if (pair == null) {
                continue;
            }
            // Bit 8 marks an album taken from the visible map and 16 one from the invisible map;
            // hasVisibleEntry later reads bit 8 to decide where the merged head album goes.
            value.flags |= visible ? 8 : 16;
            String relativePath = pair.getSecond();
            // The relative path is registered bare and under each of the three headers, so the
            // album also covers the same folder placed under any header.
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(relativePath);
            pathList.add(AlbumSetSyncConstant.PICTURE_HEADER + relativePath);
            pathList.add(AlbumSetSyncConstant.MOVIE_HEADER + relativePath);
            pathList.add(AlbumSetSyncConstant.DOWNLOAD_HEADER + relativePath);
            ArrayList<Integer> dataBucketIds = new ArrayList<>();
            // Ids are built for every available root and every path variant; with two roots that
            // is 2 x 4 = 8 ids added.
            for (String rootPath : OplusEnvironment.getAvailableRootPaths()) {
                for (String path : pathList) {
                    dataBucketIds.add(FilePathUtils.getBucketIdWithParentPath(rootPath + path));
                }
            }
            value.addBucketId(dataBucketIds);
            value.addBucketPath(pathList);
            String headPath = pair.getFirst();
            if (!TextUtils.isEmpty(headPath)) {
                // headMap is shared by the visible and invisible calls, so one head path can
                // collect albums from both maps; the visible call runs first in loadAlbumInfo, so
                // its albums come first in each list.
                List<AlbumEntry> albums = headMap.get(headPath);
                if (albums == null) {
                    albums = new ArrayList<>();
                }
                albums.add(value);
                headMap.put(headPath, albums);
            }
            // This put runs even when the head path is empty, mapping it to the relative path in
            // the album path's own letter case.
            displayNameMap.put(pair.getFirst(), pair.getSecond());
            // The album leaves albumMap here; it comes back only as part of the consolidated head
            // album that loadAlbumInfo builds from headMap.
            iterator.remove();
        }
    }

    /**
     * Returns a pair of the key remainder after the header and the album path remainder after the
     * same number of characters, or null when the key lacks the prefix, the remainder is not
     * white-listed, or the album path is no longer than the header. With a header of length 9 and
     * a 12-character album path, the second value is the last 3 characters of the album path.
     */
    public static Pair<String, String> matchHeaderPrefix(String albumPath, String key, String headerIgnoreCase, Set<String> whiteListDirs) {
        if (!key.startsWith(headerIgnoreCase)) {
            return null;
        }
        // The white-list lookup uses the remainder of the key, so the key's case must match how
        // whiteListDirs stores its entries.
        String subPath = key.substring(headerIgnoreCase.length());
        String subPathString = subPath;
        String relativePath = albumPath.length() > headerIgnoreCase.length() ? albumPath.substring(headerIgnoreCase.length()) : null;
        if (whiteListDirs.contains(subPath) && relativePath != null) {
            return new Pair<>(subPathString, relativePath);
        }
        return null;
    }

    /**
     * Null entries are ignored; an empty list or one with no entry carrying bit 8 yields false, so
     * the head album is filed as invisible.
     */
    public static boolean hasVisibleEntry(List<AlbumEntry> albumEntries) {
        for (AlbumEntry entry : albumEntries) {
            if (entry == null) {
                continue;
            }
            if ((entry.flags & 8) == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Group buckets by lowercase path and merge into album map.
     */
    public static void groupBucketsByPath(SparseArray<BucketEntry> bucketEntrySparse, Map<String, AlbumEntry> albumMap) {
        // Buckets remaining after mergeBucketsIntoAlbums are keyed by their lower-cased path, so
        // buckets whose paths differ only in letter case, for example "DCIM/Foo" and "dcim/foo",
        // fall into one album "dcim/foo".
        for (int i = 0; i < bucketEntrySparse.size(); i++) {
            BucketEntry bucketEntry = bucketEntrySparse.valueAt(i);
            String bucketKey = bucketEntry.bucketPath.toLowerCase();

            AlbumEntry existAlbum = albumMap.get(bucketKey);
            // An album already made for this key, by an earlier bucket or by
            // mergeBucketsIntoAlbums with the same key, absorbs the bucket's ids, entry and
            // counts.
            if (existAlbum != null) {
                existAlbum.addBucketId(bucketEntry.bucketIdList);
                existAlbum.addBucketEntry(bucketEntry);
                accumulateBucketCounts(existAlbum, bucketEntry);
            } else {
                //create new album, add all possible storage bucketIds
                for (String availableRootPath : OplusEnvironment.getAvailableRootPaths()) {
                    // Only the first bucket that creates an album gets the per-root ids, one for
                    // each available root joined with its path, so the album also matches the
                    // folder on other storage volumes.
                    bucketEntry.addBucketId(FilePathUtils.getBucketIdWithParentPath(
                            LogMessageBuilder.newLogBuilder(availableRootPath).append(bucketEntry.bucketPath).toString()));
                }
                AlbumEntry newAlbum = new AlbumEntry(FilePathUtils.getBucketIdWithParentPath(bucketKey),
                        bucketEntry.bucketName, bucketEntry.bucketPath, 1);
                newAlbum.addBucketId(bucketEntry.bucketIdList);
                newAlbum.addBucketEntry(bucketEntry);
                accumulateBucketCounts(newAlbum, bucketEntry);
                albumMap.put(bucketKey, newAlbum);
            }
        }
    }

    /**
     * Merge album entries from a list into the target album entry.
     */
    public static void mergeAlbumEntries(List<AlbumEntry> sourceEntries, AlbumEntry target) {
        // Counts and cover are accumulated from each source's bucket entries rather than from the
        // source album's totals, so each bucket's counts reach the target once per call. Null
        // sources and null bucket entries are skipped.
        for (AlbumEntry src : sourceEntries) {
            if (src == null) {
                continue;
            }
            target.addBucketPath(src.bucketPathSet);
            target.addBucketId(src.bucketIdList);
            for (BucketEntry be : src.bucketEntryList) {
                if (be != null) {
                    target.addBucketId(be.bucketIdList);
                    target.addBucketEntry(be);
                    accumulateBucketCounts(target, be);
                }
            }
        }
    }

    @NonNull
    public static String[] getCShotInAlbumDirPaths() {
        String[] selfAlbumPath = SelfAlbumHelper.getSelfAlbumAbsolutePath(false);
        String[] selfAlbumPath_L = SelfAlbumHelper.getSelfAlbumAbsolutePath(true);
        String[] cshotInAlbumDirPaths = new String[selfAlbumPath_L.length + 1 + selfAlbumPath.length + 1];
        System.arraycopy(selfAlbumPath_L, 0, cshotInAlbumDirPaths, 0, selfAlbumPath_L.length);
        cshotInAlbumDirPaths[selfAlbumPath_L.length] = Dir.getCAMERA().getInternalPath();
        System.arraycopy(selfAlbumPath, 0, cshotInAlbumDirPaths, selfAlbumPath_L.length + 1, selfAlbumPath.length);
        cshotInAlbumDirPaths[cshotInAlbumDirPaths.length - 1] = Dir.getCAMERA().getExternalPath();
        return cshotInAlbumDirPaths;
    }

    /**
     * The fragment starts with " OR " so it can follow the parenthesised no-CShot condition in
     * queryLocalBuckets; the result adds the best-pick CShot rows by _id.
     */
    public static String getCshotWhereClause() {
        return LogMessageBuilder.newLogBuilder(" OR (_id IN (")
                .append(DatabaseUtils.getCShotBestPicWhereClauseById()).append("))").toString();
    }

    /**
     * Totals and trashed counts are summed, and the cover is taken from the bucket when the target
     * has none or the shared rule prefers the new cover, so the order of calls can change which
     * cover wins.
     */
    public static void accumulateBucketCounts(AlbumEntry target, BucketEntry bucketEntry) {
        target.setTotalCount(target.getTotalCount() + bucketEntry.getCount());
        target.setTrashedCount(target.getTrashedCount() + bucketEntry.getTrashedCount());
        if (target.coverItem == null || AlbumSetSyncUtilKt.shouldReplaceCoverInfo(target.coverItem, bucketEntry.coverItem, target.albumId)) {
            target.coverItem = bucketEntry.coverItem;
        }
    }

    /**
     * Query local buckets with CShot filtering applied.
     */
    public static Cursor queryLocalBuckets() {
        // The where clause reads as valid rows AND ((rows without CShot) OR rows whose _id is a
        // CShot best pick), so only one pick per burst reaches the bucket aggregation.
        final RawQueryReq.Builder qb = ErrorMessageFormatter.newRawQueryReqBuilder(0, 20);
        final String baseSelection = DatabaseUtils.getDataValidWhere();
        final String whereClause = baseSelection + " AND ((" + DatabaseUtils.getHasNoCShotWhere() + ")" + getCshotWhereClause() + ")";
        // Locale.US keeps the format call locale-independent. The caller owns the returned cursor
        // and must close it; loadAlbumInfo does this with try-with-resources.
        return (Cursor) qb.setQuerySql(String.format(Locale.US, AlbumSetSyncConstant.LOCAL_ALBUM_SET_SQL, whereClause))
                .setConvert(new CursorConvert()).build().exec();
    }

    /**
     * Split cursor entries into normal buckets and CShot buckets.
     */
    public static Triple<SparseArray<BucketEntry>, SparseArray<BucketEntry>, Long> splitBucketsByCShot(Cursor cursor) {
        // Rows whose CShot id is valid go to the CShot array and the rest to the normal array,
        // both keyed by bucket id; a repeated id within one array keeps the later row.
        SparseArray<BucketEntry> normalBucketMap = new SparseArray<>();
        SparseArray<BucketEntry> cSBucketMap = new SparseArray<>();
        // Starting at 0 means an empty cursor reports 0 as the latest modification time.
        long maxTime = 0;
        int modifiedTimeColumn = cursor.getColumnIndex("maxModifiedTime");
        int nameColumn = cursor.getColumnIndex("bucket_display_name");
        final Map<String, Integer> indexMap = AlbumSetSyncUtilKt.getCountAndCoverColumnIndexMap(cursor);
        while (cursor.moveToNext()) {
            // Bucket id and CShot id are read by the fixed columns 10 and 17, while the time and
            // name columns are looked up by name once before the loop.
            final int bucketId = cursor.getInt(10);
            final long time = cursor.getLong(modifiedTimeColumn);
            maxTime = Math.max(time, maxTime);
            String bucketName = cursor.getString(nameColumn);
            long cshotPicId = cursor.getLong(17);
            if (DatabaseUtils.isCShotIdValid(cshotPicId)) {
                cSBucketMap.put(bucketId, createBucketEntry(cursor, bucketId, bucketName, indexMap));
            } else {
                normalBucketMap.put(bucketId, createBucketEntry(cursor, bucketId, bucketName, indexMap));
            }
        }
        return new Triple<>(normalBucketMap, cSBucketMap, maxTime);
    }

    public static AlbumSetInfo loadAlbumInfo() {
        // inBegin times the whole load for the final log, while beginTime times only the query.
        long inBegin = System.currentTimeMillis();
        Triple<SparseArray<BucketEntry>, SparseArray<BucketEntry>, Long> triple;
        long beginTime = System.currentTimeMillis();
        // Step 1: Query local buckets
        try (Cursor cursor = queryLocalBuckets()) {
            GLog.d(InnerBucketHelper.class.getSimpleName(), 3, new CostLogMessage(beginTime, 2));
            // A null cursor and a thrown exception both fall back to empty arrays and time 0, so
            // the method still returns an empty AlbumSetInfo instead of failing.
            if (cursor == null) {
                GLog.w(InnerBucketHelper.class.getSimpleName(), "loadAllBucketEntries, can't open local database");
                triple = new Triple<>(new SparseArray<>(), new SparseArray<>(), 0L);
            } else {
                long loadBucketTime = System.currentTimeMillis();
                // Step 2: Split normal buckets and CShot buckets
                triple = splitBucketsByCShot(cursor);
                GLog.d(InnerBucketHelper.class.getSimpleName(), 3, new LoadAllBucketsLog(loadBucketTime, triple));
            }
        } catch (Exception e) {
            GLog.w(InnerBucketHelper.class.getSimpleName(), "loadAllBucketEntries, query error: " + e);
            triple = new Triple<>(new SparseArray<>(), new SparseArray<>(), 0L);
        }
        SparseArray<BucketEntry> normalBucketMap = triple.getFirst();
        SparseArray<BucketEntry> cSBucketMap = triple.getSecond();
        final long costSplitCShot = GLog.getTime(inBegin);
        SparseArray<BucketEntry> visibleBuckets = new SparseArray<>();
        SparseArray<BucketEntry> invisibleBuckets = new SparseArray<>();
        LinkedHashMap<String, AlbumEntry> visibleAlbumMap = new LinkedHashMap<>();
        LinkedHashMap<String, AlbumEntry> invisibleAlbumMap = new LinkedHashMap<>();
        if (normalBucketMap.size() > 0) {
            HashSet<Integer> bucketIdSet = new HashSet<>();
            for (int i = 0; i < normalBucketMap.size(); i++) {
                bucketIdSet.add(normalBucketMap.keyAt(i));
            }
            // The user settings are refreshed with the current set of bucket ids before the hide,
            // show and allow-list sets are read, so the reads below see that refresh.
            AlbumAllowListConfig.getInstance().updateUserSet(bucketIdSet, new UpdateOtherAlbumSetTask(bucketIdSet, 1));
            AlbumAllowListConfig allowListConfig = AlbumAllowListConfig.getInstance();
            Set<Integer> whiteListIds = allowListConfig.getWhiteListIds();
            Set<String> childWhiteListDirs = allowListConfig.getChildWhiteListDirs();
            Set<Integer> userSetToHideBucketIds = allowListConfig.getUserSetToHideBucketIds();
            Set<Integer> userSetToShowBucketIds = allowListConfig.getUserSetToShowBucketIds();
            GLog.d(InnerBucketHelper.class.getSimpleName(), null,
                    new DeferredComputation(userSetToHideBucketIds, userSetToShowBucketIds, 3));
            List<String> existRootPaths = OplusEnvironment.getExistRootPaths();
            // Sort normal buckets into visible and invisible ones by user settings and allow lists
            for (int i = 0; i < normalBucketMap.size(); i++) {
                int bucketId = normalBucketMap.keyAt(i);
                BucketEntry bucketEntry = normalBucketMap.valueAt(i);
                String bucketPath = bucketEntry.bucketPath;
                boolean hiddenByUser = false;
                // The hide check compares ids built from each existing root plus the bucket path,
                // so hiding a folder on one volume hides the same relative folder on every volume;
                // the show check uses the bucket id as is.
                for (String rootPath : existRootPaths) {
                    hiddenByUser |= userSetToHideBucketIds.contains(FilePathUtils.getBucketIdWithParentPath(rootPath + bucketPath));
                }
                if (hiddenByUser) {
                    invisibleBuckets.put(bucketId, bucketEntry);
                    if (visibleBuckets.get(bucketId) != null) {
                        visibleBuckets.remove(bucketId);
                    }
                    // The bucket's own id is added to the hide set returned by the config.
                    userSetToHideBucketIds.add(bucketId);
                } else if (userSetToShowBucketIds.contains(bucketId)) {
                    visibleBuckets.put(bucketId, bucketEntry);
                } else if (whiteListIds.contains(bucketId)) {
                    visibleBuckets.put(bucketId, bucketEntry);
                } else {
                    String lowerBucketPath = bucketEntry.bucketPath.toLowerCase();
                    boolean inChildWhiteList = false;
                    for (String childWhiteListDir : childWhiteListDirs) {
                        if (lowerBucketPath.startsWith(childWhiteListDir)) {
                            visibleBuckets.put(bucketId, bucketEntry);
                            inChildWhiteList = true;
                            break;
                        }
                    }
                    if (!inChildWhiteList) {
                        invisibleBuckets.put(bucketId, bucketEntry);
                    }
                }
            }
            Map<String, ArrayList<Integer>> needMergeAlbums = AlbumAllowListConfig.getInstance().getNeedMergeAlbums();
            Map<String, Set<String>> needMergeAlbumOfBucketPaths = AlbumAllowListConfig.getInstance()
                    .getNeedMergeAlbumOfBucketPaths();
            // Order matters: the configured merges must run before groupBucketsByPath, because
            // they remove the buckets they claim from the sparse arrays.
            mergeBucketsIntoAlbums(visibleBuckets, needMergeAlbums, needMergeAlbumOfBucketPaths, visibleAlbumMap);
            mergeBucketsIntoAlbums(invisibleBuckets, needMergeAlbums, needMergeAlbumOfBucketPaths, invisibleAlbumMap);
            groupBucketsByPath(visibleBuckets, visibleAlbumMap);
            groupBucketsByPath(invisibleBuckets, invisibleAlbumMap);
            Set<String> whiteListDirs = AlbumAllowListConfig.getInstance().getWhiteListDirs();
            HashMap<String, List<AlbumEntry>> headMap = new HashMap<>();
            HashMap<String, String> displayNameMap = new HashMap<>();
            // The header pass runs after grouping so it sees the path-keyed albums, and pulls
            // matched ones out of both maps into headMap.
            applyWhiteListHeaders(whiteListDirs, headMap, displayNameMap, visibleAlbumMap, true);
            applyWhiteListHeaders(whiteListDirs, headMap, displayNameMap, invisibleAlbumMap, false);
            if (headMap.size() != 0) {
                String[] availableRootPaths = OplusEnvironment.getAvailableRootPaths();
                Map<Integer, String> needMergeBucketIds = AlbumAllowListConfig.getInstance().getNeedMergeBucketIds();
                for (Map.Entry<String, List<AlbumEntry>> headEntry : headMap.entrySet()) {
                    String headPath = headEntry.getKey();
                    List<AlbumEntry> headAlbums = headEntry.getValue();
                    // Empty head paths and empty lists are skipped; applyWhiteListHeaders never
                    // adds these, so this only guards the map's contents.
                    if (TextUtils.isEmpty(headPath) || headAlbums == null || headAlbums.isEmpty()) {
                        continue;
                    }
                    // First choice is an album already keyed by the head path, looked up in the
                    // visible map before the invisible one; the head albums are merged into it and
                    // no new album is made.
                    AlbumEntry existAlbum = visibleAlbumMap.get(headPath);
                    if (existAlbum == null) {
                        existAlbum = invisibleAlbumMap.get(headPath);
                    }
                    if (existAlbum != null) {
                        mergeAlbumEntries(headAlbums, existAlbum);
                        continue;
                    }
                    String mergeAlbumPath = null;
                    if (availableRootPaths != null) {
                        // Second choice is a configured merge target: the first available root
                        // whose joined path id appears in needMergeBucketIds gives the target
                        // album path.
                        for (String rootPath : availableRootPaths) {
                            mergeAlbumPath = needMergeBucketIds.get(FilePathUtils.getBucketIdWithParentPath(rootPath + headPath));
                            if (mergeAlbumPath != null) {
                                break;
                            }
                        }
                    }
                    if (mergeAlbumPath != null) {
                        AlbumEntry mergeAlbum = visibleAlbumMap.get(mergeAlbumPath);
                        if (mergeAlbum == null) {
                            mergeAlbum = invisibleAlbumMap.get(mergeAlbumPath);
                        }
                        if (mergeAlbum != null) {
                            mergeAlbumEntries(headAlbums, mergeAlbum);
                            continue;
                        }
                        AlbumEntry newAlbum = new AlbumEntry(FilePathUtils.getBucketIdWithParentPath(mergeAlbumPath),
                                FilePathUtils.getBucketNameByBucketPath(mergeAlbumPath), mergeAlbumPath, 1);
                        mergeAlbumEntries(headAlbums, newAlbum);
                        // A newly made merge album goes to the visible map if any of its head
                        // albums came from the visible map, and to the invisible map otherwise; it
                        // is keyed by the merge path, not the head path.
                        if (hasVisibleEntry(headAlbums)) {
                            visibleAlbumMap.put(mergeAlbumPath, newAlbum);
                        } else {
                            invisibleAlbumMap.put(mergeAlbumPath, newAlbum);
                        }
                        continue;
                    }
                    // Last choice is a new album named after the display path recorded by
                    // applyWhiteListHeaders, falling back to the head path itself when none was
                    // recorded, and keyed by the head path.
                    String albumPath = displayNameMap.get(headPath);
                    if (TextUtils.isEmpty(albumPath)) {
                        albumPath = headPath;
                    }
                    AlbumEntry headAlbum = new AlbumEntry(FilePathUtils.getBucketIdWithParentPath(albumPath),
                            FilePathUtils.getBucketNameByBucketPath(albumPath), albumPath, 1);
                    headAlbum.isNeedCompatSort = true;
                    mergeAlbumEntries(headAlbums, headAlbum);
                    headAlbum.addBucketId(FilePathUtils.getBucketIds(albumPath));
                    headAlbum.addBucketPath(albumPath);
                    if (hasVisibleEntry(headAlbums)) {
                        visibleAlbumMap.put(headPath, headAlbum);
                    } else {
                        invisibleAlbumMap.put(headPath, headAlbum);
                    }
                }
            }
        }
        // Attach CShot buckets to the albums of their directories
        if (cSBucketMap.size() > 0) {
            // CShot buckets are handled after all normal albums exist so a burst can be folded
            // into the album of the folder it sits in.
            String[] cShotInAlbumDirPaths = getCShotInAlbumDirPaths();
            Set<Integer> userSetToHideBucketIds = AlbumAllowListConfig.getInstance().getUserSetToHideBucketIds();
            for (int i = 0, size = cSBucketMap.size(); i < size; i++) {
                BucketEntry cShotBucket = cSBucketMap.valueAt(i);
                String cShotInAlbumDirPath = AlbumSetSyncUtilKt.getCShotInAlbumDirPath(cShotBucket.dir,
                        cShotInAlbumDirPaths);
                // A CShot bucket whose directory is under none of the known in-album dirs is
                // dropped from the result.
                if (TextUtils.isEmpty(cShotInAlbumDirPath)) {
                    continue;
                }
                String albumPath;
                int bucketId;
                String albumName;
                if (AlbumSetSyncUtilKt.isCShotInCamera(cShotInAlbumDirPath)) {
                    albumPath = Dir.getCAMERA().getBucketPath();
                    bucketId = FilePathUtils.getBucketIdWithParentPath(cShotInAlbumDirPath);
                    albumName = "Camera";
                } else {
                    // The album name is the first path segment after the matched dir; with matched
                    // dir "/x/A" and bucket dir "/x/A/Trip/sub", the text after the dir and
                    // separator is "Trip/sub", cut at the next separator to "Trip". The bucket id
                    // is then built from "/x/A/Trip".
                    String selfAlbumName = cShotBucket.dir.substring(cShotInAlbumDirPath.length() + 1);
                    int separatorIndex = selfAlbumName.indexOf(File.separator);
                    if (separatorIndex != -1) {
                        selfAlbumName = selfAlbumName.substring(0, separatorIndex);
                    }
                    albumPath = SelfAlbumHelper.getSelfAlbumParentPathByRootPath(cShotInAlbumDirPath, selfAlbumName);
                    bucketId = FilePathUtils.getBucketIdWithParentPath(cShotInAlbumDirPath + File.separator + selfAlbumName);
                    albumName = selfAlbumName;
                }
                // Album maps are keyed by lower-cased path, so the lookup lower-cases the album
                // path the same way, trying visible before invisible.
                String albumKey = albumPath.toLowerCase();
                AlbumEntry existAlbum = visibleAlbumMap.get(albumKey);
                if (existAlbum == null) {
                    existAlbum = invisibleAlbumMap.get(albumKey);
                }
                if (existAlbum != null) {
                    // The album's totals grow by the CShot counts, and so does the first of its
                    // bucket entries whose id equals the computed bucket id; if none matches, only
                    // the album totals change.
                    accumulateBucketCounts(existAlbum, cShotBucket);
                    for (BucketEntry bucketEntry : existAlbum.bucketEntryList) {
                        if (bucketId == bucketEntry.bucketId) {
                            bucketEntry.appendCountAndCover(cShotBucket);
                            break;
                        }
                    }
                    continue;
                }
                // With no existing album, visibility comes only from the hide set; the flag value
                // given here is normalised by the final pass below in any case.
                boolean hidden = userSetToHideBucketIds.contains(bucketId);
                AlbumEntry cShotAlbum = new AlbumEntry(FilePathUtils.getBucketIdWithParentPath(albumPath), albumName,
                        albumPath, hidden ? 17 : 9);
                // A fresh BucketEntry under the computed id and album path carries the CShot
                // counts, so the new album is built from its own bucket rather than from the raw
                // CShot entry.
                BucketEntry newBucket = new BucketEntry(bucketId, albumName, albumPath, cShotBucket.dir);
                newBucket.appendCountAndCover(cShotBucket);
                cShotAlbum.addBucketId(newBucket.bucketIdList);
                cShotAlbum.addBucketEntry(newBucket);
                accumulateBucketCounts(cShotAlbum, newBucket);
                if (hidden) {
                    invisibleAlbumMap.put(albumKey, cShotAlbum);
                } else {
                    visibleAlbumMap.put(albumKey, cShotAlbum);
                }
            }
        }
        // LinkedHashMap iteration keeps insertion order, so the lists follow the order in which
        // albums were added above.
        ArrayList<AlbumEntry> visibleAlbums = new ArrayList<>(visibleAlbumMap.size());
        ArrayList<AlbumEntry> invisibleAlbums = new ArrayList<>(visibleAlbumMap.size());
        for (AlbumEntry album : visibleAlbumMap.values()) {
            // The flags are rewritten from the map each album ended in, setting 8 and clearing
            // 0x10 for visible ones and the reverse for invisible ones, which overrides any bits
            // set earlier.
            album.flags = (album.flags & ~0x10) | 8;
            visibleAlbums.add(album);
        }
        for (AlbumEntry album : invisibleAlbumMap.values()) {
            album.flags = (album.flags & ~8) | 0x10;
            invisibleAlbums.add(album);
        }
        GLog.d(InnerBucketHelper.class.getSimpleName(), 5,
                new BucketLoadLogger(costSplitCShot, inBegin));
        // The third value is the latest modification time seen across all rows, or 0 when the
        // query failed or returned nothing.
        return new AlbumSetInfo(visibleAlbums, invisibleAlbums, triple.getThird());
    }
}
