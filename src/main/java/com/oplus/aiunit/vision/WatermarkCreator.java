package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Size;

import com.oplus.ocs.ipu.watermark.beans.WatermarkUserConfigure;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextHold;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class WatermarkCreator {
    /**
     * Extra factor applied on top of the height ratio when scaling the logo; see the worked
     * example in createWatermarkTexts.
     */
    public static final float HS_IMAGE_LOGO_SCALE_FACTOR = 1.177419f;
    public static final String KEY_WATERMARK_MAP_PART_A_PREMIUM_TEXT = "key_watermark_part_a_premium_line";
    public static final String KEY_WATERMARK_MAP_PART_A_TEXT = "key_watermark_part_a_line";
    public static final String KEY_WATERMARK_MAP_PART_B_TEXT = "key_watermark_part_b_line";
    public static final String KEY_WATERMARK_MAP_PART_C_TEXT = "key_watermark_part_c_line";
    public static final String KEY_WATERMARK_MAP_PART_NAME_TEXT = "key_watermark_part_name_line";
    public static final int TYPE_FIND = 1;
    public static final int TYPE_RENO = 0;

    /**
     * Returns a map keyed by the KEY_ constants: only part A when the device line is off, parts A
     * and B when it is on. Every holder gets the same context, the f argument and the configured
     * text size type.
     */
    public static Map<String, WatermarkTextHold> createWatermarkTexts(Context context, float f, WatermarkYuvInfo watermarkYuvInfo, boolean isHsWatermark) {
        String marketName = watermarkYuvInfo.marketName;
        String author = watermarkYuvInfo.mWatermarkUserConfigure.mWatermarkAuthor;
        ArrayList arrayList = new ArrayList();
        // Nothing is gathered when the series is not 1, the device, time and location switches are
        // all off and no author is set; the log notes the empty text and the list stays empty.
        if (1 != watermarkYuvInfo.mDeviceSeries && !watermarkYuvInfo.mWatermarkUserConfigure.isWatermarkDeviceOpened && !watermarkYuvInfo.mWatermarkUserConfigure.isWatermarkTimeOpened && !watermarkYuvInfo.mWatermarkUserConfigure.isWatermarkLocationOpened && (author == null || author.isEmpty())) {
            Logger.v("WatermarkCreator", StaticStringSupplier.EMPTY_WATERMARK_TEXT);
        } else {
            // The line order is fixed: author, then address, then time. An empty author and a null
            // address are left out.
            if (author != null && !author.isEmpty()) {
                arrayList.add(author);
            }
            String userAddress = watermarkYuvInfo.mWatermarkUserConfigure.mUserAddress;
            if (watermarkYuvInfo.mWatermarkUserConfigure.isWatermarkLocationOpened && userAddress != null) {
                arrayList.add(userAddress);
            }
            if (watermarkYuvInfo.mWatermarkUserConfigure.isWatermarkTimeOpened) {
                arrayList.add(watermarkYuvInfo.mWatermarkUserConfigure.mWatermarkTime);
            }
        }
        HashMap<String, WatermarkTextHold> hashMap = new HashMap<>();
        // Part A is always in the result, whichever branch follows.
        WatermarkTextHold watermarkTextHold = new WatermarkTextHold(context, f, watermarkYuvInfo.mWatermarkUserConfigure.mTextSizeType);
        hashMap.put(KEY_WATERMARK_MAP_PART_A_TEXT, watermarkTextHold);
        boolean isPremiumEdition = isPremiumEdition(marketName);
        // The same inputs yield two sizes, normal text with false and market text with true; a
        // holder gets the market size only when it shows the market name.
        float watermarkTextSize = WatermarkHelper.getWatermarkTextSize(f, false, watermarkYuvInfo.mWatermarkUserConfigure.mTextSizeType);
        float marketTextSize = WatermarkHelper.getWatermarkTextSize(f, true, watermarkYuvInfo.mWatermarkUserConfigure.mTextSizeType);
        // With the device line off, part A carries the info lines in the normal font and the
        // method returns without a part B.
        if (!watermarkYuvInfo.mWatermarkUserConfigure.isWatermarkDeviceOpened) {
            watermarkTextHold.setPaintSize(watermarkTextSize);
            watermarkTextHold.setPaintTypeface(WatermarkTypefaceGenerator.getNormalFontTypeface());
            if (!watermarkYuvInfo.isFromVisual) {
                // The small extra spacing is applied only when the image is not from visual;
                // otherwise the paint keeps its current spacing.
                watermarkTextHold.getPaint().setLetterSpacing(0.007f);
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String text = (String) it.next();
                // Empty strings are skipped so they add no blank content.
                if (!text.isEmpty()) {
                    watermarkTextHold.appendContent(text);
                }
            }
            return hashMap;
        }
        // An empty market name leaves part A without a name or logo, but the market styling below
        // is still applied.
        if (!marketName.isEmpty()) {
            if (isPremiumEdition) {
                // For a premium name only the base is shown; for example, "Alpha Premium Edition"
                // becomes "Alpha".
                watermarkTextHold.appendContent(splitPremiumSuffix(marketName)[0]);
            } else {
                watermarkTextHold.appendContent(marketName);
            }
            if (isHsWatermark) {
                // An empty content entry is appended after the name before the logo is attached.
                watermarkTextHold.appendContent("");
                Bitmap bitmapFromVectorDrawable = WatermarkBitmapUtils.getBitmapFromVectorDrawable(com.ocs.ipu.watermark.R.drawable.ic_hs_watermark_logo, 1.0f);
                // Despite its name, this value is a height ratio. A holder logo height of 62 over
                // a 31-pixel bitmap gives 2.0, and times 1.177419 that gives a scale of about
                // 2.3548.
                float bitmapWidth = watermarkTextHold.getHSImageLogoHeight() / bitmapFromVectorDrawable.getHeight();
                float scale = bitmapWidth * HS_IMAGE_LOGO_SCALE_FACTOR;
                Bitmap scaleBitmap = WatermarkBitmapUtils.scaleBitmap(bitmapFromVectorDrawable, scale);
                Size size = new Size(scaleBitmap.getWidth(), scaleBitmap.getHeight());
                Logger.d("WatermarkCreator", new WatermarkScaleMessageSupplier(size, scale));
                watermarkTextHold.setHSImageLogo(scaleBitmap);
            }
        }
        // Market styling applies whether or not a name was added: market size, market font and the
        // wider 0.03 spacing.
        watermarkTextHold.setPaintSize(marketTextSize);
        watermarkTextHold.setPaintTypeface(WatermarkTypefaceGenerator.getMarketFontTypeface());
        watermarkTextHold.getPaint().setLetterSpacing(0.03f);
        if (isHsWatermark) {
            watermarkTextHold.setHSWatermark(true);
        }
        // Part B repeats the device-off styling of part A and receives the same info lines.
        WatermarkTextHold partBTextHold = new WatermarkTextHold(context, f, watermarkYuvInfo.mWatermarkUserConfigure.mTextSizeType);
        partBTextHold.setPaintSize(watermarkTextSize);
        partBTextHold.setPaintTypeface(WatermarkTypefaceGenerator.getNormalFontTypeface());
        if (!watermarkYuvInfo.isFromVisual) {
            partBTextHold.getPaint().setLetterSpacing(0.007f);
        }
        Iterator partBIterator = arrayList.iterator();
        while (partBIterator.hasNext()) {
            String text = (String) partBIterator.next();
            if (!text.isEmpty()) {
                partBTextHold.appendContent(text);
            }
        }
        hashMap.put(KEY_WATERMARK_MAP_PART_B_TEXT, partBTextHold);
        return hashMap;
    }

    /**
     * Returns the base and "Premium Edition", or null for a non-premium name, so callers check
     * isPremiumEdition first as createWatermarkTexts does. The 16-character cut is the
     * 15-character suffix plus the character before it, so "Alpha Premium Edition" gives "Alpha".
     */
    public static String[] splitPremiumSuffix(String str) {
        if (isPremiumEdition(str)) {
            return new String[]{str.substring(0, str.length() - 16), "Premium Edition"};
        }
        return null;
    }

    public static boolean isPremiumEdition(String str) {
        // Null and empty names give false; the match is case-sensitive and only at the end of the
        // string.
        return !TextUtils.isEmpty(str) && str.endsWith("Premium Edition");
    }

    /**
     * Takes the larger of the two values, returns 0 when that is 0, raises anything below 16 to 16
     * and rounds odd values up to even. For example, (7, 3) gives 16, (21, 5) gives 22 and (40,
     * 10) gives 40.
     */
    public static int getWatermarkWidth(int i, int j) {
        int max = Math.max(i, j);
        if (max == 0) {
            return 0;
        }
        if (16 > max) {
            max = 16;
        }
        return max % 2 != 0 ? max + 1 : max;
    }
}
