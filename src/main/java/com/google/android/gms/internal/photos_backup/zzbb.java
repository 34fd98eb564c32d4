/*
 * Function that holds an AtomicReference and forwards each zzjo passed to apply, together with
 * that reference, to the static zzbm.zzh. The value zzh returns becomes the result, and the zzbm
 * client is kept in zza.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;

import java.util.concurrent.atomic.AtomicReference;

public final class zzbb implements Function {
    public final zzbm zza;
    public final AtomicReference zzb;

    public zzbb(zzbm client, AtomicReference atomicReference) {
        this.zza = client;
        this.zzb = atomicReference;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        return zzbm.zzh(this.zzb, (zzjo) obj);
    }
}
