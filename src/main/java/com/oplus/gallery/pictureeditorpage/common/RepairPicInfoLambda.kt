/*
 * Adds one repair_pic entry to the caller's map from the current AI repair info, and leaves the
 * map unchanged when none is set.
 */
package com.oplus.gallery.pictureeditorpage.common

import java.util.HashMap

/**
 * 生成图片修复的编辑参数
 */
class RepairPicInfoLambda(private val map: HashMap<String, String>) {
    operator fun invoke() {
        PictureEditTrackHelper.currentAiRepairInfo?.also {
            // The value is size with a k suffix, face count and format joined by bars, for example
            // 120k|1|jpg.
            map["repair_pic"] = "${it.mPictureSize}k|${it.mFaceNumber}|${it.mPictureFormat}"
        }
    }
}
