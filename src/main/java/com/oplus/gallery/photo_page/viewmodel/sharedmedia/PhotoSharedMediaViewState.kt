/*
 * Defines the alert states that the shared-media proxy posts for the photo page, covering delete,
 * permission, storage, network and download-progress cases. Every state carries a selected item id
 * and dialog texts that are set after construction. Only DownloadLoadingState holds its own data,
 * its max and progress.
 */
package com.oplus.gallery.photo_page.viewmodel.sharedmedia

sealed class PhotoSharedMediaViewState {
    var selectedItemId: Int = 0
    var title: String = ""
    var message: String = ""
    var positiveButton: String = ""
    var negativeButton: String = ""

    class BottomDeleteState : PhotoSharedMediaViewState()

    class PermissionErrorState : PhotoSharedMediaViewState()

    class LocalStorageNotEnoughState : PhotoSharedMediaViewState()

    class DownloadNetworkErrorState : PhotoSharedMediaViewState()

    /**
     * As a data class, two loading states with equal max and progress compare equal; the inherited
     * text fields are not part of that comparison.
     */
    data class DownloadLoadingState(val max: Int, val progress: Int) : PhotoSharedMediaViewState()

    class MobileNetworkDownloadState : PhotoSharedMediaViewState()

    class DownloadingChangeNoNetworkState : PhotoSharedMediaViewState()

    class DownloadingChangeMobileNetworkState : PhotoSharedMediaViewState()
}
