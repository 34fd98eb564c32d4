/*
 * Works out where each part of a device-name watermark goes on a bitmap: the logo size, the
 * divider and model-name paints, the text layouts and a capture rectangle that holds the whole
 * watermark. The init block has to run in order. The model-name layout must exist before the
 * first-line width is summed. The second-line layout must exist before captureRect is sized,
 * because calculateCaptureBmpHeight reads both layouts. Every position getter measures from
 * captureRect and the first- and second-line widths, so their results are only meaningful once
 * init has finished. Each size-dependent getter picks a dimension by the small, medium or large
 * text size.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.hasseldevice

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.gallery.framework.abilities.watermark.processor.BaseDrawConfig
import kotlin.math.ceil

/**
 * ## 哈苏设备水印的画水印配置类
 */
class HasselDeviceDrawConfig(
    context: Context,
    watermarkInfo: WatermarkInfo,
    w: Float,
    h: Float,
    scale: Float,
) : BaseDrawConfig(context, watermarkInfo, w, h, scale) {

    companion object {
        private const val TAG = "HasselDeviceDrawConfig"
    }

    init {
        // Logo width follows the chosen text size; with no params it is 0, so the logo adds
        // nothing to totalFirstLineWidth.
        imageWidth = when (watermarkInfo.params?.textSize) {
            WatermarkTextSize.SMALL -> getFloat(
                R.dimen.graphiceditorability_hassel_device_logo_width_small
            )

            WatermarkTextSize.MEDIUM -> getFloat(
                R.dimen.graphiceditorability_hassel_device_logo_width_medium
            )

            WatermarkTextSize.LARGE -> getFloat(
                R.dimen.graphiceditorability_hassel_device_logo_width_large
            )

            null -> 0f
        }

        imageHeight = when (watermarkInfo.params?.textSize) {
            WatermarkTextSize.SMALL -> getFloat(
                R.dimen.graphiceditorability_hassel_device_logo_height_small
            )

            WatermarkTextSize.MEDIUM -> getFloat(
                R.dimen.graphiceditorability_hassel_device_logo_height_medium
            )

            WatermarkTextSize.LARGE -> getFloat(
                R.dimen.graphiceditorability_hassel_device_logo_height_large
            )

            null -> 0f
        }
        // 线宽
        val fistLineSplitSize = getFloat(
            R.dimen.graphiceditorability_hassel_device_first_line_split_size
        )
        // Paint for the vertical divider on the first line; setShadowLayer gives it a shadow with
        // radius, dx 0, a downward dy and a shadow colour.
        fistLineSplitPaint = Paint().apply {
            // 垂直线的宽度
            strokeWidth = fistLineSplitSize
            color = Color.WHITE
            // 抗锯齿
            flags = Paint.ANTI_ALIAS_FLAG
            // 填充模式
            style = Paint.Style.FILL

            setShadowLayer(
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio),
                0f,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_small),
                context.resources.getColor(
                    R.color.graphiceditorability_hassel_device_split_shadow_color,
                    null
                )
            )
        }

        phoneModelPaint = TextPaint().apply {
            // 文字大小
            textSize = getPhoneModelSizeByConfig()
            color = Color.WHITE
            // 抗锯齿
            flags = Paint.ANTI_ALIAS_FLAG
            typeface = TypefaceUtil.SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_850
            // Exact float comparison: a 3000x4000 bitmap gives 0.75 and spacing 0.130 em, while a
            // 4000x3000 one gives about 1.333 and falls to 0.175 em.
            val letterTextSize = if (bitmapWidth / bitmapHeight == 0.75f) {
                0.130f
            } else {
                0.175f
            }
            letterSpacing = letterTextSize
            setShadowLayer(
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio),
                0f,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_small),
                context.resources.getColor(
                    R.color.graphiceditorability_hassel_device_split_shadow_color,
                    null
                )
            )
        }
        // The text "Premium Edition" is removed before layout, so both the drawn model name and
        // its measured width leave it out.
        phoneModelStaticLayout = obtainStaticLayout(
            getPhoneModel().replace("Premium Edition", ""),
            phoneModelPaint
        )

        val phoneModelWidth = phoneModelStaticLayout.width

        val firstLineSplitMarginLeft = getFloat(
            R.dimen.graphiceditorability_hassel_device_first_line_split_margin_left
        )

        val firstLineSplitMarginRight = getFloat(
            R.dimen.graphiceditorability_hassel_device_first_line_split_margin_right
        )

        val hasDeviceName = getPhoneModel().isNotEmpty()
        // With a model name, the first line holds the name, the divider and its two margins, then
        // the logo. Example: logo 40, name 200, divider 2, margins 10 and 12 give 264. Without a
        // name, only the logo is counted.
        totalFirstLineWidth = if (hasDeviceName) {
            imageWidth + (phoneModelWidth + getFloat(
                R.dimen.graphiceditorability_hassel_device_first_line_split_size
            ) + firstLineSplitMarginLeft + firstLineSplitMarginRight)
        } else {
            imageWidth
        }

        geoLocation = recalculateGeoLocation()

        // The width is rounded up to a whole pixel. geoLocation and this width are set before
        // totalSecondLineWidth() and obtainSecondStaticLayout() run.
        geoLocationLayoutWidth = ceil(
            StaticLayout.getDesiredWidth(
                geoLocation, customInfoPaint
            )
        ).toFloat()

        totalSecondLineWidth = totalSecondLineWidth()

        obtainSecondStaticLayout()

        // 安全区域初始化
        val params = watermarkInfo.params
        // The rectangle always spans the full bitmap width. Only its top and bottom depend on the
        // position.
        captureRect = RectF().apply {
            left = 0f
            right = left + bitmapWidth
            if (params != null) {
                when (params.position) {
                    // Top positions hang the box below a size-dependent safe margin. Bottom
                    // positions rest it that same margin above the bitmap's bottom edge.
                    WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP -> {
                        top = getSafeMarginVerticalBySize(params.textSize)
                        bottom = top + calculateCaptureBmpHeight()
                    }

                    WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                        bottom = bitmapHeight - getSafeMarginVerticalBySize(params.textSize)
                        top = bottom - calculateCaptureBmpHeight()
                    }

                    // 位于图片底部，往上留出一定距离
                    WatermarkPosition.BOTTOM -> {
                        // 特殊适配3:4比例的图片
                        val bottomMargin =
                            if (bitmapWidth / bitmapHeight == 0.75f) {
                                getFloat(
                                    R.dimen.graphiceditorability_hassel_device_safe_area_margin_bottom_small
                                )
                            } else {
                                getFloat(
                                    R.dimen.graphiceditorability_hassel_device_safe_area_margin_bottom_large
                                )
                            }
                        bottom = bitmapHeight - bottomMargin
                        top = bottom - calculateCaptureBmpHeight()
                    }

                    WatermarkPosition.CENTER -> {
                        // Centres the box vertically. Example: bitmap height 4000 and capture
                        // height 100 give top 1950 and bottom 2050.
                        top = (bitmapHeight - calculateCaptureBmpHeight()) / 2
                        bottom = top + calculateCaptureBmpHeight()
                    }
                }
            } else {
                GLog.e(TAG, "[initRect] params is null.")
                // With no params the rectangle is empty and has zero width, so the X getters
                // measure from 0.
                setEmpty()
            }
        }
    }

    /**
     * 计算总图像高度
     */
    fun calculateCaptureBmpHeight(): Float {
        // The result is the height of the model name, plus the second-line height and the gap
        // between them when the second line has text. Example: 60 + 40 + 8 = 108. It is 0 when
        // both are empty.
        val hasDeviceName = getPhoneModel().isNotEmpty()
        val deviceNameHeight = if (hasDeviceName) {
            phoneModelStaticLayout.height.toFloat()
        } else {
            0f
        }
        val customInfoHeight = if (getTotalSecondLineTotalText().isEmpty()) {
            deviceNameHeight
        } else {
            deviceNameHeight + secondLineTotalTextStaticLayout.height + getFloat(
                R.dimen.graphiceditorability_phone_model_margin_custom_info
            )
        }
        return customInfoHeight
    }

    override fun getCustomInfoX(): Float {
        return when (watermarkInfo.params?.position) {
            WatermarkPosition.LEFT_TOP, WatermarkPosition.LEFT_BOTTOM -> {
                // 左侧起
                getFloat(R.dimen.graphiceditorability_hassel_device_logo_safe_area_margin_left)
            }

            WatermarkPosition.RIGHT_TOP, WatermarkPosition.RIGHT_BOTTOM -> {
                // 右侧起
                captureRect.width() - getFloat(
                    R.dimen.graphiceditorability_hassel_device_logo_safe_area_margin_right
                ) - totalSecondLineWidth
            }

            WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                // 中心开始
                (captureRect.width() - totalSecondLineWidth) / 2 - context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_custom_info_offset_x
                )
            }

            null -> {
                GLog.e(TAG, "[getCustomInfoX] params is null.")
                0f
            }
        }
    }

    override fun getCustomInfoY(): Float {
        // Subtracting descent makes the text's descenders end at the capture bottom. A
        // size-specific offset is then added, and a missing size uses the medium value.
        val baseY = captureRect.bottom - customInfoPaint.descent()
        return baseY + when (watermarkInfo.params?.textSize) {
            WatermarkTextSize.SMALL -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_custom_info_offset_y_small
                )
            }

            WatermarkTextSize.MEDIUM -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_custom_info_offset_y_medium
                )
            }

            WatermarkTextSize.LARGE -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_custom_info_offset_y_large
                )
            }

            null -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_custom_info_offset_y_medium
                )
            }
        }
    }

    override fun getFirstLineSplitX(): Float {
        // The divider starts just past the model name's right edge, after the left divider margin.
        return getPhoneModelX() + phoneModelStaticLayout.width + getFloat(
            R.dimen.graphiceditorability_hassel_device_first_line_split_margin_left
        )
    }

    override fun getFirstLineSplitY(): Float {
        // The divider's start Y sits one divider height above the model-name Y, then a
        // size-specific offset moves it; a null size uses the medium offset.
        val baseY = getPhoneModelY() - getFloat(
            R.dimen.graphiceditorability_hassel_device_first_line_split_height
        )
        return baseY + when (watermarkInfo.params?.textSize) {
            WatermarkTextSize.SMALL -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_first_line_split_offset_y_small
                )
            }

            WatermarkTextSize.MEDIUM -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_first_line_split_offset_y_medium
                )
            }

            WatermarkTextSize.LARGE -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_first_line_split_offset_y_large
                )
            }

            null -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_first_line_split_offset_y_medium
                )
            }
        }
    }

    override fun getImageMarginX(): Float {
        // totalFirstLineWidth already contains imageWidth, so this puts the logo flush with the
        // end of the first line. In the 264 example, the logo starts 224 after the model-name X.
        return getPhoneModelX() + totalFirstLineWidth - imageWidth
    }

    override fun getImageMarginY(): Float {
        // The logo's top is one logo height above the model-name Y, so its bottom lines up there
        // before the size offset is added.
        val baseY = getPhoneModelY() - imageHeight
        return baseY + when (watermarkInfo.params?.textSize) {
            WatermarkTextSize.SMALL -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_logo_offset_y_small
                )
            }

            WatermarkTextSize.MEDIUM -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_logo_offset_y_medium
                )
            }

            WatermarkTextSize.LARGE -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_logo_offset_y_large
                )
            }

            null -> {
                context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_logo_offset_y_medium
                )
            }
        }
    }

    override fun getPhoneModelSizeByConfig(): Float {
        // Chooses the model-name text size, falling back to the medium dimension when params are
        // missing.
        return when (watermarkInfo.params?.textSize) {
            WatermarkTextSize.SMALL -> {
                getFloat(
                    R.dimen.graphiceditorability_hassel_device_phone_model_size_small
                )
            }

            WatermarkTextSize.MEDIUM -> {
                getFloat(
                    R.dimen.graphiceditorability_hassel_device_phone_model_size_medium
                )
            }

            WatermarkTextSize.LARGE -> {
                getFloat(
                    R.dimen.graphiceditorability_hassel_device_phone_model_size_large
                )
            }

            null -> {
                return getFloat(
                    R.dimen.graphiceditorability_hassel_device_phone_model_size_medium
                )
            }
        }
    }

    override fun getPhoneModelX(): Float {
        return when (watermarkInfo.params?.position) {
            // Left positions start at the left safe margin. Right positions end the whole first
            // line at the right safe margin. Centre positions centre the first line in the capture
            // width. Each case then subtracts its own resource offset.
            WatermarkPosition.LEFT_TOP, WatermarkPosition.LEFT_BOTTOM -> {
                // 左起
                getFloat(R.dimen.graphiceditorability_hassel_device_logo_safe_area_margin_left) - context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_phone_model_offset_x_left_position
                )
            }

            WatermarkPosition.RIGHT_TOP, WatermarkPosition.RIGHT_BOTTOM -> {
                // 右起
                captureRect.width() - getFloat(
                    R.dimen.graphiceditorability_hassel_device_logo_safe_area_margin_right
                ) - totalFirstLineWidth - context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_phone_model_offset_x_right_position
                )
            }

            WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                // 中心开始
                (captureRect.width() - totalFirstLineWidth) / 2 - context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_phone_model_offset_x_center_position
                )
            }

            null -> {
                GLog.e(TAG, "[getPhoneModelX] params is null.")
                0f
            }
        }
    }

    override fun getPhoneModelY(): Float {
        // With a name, the Y is the capture top plus the name layout's height, minus
        // customInfoPaint's descent and a size offset. Without a name it is the capture top, which
        // matches calculateCaptureBmpHeight counting no name height.
        return if (getPhoneModel().isNotEmpty()) {
            val baseY = captureRect.top + phoneModelStaticLayout.height - customInfoPaint.descent()
            val offsetY = when (watermarkInfo.params?.textSize) {
                WatermarkTextSize.SMALL -> {
                    context.resources.getFloat(
                        R.dimen.graphiceditorability_hassel_phone_model_offset_y_small
                    )
                }

                WatermarkTextSize.MEDIUM -> {
                    context.resources.getFloat(
                        R.dimen.graphiceditorability_hassel_phone_model_offset_y_medium
                    )
                }

                WatermarkTextSize.LARGE -> {
                    context.resources.getFloat(
                        R.dimen.graphiceditorability_hassel_phone_model_offset_y_large
                    )
                }

                null -> {
                    context.resources.getFloat(
                        R.dimen.graphiceditorability_hassel_phone_model_offset_y_medium
                    )
                }
            }
            baseY - offsetY
        } else {
            captureRect.top
        }
    }

    override fun getSecondLineSplitStartY(): Float {
        // Centres the divider on the second line's layout at the bottom of the capture box.
        // Example: bottom 2050, layout height 40 and divider height 24 give 2050 - 20 - 12 = 2018.
        return captureRect.bottom - secondLineTotalTextStaticLayout.height / 2 - getFloat(
            R.dimen.graphiceditorability_watermark_normal_split_height
        ) / 2
    }
}
