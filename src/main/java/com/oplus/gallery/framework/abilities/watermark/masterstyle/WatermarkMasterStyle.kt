/*
 * Holds one master watermark style: its id, base design size, frame margins, background, thumbnail
 * and a list of WatermarkBitmap entries whose WatermarkElement trees carry the drawable content.
 * Most query properties flatten every bitmap through findSpecificTypeElements,
 * findContainerElements or findGroupElements and then filter on element flags, so each access
 * rebuilds its list from the current bitmaps. The export methods copy element ids, content,
 * visibility and composite settings into user-config or extension-info builders. deepCopy,
 * toJsonObject and toJsonString pass the whole object through Gson. The companion object
 * classifies style ids by string prefix, builds asset paths of the form prefix + index + .json for
 * built-in styles, and asks WatermarkMasterResourceDataHelper about downloaded restricted styles.
 */
package com.oplus.gallery.framework.abilities.watermark.masterstyle

import com.google.gson.GsonBuilder
import android.graphics.RectF
import android.text.TextUtils
import com.google.gson.Gson
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkBitmapUserConfig
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkCompositeUserConfig
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkElementUserConfig
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfig
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkBgExtInfo
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkBitmapExtInfo
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkCompositeExtInfo
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkElementExtInfo
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkFileExtendInfo
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceDataHelper
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Date
import org.json.JSONObject

const val BG_TYPE_PURE_COLOR = 0

const val BG_TYPE_TEXTURE = 1

const val BG_TYPE_CUR_PIC_BLUR = 2

const val BG_TYPE_URL = 3

const val THUMBNAIL_TYPE_FILEPATH = 1

const val THUMBNAIL_TYPE_URL = 2

const val PURE_COLOR_BLACK = "#000000"

const val PURE_COLOR_WHITE = "#FFFFFF"

const val PURE_COLOR_FILM = "#FFFFFF"

const val PURE_FRAME_BLACK = "#1E1E1E"

/**
 * Uses a pretty-printing Gson. Gson writes private fields as well, so the output includes
 * publishTime, offlineTime, size and imageOffset, not only the public properties.
 */
fun WatermarkMasterStyle.toJsonString(): String {
    return GsonBuilder().setPrettyPrinting().create().toJson(this)
}

class WatermarkMasterStyle {
    var styleId: String = ""
    /**
     * Starts at BASIC_DESIGN_PIC_SIZE (360) and has no public setter. Nothing in this class
     * assigns it, so another value can only arrive through Gson deserialization, which sets fields
     * directly.
     */
    var baseImageSize: Int = BASIC_DESIGN_PIC_SIZE
        private set

    private var imageOffset: ImageOffset = ImageOffset()
    private var size: FrameSize = FrameSize()

    private var cityCode: String? = null
    private var countryCode: String? = null
    private var publishTime: String? = null // 上架时间，格式yyyy-MM-dd。没有该字段默认有效
    private var offlineTime: String? = null // 下架时间，格式yyyy-MM-dd。没有该字段说明不会下架

    var background: Background? = null
    var thumbnail: Thumbnail? = null
    var bitmaps: MutableList<WatermarkBitmap> = mutableListOf()

    /**
     * Returns the private size object itself, not a copy, so editing its margins changes this
     * style.
     */
    val frameSize: FrameSize
        get() = size

    /**
     * Returns the first image element across all bitmaps, searched in bitmap order, or null when
     * no bitmap has one. The result equals imageElements.firstOrNull().
     */
    val logoElements: WatermarkElement?
        get() = bitmaps.flatMap { it.findSpecificTypeElements("image") }.firstOrNull()

    val textElements: List<WatermarkElement>
        get() = bitmaps.flatMap { it.findSpecificTypeElements("text") }

    val imageElements: List<WatermarkElement>
        get() = bitmaps.flatMap { it.findSpecificTypeElements("image") }

    val shapeElements: List<WatermarkElement>
        get() = bitmaps.flatMap { it.findSpecificTypeElements("shape") }

    val imageUrlElements: List<WatermarkElement>
        get() = imageElements.filter {
            val content = it.content
            // Keeps image elements whose bitmap string is non-empty and whose bitmapSourceType is
            // exactly 2. A null source type fails the comparison and is excluded.
            !TextUtils.isEmpty(content?.bitmap) && (content?.bitmapSourceType == 2)
        }

    private val editableTextElements: List<WatermarkElement>
        get() = textElements.filter { it.editable }

