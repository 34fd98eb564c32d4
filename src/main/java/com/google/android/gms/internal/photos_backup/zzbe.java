/*
 * Singleton Function that turns a failed zzvd call result into an exception tagged
 * queryDeletedMedia and throws it, so apply never returns.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;

public final class zzbe implements Function {
    public static final zzbe zza = new zzbe();

    private zzbe() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        throw zzkh.zza((zzvd) obj, "queryDeletedMedia");
    }
}
