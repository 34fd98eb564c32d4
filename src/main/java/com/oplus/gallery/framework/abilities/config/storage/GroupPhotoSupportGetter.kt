package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

internal class GroupPhotoSupportGetter(private val storage: OtherSystemStorage) : () -> Boolean {

    /**
     * Any debug value other than -1 or 1 falls through to the version, cloud switch and app
     * feature checks, which are rebuilt on every call.
     */
    override fun invoke(): Boolean {
        return when (GProperty.DEBUG_GROUP_PHOTO) {
            -1 -> {
                // force close the group photo via debug command.
                false
            }
            1 -> {
                // force open the group photo via debug command.
                true
            }
            else -> {
                // param is default, depend on feature and cloud switcher.
                FeatureGetter(
                    storage.context,
                    storage.configAbility,
                    { isAtLeastApi31() },
                    LegacyCloudFeatureGetter(GroupPhotoCloudSwitchGetter),
                    AppFeatureGetter(
                        storage.context,
                        "os.graphic.gallery.photoview.group_photo"
                    )
                ).get()
            }
        }
    }

    companion object {
        fun isAtLeastApi31(): Boolean {
            return OSVersionUtils.isAtLeast(31)
        }
    }
}
