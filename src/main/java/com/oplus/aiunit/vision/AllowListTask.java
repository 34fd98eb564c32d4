/*
 * Applies one album allow-list change for a set of bucket ids as a Runnable. Modes 0 and 1 pass
 * the whole set to AlbumAllowListConfig.updateAlbumSetInDb with flag 2 and 1 respectively. Any
 * other mode deletes rows, through DataAccess, whose bucket_id is not in the set.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;

import java.util.Objects;
import java.util.Set;

public final class AllowListTask implements Runnable {
    public final Set mBucketIds;
    public final AlbumAllowListConfig mConfig;
    public final int mMode;

    public AllowListTask(AlbumAllowListConfig config, Set bucketIds, int mode) {
        this.mMode = mode;
        this.mConfig = config;
        this.mBucketIds = bucketIds;
    }

    @Override // Runnable
    public final void run() {
        switch (mMode) {
            case 0:
                AlbumAllowListConfig config = mConfig;
                Set bucketIds = mBucketIds;
                int toShowFlag = AlbumAllowListConfig.TO_SHOW_FLAG;
                config.updateAlbumSetInDb(bucketIds, 2);
                return;
            case 1:
                AlbumAllowListConfig config2 = mConfig;
                Set bucketIds2 = mBucketIds;
                int toShowFlag2 = AlbumAllowListConfig.TO_SHOW_FLAG;
                config2.updateAlbumSetInDb(bucketIds2, 1);
                return;
            default:
                AlbumAllowListConfig config3 = mConfig;
                Set bucketIds3 = mBucketIds;
                int toShowFlag3 = AlbumAllowListConfig.TO_SHOW_FLAG;
                // Throws NullPointerException if the task was built without a config.
                Objects.requireNonNull(config3);
                // A null or empty set returns early, so an empty "not IN ()" clause is never built
                // and nothing is deleted.
                if (bucketIds3 == null || bucketIds3.isEmpty()) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("bucket_id");
                sb.append(" not IN (");
                // Each id is appended followed by a comma in the set's iteration order; for ids 3
                // and 7 the builder holds "bucket_id not IN (3,7," before trimming.
                for (Integer num : (Set<Integer>) bucketIds3) {
                    sb.append(num.intValue());
                    sb.append(",");
                }
                // The set is non-empty here, so the last character is the trailing comma; removing
                // it before the closing parenthesis gives "bucket_id not IN (3,7)".
                int length = sb.length() - 1;
                if (Character.toString(sb.charAt(length)).equals(",")) {
                    sb.deleteCharAt(length);
                }
                sb.append(")");
                // The clause becomes the where part of a DeleteReq built with dao type 0 and table
                // type 16, run through the shared DataAccess instance.
                DataAccess.getAccess().delete(new DeleteReq.Builder().setDaoType(0).setTableType(16).setWhere(sb.toString()).build());
                return;
        }
    }
}
