/*
 * Defines the shared bit flags and string keys for media types, camera tag flags, item formats,
 * supported operations, extended attributes and count requests, grouped into nested objects by
 * domain. Most groups are sets of distinct single bits that combine with or and are tested with
 * and. The extended attribute value also packs two-bit status fields at bits 32 to 41, and AIFunc
 * and GooglePassScanConst hold the shifts, masks and status values that decode them. The only
 * logic is CameraMode.getTagFlagDesc, which turns a tag flag integer into a bracketed list of
 * labels.
 */
package com.oplus.gallery.business_lib.model.data.base.utils

import kotlin.jvm.JvmStatic

/**
 * 常量
 */
class Constants {

    /**
     * 媒体类型支持
     */
    object IMediaTypeSupport {
        /**
         * Apart from UNKNOWN and ALL, each value from 0x1 up to 0x10000 in this group is a
         * distinct single bit, so media types combine with or; MEDIA_TYPE_SUPPORT_ALL (0x3) is
         * exactly IMAGE or VIDEO (0x1 or 0x2), and UNKNOWN (0) carries no bit.
         */
        const val MEDIA_TYPE_SUPPORT_UNKNOWN = 0x0
        const val MEDIA_TYPE_SUPPORT_IMAGE = 0x1
        /**
         * Only the image, video and all values have a _STRING text form.
         */
        const val MEDIA_TYPE_SUPPORT_IMAGE_STRING = "image"
        const val MEDIA_TYPE_SUPPORT_VIDEO = 0x2
        const val MEDIA_TYPE_SUPPORT_VIDEO_STRING = "video"
        const val MEDIA_TYPE_SUPPORT_ALL = 0x3
        const val MEDIA_TYPE_SUPPORT_ALL_STRING = "all"
        const val MEDIA_TYPE_SUPPORT_VIDEO_CAMERA = 0x4
        const val MEDIA_TYPE_SUPPORT_CAMERA = 0x8
        const val MEDIA_TYPE_SUPPORT_PRE_CAMERA = 0x10
        const val MEDIA_TYPE_SUPPORT_RECYCLE = 0x20
        const val MEDIA_TYPE_SUPPORT_VIRTUAL = 0x40
        const val MEDIA_TYPE_SUPPORT_SELF_ALBUM = 0x80
        const val MEDIA_TYPE_SUPPORT_MEMORIES = 0x100
        const val MEDIA_TYPE_SUPPORT_WIDGET = 0x400
        /**
         * CARD_CASE (0x200) is declared after WIDGET (0x400) but has its own bit, so declaration
         * order here does not follow bit order.
         */
        const val MEDIA_TYPE_SUPPORT_CARD_CASE = 0x200
        const val MEDIA_TYPE_SUPPORT_FILTER_LOCAL_FILE = 0x800
        const val MEDIA_TYPE_SUPPORT_MOVE_ALBUM = 0x2000
        const val MEDIA_TYPE_SUPPORT_EMPTY_CARD_ALBUM = 0x1000
        const val MEDIA_TYPE_FILTER_SHARED_ALBUM = 0x4000
        /**
         * 新建相册时想要支持的媒体类型
         */
        const val MEDIA_TYPE_NEWALBUM_SUPPORT_ALL = 0x8000
        /**
         * 查询时支持的类型
         */
        const val MEDIA_TYPE_QUERY_SUPPORT_ALL = 0x10000
    }

