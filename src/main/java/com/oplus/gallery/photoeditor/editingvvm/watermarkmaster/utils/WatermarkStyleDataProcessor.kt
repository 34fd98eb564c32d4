/*
 * Merges per-photo watermark data into a loaded master watermark style. The data comes either from
 * AI extend info or from a saved user config. Each merge compares an incoming value with the
 * current style value and writes only the differing ones through the editor. Background and
 * overlay-composite changes go through the operator's update methods, and each merge that runs to
 * its end calls updateSpecialStyleTextSize. Helpers also pick the style file source, map a
 * background type and color to a frame color, swap URL resources for file paths and set the model
 * suffix on model elements.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.utils

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.watermark.AssetStyleFileSource
import com.oplus.gallery.framework.abilities.watermark.FileStyleSource
import com.oplus.gallery.framework.abilities.watermark.FrameBackgroundColor
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.WatermarkStyleSource
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfigLoaderImpl
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkFileExtendInfo
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object WatermarkStyleDataProcessor {

    /**
     * Log tag passed to GLog.d in mergeUserConfigStyleDataToDefaultStyle.
     */
    const val TAG = "WatermarkStyleDataProcessor"

    @JvmStatic
    fun mergeExtenderStyleDataToDefaultStyle(
        style: WatermarkMasterStyle?,
        operator: IWatermarkStyleOperator?,
        editor: IWatermarkStyleOperator.Editor?,
        info: AiWatermarkFileExtendInfo?,
    ): WatermarkMasterStyle? {
        // With no extend info, nothing is written and the special text size refresh at the end is
        // not reached either.
        if (info == null) {
            return style
        }
        // Overlay-only styles skip the background block; they are handled through the direction-4
        // composite further down.
        if (WatermarkMasterStyle.isOnlyOverlayStyle(info.styleId).not()) {
            info.background.apply {
                var needUpdateFrameBgColor = false

                // backgroundType is compared as Short here. If style is null the comparison is
                // unequal, so the value is always written.
                if (style?.background?.backgroundType?.toShort() != this.backgroundType) {
                    editor?.putStyleInt("backgroundType", this.backgroundType.toInt())
                    needUpdateFrameBgColor = true
                }
                if (this.bgColor != style?.background?.color) {
                    editor?.putStyleString("color", this.bgColor)
                    needUpdateFrameBgColor = true
                }
                // Both a type change and a color change lead to a single updateBgColor call. It
                // uses the info's new values, not the style's old ones.
                if (needUpdateFrameBgColor) {
                    operator?.updateBgColor(
                        getBackgroundType(this.backgroundType.toInt(), this.bgColor),
                    )
                }
                // A backgroundPath change is written on its own and does not trigger
                // updateBgColor.
                if (this.backgroundPath != style?.background?.backgroundPath) {
                    editor?.putStyleString("backgroundPath", this.backgroundPath)
                }
            }
        }

        // When bitmaps is null, this returns before the final updateSpecialStyleTextSize call.
        val bitmapInfos = info.bitmaps ?: return style
        val styleId = info.styleId
        for (bitmapInfo in bitmapInfos) {
            // For overlay-only styles, each bitmapInfo is compared against the same bitmap, the
            // one at direction 4 in the operator's current style, whichever bitmapInfo is being
            // processed.
            if (WatermarkMasterStyle.isOnlyOverlayStyle(styleId)) {
                operator?.watermarkStyle?.findBitmapByDirection(4)?.let { bitmap ->
                    if (bitmap.composite?.textSize?.toShort() != bitmapInfo.aiWatermarkCompositeExtInfo.textSize) {
                        // Runs only when the bitmap has a composite; it passes the old and the new
                        // text size to the operator.
                        bitmap.composite?.let { composite ->
                            operator.updateCompositeTextSize(
                                composite.textSize,
                                bitmapInfo.aiWatermarkCompositeExtInfo.textSize.toInt(),
                            )
                        }
                    }
                    // Position is compared as Short, and the styleId is passed along with the old
                    // and new positions.
                    if (bitmapInfo.aiWatermarkCompositeExtInfo.position !=
                        bitmap.composite?.position?.toShort()
                    ) {
                        bitmap.composite?.let { composite ->
                            operator.updateCompositePosition(
                                composite.position,
                                bitmapInfo.aiWatermarkCompositeExtInfo.position.toInt(),
                                styleId,
                            )
                        }
                    }
                }
            }
            bitmapInfo.elementInfos?.let {
                for (elementInfo in it) {
                    val elementId = elementInfo.elementId
                    // Looked up in operator.watermarkStyle, not in the style parameter. If the id
                    // is not found, currElement is null, so every comparison below is unequal and
                    // every field is written.
                    val currElement = operator?.watermarkStyle?.findElementById(elementId)
                    if (currElement?.content?.textSource?.toShort() != elementInfo.textSource) {
                        editor?.putElementInt(
                            elementId,
                            "textSource",
                            elementInfo.textSource.toInt(),
                        )
                    }
                    if (currElement?.content?.content != elementInfo.content) {
                        editor?.putElementString(
                            elementId,
                            "content",
                            elementInfo.content,
                        )
                    }
                    if (currElement?.content?.aiContent != elementInfo.aiContent) {
                        editor?.putElementString(
                            elementId,
                            "aiContent",
                            elementInfo.aiContent,
                        )
                    }
                    // An empty bitmap name is never written. Only the text after the last dot is
                    // dropped, so "a.b.png" becomes "a.b". The comparison uses the full name, so a
                    // current "logo" against an incoming "logo.png" writes "logo" again on each
                    // merge.
                    if (currElement?.content?.bitmap != elementInfo.bitmap && elementInfo.bitmap.isNotEmpty()) {
                        editor?.putElementString(
                            elementId,
                            "bitmap",
                            if (elementInfo.bitmap.lastIndexOf(".") != -1) {
                                elementInfo.bitmap.substring(0, elementInfo.bitmap.lastIndexOf("."))
                            } else {
                                elementInfo.bitmap
                            },
                        )
                    }
                    // bitmapResName is written only when the element has a non-empty bitmap, even
                    // if the resource names differ.
                    if (currElement?.content?.bitmapResName != elementInfo.logoResName) {
                        editor?.apply {
                            if (elementInfo.bitmap.isNotEmpty()) {
                                putElementString(
                                    elementId,
                                    "bitmapResName",
                                    elementInfo.logoResName,
                                )
                            }
                        }
                    }
                    // Visibility is always compared, so a missing element gets its visible flag
                    // written.
                    if (currElement?.visible != elementInfo.visible) {
                        editor?.putElementBoolean(
                            elementId,
                            "visible",
                            elementInfo.visible,
                        )
                    }
                }
            }
        }

        // 动态刷新特殊样式的文本大小
        operator?.updateSpecialStyleTextSize(style?.logoElements?.visible ?: false)
        // Returns the same reference that was passed in; this method never reassigns it, and
        // changes go through the editor and the operator.
        return style
    }

    @JvmStatic
    fun mergeUserConfigStyleDataToDefaultStyle(
        style: WatermarkMasterStyle?,
        operator: IWatermarkStyleOperator?,
        editor: IWatermarkStyleOperator.Editor?,
        isFromCameraEditType: Boolean,
    ): WatermarkMasterStyle? {
        // The config is queried by styleId and the camera-edit flag. A null result skips all
        // merging and falls through to the text size refresh.
        val userConfig =
            WatermarkStyleUserConfigLoaderImpl.getInstance().queryInitialUserConfig(
                style?.styleId,
                isFromCameraEditType,
            )
        if (userConfig != null) {
            // Detailed logging happens only when the debug property is set.
            if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
                GLog.d(
                    TAG,
                    3,
                    "MasterStyleDebug:[mergeUserConfigStyleDataToDefaultStyle]: styleId=${style?.styleId}" +
                        ", isFromCameraEditType=$isFromCameraEditType, userConfig=$userConfig",
                )
            }
            if (WatermarkMasterStyle.isOnlyOverlayStyle(style?.styleId).not()) {
                var needUpdateFrameBgColor = false
                // Unlike the extend path, backgroundType is compared as Int here.
                if (userConfig.backgroundType != style?.background?.backgroundType) {
                    editor?.putStyleInt(
                        "backgroundType",
                        userConfig.backgroundType,
                    )
                    needUpdateFrameBgColor = true
                }
                // If the config color is null but the style color is not, nothing is written, yet
                // the frame color still updates; getBackgroundType with a null color gives WHITE
                // for type 0.
                if (userConfig.backgroundColor != style?.background?.color) {
                    userConfig.backgroundColor?.let { newColor ->
                        editor?.putStyleString("color", newColor)
                    }
                    needUpdateFrameBgColor = true
                }
                if (needUpdateFrameBgColor) {
                    operator?.updateBgColor(
                        getBackgroundType(userConfig.backgroundType, userConfig.backgroundColor),
                    )
                }
            }
            userConfig.bitmapUserConfigs?.let {
                for (bitmapUserConfig in it) {
                    // Unlike the extend path, this uses the style parameter and the config's own
                    // direction, and it is skipped when style is null.
                    if (WatermarkMasterStyle.isOnlyOverlayStyle(style?.styleId) && style != null) {
                        style.findBitmapByDirection(bitmapUserConfig.direction)?.let { bitmap ->
                            if (bitmapUserConfig.overlayCompositeUserConfig?.textSize != bitmap.composite?.textSize) {
                                // Missing sizes default to 1. For example, a null config size with
                                // a composite size of 5 calls updateCompositeTextSize(5, 1).
                                operator?.updateCompositeTextSize(
                                    bitmap.composite?.textSize ?: 1,
                                    bitmapUserConfig.overlayCompositeUserConfig?.textSize ?: 1,
                                )
                            }
                            if (bitmapUserConfig.overlayCompositeUserConfig?.textPosition != bitmap.composite?.position) {
                                // A null styleId is passed as "", and missing positions default to
                                // 1.
                                operator?.updateCompositePosition(
                                    bitmap.composite?.position ?: 1,
                                    bitmapUserConfig.overlayCompositeUserConfig?.textPosition ?: 1,
                                    style.styleId ?: "",
                                )
                            }
                        }
                    }
                    bitmapUserConfig.elements?.let { elements ->
                        for (userConfigElement in elements) {
                            // This local shadows the style parameter, so element lookups use the
                            // operator's current style.
                            val style = operator?.watermarkStyle
                            val currElement = style?.findElementById(userConfigElement.id)
                            if (currElement?.content?.textSource != userConfigElement.textSource) {
                                editor?.putElementInt(userConfigElement.id, "textSource", userConfigElement.textSource)
                            }
                            // A null content in the config means keep what exists; textSource and
                            // visible are always compared and written.
                            if (userConfigElement.content != null && userConfigElement.content != currElement?.content?.content) {
                                userConfigElement.content?.let { newContentValue ->
                                    editor?.putElementString(
                                        userConfigElement.id,
                                        "content",
                                        newContentValue,
                                    )
                                }
                            }
                            if (userConfigElement.aiContent != null && userConfigElement.aiContent != currElement?.content?.aiContent) {
                                userConfigElement.aiContent?.let { newAiContentValue ->
                                    editor?.putElementString(
                                        userConfigElement.id,
                                        "aiContent",
                                        newAiContentValue,
                                    )
                                }
                            }
                            // The bitmap is written as given, without the extension stripping done
                            // in the extend path.
                            if (userConfigElement.bitmap != null && userConfigElement.bitmap != currElement?.content?.bitmap) {
                                userConfigElement.bitmap?.let { newBitmapResId ->
                                    editor?.putElementString(
                                        userConfigElement.id,
                                        "bitmap",
                                        newBitmapResId,
                                    )
                                }
                            }
                            // A null bitmapResName is never written, though it still counts as
                            // differing from a non-null current value.
                            if (userConfigElement.bitmapResName != currElement?.content?.bitmapResName) {
                                userConfigElement.bitmapResName?.let { newLogoResName ->
                                    editor?.putElementString(
                                        userConfigElement.id,
                                        "bitmapResName",
                                        newLogoResName,
                                    )
                                }
                            }
                            if (currElement?.visible != userConfigElement.visible) {
                                editor?.putElementBoolean(
                                    userConfigElement.id,
                                    "visible",
                                    userConfigElement.visible,
                                )
                            }
                        }
                    }
                }
            }
        }

        // 动态刷新特殊样式的文本大小
        operator?.updateSpecialStyleTextSize(operator.watermarkStyle?.logoElements?.visible ?: false)
        // Returns the parameter reference. The refresh above reads visibility from the operator's
        // style, while the extend path reads it from the parameter.
        return style
    }

    /**
     * Rewrites image, background and font URLs to file paths in that order. Returns null when the
     * operator is null.
     */
    @JvmStatic
    fun changeResourceNetUrlToFilePath(operator: IWatermarkStyleOperator?): WatermarkMasterStyle? {
        operator?.updateAllUrlImagePath()
        operator?.updateUrlBackgroundPath()
        operator?.updateAllUrlTextFontPath()
        return operator?.watermarkStyle
    }

    @JvmStatic
    fun getBackgroundType(backgroundType: Int?, backgroundColor: String?): FrameBackgroundColor {
        // Type 2 gives BLUR. Type 0 gives BLACK only for the exact string "#1E1E1E", so "#1e1e1e"
        // or null gives WHITE. A null or any other type gives WHITE.
        return when (backgroundType) {
            2 -> {
                FrameBackgroundColor.BLUR
            }
            0 -> {
                if (backgroundColor == "#1E1E1E") {
                    FrameBackgroundColor.BLACK
                } else {
                    FrameBackgroundColor.WHITE
                }
            }
            else -> {
                FrameBackgroundColor.WHITE
            }
        }
    }

    @JvmStatic
    fun getStyleSource(styleId: String): WatermarkStyleSource? {
        // For a restrict style, a null path returns null, an empty path reads from assets, and any
        // other path reads that file.
        return if (WatermarkMasterStyle.isRestrictStyle(styleId)) {
            val styleFilePath = WatermarkMasterStyle.getRestrictStylePath(styleId) ?: return null
            if (styleFilePath == "") {
                // 路径为空时从 assets 读取样式文件
                AssetStyleFileSource(ContextGetter.context,
                    WatermarkMasterStyle.getStyleFileNameById(styleId))
            } else {
                FileStyleSource(styleFilePath)
            }
        } else {
            AssetStyleFileSource(ContextGetter.context,
                WatermarkMasterStyle.getStyleFileNameById(styleId))
        }
    }

    /**
     * Both elements get the suffix. The extend model element is shown only for a non-blank suffix,
     * so null, "" or "  " hides it. The default model text element keeps its visibility unchanged.
     */
    @JvmStatic
    fun changeDeviceNameAndSuffix(suffix: String?, operator: IWatermarkStyleOperator?) {
        // 修改扩展信息model标识
        operator?.watermarkStyle?.apply {
            extendModelElements?.apply {
                content?.modelSuffix = suffix
                visible = suffix?.isNotBlank() == true
            }
        }
        // 修改水印信息model标识
        operator?.watermarkStyle?.apply {
            defaultModelTextElements?.apply {
                content?.modelSuffix = suffix
            }
        }
    }
}
