/*
 * Holds one watermark style model, loaded from a style source or passed in directly, and changes
 * it in place through a string-keyed editor. WatermarkStyleOperatorImpl produces the model, either
 * by parsing JSON from the source in parseStyle or by taking it from a constructor or
 * updateWatermarkStyle. The update* methods turn higher-level requests, such as a background
 * colour, a text alignment or local file paths for downloaded resources, into editor calls. Most
 * editor setters call cacheStyle after writing, which puts the model and this operator into
 * WatermarkStyleCache under the source and default flag. All editors share the operator's single
 * style object, so writes from one editor are visible to all of them.
 */
package com.oplus.gallery.framework.abilities.watermarkmaster

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.FrameBackgroundColor
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.WatermarkStyleSource
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkElement
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceDataHelper
import java.io.FileWriter
import org.json.JSONObject

/**
 * Works on whatever object `style` currently holds; every update method does nothing when `style`
 * is null.
 */
class WatermarkStyleOperatorImpl() : IWatermarkStyleOperator {

    /**
     * Stays null when the operator is built from a ready-made style, and cacheStyle then never
     * stores anything.
     */
    private var styleSource: WatermarkStyleSource? = null
    /**
     * Part of the cache key, so a default and a non-default copy of the same source are cached
     * separately.
     */
    private var isDefaultStyle = false
    /**
     * Mutated in place by every editor and update method; callers holding this reference see each
     * change.
     */
    private var style: WatermarkMasterStyle? = null

    /**
     * serializeNulls keeps null fields in any JSON this instance writes; flush builds its own Gson
     * without that option.
     */
    private val gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()

    /**
     * Only this constructor sets a source, so only operators built this way can parse or be
     * cached.
     */
    constructor(styleSource: WatermarkStyleSource, isDefaultStyle: Boolean) : this() {
        this.styleSource = styleSource
        this.isDefaultStyle = isDefaultStyle
    }

    /**
     * The model is used as given; parseStyle would later replace it only if a source were set,
     * which this constructor never does.
     */
    constructor(style: WatermarkMasterStyle, isDefaultStyle: Boolean) : this() {
        this.style = style
        this.isDefaultStyle = isDefaultStyle
    }

    /**
     * Replaces the model and caches it at once, so the cache holds the new object even before any
     * edit.
     */
    override fun updateWatermarkStyle(style: WatermarkMasterStyle, isDefaultStyle: Boolean) {
        this.isDefaultStyle = isDefaultStyle
        this.style = style
        cacheStyle()
    }

    override val watermarkStyle: WatermarkMasterStyle?
        get() = style

    /**
     * Returns a fresh stateless editor each time; all editors write to the same `style`.
     */
    override fun edit(): IWatermarkStyleOperator.Editor {
        return EditorImpl()
    }

    /**
     * Reads the whole stream as text and lets Gson build the model. With no source, Gson gets a
     * null string and returns null, so `style` becomes null.
     */
    internal fun parseStyle(): WatermarkMasterStyle? {
        // The `return` inside this inline block leaves parseStyle directly. An exception skips the
        // assignment when reading fails, leaves `style` as it was, and makes the method return
        // null. Nothing is cached here.
        runCatching {
            val startTime = System.currentTimeMillis()
            style = gson.fromJson(
                styleSource?.getInputStream()?.bufferedReader()?.use { it.readText() },
                WatermarkMasterStyle::class.java
            )
            GLog.d(TAG, 3, "[parseStyle] costTime:" + (System.currentTimeMillis() - startTime))
            return style
        }.onFailure {
            GLog.e(TAG, 3, "[parseStyle] styleSource:" + styleSource + " onFailure:", it)
        }
        return null
    }

    /**
     * For each element with a font URL, a known local file switches the element to a font path:
     * fontType 0 and the file path as font. Elements with no local file are only logged.
     */
    override fun updateAllUrlTextFontPath() {
        val edit = edit()
        style?.fontUrlElements?.forEach {
            // The font URL is looked up in the resource table; a null URL or no match gives null
            // and falls to the log.
            queryPathByUrl(it.paint?.font)?.run {
                edit.putElementInt(it.id, "fontType", 0)
                edit.putElementString(it.id, "font", this)
            } ?: GLog.e(TAG, 3, "[updateAllUrlTextFontPath] styleSource:" + "$styleSource, elementId: ${it.id} filePath is null")
        }
    }