    /**
     * 拍照
     */
    object CameraMode {
        /**
         * TAGFLAGS is a string key, not a flag; the FLAG_ constants below are bits of an Int tag
         * value that getTagFlagDesc reads.
         */
        const val TAGFLAGS = "tagflags"
        const val FLAG_UNKNOWN = 0x0
        const val FLAG_FRONT_CAMERA = 0x1
        const val FLAG_FACE_BEAUTY = 0x2
        const val FLAG_PANORAMA = 0x4
        const val FLAG_FAST_VIDEO = 0x8
        const val FLAG_BOKEH = 0x10
        const val FLAG_WITH_ORIENTATION = 0x20
        const val FLAG_ENHANCE_TEXT = 0x1000
        const val FLAG_SUPER_HIGH_RESOLUTION = 0x2000
        const val FLAG_AI_ID = 0x4000
        /**
         * Unlike its neighbours, 0x7 is three bits wide, the same bits as FRONT_CAMERA,
         * FACE_BEAUTY and PANORAMA together (0x1 or 0x2 or 0x4), so getTagFlagDesc reports it only
         * when all three bits are set, and then it reports those three labels as well.
         */
        const val FLAG_HLG_HDR = 0x7
        const val FLAG_LOCAL_HDR = 0x40000
        /** 杜比 */
        const val FLAG_DOLBY_VISION = 0x80000
        /** 人像景深 */
        const val FLAG_PORTRAIT_BLUR = 0x10000
        /** 水印 */
        const val FLAG_WATERMARK = 0x20000
        const val FLAG_SUPPORT_HASSEL_WATER_MARK = 0x100000// 是否支持哈苏水印
        const val FLAG_SUPPORT_GROUP_PHOTO = 0x400000// 合影
        const val FLAG_SUPPORT_OLIVE = 0x800000 // olive
        const val FLAG_ULTRA_HDR = 0x200000
        const val FLAG_EDIT_RENDERING = 0x1000000 // 项目化
        const val FLAG_FAST_QUICK_IMAGE = 0x2000000 // 相册生成的quick图
        const val FLAG_FAST_CSHOT_IMAGE = 0x4000000 // 相机生成的无影连拍图
        const val FLAG_DEFER_JOB_QUICK_IMAGE = 0x10000000 // 相机错峰生成的quick图

        /**
         * 将 tag flag 转为 "[描述1,描述2]" 形式的描述文本，传入 null 时返回 null
         */
        @JvmStatic
        fun getTagFlagDesc(integer: Int?) = integer?.let { flags ->
            val tagFlagsMap = mapOf(
                FLAG_FRONT_CAMERA to "前置",
                FLAG_FACE_BEAUTY to "美颜",
                FLAG_PANORAMA to "全景",
                FLAG_FAST_VIDEO to "延时摄影",
                FLAG_BOKEH to "BOK",
                FLAG_WITH_ORIENTATION to "旋转",
                FLAG_ENHANCE_TEXT to "超级文本",
                FLAG_SUPER_HIGH_RESOLUTION to "超清",
                FLAG_AI_ID to "证件照",
                FLAG_HLG_HDR to "HLG_HDR",
                FLAG_LOCAL_HDR to "LOCAL_HDR",
                FLAG_DOLBY_VISION to "杜比",
                FLAG_PORTRAIT_BLUR to "人像景深",
                FLAG_WATERMARK to "水印",
                FLAG_SUPPORT_HASSEL_WATER_MARK to "哈苏水印",
                FLAG_SUPPORT_GROUP_PHOTO to "合影",
                FLAG_SUPPORT_OLIVE to "olive",
                FLAG_ULTRA_HDR to "ULTRA_HDR",
                FLAG_EDIT_RENDERING to "项目化",
                FLAG_FAST_QUICK_IMAGE to "相册生成的quick图",
                FLAG_FAST_CSHOT_IMAGE to "相机生成的无影连拍图",
                FLAG_DEFER_JOB_QUICK_IMAGE to "相机错峰生成的quick图"
            )

            // Collects one label per matched flag, each followed by a comma, in the map's
            // declaration order, because mapOf keeps insertion order.
            val builder = StringBuilder()
            tagFlagsMap.entries.forEach {
                // A key matches only when all of its bits are set in flags; for example, flags 0x5
                // matches 0x1 and 0x4, giving 前置 and 全景, while 0x0 matches nothing.
                if (flags and it.key == it.key) {
                    builder.append(it.value).append(",")
                }
            }
            // 去掉末尾多余的逗号
            val result = builder.toString().let {
                // Drops the trailing comma only when at least one label was added; an empty
                // builder stays empty, so flags with no known bit yield "[]".
                if (it.isNotEmpty()) it.substring(0, it.length - 1) else it
            }
            // The brackets are added after trimming, so 0x5 ends as "[前置,全景]"; a null argument
            // never reaches this point because the let block is skipped and the function returns
            // null.
            return@let "[$result]"
        }
    }

