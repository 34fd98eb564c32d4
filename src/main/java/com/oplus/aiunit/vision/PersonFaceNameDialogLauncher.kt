/*
 * Opens the rename dialog for a person album when invoked; the album data it receives is ignored.
 * It marks the fragment canceled, builds a SingleEditDialog on the fragment's activity, stores it
 * in mRenameDialog and shows it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.explorepage.person.PersonDetailAlbumFragment
import com.oplus.gallery.explorepage.person.PersonDetailHeaderView
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog

class PersonFaceNameDialogLauncher(
    private val fragment: PersonDetailAlbumFragment,
    private val headerView: PersonDetailHeaderView
) : Function1<AlbumViewData, Unit> {
    override fun invoke(it: AlbumViewData) {
        fragment.isCanceled = true
        val activity = fragment.activity
        // With a null activity the builder is null, so mRenameDialog becomes null and the safe
        // call below shows nothing.
        val builder = if (activity == null) null else SingleEditDialog.Builder()
            .setContext(activity)
            .setTitle(
                headerView.resources.getString(
                    R.string.base_face_cover_name
                )
            )
            .setHintText(
                headerView.resources.getString(
                    R.string.main_face_edit_hint
                )
            )
            .setInputEmptyToastResId(R.string.main_face_edit_hint)
            .setInputErrorToastResId(R.string.main_create_face_invalid_string)
            .setListener(fragment.confirmListener)
        val title = fragment.mHeaderView?.albumViewData?.title
        // The title from the fragment's own header view prefills the input; a null title leaves
        // the field empty.
        fragment.mRenameDialog = if (builder == null) null else builder.setContent(
            if (title == null) "" else title
        ).create()
        fragment.mRenameDialog?.show()
    }
}
