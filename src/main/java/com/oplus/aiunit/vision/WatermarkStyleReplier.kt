/*
 * Answers reply-channel requests for the watermark editors, with kind choosing which of three
 * replies to give and which view model type vm must be. Kind 0 reads the current master style.
 * Kind 1 looks up a text source entry by its key. Any other kind turns a tab title resource id and
 * a video flag into the style list for that tab. That list is returned to the caller and also
 * passed to emitStyleItemStatusList in a launched coroutine, so the caller may get it before the
 * emission has run.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditVM
import kotlinx.coroutines.launch

/**
 * kind selects the branch in onReply, and vm is cast to the view model that branch needs, so a
 * mismatched pair throws ClassCastException on the first reply.
 */
class WatermarkStyleReplier(private val vm: EditingSubVM, private val kind: Int) :
    ReplierChannel<Any> {
    /**
     * os carries the request arguments, and getOrNull reads a missing argument as null instead of
     * throwing.
     */
    override fun onReply(vararg os: Any): Any? = when (kind) {
        0 -> {
            val vm = vm as WatermarkPersonalizedEditVM
            // Any null along this chain makes the reply null.
            vm.currentWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle
        }

        1 -> {
            val vm = vm as WatermarkPersonalizedEditVM
            val target = os.getOrNull(0)
            // Returns the whole map entry, not just its value. If the first argument is absent or
            // not a String, the target is null, and only an entry whose pair starts with null can
            // match. Otherwise the first match in the map's iteration order wins.
            vm.textSourceMap.entries.firstOrNull { it.value.first == target as? String }
        }

        else -> {
            val vm = vm as WatermarkMasterVM
            // The first argument is the tab title's string resource id. An absent or non-Int
            // argument gives null, falls to the else branch and returns null.
            val type = os.getOrNull(0) as? Int
            // A missing or non-Boolean second argument counts as not video.
            val isVideo = (os.getOrNull(1) as? Boolean) == true
            val viewDataList = when (type) {
                // Only this tab and the text tab depend on isVideo; a photo request returns the
                // list the view model already holds.
                R.string.picture_editor_text_watermark_master_hasselblad -> {
                    if (isVideo) {
                        val stylesId = WatermarkMasterStyle.builtInVideoHasselTextStyles
                            .map { it.first }
                        // Camera mode picks the section variant of each drawable array.
                        // buildStyleViewData then pairs those ids with the style ids, and a null
                        // array lookup throws at the !! below.
                        val drawResIds = if (vm.isCameraMode()) {
                            ResourceUtils.getResourceIdArrays(
                                vm.app,
                                R.array.picture3d_editor_array_watermark_camera_section_hassel_text_sketch_array
                            )
                        } else {
                            ResourceUtils.getResourceIdArrays(
                                vm.app,
                                R.array.picture3d_editor_array_watermark_camera_hassel_text_sketch_array
                            )
                        }
                        vm.buildStyleViewData(stylesId, drawResIds!!)
                    } else {
                        vm.hasselStyleViewData
                    }
                }

                R.string.picture_editor_text_watermark_master_text -> {
                    if (isVideo) {
                        val stylesId = WatermarkMasterStyle.builtInVideoTextStyles
                            .map { it.first }
                        val drawResIds = if (vm.isCameraMode()) {
                            ResourceUtils.getResourceIdArrays(
                                vm.app,
                                R.array.picture3d_editor_array_watermark_camera_section_text_icon_array
                            )
                        } else {
                            ResourceUtils.getResourceIdArrays(
                                vm.app,
                                R.array.picture3d_editor_array_watermark_camera_text_icon_array
                            )
                        }
                        vm.buildStyleViewData(stylesId, drawResIds!!)
                    } else {
                        vm.textStyleViewData
                    }
                }

                // The seal, frame, restrict, film and retro tabs ignore isVideo. The seal, film
                // and retro lists are rebuilt from the built-in styles on every request.
                R.string.pitcure_edtior_text_watermark_master_seal -> {
                    val stylesId = WatermarkMasterStyle.getBuiltInMasterSignStyles()
                        .map { it.first }
                    val drawResIds = if (vm.isCameraMode()) {
                        ResourceUtils.getResourceIdArrays(
                            vm.app,
                            R.array.picture3d_editor_array_watermark_camera_section_master_sign_sketch_array
                        )
                    } else {
                        ResourceUtils.getResourceIdArrays(
                            vm.app,
                            R.array.picture3d_editor_array_watermark_camera_master_sign_sketch_array
                        )
                    }
                    vm.buildStyleViewData(stylesId, drawResIds!!)
                }

                // The frame and restrict tabs return the list the view model already holds,
                // without rebuilding it.
                R.string.picture_editor_text_watermark_master_frame -> vm.personalStyleViewData
                R.string.picture_editor_text_watermark_master_restrict -> vm.restrictStyleViewData
                R.string.picture_editor_text_watermark_master_submission_series -> {
                    val stylesId = WatermarkMasterStyle.getBuiltInFilmStyles()
                        .map { it.first }
                    val drawResIds = if (vm.isCameraMode()) {
                        ResourceUtils.getResourceIdArrays(
                            vm.app,
                            R.array.picture3d_editor_array_watermark_camera_section_film_sketch_array
                        )
                    } else {
                        ResourceUtils.getResourceIdArrays(
                            vm.app,
                            R.array.picture3d_editor_array_watermark_camera_film_sketch_array
                        )
                    }
                    vm.buildStyleViewData(stylesId, drawResIds!!)
                }

                R.string.pitcure_edtior_text_watermark_classic_camera -> {
                    val stylesId = WatermarkMasterStyle.getBuiltInRetroCameraStyles()
                        .map { it.first }
                    val drawResIds = if (vm.isCameraMode()) {
                        ResourceUtils.getResourceIdArrays(
                            vm.app,
                            R.array.picture3d_editor_array_watermark_camera_section_retro_camera_sketch_array
                        )
                    } else {
                        ResourceUtils.getResourceIdArrays(
                            vm.app,
                            R.array.picture3d_editor_array_watermark_camera_retro_camera_sketch_array
                        )
                    }
                    vm.buildStyleViewData(stylesId, drawResIds!!)
                }

                R.string.pitcure_edtior_text_watermark_brand_power -> {
                    // The brand style set depends on two config flags, and the second one is
                    // passed negated.
                    val preCameraStyles = WatermarkMasterStyle.getBuiltInBrandStyles(
                        ConfigAbilityWrapper.getBoolean("is_oneplus_brand"),
                        !ConfigAbilityWrapper.getBoolean("is_region_cn")
                    )
                    val stylesId = preCameraStyles.map { it.first }
                    val drawResIds = if (vm.isCameraMode()) {
                        ResourceUtils.getResourceIdArrays(
                            vm.app,
                            R.array.picture3d_editor_array_watermark_camera_section_brand_sketch_array
                        )
                    } else {
                        ResourceUtils.getResourceIdArrays(
                            vm.app,
                            R.array.picture3d_editor_array_watermark_camera_brand_sketch_array
                        )
                    }
                    vm.buildStyleViewData(stylesId, drawResIds!!)
                }

                else -> null
            }
            // Emission runs in a coroutine launched on the view model even when the list is null,
            // so observers may see it after this reply returns.
            vm.launch {
                vm.emitStyleItemStatusList(viewDataList)
            }
            viewDataList
        }
    }
}
