/*
 * Builds the makeup watermark bitmap for a YUV picture and wraps it, with its placement data, in a
 * WatermarkBitmapHold. The user's effect key picks a name color, a localized makeup name, a
 * drawable and a pro flag that chooses the slogan; the scaled drawable is kept in a static cache
 * shared by all calls. Four WatermarkTextHold objects describe the layout: the drawable on top,
 * the makeup name left-aligned under it, and the device name and slogan right-aligned near the
 * bottom, with the slogan split over two lines when too wide. When isFromVisual is false, the
 * picture size is recalculated and written back into yuvInfo, the line offsets shrink by three
 * pixels, and an even start point and the image size are stored on the result.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Size;

import androidx.annotation.NonNull;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.StaticStringSupplier;
import com.oplus.aiunit.vision.WatermarkCreator;
import com.oplus.aiunit.vision.WatermarkDebugSupplier;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.ocs.ipu.watermark.parameter.WatermarkMakeupItem;
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextHold;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Generate Makeup watermark for specific YUV image.
 */
public class MakeupWatermarkCreator extends WatermarkCreator {
    private static final String TAG = "MakeupWatermarkCreator";
    /**
     * Keys of the local map that groups the four text holds; each key is written once and read
     * straight back before drawing.
     */
    private static final String KEY_MAKEUP_PART_NAME_LINE = "key_watermark_part_name_line";
    private static final String KEY_MAKEUP_PART_A_LINE = "key_watermark_part_a_line";
    private static final String KEY_MAKEUP_PART_B_LINE = "key_watermark_part_b_line";
    private static final String KEY_MAKEUP_PART_C_LINE = "key_watermark_part_c_line";
    private static final float TEXT_SCALE = 1f;
    /**
     * Pixels taken off each of the three line offsets when isFromVisual is false, e.g. an offset
     * of 10 becomes 7 after the int cast.
     */
    private static final float OFFSET_VALID_COUNT = 3f;
    /**
     * Fraction of the width from before recalculation used as the image start offset, e.g. 1080 *
     * 0.05 = 54 pixels.
     */
    private static final float Y_OFFSET_VALID_RATIO = 0.05f;

    /**
     * Scaled drawables keyed by effect key plus the scale as text, e.g. "smokey0.25"; created
     * lazily on first use, shared by every call, and no entry is removed in this class.
     */
    public static Map<String, Bitmap> sBitmapCache;

