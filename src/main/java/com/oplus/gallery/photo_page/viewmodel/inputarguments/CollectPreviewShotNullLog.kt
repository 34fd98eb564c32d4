/*
 * Supplies a fixed warning, built only when invoked, for when the preview shot falls back to a
 * plain color drawable.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal object CollectPreviewShotNullLog : () -> String {

    override fun invoke(): String {
        return "[collectForPreviewShot] drawableFromResourcing is null, previewShot will be set to ColorDrawable!! " +
                "Something wrong might happen in the enterAnimation of PhotoPage!"
    }

}