    /**
     * 音频通道数
     */
    object AudioChannelCount {
        const val CHANNEL_COUNT_0 = 0
        const val CHANNEL_COUNT_6 = 6
    }

    /**
     * 多摄拍照。
     */
    object MultiCameraMode {
        const val EXTENDED_FILE_FLAGS = 0x1c70000
    }

    object AiModelType {
        const val OA = "OA"

        const val SY = "SY"

        const val ST = "ST"
    }

    /**
     * 支持格式
     */
    object IMediaItemSupportFormat {
        /**
         * Except for FORMAT_NONE and FORMAT_ALL, every value is a distinct single bit of an Int,
         * from 0x1 up to 0x40000000 (bit 30); the values skip 0x100, 0x200 and 0x4000, so the bit
         * positions are not contiguous.
         */
        const val FORMAT_NONE = 0x0
        const val FORMAT_LARGE_ITEM = 0x1
        const val FORMAT_RAW = 0x2
        const val FORMAT_HEIF = 0x4
        const val FORMAT_JPEG = 0x8
        const val FORMAT_TEXT = 0x10
        const val FORMAT_ENHANCE_TEXT = 0x20
        const val FORMAT_GIF = 0x40
        const val FORMAT_CSHOT = 0x80
        const val FORMAT_SLOW_MOTION = 0x400
        const val FORMAT_OLD_SLOW_MOTION = 0x800
        const val FORMAT_MEMORY_VIDEO = 0x1000
        const val FORMAT_FAST_VIDEO = 0x2000
        const val FORMAT_AI_ID = 0x8000
        const val FORMAT_TEN_BIT_FORMAT = 0x40000
        const val FORMAT_HLG_HDR = 0x20000
        const val FORMAT_LOCAL_HDR = 0x800000
        const val FORMAT_LOSS_LESS_CACHE = 0x10000
        const val FORMAT_PORTRAIT_BLUR = 0x100000
        const val FORMAT_WATERMARK = 0x400000 // 是否是水印
        const val FORMAT_GROUP_PHOTO = 0x2000000
        /** 多媒体格式证件照 */
        const val FORMAT_CREDENTIAL = 0x1000000
        const val FORMAT_SUPER_HIGH_RESOLUTION = 0x80000
        /** 杜比 */
        const val FORMAT_DOLBY_VISION = 0x200000
        const val FORMAT_ULTRA_HDR = 0x4000000
        const val FORMAT_SPATIAL_AUDIO = 0x10000000 // 空间音频
        const val FORMAT_OLIVE = 0x8000000 // olive
        /**
         * 0x40000000 is the highest single bit a positive Int can hold; a higher bit would make
         * the constant negative.
         */
        const val FORMAT_FAST_CSHOT_QUICK_IMAGE = 0x40000000
        /** 全景 */
        const val FORMAT_PANORAMA = 0x20000000
        /**
         * -0x1 sets all 32 bits in two's complement, so FORMAT_ALL passes an and test against any
         * format bit.
         */
        const val FORMAT_ALL = -0x1
    }

    /**
     * 编辑支持
     */
    object IEditItemSupportFormat {
        /**
         * Values are bits with 0x1 left unused; SUPPORT_FORMAT_NONE (0) means no edit format bit
         * is set.
         */
        const val SUPPORT_FORMAT_NONE = 0x0
        const val SUPPORT_FORMAT_OLIVE = 0x2
        const val SUPPORT_FORMAT_PRO_XDR = 0x4
    }

