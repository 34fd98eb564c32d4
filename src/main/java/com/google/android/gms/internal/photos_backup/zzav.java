/*
 * Singleton Function that turns a failed zzvd call result into an exception tagged permanentDelete
 * and throws it, so apply never returns.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;

public final class zzav implements Function {
    public static final zzav zza = new zzav();

    private zzav() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        throw zzkh.zza((zzvd) obj, "permanentDelete");
    }
}
