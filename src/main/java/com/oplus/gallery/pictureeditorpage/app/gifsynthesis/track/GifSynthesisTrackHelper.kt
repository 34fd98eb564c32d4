/*
 * Reports one GIF synthesis event to the tracking store. The caller's resolution, crop ratio,
 * speed, play order and operation result are written as string or integer properties. An error
 * code and file name are added only for operation result "0".
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.track

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ClipRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.PlayOrder
import kotlin.jvm.JvmStatic

/**
 * GIF 合成数据上报
 */
object GifSynthesisTrackHelper {

    /**
     * GIF 合成数据上报；
     *
     * @param resolution 选择输出的分辨率类型;
     * @param ratio 裁剪选择的宽高比;
     * @param speed 动效播放速度(上传时扩展1000倍);
     * @param playOrder 动效播放顺序;
     * @param operationCode 操作结果;
     * @param errorCode 错误码；[operationCode]为"0"时才上报；
     * @param fileName 带后缀的文件名称；[operationCode]为"0"时才上报
     */
    @JvmStatic
    fun trackGifSynthesisData(
        resolution: String?,
        ratio: ClipRatio,
        speed: Float,
        playOrder: PlayOrder,
        operationCode: String?,
        errorCode: Int? = 1,
        fileName: String? = ""
    ) {
        // Creates one event under the two fixed IDs. The lambda fills in every property and then
        // saves it.
        Tracker.trackStore.createSingleTrack(
            "2006025013",
            "2006025"
        ) { singleTrack ->
            singleTrack.putProperty(
                "param_resolution",
                resolution
            )
            // The `when` covers every ClipRatio value, so a new ratio will not compile until it
            // gets a code here.
            singleTrack.putProperty(
                "param_ratio",
                when (ratio) {
                    ClipRatio.RATIO_ORIGINAL -> "1"
                    ClipRatio.RATIO_1X1 -> "2"
                    ClipRatio.RATIO_4X3 -> "3"
                    ClipRatio.RATIO_3X4 -> "4"
                    ClipRatio.RATIO_16X9 -> "5"
                    ClipRatio.RATIO_9X16 -> "6"
                }
            )
            // Scaled by 1000 and truncated toward zero. For example, 0.5 becomes 500, 1.25 becomes
            // 1250 and 0.0015 becomes 1.
            singleTrack.putProperty(
                "param_speed",
                (speed * 1000).toInt()
            )
            singleTrack.putProperty(
                "param_playmode",
                when (playOrder) {
                    PlayOrder.ORDER_POSITIVE -> "1"
                    PlayOrder.ORDER_REVERSE -> "2"
                    PlayOrder.ORDER_FETCH -> "3"
                }
            )
            singleTrack.putProperty(
                "oper_result",
                operationCode
            )
            // Matches only the exact string "0", and a null operationCode never matches. A null
            // errorCode is written as the text "null".
            if ("0" == operationCode) {
                singleTrack.putProperty("errr_code", errorCode.toString())
                singleTrack.putProperty("gif_name", fileName)
            }
            // Saved last so the stored event includes every property set above.
            singleTrack.save()
        }
    }
}
