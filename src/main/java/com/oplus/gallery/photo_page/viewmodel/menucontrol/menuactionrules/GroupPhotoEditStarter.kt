/*
 * Gates editing behind the group-photo AI entrance check. It builds an entrance helper on the host
 * activity, attaches a listener and starts the helper. Entering dispatches the edit with the item,
 * the preview thumbnail and the XDR flag. A refusal or a library-reload retry only calls onDone,
 * so the flow ends without editing.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.graphics.drawable.Drawable

import com.oplus.gallery.business.aiunitdownload.groupphoto.GroupPhotoEntranceHelper
import com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
import com.oplus.gallery.business_lib.aiunitdownload.RefuseNextAction
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.PhotoFragment

class GroupPhotoEditStarter(
    private val rule: PhotoMenuEditActionRule,
    private val mediaItem: MediaItem,
    private val onDone: () -> Unit,
    private val preThumbnail: Drawable?,
    private val isCallFromXDRDialog: Boolean
) : () -> Unit {

    /**
     * When the fragment is not a PhotoFragment or has no activity, nothing happens and onDone is
     * never called.
     */
    override fun invoke() {
        (rule.fragment as? PhotoFragment)?.
            activity?.let { activity ->
                val helper = GroupPhotoEntranceHelper(activity)
                // Each outcome detaches the listener once handled
                helper.setGroupPhotoEntranceListener(object : EntranceListener {
                    override fun onEnter() {
                        GLog.d("PhotoMenuEditActionRule") { "[onEnter] success, go to editablePage!" }
                        rule.dispatchEdit(mediaItem, onDone, preThumbnail, isCallFromXDRDialog)
                        helper.removeGroupPhotoEntranceListener()
                    }

                    override fun onRefuse(action: RefuseNextAction?) {
                        GLog.d("PhotoMenuEditActionRule") { "[onRefuse] refuse to install AI-GroupPhoto, return!" }
                        onDone()
                        helper.removeGroupPhotoEntranceListener()
                    }

                    override fun onRetryLoadSo() {
                        GLog.d("PhotoMenuEditActionRule") { "[onRetryLoadSo] maybe install failed, just return!" }
                        onDone()
                        helper.removeGroupPhotoEntranceListener()
                    }
                })
                // Started only after the listener is attached, so any outcome it reports has a
                // receiver.
                helper.start()
            }
    }

}
