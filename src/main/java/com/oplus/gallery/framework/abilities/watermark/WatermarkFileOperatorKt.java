/*
 * Converts watermark model objects into fixed-size little-endian structs, one overload per model
 * type. Every overload follows the same steps: allocate a fresh heap buffer of a length fixed for
 * that struct kind, set little-endian order on it, bind the struct to it at offset 0, write a
 * version float, then copy the model's fields, turning enums into integer codes. No buffer or
 * state is shared between calls, so each returned struct owns its own bytes.
 */
package com.oplus.gallery.framework.abilities.watermark;

import android.util.Size;

import com.oplus.gallery.foundation.util.ext.UTF8StringExtKt;
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalBgColor;
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalParams;
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkColorInfo;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCustomInfo;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkDevice;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkDirectorFilterInfo;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkFilterInfo;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 将水印数据转换为小端序结构体 / Converts watermark data into little-endian structs.
 */
public final class WatermarkFileOperatorKt {
    /**
     * Size may be null; it is used only to turn the rect's bottom edge into a distance from the
     * image bottom.
     */
    public static final WatermarkFileOperator.WatermarkParamsStruct access$asStruct(WatermarkParams params, Size size) {
        WatermarkFileOperator.WatermarkParamsStruct struct = new WatermarkFileOperator.WatermarkParamsStruct();
        // The length is fixed for this struct kind and must cover every field written below; the
        // byte order is set before the buffer is bound so the writes come out little-endian.
        ByteBuffer buffer = ByteBuffer.allocate(63);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        struct.setByteBuffer(buffer, 0);
        // Each struct kind writes its own version value first: 1.2 here, 1.1 for device, custom
        // and filter info, 1.0 for director, color and spring festival.
        struct.getVersion().set(1.2F);
        int patternValue;
        // Unlisted patterns are stored as 0; a null pattern makes the enum switch throw a
        // NullPointerException.
        switch (params.getPattern()) {
            case PATTERN_FRAME:
                patternValue = 1;
                break;
            case PATTERN_STREET:
                patternValue = 2;
                break;
            case PATTERN_LONELY_PLANET:
                patternValue = 3;
                break;
            case PATTERN_PRIVACY:
                patternValue = 101;
                break;
            case PATTERN_COLOR:
                patternValue = 8;
                break;
            case PATTERN_SPRING_FESTIVAL:
                patternValue = 102;
                break;
            case PATTERN_AI_MASTER:
                patternValue = 10;
                break;
            default:
                patternValue = 0;
                break;
        }
        struct.getPattern().set(patternValue);
        struct.getShowDevice().set(params.getShowDevice());
        struct.getShowLocation().set(params.getShowLocation());
        struct.getShowTime().set(params.getShowTime());
        // Text size and position are stored as enum ordinals, so reordering those enum constants
        // changes the stored numbers.
        struct.getTextSize().set(params.getTextSize().ordinal());
        struct.getPosition().set(params.getPosition().ordinal());
        struct.getDisplayRect()[0].set(params.getDisplayRect().left);
        // Distance from the bottom of the rect to the image bottom; 0 when no size is given
        struct.getDisplayRect()[1].set((size != null ? (float) size.getHeight() : params.getDisplayRect().bottom)
                - params.getDisplayRect().bottom);
        // Stores width, and the next line height, rather than right and bottom: rect (100, 200,
        // 700, 1000) with image height 1200 is stored as [100, 200, 600, 800].
        struct.getDisplayRect()[2].set(params.getDisplayRect().right - params.getDisplayRect().left);
        struct.getDisplayRect()[3].set(params.getDisplayRect().bottom - params.getDisplayRect().top);
        struct.getRotation().set(params.getRotation());
        struct.getLatitude().set(params.getLatitude());
        struct.getLongitude().set(params.getLongitude());
        return struct;
    }

