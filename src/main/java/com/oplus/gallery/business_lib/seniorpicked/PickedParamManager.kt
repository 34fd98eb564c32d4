/*
 * Holds the thresholds for picked-media selection. The scoring values are fixed constants. The
 * filter limits are read from cloud parameters in the "module_art_show" group, and built-in
 * defaults are used when a value is absent. Each limit sits in a private lazy holder behind a
 * public delegated property, so it is looked up once on first access, converted to bytes or
 * milliseconds where needed, and then cached. The init block's debug message reads every delegated
 * property, so each lookup runs when the message lambda is evaluated.
 */
package com.oplus.gallery.business_lib.seniorpicked

import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 精选参数管理类
 *
 */
object PickedParamManager {
    /**
     * 添加分数对应的label种类
     */
    val ADD_SCORE_LABEL_LIST = intArrayOf(83, 112, 342, 86)

    /**
     * 获取iqa评分需要超过的阈值
     */
    const val IQA_QUALITY_ADD_SCORE_THRESHOLD = 3.0f

    /**
     * 满足以上条件的标签数，每超过一个，score会分配加0.5
     */
    const val ADD_SCORE_TARGET = 0.5f

    /**
     * iqa评分最大值
     */
    const val DEFAULT_MAX_QUALITY_SCORE = 5.0f

    /**
     * score的默认最小值
     */
    const val DEFAULT_MIN_QUALITY_SCORE = 3.0f

    const val TOP_LABEL_SET_THRESHOLD = 200

    /**
     * Path suffixes shaped to be joined onto a storage root path, the way buildPathFilter joins
     * each root with each entry of its pathArray.
     */
    val FILTER_VALID_PATH_NOT_IN = arrayOf(
        "/Pictures/Screenshots",
        "/DCIM/Screenshots"
    )

    /**
     * A ready-quoted SQL LIKE pattern with padding spaces, so it can be concatenated straight into
     * a query; % matches any remaining path.
     */
    const val FILTER_VALID_PATH_CSHOT = " 'DCIM/Camera/Cshot/%' "

    private const val DEFAULT_IMAGE_MIN_RESOLUTION = 800

    private const val DEFAULT_IMAGE_MAX_RESOLUTION = 20000

    private const val DEFAULT_IMAGE_WIDTH_HEIGHT_LIMIT = 3F

    private const val DEFAULT_IMAGE_HEIGHT_WIDTH_LIMIT = 3F

    /**
     * In KiB; IMAGE_MIN_SIZE multiplies by 1024, so 100 becomes 102400 bytes.
     */
    private const val DEFAULT_IMAGE_MIN_SIZE = 100

    /**
     * 51200 KiB, which becomes 52428800 bytes after conversion.
     */
    private const val DEFAULT_IMAGE_MAX_SIZE = 50 * 1024

    /**
     * In MiB; 10 becomes 10485760 bytes.
     */
    private const val DEFAULT_VIDEO_MIN_SIZE = 10

    private const val DEFAULT_VIDEO_MAX_SIZE = 1024

    /**
     * In seconds; 5 becomes 5000 ms.
     */
    private const val DEFAULT_VIDEO_MIN_DURATION = 5

    /**
     * 600 seconds, which becomes 600000 ms.
     */
    private const val DEFAULT_VIDEO_MAX_DURATION = 10 * 60

    private const val DEFAULT_DISPLAY_STATE_THRESHOLD = 15

    private const val DEFAULT_VALID_MAX_COUNT_IN_ONE_DAY = 100

    /**
     * The Int default selects the Int overload of getValue, so the cloud key read is
     * "int_image_min_resolution".
     */
    private val IMAGE_MIN_RESOLUTION = lazy {
        getValue("image_min_resolution", DEFAULT_IMAGE_MIN_RESOLUTION)
    }

    val imageMinResolution by IMAGE_MIN_RESOLUTION

    private val IMAGE_MAX_RESOLUTION = lazy {
        getValue("image_max_resolution", DEFAULT_IMAGE_MAX_RESOLUTION)
    }

    val imageMaxResolution by IMAGE_MAX_RESOLUTION

    private val IMAGE_WIDTH_HEIGHT_LIMIT = lazy {
        getValue("image_width_height_limit", DEFAULT_IMAGE_WIDTH_HEIGHT_LIMIT)
    }

    val imageWidthHeightLimit by IMAGE_WIDTH_HEIGHT_LIMIT

    private val IMAGE_HEIGHT_WIDTH_LIMIT = lazy {
        getValue("image_height_width_limit", DEFAULT_IMAGE_HEIGHT_WIDTH_LIMIT)
    }

    val imageHeightWidthLimit by IMAGE_HEIGHT_WIDTH_LIMIT

