/*
 * A Runnable that, when run, calls zza(false) on the zzafi target given to its constructor.
 */
package com.google.android.gms.internal.photos_backup;

final class zzaab implements Runnable {
  public final zzafi zza;

  public zzaab(zzaag owner, zzafi target) {
    this.zza = target;
  }

  @Override
  public final void run() {
    this.zza.zza(false);
  }
}
