// Stand-in for the photo backup SDK's value builder base (its name is the one the first commit's
// zzq builder extends).
package com.google.android.libraries.photos.sdk.backup;

import android.app.PendingIntent;

public abstract class zzan {
    public abstract zzan zzb(PendingIntent intent);
    public abstract zzan zza(GooglePhotosBackupDeviceFoldersIntentInfo.InfoDetail infoDetail);
    public abstract GooglePhotosBackupDeviceFoldersIntentInfo zzc();
}
