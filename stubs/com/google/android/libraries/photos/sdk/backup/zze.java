// Stand-in for the photo backup SDK's constructor marker type (passed as null by the first
// commit's zzf).
package com.google.android.libraries.photos.sdk.backup;

final class zze {
    private zze() {
    }
}
