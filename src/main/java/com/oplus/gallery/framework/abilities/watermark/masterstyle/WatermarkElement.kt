/*
 * Describes one watermark layout element as a set of mutable properties: ids that link it to other
 * elements, visibility and edit flags, optional nested child elements, and three inner holders for
 * what is drawn (ElementContent), where it sits (ElementPosition) and how it is painted
 * (ElementPaint). The is* getters classify an element only by comparing content.type, and for
 * shapes content.shape, against fixed strings, so an element with no content answers false to all
 * of them. WatermarkMasterStyle reads these flags and the content fields to select, filter and
 * export elements.
 */
package com.oplus.gallery.framework.abilities.watermark.masterstyle

class WatermarkElement {
    var id: Int = 0

    var groupId: Int = 0

    var visible: Boolean = true

    var editable: Boolean = false

    var varyGravity: Boolean? = null

    var affinityId: Int? = null

    var possibleNextIds: List<Int>? = null

    var possiblePreviousIds: List<Int>? = null

    /**
     * Holds another element's id. WatermarkMasterStyle.mergedEditableTextElements looks it up with
     * findElementById and keeps either this element or that one, depending on their visible flags.
     * In the text-element pass only a value of 0 or more is followed; null or a negative value
     * keeps this element as it is.
     */
    var replaceId: Int? = null

    var content: ElementContent? = null

    var position: ElementPosition? = null

    var paint: ElementPaint? = null

    private var layoutWeight: Int? = null

    /**
     * Child elements of a container. isElements is decided by content.type alone, so a non-null
     * list here does not by itself make isElements true.
     */
    var elements: List<WatermarkElement>? = null

    /**
     * Only an explicit true counts. Null and false both make isAsGroupElements false and keep the
     * element out of the container pass of mergedEditableTextElements.
     */
    var asGroup: Boolean? = null

    var spaceUse: String = "occupy"

    val isImage: Boolean
        get() = content?.type == "image"

    val isShape: Boolean
        get() = content?.type == "shape"

    /**
     * Needs both the type and the shape string. A "shape" element whose shape is null is isShape
     * but neither isRectangleShape nor isCircleShape.
     */
    val isRectangleShape: Boolean
        get() = content?.type == "shape" && content?.shape == "rectangle"

    val isCircleShape: Boolean
        get() = content?.type == "shape" && content?.shape == "circle"

    val isText: Boolean
        get() = content?.type == "text"

    val isElements: Boolean
        get() = content?.type == "elements"

    val isAsGroupElements: Boolean
        get() = isElements && asGroup == true

    inner class ElementContent {
        /**
         * Defaults to "text", so an ElementContent built without an explicit type makes its
         * element report isText true.
         */
        var type: String = "text"

        var textSource: Int? = null

        var textSourcePart: String? = null

        var orientation: Int? = null

        var shape: String? = null

        var diameter: Float? = null

        private var width: Float? = null

        private var height: Float? = null

        private var maxWidth: Float? = null

        private var scaleType: Int? = null

        var bitmapSourceType: Int? = null

        var bitmap: String? = null

        var bitmapResName: String? = null

        var content: String? = null

        var aiContent: String? = null

        /**
         * Defaults to false rather than null. defaultModelTextElements matches == false and
         * extendModelElements matches == true, so an explicit null keeps an element out of both
         * even when textSource is 0.
         */
        var isExtendModel: Boolean? = false

        var modelSuffix: String? = null

        override fun toString(): String {
            return "ElementContent(type='$type', textSource=$textSource, textSourcePart=$textSourcePart, " +
                    "orientation=$orientation, shape=$shape, diameter=$diameter, width=$width, height=$height, " +
                    "scaleType=$scaleType, content=$content, aiContent=$aiContent, maxWidth=$maxWidth, " +
                    "bitmapSourceType=$bitmapSourceType, bitmap=$bitmap, bitmapResName=$bitmapResName)"
        }
    }

    inner class ElementPosition {
        var layoutGravity: String? = null

        var layoutGravityEnable: Boolean = true

        private var gravity: String? = null

        var leftMargin: Float = 0f

        var topMargin: Float = 0f

        var rightMargin: Float = 0f

        var bottomMargin: Float = 0f

        var withLogoBottomMargin: Float? = null

        var noLogoBottomMargin: Float? = null

        override fun toString(): String {
            return "ElementPosition(layoutGravity=$layoutGravity, layoutGravityEnable=$layoutGravityEnable, " +
                    "gravity=$gravity, leftMargin=$leftMargin, topMargin=$topMargin, rightMargin=$rightMargin, " +
                    "bottomMargin=$bottomMargin, withLogoBottomMargin=$withLogoBottomMargin, " +
                    "noLogoBottomMargin=$noLogoBottomMargin)"
        }
    }

    inner class ElementPaint {

        var fontType: Int = 0

        var font: String? = null

        var fontName: String? = null

        var md5: String? = null

        var fontFileType: Int = 1

        var ttcIndex: Int = -1

        var fontWeight: Int = 0

        var textSize: Float = 0f

        var noLogoTextSize: Float? = null

        var withLogoTextSize: Float? = null

        var alpha: Float = 1f

        var letterSpacing: Float = 0f

        var lineHeight: Float = 0f

        var gradientType: Int = -1

        /**
         * Never null and defaults to an empty list, unlike colorPositions and coordinateArray,
         * which stay null until set.
         */
        var colors: List<String> = ArrayList()

        var colorPositions: List<Float>? = null

        var coordinateArray: List<Float>? = null

        var withShadow: Boolean = false

        var shadowValues: List<Double>? = null

        var shadowColor: String? = null

        var lightColor: String? = null

        var darkColor: String? = null

        override fun toString(): String {
            return "ElementPaint(fontType=$fontType, font=$font, fontName=$fontName, md5=$md5, " +
                    "fontFileType=$fontFileType, ttcIndex=$ttcIndex, fontWeight=$fontWeight, textSize=$textSize, " +
                    "alpha=$alpha, letterSpacing=$letterSpacing, lineHeight=$lineHeight, " +
                    "gradientType=$gradientType, colors=$colors, colorPositions=$colorPositions, " +
                    "coordinateArray=$coordinateArray, withShadow=$withShadow, " +
                    "shadowValues=$shadowValues, shadowColor=$shadowColor)"
        }
    }

    override fun toString(): String {
        return "WatermarkElement(id=$id, groupId=$groupId, visible=$visible, editable=$editable, " +
                "varyGravity=$varyGravity, affinityId=$affinityId, possibleNextIds=$possibleNextIds, " +
                "possiblePreviousIds=$possiblePreviousIds, replaceId=$replaceId, content=$content, " +
                "position=$position, paint=$paint, layoutWeight=$layoutWeight, elements=$elements, " +
                "asGroup=$asGroup, spaceUse=$spaceUse)"
    }
}