    /**
     * Same pattern as the font update: a local file found for an image URL sets bitmapSourceType 1
     * and the file path as bitmap. Otherwise the element is left unchanged.
     */
    override fun updateAllUrlImagePath() {
        val edit = edit()
        style?.imageUrlElements?.forEach {
            queryPathByUrl(it.content?.bitmap)?.run {
                edit.putElementInt(it.id, "bitmapSourceType", 1)
                edit.putElementString(it.id, "bitmap", this)
            } ?: GLog.e(TAG, 3, "[updateAllUrlImagePath] styleSource:" + "$styleSource, elementId: ${it.id} filePath is null")
        }
    }

    /**
     * Only the thumbnail bitmap is rewritten; when no local file is found nothing happens and
     * nothing is logged.
     */
    override fun updateUrlThumbnailPath() {
        val edit = edit()
        // 缩略图改为使用本地文件路径
        queryPathByUrl(style?.thumbnail?.bitmap)?.run {
            edit.putStyleString("thumbnailBitmap", this)
        }
    }

    /**
     * Runs only when backgroundType is 3. A local file for backgroundPath then sets backgroundType
     * to 1 and replaces the path. With no file, type 3 and the URL stay as they were.
     */
    override fun updateUrlBackgroundPath() {
        val edit = edit()
        if (style?.background?.backgroundType == 3) {
            // A plain `let`, so a null path reaches queryPathByUrl, which logs it and returns
            // null, and the miss is logged a second time below.
            style?.background?.backgroundPath.let {
                queryPathByUrl(it)?.run {
                    edit.putStyleInt("backgroundType", 1)
                    edit.putStyleString("backgroundPath", this)
                } ?: GLog.e(TAG, 3, "[updateUrlBackgroundPath] styleSource:" + "$styleSource, filePath is null")
            }
        }
    }

    /**
     * Only for style ids that WatermarkMasterStyle marks as needing adjustment. It switches the
     * single default model text element between its with-logo and no-logo text size and bottom
     * margin.
     */
    override fun updateSpecialStyleTextSize(isUseThumbnailTextSize: Boolean) {
        if (WatermarkMasterStyle.isNeedToAdjustTextSizeAndMargin(style?.styleId)) {
            val edit = edit()
            style?.defaultModelTextElements?.let {
                // Each value is written only if present. A missing size or margin leaves the
                // current one, so sizes from the two modes can end up mixed.
                if (isUseThumbnailTextSize) {
                    it.paint?.withLogoTextSize?.toFloat()?.let { textSize ->
                        edit.putElementFloat(it.id, "elementTextSize", textSize)
                    }
                    it.position?.withLogoBottomMargin?.toFloat()?.let { bottomMargin ->
                        edit.putElementFloat(it.id, "bottomMargin", bottomMargin)
                    }
                } else {
                    it.paint?.noLogoTextSize?.toFloat()?.let { textSize ->
                        edit.putElementFloat(it.id, "elementTextSize", textSize)
                    }
                    it.position?.noLogoBottomMargin?.toFloat()?.let { bottomMargin ->
                        edit.putElementFloat(it.id, "bottomMargin", bottomMargin)
                    }
                }
            }
        }
    }

