/*
 * Singleton Function for a failed fetch of the connection promo intent. apply casts its input to a
 * zzvd result and throws the exception built by zzkh.zza.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

public final class zzar implements Function {
    public static final zzar zza = new zzar();

    private zzar() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        zzvd apiCallResult = (zzvd) obj;
        // The message includes the status name, so logs show which status the call failed with.
        throw zzkh.zza(apiCallResult, String.format("Error fetching connection promo intent from Google Photos, status=%s", LogTextBuilderUtils.statusName(apiCallResult)));
    }
}
