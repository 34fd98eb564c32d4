/*
 * One IConfigListener class serves several owners: the flag fixed at construction picks a branch,
 * and each branch casts target to the type that branch expects and refreshes that object. The
 * casts are unchecked, so a target that does not match its flag throws ClassCastException on the
 * first callback. Any flag outside 0 to 7 falls to the last branch. Some branches act only on
 * particular config keys, while others react to every change.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.base.BaseAlbumSetTabFragment
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadAbility
import com.oplus.gallery.framework.abilities.hardware.audio.HardwareAudioVolumeImpl
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncPermissionObserver
import com.oplus.gallery.photoeditor.editingvvm.component.AIUnitModelMenuItemViewUpdater
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene
import com.oplus.gallery.standard_lib.app.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Config listener shared by several owners.
 *
 * @param target Object that reacts to the config change
 * @param flag Use this flag to distinguish branch judgments.
 */
class ConfigChangeListener(
    private val target: Any,
    private val flag: Int
) : IConfigListener {
    override fun onConfigChanged(config: String) {
        when (flag) {
            0 -> {
                (target as BaseAlbumSetTabFragment).refreshSafeBoxItem(true)
            }

            1 -> {
                // Availability is read once here and captured by the coroutine, so the
                // notification uses the value seen at callback time, with a delay of 300 when
                // available and 0 otherwise.
                val model = target as AIUnitDownloadAbility
                val isSwitchOpen = model.isConfigAvailable()

                val delayTime = if (isSwitchOpen) 300L else 0L
                // The notification runs later on an IO dispatcher, so onConfigChanged returns
                // before it happens.
                AppScope.launch(Dispatchers.IO) {
                    model.notifyDownloadStateChanged(isSwitchOpen, delayTime)
                }
            }

            2 -> {
                val model = target as HardwareAudioVolumeImpl
                val configAbility: IConfigAbility? = model.configAbility
                val value = configAbility?.getBooleanConfig("video_auto_play", true)
                // A null config ability yields null here, which leaves shouldAutoPlay and every
                // controller untouched.
                if (value != null) {
                    model.shouldAutoPlay = value
                    // Iteration holds the model's monitor; with autoplay on, every controller is
                    // muted, and with it off, every controller is unmuted.
                    synchronized(model) {
                        for (controller in model.controllers.values) {
                            if (model.shouldAutoPlay) {
                                controller.mute()
                            } else {
                                controller.unmute()
                            }
                        }
                    }
                }
            }

            3 -> {
                (target as PhotoBrightenViewModel).let { model ->
                    if (config == "brighten_compare_switch") {
                        val isCompareSwitchOn = ConfigAbilityWrapper.getBoolean("brighten_compare_switch")
                        // The view visibility is refreshed only when the stored value actually
                        // differs, so a repeated notice with the same value does nothing.
                        if (model.brightenCompareSwitch != isCompareSwitchOn) {
                            model.brightenCompareSwitch = isCompareSwitchOn
                            model.updateHdrImageCompareViewVisibility()
                        }
                    } else if (config == "local_hdr_switch") {
                        // The HDR flag is stored without comparison; keys other than these two are
                        // ignored in this branch.
                        model.localHdrSwitch = ConfigAbilityWrapper.getBoolean("local_hdr_switch")
                    }
                }
            }

            4 -> {
                (target as PhotoMenuControlViewModel).let { model ->
                    GLog.d("PhotoMenuControlViewModel", 3, "[subscribeStatesFromViewModel] configListener, config=$config")
                    model.mutableMenuData.also {
                        // Emits the result of advanceAnonChanges() on the current value for any
                        // config key; tryEmit never suspends.
                        it.tryEmit(it.value.advanceAnonChanges())
                    }
                }
            }

            5 -> {
                (target as PhotoPlaybackViewModel).let { model ->
                    val autoPlay = model.shouldAutoPlay()
                    GLog.d("PhotoPlaybackViewModel") {
                        "[onConfigChanged] video_auto_play changed, shouldAutoPlay: $autoPlay"
                    }
                    // postValue lets this run off the main thread, and the value is re-read from
                    // the model for any key.
                    model.shouldAutoPlayLive.postValue(autoPlay)
                }
            }

            6 -> {
                (target as AIFuncPermissionObserver).let {
                    // Any config key triggers a permission re-check.
                    it.checkPermission()
                }
            }

            7 -> {
                (target as AIUnitModelMenuItemViewUpdater).let {
                    GLog.d(it.tag, "[downloadStateListener] config is changed")
                    // Any config key refreshes the download state.
                    it.refreshDownloadState()
                }
            }

            else -> {
                (target as HdrImageEditScene).let {
                    // Only the local_hdr_switch key updates this scene.
                    if (config == "local_hdr_switch") {
                        it.hdrImageSwitchState = ConfigAbilityWrapper.getBoolean("local_hdr_switch")
                    }
                }
            }
        }
    }
}
