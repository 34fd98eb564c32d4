package com.oplus.gallery.framework.abilities.watermark

import androidx.annotation.WorkerThread
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import org.json.JSONObject

/**
 * Operation of style
 */
interface IWatermarkStyleOperator {

    /**
     * Each put returns the Editor, so edits chain and end with flush(tag), whose Boolean result
     * reports the commit. Keys go to one of three targets: the style itself (putStyle*), an
     * element chosen by index (putElement*), or a bitmap chosen by index (putBitmap*). An element
     * index and a bitmap index count positions in different lists, so the same number can mean
     * different entries. Values are typed per call, so a key written with putElementInt and again
     * with putElementFloat takes two separate calls. toJsonObject returns a nullable JSONObject,
     * so callers must handle null.
     */
    interface Editor {

        /**
         * put style text
         */
        fun putStyleString(key: String, value: String): Editor

        /**
         * put style int
         */
        fun putStyleInt(key: String, value: Int): Editor

        /**
         * put element boolean
         * @param index element index
         */
        fun putElementBoolean(index: Int, key: String, value: Boolean): Editor

        /**
         * put element String
         * @param index element index
         */
        fun putElementString(index: Int, key: String, value: String): Editor

        /**
         * put element Int
         * @param index element index
         */
        fun putElementInt(index: Int, key: String, value: Int): Editor

        /**
         * put element float
         * @param index element index
         */
        fun putElementFloat(index: Int, key: String, value: Float): Editor

        /**
         * put element float list
         */
        fun putElementFloatList(index: Int, key: String, value: List<Float>): Editor

        /**
         * put element string list
         */
        fun putElementStringList(index: Int, key: String, value: List<String>): Editor

        /**
         * put bitmap  [String]
         * @param index bitmap index
         */
        fun putBitmapString(index: Int, key: String, value: String): Editor

        /**
         * put bitmap  [Int]
         * @param index bitmap index
         */
        fun putBitmapInt(index: Int, key: String, value: Int): Editor

        /**
         * put bitmap  [Float]
         * @param index bitmap index
         */
        fun putBitmapFloat(index: Int, key: String, value: Float): Editor

        /**
         * Commit
         * @param tag tag of the commit.
         */
        fun flush(tag: String): Boolean

        /**
         * convert editor to json obj
         */
        fun toJsonObject(): JSONObject?
    }

    /**
     *  Get [WatermarkMasterStyle] from operator.
     */
    val watermarkStyle: WatermarkMasterStyle?

    /**
     * update composite position in [WatermarkMasterStyle]
     */
    fun updateCompositePosition(compositeIndex: Int, elementIndex: Int, origin: String)

    /**
     * update composite text size in [WatermarkMasterStyle]
     */
    fun updateCompositeTextSize(compositeIndex: Int, outerIndex: Int)

    /**
     * update ele font size and stack position
     */
    fun updateSpecialStyleTextSize(usePortraitTextLayout: Boolean)

    /**
     * update background color, see [FrameBackgroundColor]
     */
    fun updateBgColor(value: FrameBackgroundColor, urlPath: String = "")

    /**
     * update visibility of all model name elements
     */
    fun updateAllModelNameElementsVisible(value: Boolean)

    /**
     * Needs to be run in a thread other than the main thread.
     */
    @WorkerThread
    fun updateUrlBackgroundPath()

    /**
     * update url thumbnail path
     */
    fun updateUrlThumbnailPath()

    /**
     * check is need to replace font style for each ele
     */
    fun checkIsNeedToReplaceElement(compositeIndex: Int, elementIndex: Int): Int

    /**
     *  Start a param edit.
     */
    fun edit(): Editor

    /**
     *  Needs to be run in a thread other than the main thread.
     */
    @WorkerThread
    fun updateAllUrlImagePath()

    /**
     *  Needs to be run in a thread other than the main thread.
     */
    @WorkerThread
    fun updateAllUrlTextFontPath()

    /**
     * update watermark style
     */
    fun updateWatermarkStyle(style: WatermarkMasterStyle, isForce: Boolean)
}
