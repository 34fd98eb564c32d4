/*
 * Aggregates every memory into a list of MemoriesAlbum children. onReload loads all memories
 * entries through MemoriesHelper. For each entry, it looks up the child album by path, hands it a
 * MemoriesAlbumEntry, reloads it, and keeps it only when the entry's count is positive. The
 * finished list replaces albums in one assignment. The getSubMediaSet methods read from that list.
 * prepareCoverItemsBatch loads, in a single MemoriesHelper call, the covers of those children in a
 * range that have none yet.
 */
package com.oplus.gallery.business_lib.model.data.memories.set;

import android.content.Context;
import android.net.Uri;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The implementation of memories aggregation set.
 *
 */

public class MemoriesAlbumSet extends MediaAlbumSet {

    private static final String TAG = "MemoriesAlbumSet";

    public static final Uri[] notifyUris = new Uri[] {
            GalleryStore.GalleryMedia.getLocalContentUri(),
            GalleryStore.MemoriesSet.getContentUri(),
            GalleryStore.MemoriesSetmap.getContentUri(),
            GalleryStore.MemoriesSetmapView.getContentUri()
    };

    /**
     * onReload replaces this list rather than editing it, so a list already returned by
     * getSubMediaSet does not change afterwards.
     */
    public ArrayList<MediaSet> albums = new ArrayList<>();

    public MemoriesAlbumSet(Context application, Path path) {
        super(MediaObject.nextVersionNumber());
        mApplication = application;
        setPath(path);
        registerNotifier(notifyUris, true);
    }

    @Override
    public String getName() {
        return null;
    }

    public MediaSet getMemoriesAlbum(Path albumPath,
            MemoriesHelper.MemoriesEntry memoriesEntry) {
        // Returns null, with a warning, when DataManager has no object for the path; onReload then
        // skips that entry.
        MediaAlbum album = (MediaAlbum) DataManager.getMediaObject(albumPath);
        if (album == null) {
            GLog.w(TAG, "getMemoriesAlbum, mediaSet is null, path is " + albumPath);
            return null;
        }
        // The count is passed as -1, and the order comes from the album's own default order for
        // the set's current sort direction.
        MemoriesAlbum.MemoriesAlbumEntry childEntry =
                new MemoriesAlbum.MemoriesAlbumEntry(memoriesEntry.mMemoriesName,
                        memoriesEntry.mMemoriesId, memoriesEntry.mMemoriesType,
                        memoriesEntry.mSubTitle, -1,
                        album.getDefaultOrder(mIsSubMediaSetPositiveOrder),
                        mIsSubMediaSetPositiveOrder);
        // The cover path is set separately because this constructor takes no cover argument.
        childEntry.setCoverPath(memoriesEntry.mCoverPath);
        album.setInputEntry(childEntry);
        return album;
    }

    @Override
    public List<MediaSet> getSubMediaSet(int start, int count) {
        if (albums == null) {
            GLog.w(TAG, "getSubMediaSet mAlbums is null");
            return null;
        }
        int size = albums.size();
        // For example, with 5 albums, start 3 and count 3, the window end of 6 exceeds 5, so the
        // method returns null rather than a partial list.
        if (start < 0 || count < 1 || start + count > size) {
            LogAndStringHelper.logWarnConcat("getSubMediaSet exception, start:",
                    start, "count:", count, TAG);
            return null;
        }
        // Returns a copy of the window, so callers cannot change albums.
        return new ArrayList<>(albums.subList(start, start + count));
    }

    @Override
    public int getSubMediaSetCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public void onReload() {
        super.onReload();
        long startTime = System.currentTimeMillis();
        ArrayList<MemoriesHelper.MemoriesEntry> memoriesEntries =
                MemoriesHelper.loadAllMemoriesEntries(ContextGetter.context);
        ArrayList<MediaSet> arrayList = new ArrayList<>();
        for (MemoriesHelper.MemoriesEntry entry : memoriesEntries) {
            // The child path ends in the memories id, which MemoriesAlbum's constructor parses
            // back into memoriesSetId.
            Path path = SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(entry.mMemoriesId);
            MediaSet mediaSet = getMemoriesAlbum(path, entry);
            if (mediaSet == null) {
                continue;
            }
            // Entries with a count of zero or less are neither reloaded nor listed.
            if (entry.mCount > 0) {
                mediaSet.reload();
                arrayList.add(mediaSet);
            }
        }
        albums = arrayList;
        GLog.d(TAG,
                LogTextBuilderUtils.newLogBuilder("onReload, mAlbums size = ")
                        .append(albums.size())
                        .append(", consume=")
                        .append(GLog.getTime(startTime))
                        .toString());
    }

    @Override
    public MediaSet getSubMediaSet(int index) {
        // A negative index passes this check; albums.get then throws, and the catch below turns
        // that into null.
        if (albums == null || index >= albums.size()) {
            GLog.w(TAG, "getSubMediaSet exception, mediaSets:" + albums + "index:" + index);
            return null;
        }
        try {
            return albums.get(index);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    public void prepareCoverItemsBatch(int start, int count) {
        int size = albums.size();
        // For example, with 10 albums, start 8 and count 3, end is 11, which exceeds 10, so the
        // method logs and returns without loading.
        int end = start + count;
        if (start < 0 || count < 1 || end > size) {
            GLog.w(getTag(), 3,
                    AiUnitUtils.newBuilderConcat("prepareCoverItemsBatch exception, , start:", start,
                            ", count:", count, ", size:")
                            .append(size)
                            .toString());
            return;
        }
        ArrayList<MemoriesAlbum> memoriesAlbums = new ArrayList<>();
        while (start < end) {
            // Only children with no cached covers are collected; each is cast to MemoriesAlbum.
            if (albums.get(start).isCoverItemsEmpty()) {
                memoriesAlbums.add((MemoriesAlbum) albums.get(start));
            }
            start++;
        }
        if (memoriesAlbums.isEmpty()) {
            return;
        }
        // All the collected albums go to the helper in one batch call.
        MemoriesHelper.loadAllMemoriesCover(memoriesAlbums);
    }

    @Override
    @NotNull
    public String getTag() {
        return TAG;
    }
}
