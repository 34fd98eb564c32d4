/*
 * A Guava Function whose apply casts its input to zzkd and passes it, together with the
 * AtomicReference given at construction, to the static zzbm.zzi. It returns that call's result,
 * and an input of any other type fails the cast.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.common.base.Function;

import java.util.concurrent.atomic.AtomicReference;

public final class zzaa implements Function {
  public final AtomicReference zzb;
  public final zzbm zza;

  public zzaa(zzbm owner, AtomicReference reference) {
    this.zza = owner;
    this.zzb = reference;
  }


  @Override
  public final Object apply(Object obj) {
    return zzbm.zzi(this.zzb, (zzkd) obj);
  }
}