    /**
     * Adjusts image resources, the frame background, text colours and shape colours for the chosen
     * frame colour. The `defaultColor` argument is used only for BLUR.
     */
    override fun updateBgColor(bgColor: FrameBackgroundColor, defaultColor: String) {
        val edit = edit()
        // 更新水印bitmap
        style?.imageElements?.forEach { element ->
            element.content?.bitmapResName?.let {
                // The resource name toggles a `_dark` suffix. Example: "logo" with WHITE becomes
                // "logo_dark", and "logo_dark" with BLACK or BLUR becomes "logo". Other
                // combinations keep the name.
                val bitmapResName = when {
                    bgColor == FrameBackgroundColor.WHITE && !it.contains("_dark") -> {
                        "${it}_dark"
                    }

                    (bgColor == FrameBackgroundColor.BLACK || bgColor == FrameBackgroundColor.BLUR) && it.contains("_dark") -> {
                        // `replace` removes every `_dark` in the name, not just a trailing one.
                        it.replace("_dark", "")
                    }

                    else -> {
                        it
                    }
                }
                // Both fields get the same name, so the element's bitmap now refers to the
                // resource name rather than any earlier path.
                edit.putElementString(element.id, "bitmapResName", bitmapResName)
                edit.putElementString(element.id, "bitmap", bitmapResName)
            }
        }
        // Every branch sets backgroundType, replaces each text element's colour list with one
        // colour, and gives shapes their light or dark paint colour.
        when (bgColor) {
            FrameBackgroundColor.WHITE -> {
                edit.putStyleInt("backgroundType", 0)
                // Film-series styles take their own constant; with the values set below it matches
                // LIGHT_COLOR.
                if (style?.styleId?.let { WatermarkMasterStyle.isFilmSeriesStyle(it) } == true) {
                    // 特殊处理胶片系列的样式
                    edit.putStyleString("color", FILM_SERIES_BOTTOM_COLOR)
                } else {
                    edit.putStyleString("color", LIGHT_COLOR)
                }
                // 水印文字
                style?.textElements?.forEach {
                    // On a white frame the text uses TEXT_WHITE_COLOR, which is black.
                    edit.putElementStringList(it.id, "colors", listOf(TEXT_WHITE_COLOR))
                }
                // 形状元件
                style?.shapeElements?.forEach {
                    // A shape without the matching paint colour keeps its existing colours.
                    getPaintColorForBackground(it, bgColor)?.let { color ->
                        edit.putElementStringList(it.id, "colors", listOf(color))
                    }
                }
            }

            FrameBackgroundColor.BLACK -> {
                edit.putStyleInt("backgroundType", 0)
                edit.putStyleString("color", DARK_COLOR)
                // 水印文字
                style?.textElements?.forEach {
                    // On a dark frame the text uses TEXT_DARK_COLOR, which is white.
                    edit.putElementStringList(it.id, "colors", listOf(TEXT_DARK_COLOR))
                }
                // 形状元件
                style?.shapeElements?.forEach {
                    getPaintColorForBackground(it, bgColor)?.let { color ->
                        edit.putElementStringList(it.id, "colors", listOf(color))
                    }
                }
            }

            // Blur uses backgroundType 2. The background colour is replaced only when a non-empty
            // default is given; otherwise the previous colour stays.
            FrameBackgroundColor.BLUR -> {
                edit.putStyleInt("backgroundType", 2)
                if (!TextUtils.isEmpty(defaultColor)) {
                    edit.putStyleString("color", defaultColor)
                }
                // 水印文字
                style?.textElements?.forEach {
                    edit.putElementStringList(it.id, "colors", listOf(TEXT_DARK_COLOR))
                }
                // 形状元件
                style?.shapeElements?.forEach {
                    getPaintColorForBackground(it, bgColor)?.let { color ->
                        edit.putElementStringList(it.id, "colors", listOf(color))
                    }
                }
            }

            else -> {
                // Any other frame colour is treated like WHITE, without the film-series case.
                // Shapes still get darkColor because getPaintColorForBackground checks only for
                // WHITE.
                edit.putStyleInt("backgroundType", 0)
                edit.putStyleString("color", LIGHT_COLOR)
                // 水印文字
                style?.textElements?.forEach {
                    edit.putElementStringList(it.id, "colors", listOf(TEXT_WHITE_COLOR))
                }
                // 形状元件
                style?.shapeElements?.forEach {
                    getPaintColorForBackground(it, bgColor)?.let { color ->
                        edit.putElementStringList(it.id, "colors", listOf(color))
                    }
                }
            }
        }
    }