    /**
     * 文件支持操作
     */
    object IMediaSupportOperations {
        /**
         * Operations are bits of a Long, so the set can hold more than 32 flags; each named
         * operation is a distinct single bit, written either in hex or as 1L shl n, from bit 0
         * (DELETE) up to bit 57 (GOOGLE_PASS_SCAN), with bit 53 unused.
         */
        const val OPERATION_SUPPORT_NONE: Long = 0x0
        const val OPERATION_SUPPORT_DELETE: Long = 0x1
        const val OPERATION_SUPPORT_ROTATE: Long = 0x2
        const val OPERATION_SUPPORT_CROP: Long = 0x8
        const val OPERATION_SUPPORT_SHARE: Long = 0x4
        const val OPERATION_SUPPORT_SETAS_WALLPAPER: Long = 0x20
        const val OPERATION_SUPPORT_SETAS_CONTACT: Long = 0x4000
        const val OPERATION_SUPPORT_MORE: Long = 0x10000
        const val OPERATION_SUPPORT_SLIDESHOW: Long = 0x20000
        const val OPERATION_SUPPORT_JIGSAW: Long = 0x100000
        /** 相册包含简介 */
        const val OPERATION_SUPPORT_INFO: Long = 0x400
        const val OPERATION_SUPPORT_IMPORT: Long = 0x800
        const val OPERATION_SUPPORT_MOVE: Long = 0x200000
        /**
         * PREVIEW_SELECT is bit 52 and PREVIEW_CHECK is bit 48; declaration order in this group
         * does not follow bit order, so existing values must be checked before a new bit is
         * chosen.
         */
        const val OPERATION_SUPPORT_PREVIEW_SELECT: Long = 0x10000000000000L
        const val OPERATION_SUPPORT_PREVIEW_CHECK: Long = 0x1000000000000L
        const val OPERATION_SUPPORT_SHOW_ON_MAP: Long = 0x10
        const val OPERATION_SUPPORT_PLAY: Long = 0x80
        const val OPERATION_SUPPORT_RENAME: Long = 0x1000
        const val OPERATION_SUPPORT_SAFE_BOX: Long = 0x8000
        const val OPERATION_SUPPORT_FAVORITES: Long = 0x2000
        const val OPERATION_SUPPORT_PORTRAIT: Long = 0x1000000
        const val OPERATION_SUPPORT_TRANSFORM_HEIF_TO_JPEG: Long = 0x100
        const val OPERATION_SUPPORT_FULL_IMAGE: Long = 0x40
        const val OPERATION_SUPPORT_LENS: Long = 0x20000000
        /**
         * 支持下载
         */
        const val OPERATION_SUPPORT_CLOUD_DOWNLOAD: Long = 0x200000000000
        const val OPERATION_SUPPORT_COPY: Long = 0x400000000000
        /** 开启图片相关保存 */
        const val OPERATION_SUPPORT_SAVE: Long = 0x80000
        /** 仅仅支持图片 */
        const val OPERATION_SUPPORT_ONLY_IMAGE: Long = 0x400000000
        /**
         * 相册支持重命名
         */
        const val OPERATION_SUPPORT_RENAME_ALBUM: Long = 0x1000000000
        /**
         * 文件支持重命名
         */
        const val OPERATION_SUPPORT_RENAME_FILE: Long = 0x800000000
        /**
         * 支持删除相册
         */
        const val OPERATION_SUPPORT_DELETE_ALBUM: Long = 0x80000000
        /**
         * 相册支持编辑
         */
        const val OPERATION_SUPPORT_EDIT: Long = 0x200
        /**
         * 支持多区域解码
         */
        const val OPERATION_SUPPORT_MULTI_REGION_DECODER: Long = 0x40000000
        /**
         * 支持删除标签
         */
        const val OPERATION_SUPPORT_REMOVE_LABEL: Long = 0x200000000
        /**
         * 支持相册排序
         */
        const val OPERATION_SUPPORT_ALBUM_ORDER: Long = 0x80000000000000
        /**
         * 支持convert pdf
         */
        const val OPERATION_SUPPORT_CONVERT_PDF: Long = 0x100000000000000
        /**
         * 支持视频帧截取
         */
        const val OPERATION_SUPPORT_VIDEO_GET_FRAME: Long = 0x8000000
        const val OPERATION_SUPPORT_AI_ID: Long = 0x4000000000
        const val OPERATION_SUPPORT_PORTRAIT_BLUR: Long = 0x80000000000
        /**
         * 可以删除的抽屉栏View id列表
         */
        const val OPERATION_SUPPORT_CUSTOM_REMOVE_WIDGET_LIST: Long = 0x2000000000
        /**
         * 预定义可以删除的抽屉栏View id列表
         */
        const val OPERATION_SUPPORT_RECOMMENDED_REMOVE_WIDGET_LIST: Long = 0x8000000000000
        /**
         * 共享相册删除
         */
        const val OPERATION_SUPPORT_SHARED_MEDIA_DELETE: Long = 0x10000000000
        /**
         * 共享相册保存
         */
        const val OPERATION_SUPPORT_SHARED_MEDIA_SAVE: Long = 0x20000000000
        /**
         * 共享相册提示
         */
        const val OPERATION_SUPPORT_SHARED_MEDIA_TIP: Long = 0x8000000000
        /**
         * 支持导出视频
         */
        const val OPERATION_SUPPORT_EXPORT_VIDEO: Long = 0x4000000000000L
        /**
         * 支持保存为GIF
         */
        const val OPERATION_SUPPORT_SAVE_TO_GIF: Long = 0x100000000000L
        /**
         * 支持超级文本
         */
        const val OPERATION_SUPPORT_ENHANCE_TEXT: Long = 0x2000000
        const val OPERATION_SUPPORT_FREE_FACE: Long = 0x40000
        const val OPERATION_SUPPORT_SELF_SPLIT: Long = 0x40000000000L
        /**
         * 支持追加
         */
        const val OPERATION_SUPPORT_APPEND: Long = 0x400000
        /**
         * 支持所有操作
         */
        const val OPERATION_SUPPORT_ALL: Long = -0x1
        /**
         * These three have no declared type and are Long because of the 1L literal; 1L shl 57
         * equals 0x200000000000000. OPERATION_SUPPORT_ALL above is -1L, with all 64 bits set, so
         * it passes an and test against any of them.
         */
        const val OPERATION_SUPPORT_GOOGLE_PASS_SCAN = 1L shl 57
        const val OPERATION_SUPPORT_GROUP_PHOTO = 1L shl 47
        const val OPERATION_SUPPORT_OLIVE_PHOTO = 1L shl 49
        /**
         * 相册支持创建回忆数据
         */
        const val OPERATION_SUPPORT_CREATE_MEMORIES: Long = 1L shl 28
        /** 支持连拍 */
        const val OPERATION_SUPPORT_CSHOT: Long = (1L shl 23)
        /**
         * 1L shl 26 is 0x4000000, the bit just above ENHANCE_TEXT (0x2000000, bit 25).
         */
        const val OPERATION_SUPPORT_DLNA: Long = (1L shl 26)
        /** 支持设置封面 */
        const val OPERATION_SUPPORT_SET_COVER: Long = (1L shl 54)
        /** 开启HDR转SDR */
        const val OPERATION_SUPPORT_TRANSFORM_TO_SDR: Long = (1L shl 32)
    }

