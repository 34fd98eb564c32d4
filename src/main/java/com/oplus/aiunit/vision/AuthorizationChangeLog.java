/*
 * Builds, only when invoked, a log line describing an authorization change from three flags
 * captured at construction: cloud sync, shared album and confirmed authorization.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;

import kotlin.jvm.functions.Function0;

public final class AuthorizationChangeLog implements Function0 {
    public final /* synthetic */ boolean $isCloudSyncAuthorized;
    public final /* synthetic */ boolean $isConfirmedAuthorize;
    public final /* synthetic */ boolean $isShareAlbumAuthorized;

    public AuthorizationChangeLog(boolean isCloudSyncAuthorized, boolean isShareAlbumAuthorized, boolean isConfirmedAuthorize) {
        this.$isCloudSyncAuthorized = isCloudSyncAuthorized;
        this.$isShareAlbumAuthorized = isShareAlbumAuthorized;
        this.$isConfirmedAuthorize = isConfirmedAuthorize;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean cloudSyncAuthorized = this.$isCloudSyncAuthorized;
        boolean shareAlbumAuthorized = this.$isShareAlbumAuthorized;
        boolean confirmedAuthorize = this.$isConfirmedAuthorize;
        boolean debugEnabled = CloudSyncStatusManager.DEBUG_ENABLED;
        // The first two flags and their labels go through CommonMathUtils.buildMixedStringBuilder,
        // and the third label is passed last so that the confirmed flag can be appended right
        // after it.
        StringBuilder appendInt = CommonMathUtils.buildMixedStringBuilder("onAuthorizationChanged, isCloudSyncAuthorized:", cloudSyncAuthorized, " , isShareAlbumAuthorized:", shareAlbumAuthorized, " , isConfirmedAuthorize:");
        appendInt.append(confirmedAuthorize);
        return appendInt.toString();
    }
}
