/*
 * Singleton Function that turns a failed zzvd call result into an exception tagged
 * permanentDeleteWithRetry and throws it, so apply never returns.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;

public final class zzaq implements Function {
    public static final zzaq zza = new zzaq();

    private zzaq() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        throw zzkh.zza((zzvd) obj, "permanentDeleteWithRetry");
    }
}