    /**
     * Applies a text alignment code to the composite bitmap at direction 4. Every handled code
     * sets both borders to COMPOSITE_PADDING. Style-dependent helpers pick visible space elements
     * and gravity. The `composePosition` argument is not read.
     */
    override fun updateCompositePosition(composePosition: Int, textAlign: Int, styleId: String) {
        val edit = edit()
        // Written first and for every code, so codes outside 0–9 still record the position but
        // change nothing else.
        edit.putBitmapInt(4, "textPosition", textAlign)
        // Gravity follows the code: 0 leftTop, 1 leftBottom, 4 rightTop, 5 rightBottom, every
        // other handled code center. Corner gravities turn layoutGravityEnable off for
        // vary-gravity elements, and center turns it on.
        when (textAlign) {
            0, 1 -> { // 左对齐
                if (WatermarkMasterStyle.isNeedAdjustSpace(styleId)) {
                    updateElementVisibilityForAlign(edit, textAlign)
                }

                if (WatermarkMasterStyle.isNeedAdjustGravity(styleId)) {
                    if (textAlign == 0) {
                        edit.putBitmapString(4, "gravity", "leftTop")
                    } else {
                        edit.putBitmapString(4, "gravity", "leftBottom")
                    }
                    // 处理需要允许系统改变gravity的水印元件
                    style?.varyGravityElements?.forEach {
                        edit.putElementBoolean(it.id, "layoutGravityEnable", false)
                    }
                }

                edit.putBitmapFloat(4, "borderX", COMPOSITE_PADDING)
                edit.putBitmapFloat(4, "borderY", COMPOSITE_PADDING)
            }

            // The visibility helper has no case for 2, so every editable space element is hidden
            // here.
            2 -> {
                if (WatermarkMasterStyle.isNeedAdjustSpace(styleId)) {
                    updateElementVisibilityForAlign(edit, textAlign)
                }

                edit.putBitmapFloat(4, "borderX", COMPOSITE_PADDING)
                edit.putBitmapFloat(4, "borderY", COMPOSITE_PADDING)

                if (WatermarkMasterStyle.isNeedAdjustGravity(styleId)) {
                    edit.putBitmapString(4, "gravity", "center")
                    // 处理需要允许系统改变gravity的水印元件
                    style?.varyGravityElements?.forEach {
                        edit.putElementBoolean(it.id, "layoutGravityEnable", true)
                    }
                }
            }

            // The helper shows bottom-aligned space elements for 3 and top-aligned ones for 6.
            3, 6 -> {
                if (WatermarkMasterStyle.isNeedAdjustSpace(styleId)) {
                    updateElementVisibilityForAlign(edit, textAlign)
                }

                edit.putBitmapFloat(4, "borderX", COMPOSITE_PADDING)
                edit.putBitmapFloat(4, "borderY", COMPOSITE_PADDING)

                if (WatermarkMasterStyle.isNeedAdjustGravity(styleId)) {
                    edit.putBitmapString(4, "gravity", "center")
                    // 处理需要允许系统改变gravity的水印元件
                    style?.varyGravityElements?.forEach {
                        edit.putElementBoolean(it.id, "layoutGravityEnable", true)
                    }
                }
            }

            4, 5 -> { // 右对齐
                if (WatermarkMasterStyle.isNeedAdjustSpace(styleId)) {
                    updateElementVisibilityForAlign(edit, textAlign)
                }

                if (WatermarkMasterStyle.isNeedAdjustGravity(styleId)) {
                    if (textAlign == 4) {
                        edit.putBitmapString(4, "gravity", "rightTop")
                    } else {
                        edit.putBitmapString(4, "gravity", "rightBottom")
                    }
                    // 处理需要允许系统改变gravity的水印元件
                    style?.varyGravityElements?.forEach {
                        edit.putElementBoolean(it.id, "layoutGravityEnable", false)
                    }
                }

                edit.putBitmapFloat(4, "borderX", COMPOSITE_PADDING)
                edit.putBitmapFloat(4, "borderY", COMPOSITE_PADDING)
            }

            // The borders are written before the visibility step here. These are independent
            // fields, so the order does not change the result.
            7 -> {
                edit.putBitmapFloat(4, "borderX", COMPOSITE_PADDING)
                edit.putBitmapFloat(4, "borderY", COMPOSITE_PADDING)
                if (WatermarkMasterStyle.isNeedAdjustSpace(styleId)) {
                    updateElementVisibilityForAlign(edit, textAlign)
                }
                if (WatermarkMasterStyle.isNeedAdjustGravity(styleId)) {
                    edit.putBitmapString(4, "gravity", "center")
                    // 处理需要允许系统改变gravity的水印元件
                    style?.varyGravityElements?.forEach {
                        edit.putElementBoolean(it.id, "layoutGravityEnable", true)
                    }
                }
            }

            8 -> {
                edit.putBitmapFloat(4, "borderX", COMPOSITE_PADDING)
                edit.putBitmapFloat(4, "borderY", COMPOSITE_PADDING)
                if (WatermarkMasterStyle.isNeedAdjustSpace(styleId)) {
                    updateElementVisibilityForAlign(edit, textAlign)
                }
                if (WatermarkMasterStyle.isNeedAdjustGravity(styleId)) {
                    edit.putBitmapString(4, "gravity", "center")
                    // 处理需要允许系统改变gravity的水印元件
                    style?.varyGravityElements?.forEach {
                        edit.putElementBoolean(it.id, "layoutGravityEnable", true)
                    }
                }
            }

            // Like 2, code 9 has no case in the visibility helper, so every editable space element
            // is hidden.
            9 -> {
                if (WatermarkMasterStyle.isNeedAdjustSpace(styleId)) {
                    updateElementVisibilityForAlign(edit, textAlign)
                }

                edit.putBitmapFloat(4, "borderX", COMPOSITE_PADDING)
                edit.putBitmapFloat(4, "borderY", COMPOSITE_PADDING)

                if (WatermarkMasterStyle.isNeedAdjustGravity(styleId)) {
                    edit.putBitmapString(4, "gravity", "center")
                    // 处理需要允许系统改变gravity的水印元件
                    style?.varyGravityElements?.forEach {
                        edit.putElementBoolean(it.id, "layoutGravityEnable", true)
                    }
                }
            }
        }
    }