    /**
     * 扩展字段解析
     */
    object ExtendAttributes {
        /**
         * Bits 0 to 6 of the extended attributes are single flags, while bits 32 to 41 form
         * two-bit status fields decoded with AIFunc and GooglePassScanConst; the low flags mix
         * Long and Int types, and Kotlin's and on a Long takes only a Long, so the Int ones need
         * toLong() first.
         */
        const val EXT_TEXT_PHOTO: Long = 1L
        const val EXT_CREDENTIAL_PHOTO: Long = 1L shl 2
        const val EXT_SHOT_BY_SAME_DEVICE_PHOTO = 1 shl 1
        const val EXT_GROUP_PHOTO_OPTIMIZED = 1 shl 3
        const val EXT_LHDR_OPTIMIZE_META_VERSION = 1 shl 4

        /** 可图片矫正类型图片，已废弃 */
        @Deprecated(message = "可图片矫正类型图片，已废弃")
        const val EXT_PIC_CORRECTION_PHOTO = 1 shl 5
        const val EXT_SPATIAL_AUDIO = 1 shl 6
        /**
         * 拍摄推荐
         */
        const val EXT_PASSERBY_RECOMMEND: Long = 3L shl 36
        /**
         * 3L shl 32 is the binary 11 value (AIFunc.STATUS_RECOMMEND) placed in the blur field at
         * AIFunc.SHIFT_BLUR; reflection and passerby do the same at shifts 34 and 36, so each
         * constant covers its whole two-bit field.
         */
        const val EXT_BLUR_RECOMMEND: Long = 3L shl 32
        const val EXT_REFLECTION_RECOMMEND: Long = 3L shl 34
        /**
         * 2L shl 40 and 3L shl 40 are GooglePassScanConst.STATUS_SCANNED and
         * STATUS_SCANNED_CLICKED placed at SHIFT_GOOGLE_PASS_SCAN; comparing the value masked with
         * 3L shl 40 against them tells the two states apart.
         */
        const val EXT_GOOGLE_PASS_SCANNED: Long = 2L shl 40
        const val EXT_GOOGLE_PASS_SCANNED_CLICKED: Long = 3L shl 40
    }

