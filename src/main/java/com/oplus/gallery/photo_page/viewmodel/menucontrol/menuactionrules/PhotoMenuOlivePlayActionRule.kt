/*
 * Starts playback of a live photo from its menu button, on a click or on release of a long press.
 * Both entry points call playOlive, record a play event tagged with the trigger, and then call
 * onDone. The long-press path first requires HIGH content quality. If the file is not original,
 * playOlive only triggers a download of the original. Otherwise it decodes the file's micro-video
 * bounds, plays that clip, marks live-photo use in settings and clears a guide tip.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.aiunit.vision.OlivePlayActionRuleLogger
import com.oplus.aiunit.vision.OlivePlayDownloadErrorLogger
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOriginalFile
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.OLivePlayType
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * 实况图点击播放功能Id所对应的一些列操作
 * @param viewModel viewModel实例
 */
internal class PhotoMenuOlivePlayActionRule(
    @IdRes olivePlayId: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity,
) : PhotoMenuActionRule(TAG, olivePlayId, viewModel) {

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // onDone is not tied to playback: it runs right after playOlive returns, even when only a
        // download was triggered. The play event is tracked in that case too.
        playOlive(mediaItem)
        //产品化埋点项
        viewModel.olive.trackOlivePlayEvent(OLivePlayType.CLICK_PLAY_BUTTON)
        onDone.invoke()
    }

    /**
     * 长按按钮，播放OLive
     */
    override fun executeLongClickUp(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Below HIGH quality the user gets a loading toast and nothing plays, and no play event is
        // tracked.
        if (viewData.contentQuality != PhotoItemViewData.ContentQuality.HIGH) {
            ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.base_loading_photo_tip)
            onDone()
            return
        }
        playOlive(mediaItem)
        //产品化埋点项
        viewModel.olive.trackOlivePlayEvent(OLivePlayType.LONG_PRESS_PLAY_BUTTON)
        onDone.invoke()
    }

    private fun playOlive(mediaItem: MediaItem) {
        // Playback does not start on this branch. The two logger objects are passed as the
        // download failure and success callbacks.
        if (!mediaItem.isOriginalFile) {
            //触发下载
            viewModel.cloudSync.triggerDownloadOriginal(
                activity,
                FileProcessScene.DOWNLOAD_ORIGIN_SCENE_OLIVE,
                onDownloadOriginalFailAction = OlivePlayDownloadErrorLogger,
                onDownloadOriginalSuccessAction = OlivePlayActionRuleLogger
            )
            return
        }
        val olivePlayPath = mediaItem.getFilePath()
        val oLiveDecode = OLiveDecode.create(olivePlayPath).decode()
        GLog.d(TAG) { "[playOlive] play olive from click/longClick menu button" }
        // Microseconds are converted to milliseconds. For example, a videoStartUs of 1500000 gives
        // 1500. A failed decode or missing start gives 0.
        val startPoint = (oLiveDecode?.microVideo?.videoStartUs?.toLong()?.div(1000) ?: 0L)
        // This is null when decoding fails or there is no end value. In that case frameRange is
        // null and playback gets no clip range.
        val endPoint = (oLiveDecode?.microVideo?.videoEndUs?.toLong()?.div(1000)?.toLong())
        // An inclusive range, for example 1500..3000 for an end of 3000000 us.
        val frameRange = endPoint?.let { LongRange(startPoint, it) }
        viewModel.olive.notifyWhenManualPlayFocusOLiveFromUser()
        viewModel.olive.startPlayOLive(
            clipPositionRange = frameRange,
        )
        // 设置实况图使用状态
        activity.applicationContext.let {
            // Settings are updated only when the application context is a GalleryApplication. use
            // releases the ability after marking.
            if (it is GalleryApplication) {
                it.getAppAbility(ISettingsAbility::class.java)?.use { settings ->
                    settings.markOlivePhotoUsed()
                }
            }
        }
        //清除文字提示
        viewModel.menuControl.clearTextTips(R.string.photopage_olive_photo_guide_entrance_tint_another)
    }

    companion object {
        private const val TAG = "PhotoMenuOlivePlayActionRule"
    }

}
