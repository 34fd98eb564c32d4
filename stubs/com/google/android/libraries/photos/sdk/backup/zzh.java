// Stand-in for the photo backup SDK's constructor marker type (passed as null by the first
// commit's zzi).
package com.google.android.libraries.photos.sdk.backup;

final class zzh {
    private zzh() {
    }
}