    /**
     * google_pass_scan 状态扩展
     */
    object GooglePassScanConst {
        /** 去掉第一位bit */
        const val MASK_SUPPORT: Long = 1L shl 1
        /**
         * The scan status takes two bits starting at bit 40; after shifting the attribute right by
         * 40, an and with MASK_SUPPORT (binary 10) is non-zero for SCANNED (10) and
         * SCANNED_CLICKED (11) but zero for SCANNED_UNSUPPORTED (01) and NOT_SCANNED (00).
         */
        const val SHIFT_GOOGLE_PASS_SCAN = 40

        /** 未扫描 */
        const val STATUS_NOT_SCANNED: Long = 0L

        /** 支持这一次扫描(算法结果也返回支持) */
        const val STATUS_SCANNED: Long = 1L shl 1

        /** 本次不支持 */
        const val STATUS_SCANNED_UNSUPPORTED: Long = 1L

        /** 扫描过且点击过 */
        const val STATUS_SCANNED_CLICKED: Long = 1L shl 1 or (1L shl 0)

        /**
         * Click source values are plain Ints rather than bits, so a click records one source, not
         * a combination.
         */
        const val CLICK_SOURCE_DEFAULT = 1

        // Fb功能查看
        const val CLICK_SOURCE_FUNC_PRESENT = 2

        // 点击来源
        const val KEY_CLICK_SOURCE = "add_to_google_wallet_click_source"
    }

    /**
     * 支持图片质量增强
     */
    object AIFunc {
        // 模糊
        const val SHIFT_BLUR = 32

        // 反光
        const val SHIFT_REFLECTION = 34

        // 路人
        const val SHIFT_PASSERBY = 36

        // 图片质量增强，最小支持图像尺寸
        const val IMAGE_QUALITY_ENHANCE_MIN_IMAGE_SIZE = 100
        /**
         * The image quality field takes bits 38 and 39, after passerby at 36 and 37 and before the
         * scan field at 40, so the fields at shifts 32, 34, 36, 38 and 40 do not overlap; to read
         * one, shift right by its SHIFT_ value and apply an and with MASK, so 3L shl 36 read with
         * SHIFT_PASSERBY gives 11, STATUS_RECOMMEND.
         */
        const val SHIFT_IMAGE_QUALITY_ENHANCE = 38

        // 图片支持的最小尺寸
        const val MIN_IMAGE_SIZE = 256
        // 图片支持的最大尺寸
        const val MAX_IMAGE_SIZE = 3 * 3600
        // 取最后两位bit
        const val MASK: Long = 1L shl 1 or (1L shl 0)
        // 00 未识别
        const val STATUS_NOT_DETECTED = 0L
        // 01
        const val STATUS_MISMATCH = 1L
        // 10
        const val STATUS_MATCH = 1L shl 1
        // 11
        const val STATUS_RECOMMEND = 1L shl 1 or (1L shl 0)
    }

