/*
 * Declares one router contract that combines the cloud status, config, metadata, slimming, file,
 * shared album, track and IGCloudSyncTmp interfaces.
 */
package com.oplus.gallery.business_lib.api

import com.oplus.gallery.router_lib.IRouter

interface ICloudSyncDM : IRouter, ICloudStatusSync, ICloudConfigSync, ICloudMetadataSync, ICloudSlimming, ICloudFileSync,
    ICloudSharedAlbum, ICloudSyncTrack, IGCloudSyncTmp {

    companion object {
        /**
         * Both keys are compile-time string constants, so callers compile their literal values in.
         */
        const val KEY_COULD_ALBUM_ADDIN_GROUPID = "add_in_album_client_groupId"
        const val KEY_ALBUM_SELECT_RESULT = "select_result"
    }

}
