/*
 * Dispatches each WatermarkUiBean it is invoked with to a WatermarkSection action chosen by the
 * bean's id. These actions show the privacy dialog, refresh button state, schedule a watermark
 * refresh after an animation stops, start a frame animation, or initialise the menu lists. Ids
 * without a branch are only logged at debug level.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import android.view.Choreographer
import com.oplus.gallery.foundation.util.debug.GLog

class WatermarkObserver(
    private val section: WatermarkSection
) : (WatermarkUiBean) -> Unit {
    override fun invoke(it: WatermarkUiBean) {
        GLog.i(TAG, "watermarkObserver ${it.id}")
        when (it.id) {
            WatermarkUiBeanId.CHECK_PRIVACY_AUTHORIZE -> {
                if (it.needShowPrivacyDialog) {
                    section.showPrivacyDialog(section.activity)
                }
            }
            WatermarkUiBeanId.REFRESH_BUTTON_STATE -> {
                section.refreshButtonState(
                    it.currentWatermarkInfo,
                    it.isSupportFormatForHassel
                )
            }
            WatermarkUiBeanId.ON_ANIMATE_STOPPED -> {
                // The refresh waits for a frame callback at least 100 ms later. That callback runs
                // onFrameCallback, which calls refreshWatermark(false) and ignores frameTimeNanos.
                Choreographer.getInstance().postFrameCallbackDelayed(
                    { frameTimeNanos -> onFrameCallback(section, frameTimeNanos) }, 100
                )
            }
            WatermarkUiBeanId.START_FRAME_ANIMATION -> {
                // Without a texture size, no animation is started.
                it.textureSize?.run { section.startFrameAnimation(this, it.animType) }
            }
            // Each menu is initialised only when its data is non-null, so one INIT_DATA bean can
            // fill any subset of the lists.
            WatermarkUiBeanId.INIT_DATA -> {
                it.watermarkTypeList?.run { section.initWatermarkList(this) }
                it.displayInfoMenuData?.run { section.initWatermarkInfoListView(this) }
                it.positionMenuDate?.run { section.initPositionData(this) }
                it.fontSizeMenuDate?.run { section.initFontSizeData(this) }
                it.privacyWatermarkMenuData?.run {
                    // The privacy list starts visible only when the editor was opened for a privacy watermark.
                    section.initPrivacyWatermarkListView(this, section.isPrivacyEditType)
                }
                it.springWatermarkMenuData?.run { section.initSpringFestivalListView(this) }
            }

            else -> GLog.d(TAG, "watermarkObserver $it")
        }
    }
    companion object {
        private const val TAG = "WatermarkSection"

        internal fun onFrameCallback(section: WatermarkSection, frameTimeNanos: Long) {
            section.refreshWatermark(false)
        }
    }

}