    private val IMAGE_MIN_SIZE = lazy {
        val minSize = getValue("image_min_size", DEFAULT_IMAGE_MIN_SIZE)
        // Multiplying by the Long 1024L makes the result a Long, so large configured sizes do not
        // wrap around in Int arithmetic.
        minSize * 1024L
    }

    val imageMinSize by IMAGE_MIN_SIZE

    private val IMAGE_MAX_SIZE = lazy {
        val maxSize = getValue("image_max_size", DEFAULT_IMAGE_MAX_SIZE)
        maxSize * 1024L
    }

    val imageMaxSize by IMAGE_MAX_SIZE

    private val VIDEO_MIN_SIZE = lazy {
        val minSize = getValue("video_min_size", DEFAULT_VIDEO_MIN_SIZE)
        // 1024 * 1024L is evaluated as a Long before the multiplication, so a configured 1024 MiB
        // gives 1073741824 bytes.
        minSize * (1024 * 1024L)
    }

    val videoMinSize by VIDEO_MIN_SIZE

    private val VIDEO_MAX_SIZE = lazy {
        val videoMaxSize = getValue("video_max_size", DEFAULT_VIDEO_MAX_SIZE)
        videoMaxSize * (1024 * 1024L)
    }

    val videoMaxSize by VIDEO_MAX_SIZE

    private val VIDEO_MIN_DURATION = lazy {
        val minDuration =
            getValue("video_min_duration", DEFAULT_VIDEO_MIN_DURATION)
        // Converts seconds to milliseconds; the result stays an Int.
        minDuration * 1000
    }

    val videoMinDuration by VIDEO_MIN_DURATION

    private val VIDEO_MAX_DURATION = lazy {
        val maxDuration =
            getValue("video_max_duration", DEFAULT_VIDEO_MAX_DURATION)
        maxDuration * 1000
    }

    val videoMaxDuration by VIDEO_MAX_DURATION

    private val DISPLAY_STATE_THRESHOLD = lazy {
        val threshold = getValue("display_threshold", DEFAULT_DISPLAY_STATE_THRESHOLD)
        // A zero or negative cloud value falls back to the default of 15.
        if (threshold > 0) threshold else DEFAULT_DISPLAY_STATE_THRESHOLD
    }

    val displayStateThreshold by DISPLAY_STATE_THRESHOLD

    private val MAX_COUNT_IN_ONE_DAY = lazy {
        val maxCount = getValue("max_count_in_one_day", DEFAULT_VALID_MAX_COUNT_IN_ONE_DAY)
        // Same guard as the display threshold: non-positive values revert to 100.
        if (maxCount > 0) maxCount else DEFAULT_VALID_MAX_COUNT_IN_ONE_DAY
    }

    val maxCountInOneDay by MAX_COUNT_IN_ONE_DAY

    init {
        // The message is built inside a lambda, so the StringBuilder work and the lazy reads
        // happen only when GLog evaluates it.
        GLog.d("PickedParamManager") {
            StringBuilder("init, imageMinResolution:")
                .append(imageMinResolution).append(", imageMaxResolution:")
                .append(imageMaxResolution).append(", imageWidthHeightLimit:")
                .append(imageWidthHeightLimit).append(", imageHeightWidthLimit:")
                .append(imageHeightWidthLimit).append(", imageMinSize:")
                .append(imageMinSize).append(", imageMaxSize:")
                .append(imageMaxSize).append(", videoMinSize:")
                .append(videoMinSize).append(", videoMaxSize:")
                .append(videoMaxSize).append(", videoMinDuration:")
                .append(videoMinDuration).append(", videoMaxDuration:")
                .append(videoMaxDuration).append(", displayStateThreshold:")
                .append(displayStateThreshold).append(", maxCountInOneDay:")
                .append(maxCountInOneDay).toString()
        }
    }

    /**
     * 从云控参数读取float值，取不到时返回默认值
     */
    private fun getValue(key: String, defaultValue: Float): Float {
        // The cloud key gets a "float_" prefix. The as? Float cast yields null for a missing value
        // or a value of another boxed type, such as Double, and the default is then used.
        return (CloudParamConfig.getDefaultGroupValue("module_art_show", "float_$key") as? Float) ?: defaultValue
    }

    /**
     * 从云控参数读取int值，取不到时返回默认值
     */
    private fun getValue(key: String, defaultValue: Int): Int {
        // The cloud key gets an "int_" prefix. A value that is not a boxed Int, such as a Long,
        // falls back to the default.
        return (CloudParamConfig.getDefaultGroupValue("module_art_show", "int_$key") as? Int) ?: defaultValue
    }
}