    /**
     *  可编辑的组合元素和文字元素，替换元素与被替换元素只保留其中一方
     */
    val mergedEditableTextElements: List<WatermarkElement>
        get() {
            // The list is built in two passes, and the contains checks in the second pass depend
            // on what the first pass added. Example: invisible group 10 with replaceId 20, and
            // visible editable text 20 with replaceId 10. Pass one adds text 20 as the
            // replacement. In pass two text 20 is already present and group 10 is not visible, so
            // nothing more is added and the result is [20].
            val elementList = mutableListOf<WatermarkElement>()
            // The first pass covers only editable asGroup containers. A container with no
            // replaceId is skipped entirely. A visible one is added itself. An invisible one is
            // replaced by the element its replaceId resolves to, whether or not that element is
            // visible, and is dropped if the id is not found.
            containerElements.filter { it.asGroup == true && it.editable == true }.forEach {
                val replaceId = it.replaceId ?: return@forEach
                val replaceElement = findElementById(replaceId)
                if (it.visible) {
                    elementList.add(it)
                } else if (replaceElement != null) {
                    elementList.add(replaceElement)
                }
            }

            /**
             * 只替换和显示一方
             * 当前元素显示时保留当前元素，否则替换元素显示时使用替换元素，都不显示时保留当前元素
             */
            editableTextElements.forEach {
                // The second pass covers editable text elements. A visible element wins; failing
                // that, a visible replacement is used; if neither is visible, the element itself
                // is kept. Each branch skips an element that is already in the list.
                val replaceId = it.replaceId
                if (replaceId != null && replaceId >= 0) {
                    val replaceElement = findElementById(replaceId)
                    if (it.visible && !elementList.contains(it)) {
                        elementList.add(it)
                    } else if (replaceElement?.visible == true) {
                        replaceElement.let { element ->
                            if (!elementList.contains(element)) {
                                elementList.add(element)
                            }
                        }
                    } else if (!elementList.contains(it)) {
                        elementList.add(it)
                    }
                } else {
                    // With no replaceId, or a negative one, the element is appended directly,
                    // without a contains check.
                    elementList.add(it)
                }
            }
            return elementList
        }

    /**
     * Default model text elements without extend model.
     */
    val defaultModelTextElements: WatermarkElement?
        get() = textElements.firstOrNull {
            // Returns the first match only. Elements without content are skipped because their
            // textSource compares as null.
            it.content?.textSource == 0 && it.content?.isExtendModel == false
        }

    /**
     * Default model text elements with extend model.
     */
    val extendModelElements: WatermarkElement?
        get() = textElements.firstOrNull {
            it.content?.textSource == 0 && it.content?.isExtendModel == true
        }

    /**
     * Whether every bitmap is an overlay.
     */
    fun isOnlyOverlay(): Boolean {
        // all on an empty list is true, so a style with no bitmaps also reports
        // isOnlyFrameWatermark as true.
        return bitmaps.all {
            it.direction == 4
        }
    }

    /**
     * Whether no bitmap is an overlay.
     */
    fun isOnlyFrameWatermark(): Boolean {
        return bitmaps.none {
            it.direction == 4
        }
    }

    /**
     * Whether there are both overlay and frame bitmaps.
     */
    fun isFrameAndOverlayWatermark(): Boolean {
        val containOverlay = bitmaps.map {
            it.direction == 4
        }
        // Worked example: directions [4, 1] map to [true, false]. true is present and the count of
        // 1 differs from the size of 2, so the result is true. [4, 4] gives a count of 2 out of 2
        // and returns false, and an empty list returns false.
        return containOverlay.contains(true) && containOverlay.count { it } != containOverlay.size
    }

    private val containerElements: List<WatermarkElement>
        get() = bitmaps.flatMap { it.findContainerElements() }

    val varyGravityElements: List<WatermarkElement>
        get() = bitmaps.flatMap { it.findVaryGravityElements() }

    val editableSpaceElements: List<WatermarkElement>
        get() = bitmaps.flatMap { it.findSpecificTypeElements("space").filter { element -> element.editable } }

    /**
     *  获取使用url字体的文字元素
     */
    val fontUrlElements: List<WatermarkElement>
        get() = textElements.filter {
            val paint = it.paint
            // fontType must be exactly 2 and font must be non-empty. An element without paint is
            // excluded.
            paint != null && paint.fontType == 2 && !TextUtils.isEmpty(paint.font)
        }