    /**
     * Returns a hold with the composed bitmap, its borders, the yuvInfo and, when isFromVisual is
     * false, the image start point and size; yuvInfo.mPictureSize may be replaced as a side
     * effect.
     */
    @NonNull
    public static WatermarkBitmapHold createWatermarkBitmapHold(Context context, WatermarkYuvInfo yuvInfo) {

        // scaleRatio drives every dimension below: the drawable scale, text sizes, borders and
        // line offsets.
        float inputScale = yuvInfo.scaleRatio;
        Size validMakeupSize = yuvInfo.mPictureSize;
        // Width from before any recalculation; only the start offset near the end uses it.
        int infoMakeupSizeWidth = validMakeupSize.getWidth();

        // The recalculated size is written back to yuvInfo, so the caller's object keeps it, and
        // the limit width below is based on it.
        if (!yuvInfo.isFromVisual) {
            validMakeupSize = WatermarkHelper.calculateMakeupSize(validMakeupSize);
            yuvInfo.mPictureSize = validMakeupSize;
        }
        Logger.v(TAG, StaticStringSupplier.MAKEUP_TEXT);
        int makeupDrawableId;
        // A null key makes the string switch throw NullPointerException; any other unknown key
        // falls to the default branch and gets the same look as "sparkling_sea".
        String makeupEffectKey = yuvInfo.mWatermarkUserConfigure.mWatermarkEffectKey;
        int makeupNameColor;
        String makeupName;
        boolean bMakeupPro = false;
        String marketName = yuvInfo.marketName;
        String makeupTextSizeType = yuvInfo.mWatermarkUserConfigure.mTextSizeType;

        // add makeup watermark bitmap resource here
        switch (makeupEffectKey) {
            case "orange_crush":
                makeupNameColor = Color.parseColor("#EEB475");
                makeupName = context.getString(R.string.camera_beauty_makeup_orange_crush_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_orange_crush;
                break;
            case "red_velvet":
            // "new_year" shares every value with "red_velvet", including its name string and
            // drawable.
            case "new_year":
                makeupNameColor = Color.parseColor("#D7766B");
                makeupName = context.getString(R.string.camera_beauty_makeup_red_velvet_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_red_velvet;
                break;
            case "peach_pink":
                makeupNameColor = Color.parseColor("#E4A39A");
                makeupName = context.getString(R.string.camera_beauty_makeup_peach_pink_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_peach_pink;
                break;
            case "first_love":
                makeupNameColor = Color.parseColor("#EBB7A2");
                makeupName = context.getString(R.string.camera_beauty_makeup_first_love_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_first_love;
                break;
            case "midnight":
                makeupNameColor = Color.parseColor("#A186AB");
                makeupName = context.getString(R.string.camera_beauty_makeup_midnight_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_midnight;
                break;
            case "violet_shimmer":
                makeupNameColor = Color.parseColor("#A993C1");
                makeupName = context.getString(R.string.camera_beauty_makeup_violet_shimmer_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_violet_shimmer;
                // The pro flag, set here and for "smokey", "rosy_nude", "unique_eyes" and the
                // default branch, picks the custom slogan and marks the slogan hold as pro.
                bMakeupPro = true;
                break;
            case "smokey":
                makeupNameColor = Color.parseColor("#9F8B8C");
                makeupName = context.getString(R.string.camera_beauty_makeup_smokey_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_smokey;
                bMakeupPro = true;
                break;
            case "groomed":
                makeupNameColor = Color.parseColor("#93B6C6");
                makeupName = context.getString(R.string.camera_beauty_makeup_groomed_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_groomed;
                break;
            case "rosy_nude":
                makeupNameColor = Color.parseColor("#D9BBB2");
                makeupName = context.getString(R.string.camera_beauty_makeup_rosy_nude_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_rosy_nude;
                bMakeupPro = true;
                break;
            case "dream":
                makeupNameColor = Color.parseColor("#8DA0E4");
                makeupName = context.getString(R.string.camera_beauty_makeup_dream_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_dream;
                break;
            case "snow":
                makeupNameColor = Color.parseColor("#BEA890");
                makeupName = context.getString(R.string.camera_beauty_makeup_twilight_snow_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_snow;
                break;
            case "unique_eyes":
                makeupNameColor = Color.parseColor("#D0A59E");
                makeupName = context.getString(R.string.camera_beauty_makeup_unique_eyes_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_unique_eyes;
                bMakeupPro = true;
                break;
            case "sparkling_sea":
            default:
                makeupNameColor = Color.parseColor("#8EA5D1");
                makeupName = context.getString(R.string.camera_beauty_makeup_sparkling_sea_watermark);
                makeupDrawableId = R.drawable.makeup_watermark_sparkling_sea;
                bMakeupPro = true;
                break;

        }

        WatermarkMakeupItem watermarkMakeupItem = new WatermarkMakeupItem();
        watermarkMakeupItem.mMakeupNameColor = makeupNameColor;
        watermarkMakeupItem.mMakeupName = makeupName;
        watermarkMakeupItem.mbMakeupPro = bMakeupPro;
        if (bMakeupPro) {
            watermarkMakeupItem.mMakeupSlogan = context.getString(R.string.camera_beauty_makeup_watermark_custom_slogan);
        } else {
            watermarkMakeupItem.mMakeupSlogan = context.getString(R.string.camera_beauty_makeup_watermark_normal_slogan);
        }

        // get bitmap
        float bitmapScale = inputScale / 4;
        // The drawable is scaled to a quarter of the input ratio, e.g. scaleRatio 2 gives 0.5 and
        // the key "dream0.5"; a different ratio adds a separate entry.
        if (sBitmapCache == null) {
            sBitmapCache = new HashMap<>();
        }
        Bitmap targetBitmap = sBitmapCache.get(makeupEffectKey + bitmapScale);
        // A miss scales the drawable once; later calls with the same effect and ratio reuse the
        // same Bitmap instance in every hold they build.
        if (targetBitmap == null) {
            targetBitmap = WatermarkBitmapUtils.getBitmapWithScale(makeupDrawableId, bitmapScale);
            sBitmapCache.put(makeupEffectKey + bitmapScale, targetBitmap);
        }
        watermarkMakeupItem.mMakeupBitmap = targetBitmap;

        // The name-line hold carries the drawable rather than text; only its bitmap, and that
        // bitmap's height for layout, are used below.
        WatermarkTextHold watermarkMakeupPartNameTextHold = new WatermarkTextHold(context, TEXT_SCALE, makeupTextSizeType);
        watermarkMakeupPartNameTextHold.setBitmap(watermarkMakeupItem.mMakeupBitmap);

        WatermarkTextHold watermarkMakeupPartATextHold = new WatermarkTextHold(context, TEXT_SCALE, false, makeupTextSizeType);
        // Line A is the makeup name in its effect color, sized from a dimension scaled by
        // inputScale.
        watermarkMakeupPartATextHold.getPaint().setTextSize(WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_makeup_name_size, inputScale));
        watermarkMakeupPartATextHold.getPaint().setColor(watermarkMakeupItem.mMakeupNameColor);
        watermarkMakeupPartATextHold.getPaint().setTypeface(WatermarkTypefaceGenerator.getNormalFontTypeface());
        watermarkMakeupPartATextHold.setContent(watermarkMakeupItem.mMakeupName);

        WatermarkTextHold watermarkMakeupPartBTextHold = new WatermarkTextHold(context, TEXT_SCALE, false, makeupTextSizeType);
        // Line B is the market name, drawn right-aligned above the slogan in either layout.
        watermarkMakeupPartBTextHold.getPaint().setTextSize(WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_makeup_device_size, inputScale));
        watermarkMakeupPartBTextHold.getPaint().setColor(context.getColor(R.color.color_black_with_full_percent_transparency));
        watermarkMakeupPartBTextHold.getPaint().setTypeface(WatermarkTypefaceGenerator.getMakeupFontTypeface());
        watermarkMakeupPartBTextHold.setContent(marketName);

        WatermarkTextHold watermarkMakeupPartCTextHold = new WatermarkTextHold(context, TEXT_SCALE, false, makeupTextSizeType);
        watermarkMakeupPartCTextHold.getPaint().setTextSize(WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_makeup_slogan_device, inputScale));
        watermarkMakeupPartCTextHold.getPaint().setColor(context.getColor(R.color.color_black_with_full_percent_transparency));
        watermarkMakeupPartCTextHold.getPaint().setTypeface(WatermarkTypefaceGenerator.getNormalFontTypeface());
        watermarkMakeupPartCTextHold.setContent(watermarkMakeupItem.mMakeupSlogan);
        // Only pro effects set this flag, which the split branch checks before regrouping the
        // brand string.
        if (watermarkMakeupItem.mbMakeupPro) {
            watermarkMakeupPartCTextHold.setPro(true);
        }

        // The holds are put in the map and read straight back; if any lookup is null the method
        // logs and returns null without drawing.
        HashMap<String, WatermarkTextHold> makeupBitmapMap = new HashMap<>();
        makeupBitmapMap.put(KEY_MAKEUP_PART_NAME_LINE, watermarkMakeupPartNameTextHold);
        makeupBitmapMap.put(KEY_MAKEUP_PART_A_LINE, watermarkMakeupPartATextHold);
        makeupBitmapMap.put(KEY_MAKEUP_PART_B_LINE, watermarkMakeupPartBTextHold);
        makeupBitmapMap.put(KEY_MAKEUP_PART_C_LINE, watermarkMakeupPartCTextHold);

        Logger.v(TAG, StaticStringSupplier.MAKEUP_TEXT_X);

        WatermarkTextHold makeupTextA = makeupBitmapMap.get(KEY_MAKEUP_PART_A_LINE);
        WatermarkTextHold makeupTextB = makeupBitmapMap.get(KEY_MAKEUP_PART_B_LINE);
        WatermarkTextHold makeupTextName = makeupBitmapMap.get(KEY_MAKEUP_PART_NAME_LINE);
        WatermarkTextHold makeupTextC = makeupBitmapMap.get(KEY_MAKEUP_PART_C_LINE);

        if (makeupTextA == null || makeupTextB == null || makeupTextC == null || makeupTextName == null) {
            Logger.v(TAG, StaticStringSupplier.NULL_MAKEUP_HOLD);
            return null;
        }

        Bitmap makeupNameBitmap = makeupTextName.getBitmap();

        // Horizontal border: the canvas is this much narrower on each side than the limit width,
        // e.g. limit 1000 and border 40 give 920.
        int boderX = WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_makeup_transverse, inputScale);
        int borderY = WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_makeup_portrait, inputScale);
        final int offsetA = WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_makeup_a_self_portrait, inputScale);
        final int offsetB = WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_makeup_b_self_portrait, inputScale);
        final int offsetC = WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_makeup_c_self_portrait, inputScale);
        // The limit width is computed by the helper from the possibly recalculated picture width.
        final int makeupWatermarkLimitWidth = WatermarkHelper.getWatermarkMakeupTargetWidth(yuvInfo, validMakeupSize.getWidth());
        final int splitMaxWidth = WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_makeup_first_max_width, inputScale);

        // The offsets are reduced only when the yuv does not come from visual.
        int finalOffsetB = offsetB;
        int finalOffsetC = offsetC;
        int finalOffsetA = offsetA;
        if (!yuvInfo.isFromVisual) {
            finalOffsetB = (int) (offsetB - OFFSET_VALID_COUNT);
            finalOffsetC = (int) (offsetC - OFFSET_VALID_COUNT);
            finalOffsetA = (int) (offsetA - OFFSET_VALID_COUNT);
        }

        // Height stacks the drawable, line A and one slogan line; line B and a second slogan line
        // are placed inside this height, not added to it.
        int bitmapTextWidth = makeupWatermarkLimitWidth - boderX * 2;
        int bitmapTextHeight = makeupNameBitmap.getHeight() + makeupTextA.getHoldHeight() + makeupTextC.getHoldHeight();

        // An odd size is raised by one so both dimensions are even, e.g. 919 becomes 920.
        if (bitmapTextWidth % 2 != 0) {
            bitmapTextWidth = bitmapTextWidth + 1;
        }

        if (bitmapTextHeight % 2 != 0) {
            bitmapTextHeight = bitmapTextHeight + 1;
        }

        Bitmap targetWatermarkBitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(bitmapTextWidth, bitmapTextHeight, Bitmap.Config.ARGB_8888);

        Canvas drawableCanvas = new Canvas(targetWatermarkBitmap);
        Paint bitmapPaint = new Paint();
        // The draw filter clears no flags and adds anti-aliasing and bitmap filtering to every
        // draw on this canvas, including the drawable drawn with the plain Paint.
        drawableCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int makeupNameStartHeight = 0;
        // The drawable goes at the top-left corner; the running height then moves to its bottom
        // edge.
        drawableCanvas.drawBitmap(makeupNameBitmap, 0, makeupNameStartHeight, bitmapPaint);

        makeupNameStartHeight = makeupNameStartHeight + makeupNameBitmap.getHeight();

        // Line A's baseline is one hold height under the drawable, lifted by the font bottom and
        // offset A, e.g. drawable 60, hold 30, bottom 6, offset 7 give y = 77 at x 0.
        int makeupTextALineBaseLine = makeupNameStartHeight + makeupTextA.getHoldHeight();
        drawableCanvas.drawText(makeupTextA.getContent(), 0, makeupTextALineBaseLine - makeupTextA.getTextFontBottom() - finalOffsetA, makeupTextA.getPaint());

        // A slogan wider than the scaled max width is split; otherwise the single-line branch
        // draws it whole.
        if (makeupTextC.getHoldWidth() > splitMaxWidth) {
            // Slogan is too wide: split it over two lines

            String sourceText = makeupTextC.getContent();
            // The helper's result becomes the first line, and removing that text from the slogan
            // gives the second line.
            String splitStringA = WatermarkHelper.createSplitString(sourceText, makeupTextC.getPaint(), splitMaxWidth, "");
            String splitStringB = makeupTextC.getContent().replace(splitStringA, "");

            int makeupInvalidA = 0;
            // The flag becomes 1 when a pro slogan keeps the whole brand string inside either
            // half, which skips the regrouping below.
            if (makeupTextC.isPro() && (splitStringA.contains("Bobbi Brown") || splitStringB.contains("Bobbi Brown"))) {
                makeupInvalidA = 1;
            }

            // Move the text from the brand name onward to the second line
            int resultIndex = sourceText.indexOf("Bobbi Brown");
            // Line A is cut at the brand's start index, and in line B the first 11 - (lengthA -
            // index) characters are replaced by the full 11-character brand string. E.g. lengthA
            // 20 and index 15: five characters leave line A and the first six of line B become the
            // brand.
            if (makeupInvalidA == 0 && -1 != resultIndex) {
                StringBuilder splitA = new StringBuilder(splitStringA);
                splitA.replace(resultIndex, splitStringA.length(), "");
                StringBuilder splitB = new StringBuilder(splitStringB);
                splitB.replace(0, 11 - (splitStringA.length() - resultIndex), "Bobbi Brown");

                splitStringA = splitA.toString();
                splitStringB = splitB.toString();
            }

            // Right alignment uses canvas width minus measured width; line B's baseline sits two
            // slogan heights above the bottom, less the font bottom and offsets C and B, leaving
            // room for both slogan lines.
            drawableCanvas.drawText(makeupTextB.getContent(), bitmapTextWidth - makeupTextB.getHoldWidth(), bitmapTextHeight - 2 * makeupTextC.getHoldHeight() - makeupTextB.getTextFontBottom() - finalOffsetC - finalOffsetB, makeupTextB.getPaint());
            // Each split line is measured separately for right alignment; the first sits one
            // slogan height above the second, which sits at the bottom edge less the font bottom
            // and offset C.
            drawableCanvas.drawText(splitStringA, bitmapTextWidth - makeupTextC.getPaint().measureText(splitStringA), bitmapTextHeight - makeupTextC.getTextFontBottom() - finalOffsetC - makeupTextC.getHoldHeight(), makeupTextC.getPaint());
            drawableCanvas.drawText(splitStringB, bitmapTextWidth - makeupTextC.getPaint().measureText(splitStringB), bitmapTextHeight - makeupTextC.getTextFontBottom() - finalOffsetC, makeupTextC.getPaint());
        } else {
            // Single-line layout: the slogan baseline is one slogan height above the bottom edge,
            // and line B is one more slogan height above it.
            drawableCanvas.drawText(makeupTextB.getContent(), bitmapTextWidth - makeupTextB.getHoldWidth(), bitmapTextHeight - makeupTextC.getHoldHeight() - makeupTextB.getTextFontBottom() - finalOffsetC - finalOffsetB - makeupTextC.getHoldHeight(), makeupTextB.getPaint());
            drawableCanvas.drawText(makeupTextC.getContent(), bitmapTextWidth - makeupTextC.getHoldWidth(), bitmapTextHeight - makeupTextC.getTextFontBottom() - finalOffsetC - makeupTextC.getHoldHeight(), makeupTextC.getPaint());
        }

        WatermarkBitmapHold watermarkMakeupBitmapHold = new WatermarkBitmapHold();
        watermarkMakeupBitmapHold.setBitmap(targetWatermarkBitmap);
        watermarkMakeupBitmapHold.setBorderX(boderX);
        // The vertical border is reduced by one slogan line height, e.g. border 50 and hold height
        // 20 store 30.
        watermarkMakeupBitmapHold.setBorderY(borderY - makeupTextC.getHoldHeight());
        watermarkMakeupBitmapHold.setYuvInfo(yuvInfo);

        if (!yuvInfo.isFromVisual) {
            // The offset is rounded up to even: 1080 gives 54, while 1100 gives 55 and then 56.
            // xOffset repeats the check on an already even value, so it always equals yOffset.
            int yOffset = (int) (infoMakeupSizeWidth * Y_OFFSET_VALID_RATIO);
            int isYOffsetEven = yOffset % 2;
            yOffset = isYOffsetEven == 0 ? yOffset : (yOffset + 1);
            int isXOffsetEven = yOffset % 2;
            int xOffset = isXOffsetEven == 0 ? yOffset : (yOffset + 1);

            // The recalculated picture size is stored together with the start point computed
            // above.
            watermarkMakeupBitmapHold.setMakeupImageWidth(validMakeupSize.getWidth());
            watermarkMakeupBitmapHold.setMakeupImageHeight(validMakeupSize.getHeight());
            watermarkMakeupBitmapHold.setMakeupImageStartX(xOffset);
            watermarkMakeupBitmapHold.setMakeupImageStartY(yOffset);
        }

        // This Size is built only for the debug log and holds the final even canvas dimensions.
        Size watermarkTextSize = new Size(bitmapTextWidth, bitmapTextHeight);
        watermarkMakeupBitmapHold.setWatermarkType(2);
        Logger.v(TAG, new WatermarkDebugSupplier(watermarkMakeupBitmapHold, watermarkTextSize, inputScale));
        return watermarkMakeupBitmapHold;
    }

}