    /**
     * Shifts each text element's own size by the difference between the new and old composite
     * size. Example: origin 12, new 14, and an element at 30 becomes 32. Equal sizes return before
     * anything changes.
     */
    override fun updateCompositeTextSize(originSize: Int, newSize: Int) {
        if (originSize == newSize) {
            return
        }
        val edit = edit()
        style?.textElements?.forEach {
            // A text element without a paint is skipped; the other elements are still shifted and
            // the composite textSize is still written.
            val paint = it.paint ?: return@forEach
            // Written straight into the paint rather than through the editor, so this loop
            // triggers no cacheStyle.
            it.paint?.textSize = paint.textSize + (newSize - originSize)
        }
        // putBitmapInt does not call cacheStyle either, so this method leaves the cache entry
        // untouched.
        edit.putBitmapInt(4, "textSize", newSize)
    }

    /**
     * Decides whether an element should give way to its replacement element and returns the id now
     * in use, or -1 to keep the current one. `elementWatermarkType` 1 favours group elements, and
     * any other value favours non-group ones.
     */
    override fun checkIsNeedToReplaceElement(elementId: Int, elementWatermarkType: Int): Int {
        val editor = edit()
        val findElement = style?.findElementById(elementId)
        val replaceId = findElement?.replaceId
        // A replaceId of null, 0 or a negative number means there is no replacement.
        if (findElement != null && replaceId != null && replaceId > 0) {
            val replaceElement = style?.findElementById(replaceId)
            // A group element whose replacement is not a group: type 1 keeps the group and returns
            // -1. Any other type hides the group directly and shows the replacement.
            if (findElement.isAsGroupElements && replaceElement != null && !replaceElement.isAsGroupElements) {
                if (elementWatermarkType == 1) {
                    return -1
                }
                //如果当前元件是合并元件的话，要使用非合并的元件，那么就要把当前元件隐藏，并且使用它的“替换”的非合并元件
                findElement.visible = false
                // Goes through the editor so the replacement's own rules (group, shape, affinity)
                // apply; the current element's flag was set directly and is not cached by itself.
                editor.putElementBoolean(replaceId, "visible", true)
                return replaceId
            } else if (!findElement.isAsGroupElements && replaceElement != null && replaceElement.isAsGroupElements) {
                //如果当前元件是非合并元件，但是当前合并状态也是合并状态，那么就要使用合并元件
                if (elementWatermarkType == 1) {
                    // A non-group element with a group replacement swaps only when type 1 is
                    // requested; any other type falls through to -1.
                    findElement.visible = false
                    editor.putElementBoolean(replaceId, "visible", true)
                    return replaceId
                }
            }
        }
        return -1
    }

    /**
     * Each editable space element ends up visible only if its spaceUse fits the code, and hidden
     * otherwise. Example: code 5 shows "rightAlign" and "bottomAlign" elements and hides
     * "leftAlign" and "topAlign". Codes without a case (2, 9 and others) hide all of them.
     */
    private fun updateElementVisibilityForAlign(edit: IWatermarkStyleOperator.Editor, textAlign: Int) {
        style?.editableSpaceElements?.forEach {
            when (textAlign) {
                0 -> {
                    // 只显示左对齐的水印元件以及上对齐的水印元件
                    if (it.spaceUse == "leftAlign" || it.spaceUse == "topAlign") {
                        edit.putElementBoolean(it.id, "visible", true)
                        return@forEach
                    }
                }

                1 -> {
                    // 只显示左对齐的水印元件以及下对齐的水印元件
                    if (it.spaceUse == "leftAlign" || it.spaceUse == "bottomAlign") {
                        edit.putElementBoolean(it.id, "visible", true)
                        return@forEach
                    }
                }

                3, 7 -> {
                    if (it.spaceUse == "bottomAlign") {
                        edit.putElementBoolean(it.id, "visible", true)
                        return@forEach
                    }
                }

                4 -> {
                    // 只显示右对齐的水印元件以及上对齐的水印元件
                    if (it.spaceUse == "rightAlign" || it.spaceUse == "topAlign") {
                        edit.putElementBoolean(it.id, "visible", true)
                        return@forEach
                    }
                }

                5 -> {
                    // 只显示右对齐的水印元件以及下对齐的水印元件
                    if (it.spaceUse == "rightAlign" || it.spaceUse == "bottomAlign") {
                        edit.putElementBoolean(it.id, "visible", true)
                        return@forEach
                    }
                }

                6, 8 -> {
                    if (it.spaceUse == "topAlign") {
                        edit.putElementBoolean(it.id, "visible", true)
                        return@forEach
                    }
                }
            }
            // Reached when no case matched or the spaceUse did not fit; a match skips this through
            // `return@forEach`.
            edit.putElementBoolean(it.id, "visible", false)
        }
    }

