/*
 * A Runnable that, when run, calls zza(true) on the zzafi target given to its constructor.
 */
package com.google.android.gms.internal.photos_backup;

final class zzaaa implements Runnable {
  public final zzafi zza;

  public zzaaa(zzaag owner, zzafi target) {
    this.zza = target;
  }

  @Override
  public final void run() {
    this.zza.zza(true);
  }
}