    /**
     * Writes the device flag, the name into a fixed-size UTF-8 string field through the shared
     * string helper, and the sub-watermark type.
     */
    public static final WatermarkFileOperator.WatermarkDeviceStruct access$asStruct(WatermarkDevice device) {
        WatermarkFileOperator.WatermarkDeviceStruct struct = new WatermarkFileOperator.WatermarkDeviceStruct();
        ByteBuffer buffer = ByteBuffer.allocate(47);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        struct.setByteBuffer(buffer, 0);
        struct.getVersion().set(1.1F);
        struct.isHassel().set(device.isHasselDevice());
        UTF8StringExtKt.setString(struct.getDeviceName(), device.getDeviceName());
        struct.getSubWatermarkType().set(device.getSubWatermarkType());
        return struct;
    }

    /**
     * Holds only the version and the custom info text.
     */
    public static final WatermarkFileOperator.WatermarkCustomInfoStruct access$asStruct(WatermarkCustomInfo info) {
        WatermarkFileOperator.WatermarkCustomInfoStruct struct = new WatermarkFileOperator.WatermarkCustomInfoStruct();
        ByteBuffer buffer = ByteBuffer.allocate(191);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        struct.setByteBuffer(buffer, 0);
        struct.getVersion().set(1.1F);
        struct.getCustomInfo().set(info.getInfo());
        return struct;
    }

    /**
     * Same steps as the custom info struct, with a smaller 75-byte buffer for the filter text.
     */
    public static final WatermarkFileOperator.WatermarkFilterInfoStruct access$asStruct(WatermarkFilterInfo info) {
        WatermarkFileOperator.WatermarkFilterInfoStruct struct = new WatermarkFileOperator.WatermarkFilterInfoStruct();
        ByteBuffer buffer = ByteBuffer.allocate(75);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        struct.setByteBuffer(buffer, 0);
        struct.getVersion().set(1.1F);
        struct.getFilterInfo().set(info.getInfo());
        return struct;
    }

    /**
     * The director struct is the only one of these carrying two text fields, the filter and the
     * description.
     */
    public static final WatermarkFileOperator.WatermarkDirectorInfoStruct access$asStruct(WatermarkDirectorFilterInfo info) {
        WatermarkFileOperator.WatermarkDirectorInfoStruct struct = new WatermarkFileOperator.WatermarkDirectorInfoStruct();
        ByteBuffer buffer = ByteBuffer.allocate(139);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        struct.setByteBuffer(buffer, 0);
        struct.getVersion().set(1.0F);
        struct.getFilterInfo().set(info.getDirectorFilter());
        struct.getDescInfo().set(info.getDirectorDesc());
        return struct;
    }

    /**
     * Writes the black-background flag before the color list.
     */
    public static final WatermarkFileOperator.WatermarkColorInfoStruct access$asStruct(WatermarkColorInfo info) {
        WatermarkFileOperator.WatermarkColorInfoStruct struct = new WatermarkFileOperator.WatermarkColorInfoStruct();
        ByteBuffer buffer = ByteBuffer.allocate(79);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        struct.setByteBuffer(buffer, 0);
        struct.getVersion().set(1.0F);
        struct.getUseBlackBackground().set(info.isUseBlackBackground());
        struct.getColorList().set(info.getColors());
        return struct;
    }

    public static final WatermarkFileOperator.SpringFestivalParamsStruct access$asStruct(SpringFestivalParams params) {
        SpringFestivalStyle style = params.getStyle();
        // GREETING and missing style are stored as 0
        int styleValue = 0;
        // The guard is needed because an enum switch on null throws.
        if (style != null) {
            switch (style) {
                case LOTS:
                    styleValue = 1;
                    break;
                case CUSTOM:
                    styleValue = 2;
                    break;
                default:
                    styleValue = 0;
                    break;
            }
        }
        // Only GOLD is stored as 1, everything else as 0
        SpringFestivalBgColor bgColor = params.getBgColor();
        // The == comparison needs no null guard; a null color is stored as 0.
        int bgColorValue = bgColor == SpringFestivalBgColor.GOLD ? 1 : 0;
        WatermarkFileOperator.SpringFestivalParamsStruct struct = new WatermarkFileOperator.SpringFestivalParamsStruct();
        ByteBuffer buffer = ByteBuffer.allocate(199);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        struct.setByteBuffer(buffer, 0);
        struct.getVersion().set(1.0F);
        struct.getStyle().set(styleValue);
        struct.getBgColor().set(bgColorValue);
        struct.getContent().set(params.getContent());
        return struct;
    }
}
