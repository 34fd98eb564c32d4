// Stand-in for the photo backup SDK's deleted media query result value.
package com.google.android.libraries.photos.sdk.backup;

import com.google.common.collect.ImmutableList;

/**
 * Lacks AutoValue's equals and hashCode, so results compare by identity.
 */
final class AutoValue_GooglePhotosBackupApiClient_QueryDeletedMediaResult extends GooglePhotosBackupApiClient.QueryDeletedMediaResult {
    private final ImmutableList<String> result;
    private final byte[] syncToken;

    @SuppressWarnings("unchecked")
    AutoValue_GooglePhotosBackupApiClient_QueryDeletedMediaResult(ImmutableList result, byte[] syncToken) {
        this.result = result;
        this.syncToken = syncToken;
    }

    @Override
    public ImmutableList<String> result() {
        return result;
    }

    @Override
    public byte[] syncToken() {
        return syncToken;
    }
}
