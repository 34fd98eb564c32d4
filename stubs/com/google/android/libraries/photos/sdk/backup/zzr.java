// Stand-in for the photo backup SDK's constructor marker type (passed as null by the first
// commit's zzs).
package com.google.android.libraries.photos.sdk.backup;

final class zzr {
    private zzr() {
    }
}
