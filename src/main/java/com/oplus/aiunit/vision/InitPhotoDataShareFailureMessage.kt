/*
 * Builds a lazy log line for a failed share-session setup that lists the view model's share
 * session, its data ability and that ability's share manager.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel


class InitPhotoDataShareFailureMessage(
    val viewModel: PhotoDataLoadingViewModel
) : Function0<String?> {
    override fun invoke(): String? {
        val builder = StringBuilder()
        builder.append("[initPhotoData]init shareSession failed , shareSession : ")
            .append(viewModel.shareSession)
        builder.append(" , ability : ").append(viewModel.dataAbility)
        builder.append(" , share manager : ")
        // A null data ability makes this null, and StringBuilder appends it as the text null, so
        // building the message does not throw.
        builder.append(viewModel.dataAbility?.share)
        return builder.toString()
    }

}
