/*
 * Fills an effect usage scope with the arguments for a portrait blur effect. The argument set
 * depends on whether the processor supports the filter feature. With support, the filter type
 * becomes the execute command, using the origin filter when it is null, and the soft light type is
 * added if given. Without support, it sets the filter type, the key at full strength and the
 * Meicam license path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.pictureeditorpage.app.portraitblur.processor.CompositePortraitBlurProcessor

/**
 * @param filterType 景深的滤镜效果
 * @param softLightType 柔光类型，为null时不设置
 * @param key 滤镜效果参数
 */
internal class PortraitBlurEffectConfig(
    val compositePortraitBlurProcessor: CompositePortraitBlurProcessor,
    val filterType: String?, val softLightType: Int?, val key: String?
) : Function1<IAvEffectUsageScope, Unit> {

    override fun invoke(scope: IAvEffectUsageScope) {
        // Caching for the user is turned off before the branch, so both paths carry it.
        scope.setArg("should_cached_for_user", false)
        if (compositePortraitBlurProcessor.isFilterFeatureSupported) {
            if (filterType != null) {
                scope.setArg(
                    "global_key_execute_command", filterType
                )
                // The filter type is also used as its own argument name, set to full strength
                // 1.0f.
                scope.setArg(filterType, 1.0f)
            } else {
                scope.setArg(
                    "global_key_execute_command", "filter.type.origin"
                )
            }
            if (softLightType != null) {
                scope.setArg("soft_light_type", softLightType)
            }
        } else {
            // This branch passes filterType as the command even when it is null, unlike the
            // supported branch.
            scope.setArg(
                "global_key_execute_command", filterType
            )
            if (key != null) {
                scope.setArg(key, 1.0f)
            }
            scope.setArg(
                "meicam_licence_file_path", AppBrandConstants.License.MEICAM_LICENSE_ASSET
            )
        }
    }
}
