/*
 * Singleton Function for a failed fetch of the mobile data usage intent. apply casts its input to
 * zzvd and throws the exception from zzkh.zza, so it never returns.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

public final class zzay implements Function {
    public static final zzay zza = new zzay();

    private zzay() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        zzvd apiCallResult = (zzvd) obj;
        // The status name goes into the message for diagnosis.
        throw zzkh.zza(apiCallResult, String.format("Error fetching intent to open mobile data usage from Google Photos, status=%s", LogTextBuilderUtils.statusName(apiCallResult)));
    }
}
