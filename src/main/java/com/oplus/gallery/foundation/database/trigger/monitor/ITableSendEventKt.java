/*
 * Int codes marking the end of album migration and of full album sync.
 */
package com.oplus.gallery.foundation.database.trigger.monitor;

public final class ITableSendEventKt {
    // migrate
    public static final int EVENT_MIGRATE_ALBUM_END = 1;
    // full sync
    public static final int EVENT_FULL_SYNC_ALBUM_END = 2;
}
