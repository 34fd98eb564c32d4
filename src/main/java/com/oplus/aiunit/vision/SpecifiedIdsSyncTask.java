/*
 * Syncs a chosen set of media ids from MediaStore into the local database. The constructors keep
 * the ids, and doWork splits them into batches. Each batch queries MediaStore, looks up local rows
 * for the ids found there, and sorts entries into inserts, updates and deletions before passing
 * them to safeUpdate and safeInsertAndDelete. Both queries stop reading rows once the task is
 * cancelled.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.SyncOperation;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 同步指定id的媒体数据的任务
 */
public class SpecifiedIdsSyncTask extends MediaSyncTask {
    private static final String TAG = "SpecifiedIdsSyncTask";

    /**
     * 任务的关联的主键ids.
     */
    public final Set<Long> ids = new HashSet<>();

    /**
     * 同步指定id的媒体数据的任务
     *
     * @param ids 任务的关联的主键ids
     */
    public SpecifiedIdsSyncTask(@NonNull final long[] ids) {
        // Only positive ids are kept and the set drops repeats, so {5, 0, -1, 5} leaves {5}.
        for (Long id : ids) {
            if (id != null && id > 0) {
                this.ids.add(id);
            }
        }
    }

    /**
     * Same filter as the array form; null elements in the collection are skipped too.
     */
    public SpecifiedIdsSyncTask(@NonNull final Collection<Long> ids) {
        for (Long id : ids) {
            if (id != null && id > 0) {
                this.ids.add(id);
            }
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getTaskType() {
        return 0;
    }

    @Override
    public void doWork() {
        GLog.d(TAG, "onExecute");
        // The guard covers an empty set, such as when every id passed in was zero or negative, and
        // returns before any query.
        if (MediaSyncHelper.isNullOrEmpty(ids)) {
            GLog.w(TAG, "parseUris ids no data !");
            return;
        }
        // Each batch holds at most 999 ids and puts one bound argument per id into the IN clauses,
        // so 2500 ids run as batches of 999, 999 and 502.
        new BatchProcess<Long>(new ArrayList<>(ids), 999) {
            @NonNull
            @Override
            public List<Long> processOneBatch(@NonNull final List<? extends Long> elements) {
                // 待更改的影像
                final List<HolderPair> holderPairList = new ArrayList<>();
                // 待新增的影像;
                final List<MediaEntry> insertEntries = new ArrayList<>();
                // Starts with every id in the batch. Ids found in MediaStore are removed below, so
                // whatever remains is treated as gone from MediaStore and goes to deletion. If the
                // MediaStore query returns nothing, the whole batch stays here; if it fails, none do.
                final Set<Long> markedDeleteIds = new HashSet<>(elements);
                try {
                    // queryMediaRecords throws on a null cursor or a query error, which sends
                    // control to the catch below.
                    final List<MediaEntry> entries = queryMediaRecords(markedDeleteIds);
                    if (!entries.isEmpty()) {
                        HashSet<Long> mediaIdSet = new HashSet<>();
                        for (MediaEntry item : entries) {
                            mediaIdSet.add(item.mMediaId);
                            markedDeleteIds.remove(item.mMediaId);
                        }
                        // Local rows are looked up only for ids MediaStore returned; the rest are
                        // already marked for deletion.
                        final HashMap<Long, LocalMediaEntry> localEntries = queryLocalRecords(mediaIdSet);
                        for (MediaEntry itemMediaEntry : entries) {
                            final LocalMediaEntry localEntry = localEntries.get(itemMediaEntry.mMediaId);
                            // No local row means insert, a changed row becomes an update pair, and
                            // an unchanged row is left alone.
                            if (localEntry == null) {
                                insertEntries.add(itemMediaEntry);
                            } else if (localEntry.hasChangedFrom(itemMediaEntry)) {
                                holderPairList.add(new HolderPair(localEntry, itemMediaEntry));
                            } else if (GProperty.DEBUG) {
                                GLog.d(TAG, "parseCategory, update invalid ! id:" + localEntry.mMediaId);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Entries already sorted before the failure stay in the insert and update
                    // lists and are still applied below.
                    markedDeleteIds.clear();
                    GLog.w(TAG, "parseCategory error:", e);
                    MediaSyncActionStatistic.onException("SpecifiedIdsSyncTask, parseCategory error", e);
                }

                // This also runs after an exception, with no ids marked.
                matter.addRecentMarkDeleteIds(markedDeleteIds);

                // UPDATE is recorded only when some row changed, but safeUpdate is still called
                // with an empty list.
                if (!holderPairList.isEmpty()) {
                    matter.recordSyncOperation(SyncOperation.UPDATE);
                }
                safeUpdate(holderPairList, false);

                safeInsertAndDelete(insertEntries, markedDeleteIds);
                return Collections.emptyList();
            }
        }.process();
    }

    /**
     * 使用传入的ids查询本地数据库
     *
     * @param ids 待查询的id
     * @return 与ids同一的子集
     */
    public final HashMap<Long, LocalMediaEntry> queryLocalRecords(@NonNull final Set<Long> ids) {
        final HashMap entries = new HashMap<>();
        // Rows whose invalid column is NULL are left out, so in doWork their media entries fall
        // into the insert list.
        final String selectionInLocal = DatabaseUtils.getWhereQueryIn("media_id", ids.size()) +
                " and invalid IS NOT NULL";
        Cursor cursor = null;
        try {
            cursor = (Cursor) new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaEntry.MEDIA_PROJECTION)
                    .setWhere(selectionInLocal)
                    .setWhereArgs(DatabaseUtils.getWhereArgs(ids))
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            // A null cursor gives an empty map, so every MediaStore entry in the batch is treated
            // as new.
            if (cursor == null) {
                GLog.w(TAG, "parseCategory query local cursor is null !");
                MediaSyncActionStatistic.onException("SpecifiedIdsSyncTask, queryFromLocal error",
                        "query local cursor is null, selection:" + selectionInLocal);
                return entries;
            }
            // If reading stops on cancellation or a caught error, the map holds only the rows read
            // so far, and entries missing from it are inserted.
            while (cursor.moveToNext() && !cancelled) {
                final MediaEntry entry = LocalMediaEntry.fromCursor2(cursor, false);
                // Keyed by media id; a later row with the same id replaces an earlier one.
                entries.put(entry.mMediaId, entry);
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryFromLocal error:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return entries;
    }

    /**
     * 使用传入的ids查询MediaStore
     *
     * @param ids 待查询的id
     * @return 与ids同一的子集
     */
    public final List<MediaEntry> queryMediaRecords(final Set<Long> ids) {
        // The IN clause is wrapped in parentheses so it joins the base condition as one AND term.
        final String selectionInMedia = MediaSyncHelper.buildQueryWhere(0,
                Integer.MAX_VALUE, 0) + " AND "
                + "(" + DatabaseUtils.getWhereQueryIn("_id", ids.size()) + ")";
        GLog.d(TAG, "[queryFromMedia] selectionInMedia:" + selectionInMedia + ", ids:" + ids);
        final List<MediaEntry> entries = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = (Cursor) new QueryReq.Builder<Cursor>()
                    .setDaoType(3)
                    .setTableType(0)
                    .setProjection(MediaEntry.PROJECTION)
                    .setWhere(selectionInMedia)
                    .setWhereArgs(DatabaseUtils.getWhereArgs(ids))
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            if (cursor == null) {
                GLog.w(TAG, "parseCategory query mediaStore fail !");
                MediaSyncActionStatistic.onException("SpecifiedIdsSyncTask, queryFromMedia error",
                        "query mediaStore cursor is null, selection:" + selectionInMedia);
                // This exception is caught by the catch below, so a null cursor is reported twice
                // and then rethrown wrapped.
                throw new IllegalStateException("query mediaStore cursor is null");
            }
            while (cursor.moveToNext() && !cancelled) {
                final MediaEntry entry = MediaEntry.fromCursor(cursor, false);
                entries.add(entry);
            }
        } catch (Exception e) {
            // Errors are logged and reported, then rethrown so no partial list is returned.
            GLog.e(TAG, "queryFromMedia error:", e);
            MediaSyncActionStatistic.onException("SpecifiedIdsSyncTask, queryFromMedia error", e);
            throw new IllegalStateException("queryFromMedia error", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        VisionUtils.logListSize(entries, LogTextBuilderUtils.newLogBuilder("[queryFromMedia] count="), TAG);
        return entries;
    }
}
