package com.oplus.gallery.framework.abilities.search.cache;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.Closeable;

import org.jetbrains.annotations.Nullable;

/**
 * Caches one recommendation Cursor per category as an in-memory MatrixCursor copy. Each updateTo
 * method copies the incoming cursor and closes the previously cached one. Each obtain method hands
 * out a fresh copy every call, so callers can close what they get without touching the cache. An
 * empty or closed input is stored as null, which makes the matching has method return false.
 */
public final class RecommendCache {

    /**
     * Each of these fields holds a copy made by copyCursor, or null when nothing is cached or the
     * last update had no rows.
     */
    @Nullable
    public Cursor yearCursor;
    @Nullable
    public Cursor monthCursor;
    @Nullable
    public Cursor festivalCursor;
    @Nullable
    public Cursor locationCursor;
    @Nullable
    public Cursor personCursor;
    @Nullable
    public Cursor labelCursor;
    @Nullable
    public Cursor recentlyAddedCursor;
    @Nullable
    public Cursor memoriesCursor;

    /**
     * 将游标内容复制为内存中的 MatrixCursor，空游标返回 null
     */
    public final Cursor copyCursor(Cursor cursor) {
        MatrixCursor matrixCursor;
        // A null or zero-row cursor gives null; this is how an empty update clears a category.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        } else {
            // Locks the source cursor itself, the same monitor replaceCursor takes before closing
            // a cached cursor, so copying a cached cursor and closing it cannot interleave.
            synchronized (cursor) {
                // Checked inside the lock, so a cursor closed by a concurrent replaceCursor yields
                // null instead of being read.
                if (cursor.isClosed()) {
                    return null;
                }
                String[] columnNames = cursor.getColumnNames();
                int count = cursor.getCount();
                int columnCount = cursor.getColumnCount();
                matrixCursor = new MatrixCursor(columnNames, count);
                // Rewinds because copying leaves the source past its last row, and a cached cursor
                // is copied again on every obtain call.
                cursor.moveToFirst();
                int idx;
                MatrixCursor.RowBuilder row;
                do {
                    row = matrixCursor.newRow();
                    idx = 0;
                    // Guards the inner do-while, which would otherwise read column 0 of a cursor
                    // that has no columns.
                    if (columnCount > 0) {
                        // Every value is copied with getString. The post-increment compares the
                        // old index: with 3 columns, indexes 0, 1 and 2 are read, and the test 2 <
                        // 2 ends the loop.
                        do {
                            row.add(cursor.getString(idx));
                        } while (idx++ < columnCount - 1);
                    }
                } while (cursor.moveToNext());
                return matrixCursor;
            }
        }
    }

    /**
     * Copies before closing the old cursor. newCursor itself is not closed here and stays with its
     * owner. If newCursor is empty, the old cursor is still closed and null is returned.
     */
    public final Cursor replaceCursor(Cursor newCursor, Cursor oldCursor) {
        Cursor copiedCursor = copyCursor(newCursor);
        if (oldCursor != null) {
            synchronized (oldCursor) {
                oldCursor.close();
            }
        }
        return copiedCursor;
    }

    /**
     * True only while a non-empty copy is cached; each has method below follows the same rule.
     */
    public final boolean hasYearRecommend() {
        Cursor yearCursor = this.yearCursor;
        return yearCursor != null;
    }

    public final boolean hasMonthRecommend() {
        Cursor monthCursor = this.monthCursor;
        return monthCursor != null;
    }

    public final boolean hasFestivalRecommend() {
        Cursor festivalCursor = this.festivalCursor;
        return festivalCursor != null;
    }

    public final boolean hasLocationRecommend() {
        Cursor locationCursor = this.locationCursor;
        return locationCursor != null;
    }

    public final boolean hasPersonRecommend() {
        Cursor personCursor = this.personCursor;
        return personCursor != null;
    }

    public final boolean hasLabelRecommend() {
        Cursor labelCursor = this.labelCursor;
        return labelCursor != null;
    }

    public final boolean hasRecentlyAddedRecommend() {
        Cursor recentlyAddedCursor = this.recentlyAddedCursor;
        return recentlyAddedCursor != null;
    }

    public final boolean hasMemoriesRecommend() {
        Cursor memoriesCursor = this.memoriesCursor;
        return memoriesCursor != null;
    }

    /**
     * Gives a new copy on each call, which the caller owns. Returns null when nothing is cached or
     * the cached cursor has been closed.
     */
    @Nullable
    public final Cursor obtainYearRecommend() {
        return this.copyCursor(yearCursor);
    }

    @Nullable
    public final Cursor obtainMonthRecommend() {
        return this.copyCursor(monthCursor);
    }

    @Nullable
    public final Cursor obtainFestivalRecommend() {
        return this.copyCursor(festivalCursor);
    }

    @Nullable
    public final Cursor obtainLocationRecommend() {
        return this.copyCursor(locationCursor);
    }

    @Nullable
    public final Cursor obtainPersonRecommend() {
        return this.copyCursor(personCursor);
    }

    @Nullable
    public final Cursor obtainLabelRecommend() {
        return this.copyCursor(labelCursor);
    }

    @Nullable
    public final Cursor obtainRecentlyAddedRecommend() {
        return this.copyCursor(recentlyAddedCursor);
    }

    @Nullable
    public final Cursor obtainMemoriesRecommend() {
        return this.copyCursor(memoriesCursor);
    }

    /**
     * Stores whatever replaceCursor returns, so passing null or an empty cursor clears this
     * category after closing its old copy.
     */
    public final void updateToYearRecommend(@Nullable Cursor cursor) {
        this.yearCursor = this.replaceCursor(cursor, yearCursor);
    }

    public final void updateToMonthRecommend(@Nullable Cursor cursor) {
        this.monthCursor = this.replaceCursor(cursor, monthCursor);
    }

    public final void updateToFestivalRecommend(@Nullable Cursor cursor) {
        this.festivalCursor = this.replaceCursor(cursor, this.festivalCursor);
    }

    public final void updateToLocationRecommend(@Nullable Cursor cursor) {
        this.locationCursor = this.replaceCursor(cursor, locationCursor);
    }

    public final void updateToPersonRecommend(@Nullable Cursor cursor) {
        this.personCursor = this.replaceCursor(cursor, personCursor);
    }

    public final void updateToLabelRecommend(@Nullable Cursor cursor) {
        this.labelCursor = this.replaceCursor(cursor, labelCursor);
    }

    public final void updateToRecentlyAddedRecommend(@Nullable Cursor cursor) {
        this.recentlyAddedCursor = this.replaceCursor(cursor, recentlyAddedCursor);
    }

    public final void updateToMemoriesRecommend(@Nullable Cursor cursor) {
        this.memoriesCursor = this.replaceCursor(cursor, memoriesCursor);
    }

    /**
     * Closes the cached cursors and clears the fields, so has...Recommend returns false after
     * release.
     */
    public final void release() {
        // Only the cached copies are closed; copies already handed out by obtain calls are
        // separate cursors and stay open.
        IOUtils.closeQuietly(new Closeable[]{yearCursor, monthCursor, festivalCursor, locationCursor, personCursor, labelCursor, memoriesCursor, recentlyAddedCursor});
        yearCursor = null;
        monthCursor = null;
        festivalCursor = null;
        locationCursor = null;
        personCursor = null;
        labelCursor = null;
        memoriesCursor = null;
        recentlyAddedCursor = null;
    }

    public RecommendCache() {
    }
}