    /**
     * 当前支持属性
     */
    object SpecifiedAttributes {
        /**
         * KEY_ constants are string keys, and each RESULT_KEY_ name sits beside the
         * SPECIFIED_ATTR_ bit it goes with; SPECIFIED_ATTR_ALL is -1L, which sets every bit of a
         * Long.
         */
        const val KEY_REQUIRE_SPECIFIED_ATTRS = "key_require_specified_attrs"
        const val KEY_REQUIRE_PARAM_VALID = "key_require_param_valid"
        /** 标签 flag */
        const val KEY_SPECIFIED_ATTR_TAG_FLAGS = "key_tag_flags"
        /** 当前查询为共享相簿 */
        const val KEY_SHARED_FILE = "key_shared_file"
        /** 是否已经下载视频 */
        const val KEY_SHARED_VIDEO_DOWNLOADED = "key_shared_video_downloaded"
        /** 是否已经下载缩略图 */
        const val KEY_SHARED_THUMBNAIL_DOWNLOADED = "key_shared_thumbnail_downloaded"
        /** 申请所有的信息 */
        const val SPECIFIED_ATTR_ALL: Long = -0x1
        /** 快速拍摄 */
        const val SPECIFIED_ATTR_FAST_CAPTURE = 0x1
        const val SPECIFIED_ATTR_IMAGE_COUNT = 0x1
        const val RESULT_KEY_IMAGE_COUNT = "result_key_image_count"
        const val RESULT_KEY_IS_FAST_CAPTURE_TEMPORARY = "result_key_is_fast_capture_temporary"
        const val RESULT_KEY_IS_FAST_CAPTURE_TEMPORARY_TMP = "result_key_is_fast_capture_temporary_tmp"
        const val RESULT_KEY_IS_FAST_CAPTURE_TEMPORARY_QUICK = "result_key_is_fast_capture_temporary_quick"
        const val RESULT_KEY_IS_CSHOT_BEING_TAKEN = "result_key_is_cshot_being_taken"
        const val RESULT_KEY_IS_FAST_CAPTURE_SUPER_RESOLUTION = "result_key_is_fast_capture_super_resolution"
        const val RESULT_KEY_IS_FAST_CAPTURE_SUPER_CLEAR = "result_key_is_fast_capture_super_clear"

        /**
         * Each count attribute pairs a bit with a result key: 0x2 with RESULT_KEY_VIDEO_COUNT, and
         * 0x4 with RESULT_KEY_CREATE_MEMORIES_COUNT.
         */
        const val SPECIFIED_ATTR_VIDEO_COUNT = 0x2
        const val RESULT_KEY_VIDEO_COUNT = "result_key_video_count"

        const val SPECIFIED_ATTR_CREATE_MEMORIES_COUNT = 0x4
        const val RESULT_KEY_CREATE_MEMORIES_COUNT = "result_key_create_memories_count"
    }

    /**
     * 当前内置支持的请求数量
     */
    object SpecifiedCount {
        /** 请求数量 */
        const val KEY_REQUIRE_SPECIFIED_COUNT = "key_require_specified_count"
        /** 当前查询影像数量 */
        const val KEY_IMAGE_COUNT = "key_image_count"
        /** 当前查询视频数量 */
        const val KEY_VIDEO_COUNT = "key_video_count"
        /** 当前查询 olive 图片数量 */
        const val KEY_OLIVE_COUNT = "key_olive_image_count"
        /** 查询创建回忆数量 */
        const val KEY_CREATE_MEMORIES_COUNT = "key_create_memories_count"
        /**
         * Count requests are bits, so several can be combined; for example, 0x1 or 0x2 gives 0x3
         * for image and video counts together. The values equal SPECIFIED_ATTR_IMAGE_COUNT,
         * VIDEO_COUNT and CREATE_MEMORIES_COUNT.
         */
        const val SPECIFIED_COUNT_IMAGE = 0x1
        const val SPECIFIED_COUNT_VIDEO = 0x2
        const val SPECIFIED_COUNT_CREATE_MEMORIES = 0x4
    }
}
