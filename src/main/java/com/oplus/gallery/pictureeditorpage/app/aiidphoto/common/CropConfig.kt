/*
 * Describes the target output of an ID photo crop, either a fixed preset chosen by an id or a free
 * size given in millimetres or pixels. The id constructor maps the preset id to a layout id for
 * IDConfig and reads the pixel width and height from it; it sets a non-zero size only for the two
 * Chinese ID presets. The free-size constructor converts the given dimensions to pixels at the
 * given density and builds an IDConfig from them. The companion holds one lazily built, shared
 * instance per preset. Equality depends on the crop type: fixed configs match on idType, free ones
 * on pixel width and height.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.base.IDConfig

/**
 * 证件照配置
 *
 * @property size: 证件照大小
 */
class CropConfig {
    companion object {

        /**
         * Dots per inch for every fixed preset and the default for free sizes; at this value 25.4
         * mm becomes 300 px.
         */
        const val DEFAULT_DPI = 300

        // 自定义大小 id
        const val CUSTOM_BASE = 10000

        // 没有标准证件照的类型 id
        private val NO_ID_TYPE = -1

        // 默认类型 id
        const val DEFAULT = 0

        // 基础证件照大小id
        const val ONE_INCH = 5
        const val ONE_INCH_SMALL = 6
        const val ONE_INCH_BIG = 7
        const val TWO_INCH = 8
        const val TWO_INCH_SMALL = 9
        const val TWO_INCH_BIG = 10

        // 国内证件照大小id
        const val ID_CN = 1

        // 社保证件照大小id
        const val SOCIAL_SECURITY_ID_CN = CUSTOM_BASE + 1

        // 驾驶证证件照大小id
        const val DRIVER_ID_CN = 4

        // 简历证件照大小id
        const val RESUME_ID = CUSTOM_BASE + 2

        /**
         * Each preset instance is built on first access and then shared, so its IDConfig is
         * created only when the matching getter below is first read.
         */
        private val cfgDefault by lazy { CropConfig(DEFAULT) }
        private val cfgOneInch by lazy { CropConfig(ONE_INCH) }
        private val cfgOneInchSmall by lazy { CropConfig(ONE_INCH_SMALL) }
        private val cfgOneInchBig by lazy { CropConfig(ONE_INCH_BIG) }
        private val cfgTwoInch by lazy { CropConfig(TWO_INCH) }
        private val cfgTwoInchSmall by lazy { CropConfig(TWO_INCH_SMALL) }
        private val cfgTwoInchBig by lazy { CropConfig(TWO_INCH_BIG) }
        private val cfgIdCn by lazy { CropConfig(ID_CN) }
        private val cfgSocialSecurity by lazy { CropConfig(SOCIAL_SECURITY_ID_CN) }
        private val cfgDriverIdCn by lazy { CropConfig(DRIVER_ID_CN) }
        private val cfgResumeId by lazy { CropConfig(RESUME_ID) }

        private val MM_PER_INCH = 25.4f
        /**
         * 28 * 1024 = 28672, the size the id constructor gives to the ID_CN and social security
         * presets; every other preset gets 0.
         */
        private val DEFAULT_FILE_SIZE = 28L * 1024

        val CFG_DEFAULT: CropConfig
            get() = cfgDefault
        val CFG_ONE_INCH: CropConfig
            get() = cfgOneInch
        val CFG_ONE_INCH_SMALL: CropConfig
            get() = cfgOneInchSmall
        val CFG_ONE_INCH_BIG: CropConfig
            get() = cfgOneInchBig
        val CFG_TWO_INCH: CropConfig
            get() = cfgTwoInch
        val CFG_TWO_INCH_SMALL: CropConfig
            get() = cfgTwoInchSmall
        val CFG_TWO_INCH_BIG: CropConfig
            get() = cfgTwoInchBig
        val CFG_ID_CN: CropConfig
            get() = cfgIdCn
        val CFG_SOCIAL_SECURITY: CropConfig
            get() = cfgSocialSecurity
        val CFG_DRIVER_ID_CN: CropConfig
            get() = cfgDriverIdCn
        val CFG_RESUME_ID: CropConfig
            get() = cfgResumeId
        val INCH: Float
            get() = MM_PER_INCH
    }

    private val cropType: CropType
    val idType: Int
    val idConfig: IDConfig
    val size: Long
    val density: Int
    val width: Int
    val height: Int

    constructor(idType: Int) {
        cropType = CropType.FIXED_SIZE
        this.idType = idType
        // Social security reuses the ID_CN layout and resume reuses ONE_INCH, while idType keeps
        // the original value, so equals still tells them apart. An unknown id such as 3 falls back
        // to the DEFAULT layout but keeps idType 3, so it does not equal CFG_DEFAULT.
        val id = when (idType) {
            DEFAULT -> DEFAULT
            ID_CN -> ID_CN
            SOCIAL_SECURITY_ID_CN -> ID_CN
            DRIVER_ID_CN -> DRIVER_ID_CN
            RESUME_ID -> ONE_INCH
            ONE_INCH -> ONE_INCH
            ONE_INCH_SMALL -> ONE_INCH_SMALL
            ONE_INCH_BIG -> ONE_INCH_BIG
            TWO_INCH -> TWO_INCH
            TWO_INCH_SMALL -> TWO_INCH_SMALL
            TWO_INCH_BIG -> TWO_INCH_BIG
            else -> DEFAULT
        }

        idConfig = IDConfig(id)
        width = idConfig.pxWidth
        height = idConfig.pxHeight
        size = when (idType) {
            ID_CN -> DEFAULT_FILE_SIZE
            SOCIAL_SECURITY_ID_CN -> DEFAULT_FILE_SIZE
            else -> 0L
        }

        // 目前写死固定值为 300dpi
        density = DEFAULT_DPI
    }

    constructor(width: Int, height: Int, cropStrategyFree: FreeCropType, size: Long = 0, density: Int = DEFAULT_DPI) {
        cropType = CropType.FREE_SIZE
        idType = NO_ID_TYPE
        this.size = size
        this.density = density

        // 根据裁剪方式，计算裁剪的Bitmap的指定大小
        when (cropStrategyFree) {
            FreeCropType.FREE_SIZE_MM -> {
                // Millimetres become pixels at the given density and are truncated: 25 mm at 300
                // dpi gives 25 / 25.4 * 300 ≈ 295.3, stored as 295.
                this.width = (width / MM_PER_INCH * density).toInt()
                this.height = (height / MM_PER_INCH * density).toInt()
            }
            FreeCropType.FREE_SIZE_PX -> {
                this.width = width
                this.height = height
            }
        }

        // Built from the pixel values, so a millimetre input reaches IDConfig already converted.
        idConfig = IDConfig(this.width, this.height)
    }

    /**
     * A fixed config never equals a free one, even at the same pixel size; size and density play
     * no part in either case.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CropConfig) return false
        return if (other === this) true
        else if (cropType == other.cropType) when (cropType) {
            CropType.FIXED_SIZE -> other.idType == idType
            CropType.FREE_SIZE -> other.width == width && other.height == height
        }
        else false
    }

    override fun hashCode(): Int {
        // The seed is a constant, so only cropType, idType and the pixel size change the hash.
        var result = MM_PER_INCH.hashCode()
        result = 31 * result + cropType.hashCode()
        result = 31 * result + idType
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return when (cropType) {
            CropType.FIXED_SIZE -> "type:FIXED_SIZE, idType=$idType, size=$size"
            CropType.FREE_SIZE -> "type:FREE_SIZE, width=$width, height=$height, size=$size"
        }
    }
}