    /**
     * Takes a snapshot of user-editable state. A missing background yields backgroundType 0 and a
     * null color, and a style with no bitmaps returns an empty bitmapUserConfigs list. Each bitmap
     * contributes its direction and its composite textSize and position, both null when composite
     * is null. It also contributes one entry per text, image and group element, with null content
     * fields replaced by 0 or an empty string.
     */
    fun exportWatermarkStyleUserConfig(): WatermarkStyleUserConfig {
        val config = WatermarkStyleUserConfig()
        config.styleId = this.styleId
        config.backgroundType = background?.backgroundType ?: 0
        config.backgroundColor = background?.color
        config.bitmapUserConfigs = mutableListOf()
        if (bitmaps.isEmpty()) {
            return config
        }
        val bitmapUserConfigs = mutableListOf<WatermarkBitmapUserConfig>()
        bitmaps.forEach { bitmap ->
            val bitmapItem = WatermarkBitmapUserConfig()
            bitmapItem.direction = bitmap.direction
            val overlayCompositeUserConfig = WatermarkCompositeUserConfig()
            overlayCompositeUserConfig.textSize = bitmap.composite?.textSize
            overlayCompositeUserConfig.textPosition = bitmap.composite?.position
            bitmapItem.overlayCompositeUserConfig = overlayCompositeUserConfig
            // The order is text elements, then image elements, then group elements. The lists are
            // concatenated without removing duplicates.
            val objectList =
                bitmap.findSpecificTypeElements("text")
                    .plus(bitmap.findSpecificTypeElements("image"))
                    .plus(bitmap.findGroupElements())
            val elementUserConfigs = mutableListOf<WatermarkElementUserConfig>()
            objectList.forEach { item ->
                val elementItem = WatermarkElementUserConfig()
                elementItem.id = item.id
                elementItem.textSource = item.content?.textSource ?: 0
                elementItem.content = item.content?.content ?: ""
                elementItem.aiContent = item.content?.aiContent ?: ""
                elementItem.bitmap = item.content?.bitmap
                elementItem.bitmapResName = item.content?.bitmapResName
                elementItem.visible = item.visible
                elementUserConfigs.add(elementItem)
            }
            bitmapItem.elements = elementUserConfigs
            bitmapUserConfigs.add(bitmapItem)
        }
        config.bitmapUserConfigs = bitmapUserConfigs
        return config
    }

    /**
     * Returns the first bitmap with that direction; later bitmaps with the same direction are
     * never reached.
     */
    fun findBitmapByDirection(direction: Int): WatermarkBitmap? =
        bitmaps.firstOrNull { it.direction == direction }

    /**
     * Returns on the first bitmap that contains the id, from inside the forEach lambda. Each
     * bitmap searched without a match logs a warning first. A hit in the third bitmap therefore
     * logs two warnings, and a total miss logs one per bitmap before returning null.
     */
    fun findElementById(id: Int): WatermarkElement? {
        bitmaps.forEach { bitmap ->
            bitmap.findElementById(id)?.let { return it }
            GLog.w(TAG, 3, "[findElementById] not found")
        }
        return null
    }

    inner class ImageOffset {
        private var startX: Float = 0f
        private var startY: Float = 0f

        override fun toString(): String {
            return "ImageOffset(startX=$startX, startY=$startY)"
        }
    }

    inner class Background {
        var backgroundType: Int = 0
        var color: String? = null
        var backgroundResName: String? = null
        var backgroundPath: String? = null
        var md5: String? = null

        override fun toString(): String {
            return "Background(backgroundType=$backgroundType, color=$color, backgroundResName=$backgroundResName,backgroundPath=$backgroundPath, md5=$md5)"
        }
    }

    inner class Thumbnail {
        var sourceType: Int? = null
        var bitmap: String? = null
        var md5: String? = null
        var bitmapResName: String? = null

        override fun toString(): String {
            return "Thumbnail(sourceType=$sourceType, bitmap=$bitmap, md5=$md5, bitmapResName=$bitmapResName)"
        }
    }

    inner class FrameSize {
        var leftMargin: Float = 0f
        var topMargin: Float = 0f
        var rightMargin: Float = 0f
        var bottomMargin: Float = 0f

        override fun toString(): String {
            return "FrameSize(leftMargin=$leftMargin, topMargin=$topMargin, rightMargin=$rightMargin, bottomMargin=$bottomMargin)"
        }
    }

    /**
     * deep copy
     */
    fun deepCopy(): WatermarkMasterStyle {
        // Serializes the whole style to a JSON string and parses it back, so the copy shares no
        // objects with this one. updateStyleIfFromCamera relies on this to leave the original
        // untouched.
        val gson = Gson()
        val str = gson.toJson(this)
        return gson.fromJson(str, WatermarkMasterStyle::class.java)
    }

    /**
     * Does not read or change this instance; it parses jsonString into a new style with a plain
     * Gson.
     */
    fun jsonStringToWatermarkMasterStyle(jsonString: String): WatermarkMasterStyle {
        return Gson().fromJson(jsonString, WatermarkMasterStyle::class.java)
    }

    fun toJsonObject(): JSONObject {
        val prettyGsonBuilder = GsonBuilder()
            .setPrettyPrinting()
        val prettyGson = prettyGsonBuilder.create()
        // Pretty printing only adds whitespace to the intermediate string, so the parsed
        // JSONObject holds the same data either way.
        return JSONObject(prettyGson.toJson(this))
    }

    fun toJsonObject(jsonString: String): JSONObject {
        // Only wraps org.json parsing, so a malformed string throws JSONException, and the result
        // has no link to this style.
        val jsonObject = JSONObject(jsonString)
        return jsonObject
    }

