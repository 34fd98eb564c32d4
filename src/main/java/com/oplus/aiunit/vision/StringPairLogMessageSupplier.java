/*
 * Kotlin Function0 that builds one of three fixed log messages from two stored strings only when
 * invoked, so the text is assembled only if a caller asks for it. Kinds 0 and 1 pick their own
 * templates; every other kind gives the package and action message.
 */
package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

public final class StringPairLogMessageSupplier implements Function0 {
    public final int kind;
    public final String primary;
    public final String secondary;

    public StringPairLogMessageSupplier(String str, String str2, int i) {
        this.kind = i;
        this.primary = str;
        this.secondary = str2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return "isAlbumBelongToDefaultWildCardDirs, belong to default, inputBucketPath=" + this.primary + " wildcardDir=" + this.secondary;
            case 1:
                return "saveByAndroidExif, globalId=" + this.primary + " userComment=" + this.secondary;
            default:
                String str = this.primary;
                String str2 = this.secondary;
                return "AppDataClearReceiver.onReceive, pkgName:" + str + ", action:" + str2;
        }
    }
}
