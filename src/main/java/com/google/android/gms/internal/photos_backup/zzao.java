/*
 * Stateless singleton Guava Function, shared through zza, whose apply ignores its argument and
 * always returns null.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;

public final class zzao implements Function {
    public static final zzao zza = new zzao();

    private zzao() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object o) {
        int i = zzbm.zzb;
        return null;
    }
}
