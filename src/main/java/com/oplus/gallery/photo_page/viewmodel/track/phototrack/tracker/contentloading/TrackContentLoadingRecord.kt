package com.oplus.gallery.photo_page.viewmodel.track.phototrack.tracker.contentloading

/**
 * [TrackContentLoadingRecord] 内容加载计数记录
 * @param loadingType 加载类型
 * @param loadingMineType 文件类型 （图片还是视频等）
 * @param loadingFileSize 文件大小
 * @param loadSpendTime 加载耗时
 * @param result 结果状态 （如[LOADING_SUCCEED]、[DECODE_FAIL]、[DATA_PREPARE_FAIL]）
 */
data class TrackContentLoadingRecord(
    val loadingType: String = "",
    val loadingMineType: String = "",
    val loadingFileSize: Long = 0L,
    val loadSpendTime: Long = 0L,
    val result: String = ""
) {
    /**
     * Result values for the result field; whatever is passed there becomes the last segment of
     * key.
     */
    companion object {
        const val DECODE_FAIL = "decode_fail"
        const val DATA_PREPARE_FAIL = "DATA_prepare_FAIL"
        const val LOADING_SUCCEED = "succeed"
    }
    /**
     * [key] 由文件类型、加载类型和结果状态拼接而成
    */
    val key: String
        get() = "$loadingMineType/$loadingType/$result"
}
