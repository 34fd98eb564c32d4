/*
 * Declares callbacks keyed by a group id string for shared-album metadata backup, to fetch pending
 * additions and deletions and report each result. Pending additions come back as a map of long
 * keys to entity lists, and onMetaDataBackupAdd takes a long id with its list.
 */
package com.oplus.sharealbum.sharedsync.metadata;

import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity;
import com.oplus.sharealbum.state.CloudKitSharedState;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ISharedAlbumMetaDataListener {

    @NotNull
    List<SharedAlbumEntity> onGetBackupDeleteList(@NotNull String groupId);

    @NotNull
    Map<Long, List<SharedAlbumEntity>> onGetBackupAddList(@NotNull String groupId);

    void onMetaDataBackupAdd(@NotNull String groupId, long id, @NotNull List<SharedAlbumEntity> list);

    void onMetaDataBackupDelete(@NotNull String groupId, @NotNull List<SharedAlbumEntity> list);

    void updateSyncState(@NotNull String groupId, boolean isSyncing, @NotNull CloudKitSharedState sharedState);

    @NotNull
    List<String> onGetAllAlbumGroup();
}