    /**
     * The order of the checks decides the result. An empty publishTime returns true before
     * offlineTime is looked at. An empty offlineTime returns true next. A null date returns false
     * only when both bounds are set.
     */
    fun isWithinTheValidTime(date: Date?): Boolean {
        val publishTime = this.publishTime.let { if (TextUtils.isEmpty(it)) null else it }
        if (publishTime == null) {
            GLog.d(TAG, 3) { "[isWithinTheValidTime] styleId: $styleId, publishTime is empty" }
            return true
        }
        val offlineTime = this.offlineTime.let { if (TextUtils.isEmpty(it)) null else it }
        if (offlineTime == null) {
            GLog.d(TAG, 3) { "[isWithinTheValidTime] styleId: $styleId, offlineTime is empty" }
            return true
        }
        if (date == null) {
            GLog.d(TAG, 3) { "[isWithinTheValidTime] styleId: $styleId, date is empty" }
            return false
        }

        val format = "yyyy-MM-dd"
        val simpleDateFormat = TimeUtils.getDateFormat(format, null)
        // With a day-only pattern, each bound is the start of its day, so the accepted range runs
        // from the start of the publish day to the start of the offline day. A date later on the
        // publish day passes. Any moment after midnight on the offline day is after end and
        // returns false.
        val start = simpleDateFormat.parse(publishTime)
        val end = simpleDateFormat.parse(offlineTime)
        GLog.d(TAG, 3) { "[isWithinTheValidTime] styleId: $styleId, date: $date, timeInterval: [$publishTime, $offlineTime]" }
        if (date.before(start) || date.after(end)) {
            return false
        }
        return true
    }

    override fun toString(): String {
        return "WatermarkMasterStyle(styleId='$styleId', baseImageSize=$baseImageSize, imageOffset=$imageOffset, size=$size, cityCode=$cityCode, countryCode=$countryCode, publishTime=$publishTime, offlineTime=$offlineTime, background=$background, thumbnail=$thumbnail, bitmaps=$bitmaps)"
    }

    /**
     * Builds the extension-info tree in three steps: one background record, then one bitmap record
     * per bitmap holding its element records in text, image, group order, then the file record
     * with version 1.0 and the bitmap count stored as a Short.
     */
    fun exportExtInfo(): AiWatermarkFileExtendInfo {
        val backgroundExtInfo = AiWatermarkBgExtInfo().apply {
            // backgroundType is set only when a background exists; otherwise the builder's own
            // default stays.
            this@WatermarkMasterStyle.background?.let { backgroundType = it.backgroundType.toShort() }
            // Calling toString on a nullable value gives the text "null" when the background,
            // color or path is missing, so these fields never receive a Kotlin null.
            this.bgColor = this@WatermarkMasterStyle.background?.color.toString()
            this.backgroundPath = this@WatermarkMasterStyle.background?.backgroundPath.toString()
        }
        val bitmapList = mutableListOf<AiWatermarkBitmapExtInfo>()
        this.bitmaps.forEach { bitmap ->
            val list = bitmap.findSpecificTypeElements("text")
                .plus(bitmap.findSpecificTypeElements("image"))
                .plus(bitmap.findGroupElements())
            val listElementExtInfo = list.map { element ->
                AiWatermarkElementExtInfo.Builder().apply {
                    elementId = element.id
                    // textSource is left at the builder default when it is null. The other fields
                    // fall back to an empty string or 0.
                    element.content?.textSource?.let { textSource = it.toShort() }
                    content = element.content?.content ?: ""
                    aiContent = element.content?.aiContent ?: ""
                    logoResName = element.content?.bitmapResName ?: ""
                    bitmapType = (element.content?.bitmapSourceType ?: 0).toShort()
                    this.bitmap = element.content?.bitmap ?: ""
                    visible = element.visible
                }.build()
            }
            val elementBitmapInfo = AiWatermarkBitmapExtInfo.Builder().apply {
                elementNum = listElementExtInfo.size
                elementInfos = listElementExtInfo.toMutableList()
                // The overlay rect, bitmaps and their lengths are always set to empty values here,
                // so the export carries no image data.
                overlayDisplayRectF = RectF()
                overlayBitmapLength = 0
                overlayBitmap = null
                overlayCaptureBitmapLength = 0
                overlayCaptureBitmap = null
                if (bitmap.composite != null && bitmap.direction == 4) { // 仅方向为4时，记录合成水印的文字大小和位置
                    bitmap.composite?.let {
                        this.aiWatermarkCompositeExtInfo = AiWatermarkCompositeExtInfo(
                            it.textSize.toShort(),
                            it.position.toShort()
                        )
                    }
                } else {
                    // Every bitmap that fails the condition above gets a default
                    // AiWatermarkCompositeExtInfo, including one with direction 4 but no
                    // composite.
                    this.aiWatermarkCompositeExtInfo = AiWatermarkCompositeExtInfo()
                }
            }.build()
            bitmapList.add(elementBitmapInfo)
        }

        return AiWatermarkFileExtendInfo.Builder().apply {
            version = 1.0f
            styleId = this@WatermarkMasterStyle.styleId
            background = backgroundExtInfo
            bitmapNum = bitmapList.size.toShort()
            bitmaps = bitmapList
        }.build()
    }

