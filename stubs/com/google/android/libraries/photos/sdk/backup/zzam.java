// Stand-in for the photo backup SDK's value builder base (its name is the one the first commit's
// zzg builder extends).
package com.google.android.libraries.photos.sdk.backup;

import android.content.Intent;

public abstract class zzam {
    public abstract zzam zzc(GooglePhotosAppState.InstallAction installAction);
    public abstract zzam zzb(Intent intent);
    public abstract zzam zza(long version);
    public abstract GooglePhotosAppState zzd();
}
