/*
 * Singleton listener that, when the two reported OS version values differ, asks ExpandParseManager
 * to update the sync status for the selection "(media_type = 1)". Equal values do nothing.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.version.OsVersionChange;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ExpandParseManager;

public final class OsVersionChangeListener implements OsVersionChange.OnOsVersionChange {
    public static final OsVersionChangeListener instance = new OsVersionChangeListener();

    @Override // com.oplus.gallery.foundation.util.version.OsVersionChange.OnOsVersionChange
    public final void onOsVersionChange(int i, int i2) {
        ExpandParseManager expandParseManager = ExpandParseManager.INSTANCE;
        if (i != i2) {
            ExpandParseManager.INSTANCE.updateSyncStatus("(media_type = 1)");
        }
    }
}