    /**
     *  将自定义水印中可见的地点内容更新为传入的地点
     */
    fun updateStyleIfFromCamera(location: String): WatermarkMasterStyle {
        // Works on a deep copy, so this style is never modified. Only visible text elements
        // change. textSource 4 becomes 6 with the location as content, and textSource 2 becomes 6
        // with the current watermark time, a space and the location. Any other source, and any
        // invisible element, is left as it was.
        val result = deepCopy()
        result.textElements.forEach {
            val content = it.content
            if (content?.textSource == 4 && it.visible) {
                content.textSource = 6
                content.content = location
            } else if (content?.textSource == 2 && it.visible) {
                val dataTime = TimeUtils.getWatermarkTime(ContextGetter.context, System.currentTimeMillis())
                content.textSource = 6
                content.content = "$dataTime $location"
            }
        }
        return result
    }

    companion object {
        private const val TAG = "WatermarkMasterStyle"
        const val TYPE_STYLE_NONE = "none"
        // 默认图片大小尺寸
        private const val BASIC_DESIGN_PIC_SIZE = 360

        /**
         * getStyleFileNameById joins this directory prefix with the style id and JSON_FILE_SUFFIX.
         */
        private const val ASSET_DIR = "watermark_master_styles/"

        // hssl系列相关
        private const val HASSEL_FRAME_STYLE_PREFIX = "hassel_style_"
        /**
         * Each *_NUM or *_NUMS count sets the 1..N index range that the built-in getters append to
         * their prefix.
         */
        private const val HASSEL_FRAME_STYLE_NUM = 4
        private const val HASSEL_TEXT_STYLE_PREFIX = "hassel_text_style_"
        private const val HASSEL_TEXT_STYLE_NUM = 2

        // 个性化系列（包括brand、retroCamera等）
        private const val PERSONALIZE_STYLE_PREFIX = "personalize_"

        // brand系列
        private const val BRAND_SERIES_PREFIX = "personalize_brand_"
        private const val BRAND_SERIES_STYLE_NUMS = 3

        // 复古相机系列相关
        private const val RETRO_CAMERA_SERIES_PREFIX = "personalize_retroCamera_"
        private const val RETRO_CAMERA_SERIES_STYLE_NUMS = 5

        // 印记水印系列相关
        private const val MASTER_SIGN_SERIES_PREFIX = "personalize_masterSign_"
        private const val MASTER_SIGN_SERIES_STYLE_NUMS = 3

        // 胶片水印系列相关
        private const val FILM_SERIES_PREFIX = "personalize_film_"
        private const val FILM_SERIES_STYLE_NUMS = 2

        // 仅文字样式
        const val TEXT_STYLE_PREFIX = "text_style_"

        // 视频风格相关
        const val VIDEO_TEXT_STYLE_PREFIX = "video_"

        // 系列名称
        const val SERIES_RETRO_CAMERA = "retro_camera_series"
        const val SERIES_FILM = "film_series"
        const val SERIES_BRAND = "brand_series"
        const val SERIES_MASTER_SIGN = "master_sign_series"

        // json文件后缀
        private const val JSON_FILE_SUFFIX = ".json"

        private const val TEXT_STYLE_NUMS = 3

        // 系列名称数组
        val SERIES_ARRAY = arrayOf(SERIES_MASTER_SIGN, SERIES_RETRO_CAMERA, SERIES_FILM, SERIES_BRAND)

        // 仅文字内置样式
        val builtInTextStyles: List<Pair<String, String>>
            get() = (1..TEXT_STYLE_NUMS).map {
                // Yields ids text_style_1 to text_style_3, each paired with a path such as
                // watermark_master_styles/text_style_1.json. The list is rebuilt on every access.
                Pair(TEXT_STYLE_PREFIX + it, getStyleFileNameById(TEXT_STYLE_PREFIX + it))
            }

        // video系列内置样式
        val builtInVideoTextStyles: List<Pair<String, String>>
            get() = (1..TEXT_STYLE_NUMS).map {
                // Puts video_ in front of the text style ids, for example video_text_style_2 with
                // path watermark_master_styles/video_text_style_2.json.
                Pair(VIDEO_TEXT_STYLE_PREFIX + TEXT_STYLE_PREFIX + it, getStyleFileNameById(VIDEO_TEXT_STYLE_PREFIX + TEXT_STYLE_PREFIX + it))
            }

        // video系列内置样式
        val builtInVideoHasselTextStyles: List<Pair<String, String>>
            get() = (1..HASSEL_TEXT_STYLE_NUM).map {
                Pair(VIDEO_TEXT_STYLE_PREFIX + HASSEL_TEXT_STYLE_PREFIX + it, getStyleFileNameById(VIDEO_TEXT_STYLE_PREFIX + HASSEL_TEXT_STYLE_PREFIX + it))
            }

        /**
         * A null id gives false through the elvis fallback, as in every prefix test below.
         */
        fun isBrandSeriesStyle(styleId: String?): Boolean =
            styleId?.startsWith(BRAND_SERIES_PREFIX) ?: false

        fun isFilmSeriesStyle(styleId: String?): Boolean =
            styleId?.startsWith(FILM_SERIES_PREFIX) ?: false

        fun isMasterSignSeriesStyle(styleId: String?): Boolean =
            styleId?.startsWith(MASTER_SIGN_SERIES_PREFIX) ?: false

        fun isRetroCameraStyle(styleId: String?): Boolean =
            styleId?.startsWith(RETRO_CAMERA_SERIES_PREFIX) ?: false

        val builtInRestrictStyles: List<Pair<String, String>>
            get() {
                //如果有要下架的限定水印，添加到该对象即可，然后水印资源文件从Assets目录删除掉，就可以保证不显示出来
                //本地有下载的资源文件不能实时移除
                val restrictStyles = mutableListOf<Pair<String, String>>()
                return restrictStyles
            }

        /**
         * The checks run top to bottom, so the first matching prefix wins. The restricted lookup,
         * which queries WatermarkMasterResourceDataHelper, runs only when no prefix matches. A
         * video_ id matches none of these prefixes, so video_text_style_1 is TYPE_INVALID unless
         * it is registered as restricted. The result is always one of TYPE_HASSEL_FRAME,
         * TYPE_HASSEL_TEXT, TYPE_PERSONALIZE_FRAME, TYPE_TEXT, TYPE_RESTRICT or TYPE_INVALID.
         */
        fun getStyleType(styleId: String): Int {
            return when {
                styleId.startsWith(HASSEL_FRAME_STYLE_PREFIX) -> TYPE_HASSEL_FRAME
                styleId.startsWith(HASSEL_TEXT_STYLE_PREFIX) -> TYPE_HASSEL_TEXT
                styleId.startsWith(PERSONALIZE_STYLE_PREFIX) -> TYPE_PERSONALIZE_FRAME
                styleId.startsWith(TEXT_STYLE_PREFIX) -> TYPE_TEXT
                isRestrictStyleInternal(styleId) -> TYPE_RESTRICT
                else -> TYPE_INVALID
            }
        }

        /**
         * An id counts as restricted when it is listed in builtInRestrictStyles or matches the
         * belongToStyleId of any entity returned by queryEntityByType(1). A null id is never
         * restricted.
         */
        private fun isRestrictStyleInternal(styleId: String?): Boolean {
            if (styleId == null) {
                return false
            }
            if (builtInRestrictStyles.any { it.first == styleId }) {
                return true
            }
            return WatermarkMasterResourceDataHelper.queryEntityByType(1)
                .any {
                    it.belongToStyleId == styleId
                }
        }

        fun isTextStyle(styleId: String?): Boolean =
            styleId?.startsWith(TEXT_STYLE_PREFIX) ?: false

        fun isVideoStyle(styleId: String?): Boolean =
            styleId?.startsWith(VIDEO_TEXT_STYLE_PREFIX) ?: false

        fun isPersonalizeFrame(styleId: String?): Boolean =
            styleId?.startsWith(PERSONALIZE_STYLE_PREFIX) ?: false

        fun isHasselFrame(styleId: String?): Boolean =
            styleId?.startsWith(HASSEL_FRAME_STYLE_PREFIX) ?: false

        // 是否为hssl水印
        fun isHasselText(styleId: String?): Boolean =
            styleId?.startsWith(HASSEL_TEXT_STYLE_PREFIX) ?: false

        // 是否为hssl视频水印
        fun isHasselVideoStyle(styleId: String?): Boolean =
            styleId?.startsWith("video_$HASSEL_TEXT_STYLE_PREFIX") ?: false

        /**
         * Goes through getStyleType, so an id that is restricted but also starts with a known
         * prefix returns false here. isRestrictStyleInternal, which isOnlyFrameStyle uses, would
         * report the same id as restricted.
         */
        fun isRestrictStyle(styleId: String?): Boolean =
            styleId != null && getStyleType(styleId) == TYPE_RESTRICT

        /**
         * isVideoStyle covers every video_ id, including video_hassel_text_style_ ids.
         */
        fun isOnlyOverlayStyle(styleId: String?): Boolean =
            isHasselText(styleId) || isTextStyle(styleId) || isVideoStyle(styleId)

        fun isOnlyFrameStyle(styleId: String?): Boolean =
            isHasselFrame(styleId) || isPersonalizeFrame(styleId) || isRestrictStyleInternal(styleId)

        // 是否为支持Logo编辑的类型
        fun isSupportLogoEdit(styleId: String?): Boolean =
            !(isHasselText(styleId) || isHasselFrame(styleId) || isRestrictStyleInternal(styleId) || isHasselVideoStyle(styleId))

        /**
         * The four series prefixes are distinct and none starts another, so at most one branch
         * matches. A null id, or any other id, yields null.
         */
        fun getSeries(styleId: String?): String? {
            return when {
                isRetroCameraStyle(styleId) -> SERIES_RETRO_CAMERA
                isFilmSeriesStyle(styleId) -> SERIES_FILM
                isBrandSeriesStyle(styleId) -> SERIES_BRAND
                isMasterSignSeriesStyle(styleId) -> SERIES_MASTER_SIGN
                else -> null
            }
        }

        fun isNeedToAdjustTextSizeAndMargin(styleId: String?): Boolean {
            // Matches exact ids only: personalize_retroCamera_1 and personalize_retroCamera_4.
            return styleId == "${RETRO_CAMERA_SERIES_PREFIX}1" || styleId == "${RETRO_CAMERA_SERIES_PREFIX}4"
        }

        fun isNeedAdjustGravity(styleId: String?): Boolean {
            // This is an exact membership test. A null id is never in the list, so it returns
            // false.
            return styleId in listOf(
                "${HASSEL_TEXT_STYLE_PREFIX}1",
                "${VIDEO_TEXT_STYLE_PREFIX}${HASSEL_TEXT_STYLE_PREFIX}1",
                "${TEXT_STYLE_PREFIX}2",
                "${VIDEO_TEXT_STYLE_PREFIX}${TEXT_STYLE_PREFIX}2",
                "${TEXT_STYLE_PREFIX}1",
                "${VIDEO_TEXT_STYLE_PREFIX}${TEXT_STYLE_PREFIX}1",
                "${HASSEL_TEXT_STYLE_PREFIX}2",
                "${VIDEO_TEXT_STYLE_PREFIX}${HASSEL_TEXT_STYLE_PREFIX}2"
            )
        }

        /**
         * Uses the same ids as isNeedAdjustGravity, except hassel_text_style_1 and its video_
         * form. A null id returns false.
         */
        fun isNeedAdjustSpace(styleId: String?): Boolean {
            // 需要调整水印间距的样式
            return styleId in listOf(
                "${TEXT_STYLE_PREFIX}2",
                "${VIDEO_TEXT_STYLE_PREFIX}${TEXT_STYLE_PREFIX}2",
                "${HASSEL_TEXT_STYLE_PREFIX}2",
                "${VIDEO_TEXT_STYLE_PREFIX}${HASSEL_TEXT_STYLE_PREFIX}2",
                "${TEXT_STYLE_PREFIX}1",
                "${VIDEO_TEXT_STYLE_PREFIX}${TEXT_STYLE_PREFIX}1"
            )
        }

        /**
         * 构建style路径
         * @param styleId watermark style id
         */
        fun getStyleFileNameById(styleId: String): String = "$ASSET_DIR$styleId$JSON_FILE_SUFFIX"

        // 叠加样式支持的合成位置
        fun getOverlayStyleSupportCompositePosition(styleId: String?): MutableList<Int> {
            // A null id, or any id not listed, returns an empty list, and each id shares one case
            // with its video_ form. Values are added in the order shown, so text_style_3 returns
            // [7, 9, 8], not a sorted list.
            val list = mutableListOf<Int>()
            styleId?.let {
                when (styleId) {
                    "${TEXT_STYLE_PREFIX}1",
                        "${VIDEO_TEXT_STYLE_PREFIX}${TEXT_STYLE_PREFIX}1" -> {
                        list.add(0)
                        list.add(1)
                    }
                    "${TEXT_STYLE_PREFIX}2",
                        "${VIDEO_TEXT_STYLE_PREFIX}${TEXT_STYLE_PREFIX}2" -> {
                        list.addAll(listOf(0, 1, 2, 3, 4, 5))
                    }
                    "${TEXT_STYLE_PREFIX}3",
                        "${VIDEO_TEXT_STYLE_PREFIX}${TEXT_STYLE_PREFIX}3" -> {
                        list.add(7)
                        list.add(9)
                        list.add(8)
                    }
                    "${HASSEL_TEXT_STYLE_PREFIX}2",
                        "${VIDEO_TEXT_STYLE_PREFIX}${HASSEL_TEXT_STYLE_PREFIX}2" -> {
                        list.addAll(listOf(0, 1, 2, 3, 4, 5))
                    }
                    "${HASSEL_TEXT_STYLE_PREFIX}1",
                        "${VIDEO_TEXT_STYLE_PREFIX}${HASSEL_TEXT_STYLE_PREFIX}1" -> {
                        list.add(2)
                        list.add(3)
                    }
                    else -> {
                    }
                }
            }
            return list
        }

        // hssl风格
        fun getBuiltInHasselStyles(): List<Pair<String, String>> =
            (1..HASSEL_FRAME_STYLE_NUM).map {
                // Returns four hassel_style_ frame entries followed by two hassel_text_style_
                // entries: six pairs in that order.
                Pair(HASSEL_FRAME_STYLE_PREFIX + it, getStyleFileNameById(HASSEL_FRAME_STYLE_PREFIX + it))
            } +
                    (1..HASSEL_TEXT_STYLE_NUM).map {
                        Pair(HASSEL_TEXT_STYLE_PREFIX + it, getStyleFileNameById(HASSEL_TEXT_STYLE_PREFIX + it))
                    }

        // hssl风格
        fun getBuiltInHasselTextStyles(): List<Pair<String, String>> =
            (1..HASSEL_TEXT_STYLE_NUM).map {
                Pair(HASSEL_TEXT_STYLE_PREFIX + it, getStyleFileNameById(HASSEL_TEXT_STYLE_PREFIX + it))
            }

        // 个性化系列内置样式
        fun getBuiltInPersonalStyles(isBeta: Boolean, isOverseas: Boolean): List<Pair<String, String>> = mutableListOf<Pair<String, String>>().apply {
            // 仅包括印记水印、复古相机、胶片、品牌印记、水印风格
            // 印记水印系列
            addAll(getBuiltInMasterSignStyles())
            // 复古相机系列
            addAll(getBuiltInRetroCameraStyles())
            // 胶片水印系列
            addAll(getBuiltInFilmStyles())
            // 品牌印记系列
            if (isBeta && isOverseas) {
                // When isBeta and isOverseas are both true, the brand series contributes only ids
                // 2 and 3; otherwise it contributes ids 1 to 3. The other series are always added
                // before it.
                add(Pair(BRAND_SERIES_PREFIX + 2, getStyleFileNameById(BRAND_SERIES_PREFIX + 2)))
                add(Pair(BRAND_SERIES_PREFIX + 3, getStyleFileNameById(BRAND_SERIES_PREFIX + 3)))
            } else {
                (1..BRAND_SERIES_STYLE_NUMS).map {
                    add(Pair(BRAND_SERIES_PREFIX + it, getStyleFileNameById(BRAND_SERIES_PREFIX + it)))
                }
            }
        }

        // 印记水印系列样式
        fun getBuiltInMasterSignStyles(): List<Pair<String, String>> = (1..MASTER_SIGN_SERIES_STYLE_NUMS).map {
            Pair(MASTER_SIGN_SERIES_PREFIX + it, getStyleFileNameById(MASTER_SIGN_SERIES_PREFIX + it))
        }

        // 复古相机系列样式
        fun getBuiltInRetroCameraStyles(): List<Pair<String, String>> = (1..RETRO_CAMERA_SERIES_STYLE_NUMS).map {
            Pair(RETRO_CAMERA_SERIES_PREFIX + it, getStyleFileNameById(RETRO_CAMERA_SERIES_PREFIX + it))
        }

        // 胶片水印系列样式
        fun getBuiltInFilmStyles(): List<Pair<String, String>> = (1..FILM_SERIES_STYLE_NUMS).map {
            Pair(FILM_SERIES_PREFIX + it, getStyleFileNameById(FILM_SERIES_PREFIX + it))
        }

        // 品牌印记系列样式
        fun getBuiltInBrandStyles(isBeta: Boolean, isOverseas: Boolean): List<Pair<String, String>> {
            // Uses the same selection rule as the brand part of getBuiltInPersonalStyles: beta and
            // overseas together give ids 2 and 3, and any other combination gives 1 to 3.
            if (isBeta && isOverseas) {
                return listOf(
                    (Pair(BRAND_SERIES_PREFIX + 2, getStyleFileNameById(BRAND_SERIES_PREFIX + 2))),
                    (Pair(BRAND_SERIES_PREFIX + 3, getStyleFileNameById(BRAND_SERIES_PREFIX + 3)))
                )
            } else {
                return (1..BRAND_SERIES_STYLE_NUMS).map {
                    (Pair(BRAND_SERIES_PREFIX + it, getStyleFileNameById(BRAND_SERIES_PREFIX + it)))
                }
            }
        }

        /**
         * A built-in restricted id returns an empty string. Otherwise the result is the filePath
         * of the first entity for this id with resType 1, or null when there is none.
         */
        fun getRestrictStylePath(styleId: String): String? {
            builtInRestrictStyles.forEach {
                if (it.first == styleId) return ""
            }
            return WatermarkMasterResourceDataHelper.queryEntityByStyleId(styleId).firstOrNull {
                it.resType == 1
            }?.filePath
        }

        // 水印类型
        const val TYPE_HASSEL_FRAME = 0
        const val TYPE_HASSEL_TEXT = 1
        const val TYPE_PERSONALIZE_FRAME = 2
        const val TYPE_TEXT = 3
        const val TYPE_PRIVACY = 4
        const val TYPE_RESTRICT = 5
        const val TYPE_INVALID = -1
    }
}