    /**
     * Only WHITE selects the light paint colour; BLACK, BLUR and any other value select the dark
     * one.
     */
    private fun getPaintColorForBackground(element: WatermarkElement, bgColor: FrameBackgroundColor): String? {
        return if (bgColor == FrameBackgroundColor.WHITE) {
            element.paint?.lightColor
        } else {
            element.paint?.darkColor
        }
    }

    /**
     * 合并元件：设置自身可见性，并把其“替换”元件设为相反的可见性，返回替换元件id，没有则返回-1
     */
    private fun setTextGroupElementVisibilityInner(groupElement: WatermarkElement?, visible: Boolean): Int {
        // The editor is created before the null check so the replacement's visibility goes through
        // the normal putElementBoolean rules.
        val editor = edit()
        if (groupElement == null) {
            GLog.e(TAG, 3, "[setStyleGroupElementVisibilityInner] groupElement is null")
            return -1
        }
        // Set directly on the group, while the replacement goes through the editor and triggers
        // cacheStyle.
        groupElement.visible = visible
        // The replacement always gets the opposite flag; the id returned is ignored by the caller
        // in putElementBoolean.
        groupElement.replaceId?.let {
            editor.putElementBoolean(it, "visible", !visible)
            return it
        }
        return -1
    }

    /**
     * Elements whose textSource is 0 get the flag directly. Affinity elements are not touched,
     * shape rules do not run, and the cache is not updated.
     */
    override fun updateAllModelNameElementsVisible(visible: Boolean) {
        val modelNameElements = style?.textElements?.filter {
            it.content?.textSource == 0
        }
        modelNameElements?.forEach {
            it.visible = visible
        }
    }

    /**
     * Returns the file path of the first resource entity matching the URL, or null for a null URL
     * or no match. The table is queried twice when a match exists.
     */
    private fun queryPathByUrl(url: String?): String? {
        return if (url != null) {
            if (WatermarkMasterResourceDataHelper.queryEntityByUrl(url).isEmpty()) {
                null
            } else {
                WatermarkMasterResourceDataHelper.queryEntityByUrl(url)[0].filePath
            }
        } else {
            GLog.e(TAG, 3, "[queryPathByUrl] url is null")
            null
        }
    }

    /**
     * Stores the model and this operator together under the source and default flag; does nothing
     * if either the source or the model is null.
     */
    private fun cacheStyle() {
        styleSource?.let { s ->
            style?.let { w ->
                WatermarkStyleCache.put(WatermarkStyleCache.CacheKey(s, isDefaultStyle), Pair(w, this))
            }
        }
    }

    companion object {

        private const val TAG = "WatermarkStyleOperator"

        /**
         * Background colour for WHITE and for any other unlisted frame colour.
         */
        private const val LIGHT_COLOR = "#FFFFFF"

        private const val DARK_COLOR = "#1E1E1E"

        /**
         * Background colour used only for film-series styles on a WHITE frame.
         */
        private const val FILM_SERIES_BOTTOM_COLOR = "#FFFFFF"

        /**
         * Text colour used on a white frame; the name refers to the background, not to the text.
         */
        private const val TEXT_WHITE_COLOR = "#000000"

        /**
         * Text colour used on BLACK and BLUR frames.
         */
        private const val TEXT_DARK_COLOR = "#FFFFFF"

        /**
         * Used for both borderX and borderY of the composite bitmap for every handled alignment
         * code.
         */
        private const val COMPOSITE_PADDING = 20F
    }

