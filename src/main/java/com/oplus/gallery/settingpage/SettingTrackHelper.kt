/*
 * Records settings-page analytics events through the shared Tracker store. Each public method
 * turns one UI action or switch into string properties and hands a block to trackEvent, which
 * creates a single track under the given event id and the fixed group "2006003". Inside each block
 * the properties are put first and save() is called last. The one exception is trackEditSave,
 * which leaves writing to VisionLogHelper. The object keeps no state, so calls may come in any
 * order.
 */
package com.oplus.gallery.settingpage

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack

object SettingTrackHelper {
    @JvmStatic
    fun trackAutoPlayClick(checked: Boolean) {
        // This is the only method that uses event "2006003006". A checked switch sends "on" and an
        // unchecked one sends "off", instead of the "1"/"0" used elsewhere.
        trackEvent("2006003006") {
            it.putProperty("autoplay_click", if (checked) {
                "on"
            } else {
                "off"
            })
            it.save()
        }
    }

    @JvmStatic
    fun trackPrivacyPolicyClick() {
        // The value is a fixed "1", so this only records that the click happened.
        trackEvent("2006003001") {
            it.putProperty("privacy_policy", "1")
            it.save()
        }
    }

    @JvmStatic
    fun trackOpenSourceLicensesClick() {
        trackEvent("2006003001") {
            it.putProperty("open_source_licenses", "1")
            it.save()
        }
    }

    @JvmStatic
    fun trackHdrState(checked: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("hdr_status", if (checked) {
                "1"
            } else {
                "0"
            })
            it.save()
        }
    }

    @JvmStatic
    fun trackHeifState(checked: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("heif_status", if (checked) {
                "1"
            } else {
                "0"
            })
            it.save()
        }
    }

    @JvmStatic
    fun trackEnterPage() {
        trackEvent("2006003001") {
            // Entering the page is logged with the constant "0", unlike the click markers that use
            // "1".
            it.putProperty("setting_enter_page", "0")
            it.save()
        }
    }

    @JvmStatic
    fun trackFeedBack() {
        trackEvent("2006003001") {
            it.putProperty("feed_back", "1")
            it.save()
        }
    }

    @JvmStatic
    fun trackSafeBoxAlbumShowClick(isOpen: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("safe_box_album", if (isOpen) "1" else "0")
            it.save()
        }
    }

    @JvmStatic
    fun trackIntelligentEditorRecommendClick(isOpen: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("intelli_edit_rec", if (isOpen) "1" else "0")
            it.save()
        }
    }

    @JvmStatic
    fun trackLocalHdrCompareSwitchState(isOpen: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("local_hdr_compare", if (isOpen) "1" else "0")
            it.save()
        }
    }

    @JvmStatic
    fun trackLocalHdrViewSwitchState(isOpen: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("local_hdr_view", if (isOpen) "1" else "0")
            it.save()
        }
    }

    @JvmStatic
    fun trackEditSave(status: Int) {
        trackEvent("2006003001") {
            // There is no save() call here. The status, the track and the property key are all
            // passed to VisionLogHelper.saveTrackProperty, which writes the property.
            VisionLogHelper.saveTrackProperty(status, it, "set_save_popup_status")
        }
    }

    @JvmStatic
    fun trackShareAlbumClick(enable: Boolean, isUserAuthorized: Boolean, isAccountLogin: Boolean) {
        trackEvent("2006003001") {
            // The authorization and login flags are sent only when the album is enabled. When it
            // is disabled, only share_album = "0" is sent.
            if (enable) {
                it.putProperty("share_album", "1")
                it.putProperty("share_album_authorization", if (isUserAuthorized) "1" else "0")
                it.putProperty("share_album_log_in", if (isAccountLogin) "1" else "0")
            } else {
                it.putProperty("share_album", "0")
            }
            it.save()
        }
    }

    @JvmStatic
    fun trackShowSeniorPickedClick(isOpen: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("show_senior_picked", if (isOpen) "1" else "0")
            it.save()
        }
    }

    @JvmStatic
    fun trackPhotoSortOrderModified(isOrderByAsc: Boolean) {
        trackEvent("2006003001") {
            // The mapping is inverted: ascending order sends "0" and descending sends "1".
            it.putProperty("modify_photo_order", if (isOrderByAsc) "0" else "1")
            it.save()
        }
    }

    @JvmStatic
    fun trackPhotoSortGuideOrder(isOrderByAsc: Boolean) {
        trackEvent("2006003001") {
            // This uses the same inverted mapping as trackPhotoSortOrderModified: ascending sends
            // "0".
            it.putProperty("photo_sort_guide_order", if (isOrderByAsc) "0" else "1")
            it.save()
        }
    }

    @JvmStatic
    fun trackPhotoSortGuideConfirm() {
        trackEvent("2006003001") {
            it.putProperty("photo_sort_guide_option", "1")
            it.save()
        }
    }

    @JvmStatic
    fun trackSecurityShareLocation(isOpen: Boolean) {
        trackEvent("2006003001") {
            // An open switch sends "0" and a closed one sends "1", the reverse of most toggles
            // here. trackSecurityShareShot follows the same rule.
            it.putProperty("share_location_state", if (isOpen) "0" else "1")
            it.save()
        }
    }

    @JvmStatic
    fun trackSecurityShareShot(isOpen: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("share_shot_state", if (isOpen) "0" else "1")
            it.save()
        }
    }

    @JvmStatic
    fun trackAlbumSync(albumName: String, syncState: Boolean?) {
        // Album sync has its own event id, "2006003003", and the album name is recorded exactly as
        // given.
        trackEvent("2006003003") {
            it.putProperty("album_name", albumName)
            // Calling toString on a nullable Boolean gives "true", "false" or, for null, "null",
            // so an unknown state is still logged.
            it.putProperty("sync_state", syncState.toString())
            it.save()
        }
    }

    @JvmStatic
    fun trackNetConnect(isConnect: Boolean) {
        trackEvent("2006003001") {
            it.putProperty("net_connect", if (isConnect) "1" else "0")
            it.save()
        }
    }

    @JvmStatic
    fun trackSlim(category: String?, state: String?) {
        trackEvent("2006003002") {
            // This call logs under event "2006003002". Both values may be null and are put as they
            // are, and state is stored under the key "type".
            it.putProperty("category", category)
            it.putProperty("type", state)
            it.save()
        }
    }

    fun trackEvent(eventId: String, @WorkerThread listener: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(
            eventId,
            "2006003",
            block = listener
        )
    }
}
