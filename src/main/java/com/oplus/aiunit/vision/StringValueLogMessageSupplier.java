/*
 * Builds a log message only when invoked, choosing one of nine fixed prefixes by type code and
 * appending the stored string. Codes 0 to 7 each have their own prefix; 8, any larger code and any
 * negative code use the last one.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudReceiverHelper;

import kotlin.jvm.functions.Function0;

public final class StringValueLogMessageSupplier implements Function0 {

    public final int type;

    public final String value;

    public StringValueLogMessageSupplier(String value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return "waitForClearSyncInfoLocked start where=" + this.value;
            case 1:
                return "getDefaultWildCardDirs, add dir=" + this.value;
            case 2:
                // Codes 2 and 3 pass the value through PathMask before appending it; every other
                // code appends the value as given.
                return "updateLocalDir, invalidateUpdate: " + PathMask.INSTANCE.mask(this.value);
            case 3:
                return "prepareUpdateDirPaths, dirPath: continue " + PathMask.INSTANCE.mask(this.value);
            case 4:
                return "isAlbumBelongToDefaultWildCardDirs, not belong to default, inputBucketPath=" + this.value;
            case 5:
                return "saveByAndroidExif, datetaken error globalId=" + this.value;
            case 6:
                String pkgName = this.value;
                return "PackageChangedReceiver.onReceive, pkgName=" + pkgName;
            case 7:
                return "[prepareInputSource] The sourceType is not support yet, sourceType=" + this.value;
            default:
                return "[allocateOutputSource] The sourceType is not support yet, sourceType=" + this.value;
        }
    }
}
