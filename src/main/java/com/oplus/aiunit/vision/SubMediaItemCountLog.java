/*
 * Builds a log line for a sub media item count lookup from the values captured at construction and
 * the album's current state.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;

import kotlin.jvm.functions.Function0;

public final class SubMediaItemCountLog implements Function0 {
    public final MediaAlbum album;
    public final boolean shouldQuery;
    public final int count;
    public final boolean specified;

    public SubMediaItemCountLog(MediaAlbum album, boolean shouldQuery, int count, boolean specified) {
        this.album = album;
        this.shouldQuery = shouldQuery;
        this.count = count;
        this.specified = specified;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MediaAlbum mediaAlbum = this.album;
        boolean query = this.shouldQuery;
        int itemCount = this.count;
        boolean isSpecified = this.specified;
        // mCachedCount and mPath are read when invoke runs, not at construction; for example,
        // count 5 and a cached count of 7 give "count:5->7".
        return "getSubMediaItemCount shouldQuery:" + query + ",count:" + itemCount + "->" + mediaAlbum.mCachedCount + ", isSpecified=" + isSpecified + ", " + mediaAlbum.mPath;
    }
}
