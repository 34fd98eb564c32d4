package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM

/**
 * 获取焦距信息时的日志
 */
internal fun getFocalLen(focalLen: Float?, focalLen35MM: Float?, vm: ImageQualityEnhanceVM): () -> String = {
    "getFocalLen. $focalLen, $focalLen35MM, needFocal: ${vm.enhanced}"
}
