/*
 * Runs one of two updates of which bucket ids are shown or hidden, chosen by mode. Mode 0 hands
 * the given set to OtherAlbumSetOrderCompatible. Any other mode queries grouped album rows itself
 * and builds a hide set from them, widened to merged album ids where the allow-list config has
 * them. Every given id not in that set goes into a show set, and each non-empty set is added to
 * the allow-list config.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.business_lib.model.config.allowlist.OtherAlbumSetOrderCompatible;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.foundation.database.album.AlbumSetSyncUtilKt;
import com.oplus.gallery.foundation.database.helper.Constants;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UpdateOtherAlbumSetTask implements Runnable {

    public final int mode;
    public final Set bucketIds;

    public UpdateOtherAlbumSetTask(Set bucketIds, int mode) {
        this.mode = mode;
        this.bucketIds = bucketIds;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                Set bucketSet = this.bucketIds;
                int i = BucketHelper.INVALID_BUCKET_ID;
                OtherAlbumSetOrderCompatible.updateOtherAlbumSet(bucketSet);
                return;
            }
            default: {
                Set bucketSet = this.bucketIds;
                // The clause skips the virtual other-album set and keeps only rows with flag bit
                // 16 set; for example, flags 17 matches and flags 8 does not.
                String where = "album_id !=" + Constants.Album.VirtualAlbum.getOTHER_ALBUM_SET_VIRTUAL_BUCKET_ID() + " and flags & 16 = 16";
                // Try-with-resources closes the cursor even when a step throws. A null cursor
                // skips the loop, leaving the hide set empty, so every given id ends up in the
                // show set.
                try (Cursor cursor = (Cursor) new QueryReq.Builder().setDaoType(4).setTableType(1).setWhere(where).setGroupBy("album_id").setProjection(new String[]{"bucket_ids"}).setConvert(new CursorConvert()).build().exec()) {
                    Set toHide = new HashSet();
                    Set toShow = (Set) new HashSet();
                    while (cursor != null) {
                        boolean moveToNext = cursor.moveToNext();
                        if (!moveToNext) {
                            break;
                        }
                        // Column 0 is the single projected bucket_ids column, read as a non-null
                        // string and converted into a list of ids.
                        String notNullString = DatabaseUtils.getNotNullString(0, cursor);
                        List bucketIds = AlbumSetSyncUtilKt.convertToBucketIdList(notNullString);
                        if (bucketIds.size() > 0) {
                            // Only the row's first bucket id is used for the merge lookup. If it
                            // has merged ids, those go into the hide set in place of the row's own
                            // ids; otherwise the row's ids are hidden as they are.
                            List mergeAlbumIds = AlbumAllowListConfig.getInstance().getMergeAlbumsBucketIds(((Number) bucketIds.get(0)).intValue());
                            if (mergeAlbumIds.isEmpty()) {
                                toHide.addAll(bucketIds);
                            } else {
                                toHide.addAll(mergeAlbumIds);
                            }
                        }
                    }
                    // Each given id not collected for hiding is shown: with given ids {1,2,3} and
                    // a hide set of {2,5}, the show set becomes {1,3}.
                    for (Object element : (Iterable) bucketSet) {
                        int index = ((Number) element).intValue();
                        if (!toHide.contains(Integer.valueOf(index))) {
                            toShow.add(Integer.valueOf(index));
                        }
                    }
                    // Empty sets are not passed on, so the config is called only when there is
                    // something to add.
                    if (!toShow.isEmpty()) {
                        AlbumAllowListConfig.getInstance().addUserSetToShow(toShow);
                    }
                    if (!toHide.isEmpty()) {
                        AlbumAllowListConfig.getInstance().addUserSetToHide(toHide);
                    }
                } catch (Exception e) {
                    // Any failure in the query, the loop or the config calls is logged and
                    // swallowed here. A show set already added before a later failure is not
                    // rolled back by this code.
                    GLog.e("InnerBucketHelper", 3, "updateOtherAlbumSet error:", e);
                }
                return;
            }
        }
    }
}
