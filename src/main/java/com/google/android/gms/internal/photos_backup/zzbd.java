/*
 * Success mapper for the permanently-deleted-media query. It walks the zzjx entries of the zzcn
 * response in order and collects each entry's zzd() value. It then wraps that list and zzc().zzo()
 * in a QueryPermanentDeletedMediaResult.
 */
package com.google.android.gms.internal.photos_backup;

import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiClient;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class zzbd implements Function {
    public static final zzbd zza = new zzbd();

    private zzbd() {
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        zzcn keyBundle = (zzcn) obj;
        int i = zzbm.zzb;
        // An empty entry list yields an empty immutable list. ImmutableList rejects nulls, so a
        // null zzd() value would throw NullPointerException here.
        ImmutableList.Builder builder = new ImmutableList.Builder();
        List<zzjx> keyList = (List<zzjx>) keyBundle.zzd();
        for (zzjx mediaItem : keyList) {
            builder.add(mediaItem.zzd());
        }
        return GooglePhotosBackupApiClient.QueryPermanentDeletedMediaResult.zza(builder.build(), keyBundle.zzc().zzo());
    }
}
