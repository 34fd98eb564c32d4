/*
 * A Runnable that, when run, gets an object from the static zzaag.zzf for its stored owner and
 * passes the stored zzvb item to that object's zzc.
 */
package com.google.android.gms.internal.photos_backup;

final class zzaad implements Runnable {
  public final zzvb zza;
  public final zzaag zzb;

  public zzaad(zzaag owner, zzvb item) {
    this.zzb = owner;
    this.zza = item;
  }

  @Override
  public final void run() {
    zzaag.zzf(this.zzb).zzc(this.zza);
  }
}
