/*
 * Singleton Function that turns a failed zzvd call result into an exception tagged
 * restoreFromTrash and throws it, so apply never returns.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;

public final class zzbc implements Function {
    public static final zzbc zza = new zzbc();

    private zzbc() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        throw zzkh.zza((zzvd) obj, "restoreFromTrash");
    }
}
