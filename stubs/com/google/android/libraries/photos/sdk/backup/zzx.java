// Stand-in for the photo backup SDK's constructor marker type (passed as null by the first
// commit's zzy).
package com.google.android.libraries.photos.sdk.backup;

final class zzx {
    private zzx() {
    }
}