    /**
     * Each put* writes one named attribute of the model found by direction or element id. Unknown
     * attribute names and missing targets change nothing. Every setter returns the editor for
     * chaining and, except putBitmapInt, calls cacheStyle even when nothing changed.
     */
    inner class EditorImpl : IWatermarkStyleOperator.Editor {

        override fun putBitmapFloat(
            direction: Int,
            attr: String,
            value: Float
        ): IWatermarkStyleOperator.Editor {
            // Only borderX and borderY are recognised; a bitmap without a position object is
            // skipped.
            style?.findBitmapByDirection(direction)?.let {
                when (attr) {
                    "borderY" -> it.position?.borderY = value
                    "borderX" -> it.position?.borderX = value
                    else -> {}
                }
            }
            cacheStyle()
            return this
        }

        override fun putBitmapInt(
            direction: Int,
            attr: String,
            value: Int
        ): IWatermarkStyleOperator.Editor {
            // Sets the composite text size or position. This is the only setter that does not call
            // cacheStyle afterwards.
            style?.findBitmapByDirection(direction)?.let {
                when (attr) {
                    "textSize" -> it.composite?.textSize = value
                    "textPosition" -> it.composite?.position = value
                    else -> {}
                }
            }
            return this
        }

        override fun putBitmapString(
            direction: Int,
            attr: String,
            value: String
        ): IWatermarkStyleOperator.Editor {
            // Only gravity is recognised here.
            style?.findBitmapByDirection(direction)?.let {
                when (attr) {
                    "gravity" -> it.position?.gravity = value
                    else -> {}
                }
            }
            cacheStyle()
            return this
        }

        /**
         * Visibility has three paths: group elements also flip their replacement, shapes work out
         * their own visibility from neighbours, and other elements set the flag and carry an
         * affinity element along.
         */
        override fun putElementBoolean(
            elementId: Int,
            attr: String,
            value: Boolean
        ): IWatermarkStyleOperator.Editor {
            val element = style?.findElementById(elementId)
            when (attr) {
                "editable" -> element?.editable = value
                "visible" -> {
                    // The requested value goes to the group, and its replacement gets the opposite
                    // one.
                    if (element?.isAsGroupElements == true) {
                        // 合并元件，连同其“替换”元件一起处理可见性
                        setTextGroupElementVisibilityInner(element, value)
                    } else if (element?.isShape == true) {
                        // Hiding a shape is unconditional; showing one is only a request, since
                        // the shape's final flag comes from its neighbours.
                        if (!value) {
                            // 如果本身要设置不可见，那么不用判断依赖关系
                            element.visible = false
                        } else {
                            // Neighbour flags are read at this moment, so neighbours need to be
                            // updated before the shape; later neighbour changes do not re-check
                            // it.
                            var hasPossibleNext = false
                            element.possibleNextIds?.let {
                                it.forEach { nextId ->
                                    if ((style?.findElementById(nextId.toInt()))?.visible == true) {
                                        hasPossibleNext = true
                                    }
                                }
                            }
                            var hasPossiblePrevious = false
                            element.possiblePreviousIds?.let {
                                it.forEach { previousId ->
                                    if ((style?.findElementById(previousId.toInt()))?.visible == true) {
                                        hasPossiblePrevious = true
                                    }
                                }
                            }
                            // Example: a circle with a visible next element becomes visible. With
                            // none visible, the circle keeps whatever flag it already had.
                            if (element.isCircleShape) { // 圆只要后面的元件可见就设为可见
                                if (hasPossibleNext) {
                                    element.visible = true
                                }
                            } else {
                                // 前后元件都可见才设为可见，否则设为不可见
                                if (hasPossibleNext && hasPossiblePrevious) {
                                    // Example: a line with a visible previous element and no
                                    // visible next one is set to false, even though true was
                                    // requested.
                                    element.visible = true
                                } else {
                                    element.visible = false
                                }
                            }
                        }
                    } else {
                        // A null element makes this branch do nothing; a found one takes the value
                        // as given.
                        element?.visible = value
                        // 关联元件（affinityId）的可见性跟随当前元件一起变化
                        element?.affinityId?.let { affinityId ->
                            style?.findElementById(affinityId.toInt())?.run {
                                // An affinity shape goes through a fresh editor so its neighbour
                                // rules apply; any other affinity element simply copies the value.
                                if (isShape) {
                                    edit().putElementBoolean(id, "visible", value)
                                } else {
                                    visible = value
                                }
                            }
                        }
                    }
                }

                "layoutGravityEnable" -> element?.position?.layoutGravityEnable = value
                "isExtendModel" -> element?.content?.isExtendModel = value
                else -> {}
            }
            // Runs for every attribute, including unknown ones and ids that were not found.
            cacheStyle()
            return this
        }

        /**
         * Margins and the element text size are all stored as floats; an element without a
         * position or paint object is skipped.
         */
        override fun putElementFloat(
            elementId: Int,
            attr: String,
            value: Float
        ): IWatermarkStyleOperator.Editor {
            val element = style?.findElementById(elementId)
            when (attr) {
                "bottomMargin" -> element?.position?.bottomMargin = value
                "rightMargin" -> element?.position?.rightMargin = value
                "leftMargin" -> element?.position?.leftMargin = value
                "topMargin" -> element?.position?.topMargin = value
                "elementTextSize" -> element?.paint?.textSize = value
                else -> {}
            }
            cacheStyle()
            return this
        }

        /**
         * Replaces the gradient colour positions with the given list.
         */
        override fun putElementFloatList(
            elementId: Int,
            attr: String,
            value: List<Float>
        ): IWatermarkStyleOperator.Editor {
            val element = style?.findElementById(elementId)
            when (attr) {
                "colorPositions" -> element?.paint?.colorPositions = value
                else -> {}
            }
            cacheStyle()
            return this
        }

        /**
         * Each key writes an integer code on the element's paint or content without checking its
         * range.
         */
        override fun putElementInt(
            elementId: Int,
            attr: String,
            value: Int
        ): IWatermarkStyleOperator.Editor {
            val element = style?.findElementById(elementId)
            when (attr) {
                "fontType" -> element?.paint?.fontType = value
                "gradientType" -> element?.paint?.gradientType = value
                "bitmapSourceType" -> element?.content?.bitmapSourceType = value
                "textSource" -> element?.content?.textSource = value

                else -> {}
            }
            cacheStyle()
            return this
        }

        /**
         * Each key writes the element's font, content or bitmap text field; an unknown key is
         * ignored.
         */
        override fun putElementString(
            elementId: Int,
            attr: String,
            value: String
        ): IWatermarkStyleOperator.Editor {
            val element = style?.findElementById(elementId)
            when (attr) {
                "font" -> element?.paint?.font = value
                "modelSuffix" -> element?.content?.modelSuffix = value
                "bitmap" -> element?.content?.bitmap = value
                "bitmapResName" -> element?.content?.bitmapResName = value
                "content" -> element?.content?.content = value
                "aiContent" -> element?.content?.aiContent = value
                else -> {}
            }
            cacheStyle()
            return this
        }

        /**
         * Replaces the whole colour list; colour updates in updateBgColor always pass a
         * single-item list.
         */
        override fun putElementStringList(
            elementId: Int,
            attr: String,
            value: List<String>
        ): IWatermarkStyleOperator.Editor {
            val element = style?.findElementById(elementId)
            when (attr) {
                "colors" -> element?.paint?.colors = value
                else -> {}
            }
            cacheStyle()
            return this
        }

        /**
         * Writes background type or thumbnail source type on the style itself rather than on an
         * element.
         */
        override fun putStyleInt(attr: String, value: Int): IWatermarkStyleOperator.Editor {
            style?.run {
                when (attr) {
                    "backgroundType" -> background?.backgroundType = value
                    "thumbnailSourceType" -> thumbnail?.sourceType = value
                    else -> {}
                }
            }
            cacheStyle()
            return this
        }

        /**
         * Writes style-level background colour, thumbnail bitmap, background resource name or
         * background path.
         */
        override fun putStyleString(attr: String, value: String): IWatermarkStyleOperator.Editor {
            style?.run {
                when (attr) {
                    "color" -> background?.color = value
                    "thumbnailBitmap" -> thumbnail?.bitmap = value
                    "backgroundResName" -> background?.backgroundResName = value
                    "backgroundPath" -> background?.backgroundPath = value
                    else -> {}
                }
            }
            cacheStyle()
            return this
        }

        /**
         * Returns null when there is no model; otherwise the conversion is left to the model.
         */
        override fun toJsonObject(): JSONObject? {
            return style?.toJsonObject()
        }

        /**
         * Serialises the current model to the given file, replacing what was there. It returns
         * true on success, and it logs and returns false on any exception.
         */
        override fun flush(targetFileName: String): Boolean {
            return runCatching {
                // A new Gson without serializeNulls is used here, so null fields are left out of
                // the file, unlike JSON from the shared `gson`.
                FileWriter(targetFileName).use { writer ->
                    GsonBuilder().setPrettyPrinting().create().toJson(style, writer)
                    writer.flush()
                }
                // Reached only if the write and flush both finished without throwing.
                true
            }.onFailure {
                GLog.e(
                    TAG, 3,
                    "[flush] onFailure:", it
                )
            }.getOrDefault(false)
        }
    }
}
