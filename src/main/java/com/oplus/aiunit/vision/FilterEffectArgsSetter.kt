/*
 * Function object that, given an effect usage scope, writes four arguments for one filter effect
 * argument.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterConstant

/**
 * 作用效果：为滤镜特效设置执行命令、强度、授权文件路径及是否缓存等参数
 */
class FilterEffectArgsSetter(private val argument: AvEffect.Argument) :
    Function1<IAvEffectUsageScope, Unit> {
    override fun invoke(scope: IAvEffectUsageScope) {
        // The FILTER_MAP entry for the argument's name becomes the command. If the name has no
        // mapping, the name itself is used.
        scope.setArg(
            "global_key_execute_command",
            FilterConstant.FILTER_MAP[argument.name] ?: argument.name
        )
        // The argument's own handle is the key, set to full strength 1f.
        scope.setArg(argument.handle, 1f)
        scope.setArg(
            "meicam_licence_file_path", AppBrandConstants.License.MEICAM_LICENSE_ASSET
        )
        scope.setArg("should_cached_for_user", false)
    }
}
