/*
 * A Runnable that, when run, calls zzd() on the zzafi target given to its constructor.
 */
package com.google.android.gms.internal.photos_backup;

final class zzaac implements Runnable {
  public final zzafi zza;

  public zzaac(zzaag owner, zzafi target) {
    this.zza = target;
  }

  @Override
  public final void run() {
    this.zza.zzd();
  }
}
