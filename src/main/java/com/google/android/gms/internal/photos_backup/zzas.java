/*
 * Singleton Function for a failed fetch of the storage upgrade intent. apply never returns
 * normally.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiException;
import com.google.common.base.Function;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

public final class zzas implements Function {
    public static final zzas zza = new zzas();

    private zzas() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        zzvd apiCallResult = (zzvd) obj;
        // This builds GooglePhotosBackupApiException directly rather than through zzkh.zza. It
        // attaches the zzvd result and puts its status name in the message.
        throw new GooglePhotosBackupApiException(String.format("Error fetching intent to upgrade storage from Google Photos, status=%s", LogTextBuilderUtils.statusName(apiCallResult)), apiCallResult);
    }
}
