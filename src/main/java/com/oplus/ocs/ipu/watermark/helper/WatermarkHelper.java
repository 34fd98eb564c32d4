/*
 * Provides sizes, scales, dimension ids and text truncation for the watermark drawers. The size
 * helpers grow the picture to make room for a slogan band or a makeup frame and pass each side
 * through getAlignedStrideUpTo4. The font-size helpers map "Large", "Medium" and any other setting
 * to a dimension id, some of them through WatermarkDeviceResUtils, and scale it with
 * WatermarkDimenUtil. checkAndSplitOverLimitText and createSplitString shorten one entry of a
 * WatermarkTextHold so the row fits a width, ending that entry with "...".
 */
package com.oplus.ocs.ipu.watermark.helper;

import android.content.Context;
import android.graphics.Paint;
import android.util.Size;

import androidx.annotation.DimenRes;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.SplitLogRecord;
import com.oplus.ocs.ipu.watermark.WatermarkConstant;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextHold;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

public class WatermarkHelper {
    /**
     * Returns the index of the first char that is not ' '; "  ab" gives 2. An empty or all-space
     * string also gives 0, the same as a string that starts with a visible char, and only the
     * space char is skipped.
     */
    public static int getFirstCharPosition(String src) {
        int i = 0;
        while (true) {
            if (i < src.length()) {
                if (src.charAt(i) != ' ') {
                    return i;
                }
                i++;
            } else {
                return 0;
            }
        }
    }

    /**
     * Adds a slogan band of 94 units, scaled by the short side over 656, below the picture. A 1312
     * × 2000 picture gets scale 2, a 188-pixel band and a height of 2188 before alignment.
     */
    public static Size calculateStreetSize(Size originSize) {
        float sloganHeight = getOplusRSloganScale(originSize) * 94.0f;
        int streetHeight = (int) (sloganHeight + ((float) originSize.getHeight()));
        int streetWidth = originSize.getWidth();
        return new Size(WatermarkBitmapUtils.getAlignedStrideUpTo4(streetWidth), WatermarkBitmapUtils.getAlignedStrideUpTo4(streetHeight));
    }

    /**
     * Multiplies the width by the float 1.0999999 and adds 0.32000002 × width to the height. A
     * width of 1000 and height of 1500 give 1099 and 1820 before alignment, because the casts
     * truncate.
     */
    public static Size calculateMakeupSize(Size originSize) {
        float heightDelta = ((float) originSize.getWidth()) * 0.32000002f;
        float widthDelta = ((float) originSize.getWidth()) * 1.0999999f;
        int makeupSizeWidth = (int) (widthDelta);
        int makeupSizeHeight = (int) ((((float) originSize.getHeight()) + heightDelta));
        return new Size(WatermarkBitmapUtils.getAlignedStrideUpTo4(makeupSizeWidth), WatermarkBitmapUtils.getAlignedStrideUpTo4(makeupSizeHeight));
    }

    /**
     * Returns the short side over 656, so a 656-pixel short side gives 1.0.
     */
    public static float getOplusRSloganScale(Size originSize) {
        return (((float) Math.min(originSize.getHeight(), originSize.getWidth())) * 1.0f) / 656.0f;
    }

    /**
     * Same as getOplusRSloganScale but divides by 984.
     */
    public static float getOplusRMNormalSloganScale(Size originSize) {
        return (((float) Math.min(originSize.getHeight(), originSize.getWidth())) * 1.0f) / 984.0f;
    }

    /**
     * Does nothing when alignWidth is at least the total hold width. Otherwise it shortens one
     * entry: index 1 when contentTokenType is non-empty, else index 0, and the list must hold that
     * index.
     */
    public static void checkAndSplitOverLimitText(final WatermarkTextHold watermarkTextHold, int alignWidth, String contentTokenType) {
        if (alignWidth >= watermarkTextHold.getHoldWidth()) {
            return;
        }
        int removedTokenListIndex = !contentTokenType.isEmpty() ? 1 : 0;
        // Leave only the width that the other entries and their dividers do not take.
        for (int i = 0; i < watermarkTextHold.getContentList().size(); i++) {
            if (i != removedTokenListIndex) {
                // Each other entry costs its width plus one divider's left margin, right margin
                // and width. With alignWidth 500, one other entry of 200 and divider parts of 10,
                // 10 and 2, the shortened entry keeps 278.
                alignWidth = (int) ((int) ((int) (alignWidth - watermarkTextHold.getHoldWidth(i) - watermarkTextHold.getDividerMarginLeft()) - watermarkTextHold.getDividerMarginRight()) - watermarkTextHold.getDividerWidth());
            }
        }
        String addSign = "...";
        // The entry is removed and its shortened text is put back at the same index, so the list
        // order is kept.
        String removedTokenList = watermarkTextHold.removeContentList(removedTokenListIndex);
        watermarkTextHold.appendContent(createSplitString(removedTokenList, watermarkTextHold.getPaint(), alignWidth, addSign), removedTokenListIndex);
    }

    /**
     * Returns the string unchanged when it fits splitWidth. Otherwise it estimates a char count
     * from the width of one char, corrects that count once by the leftover width, and appends
     * addSign. The corrected cut is not measured again, so wider chars later in the string can
     * still run past splitWidth.
     */
    public static String createSplitString(String originString, Paint paint, int splitWidth, String addSign) {
        float totalTextWidth = paint.measureText(originString);
        if (totalTextWidth > ((float) splitWidth)) {
            int firstMatchSpaceIndex = getFirstCharPosition(originString);
            int fixSignOffset = addSign == null ? 0 : (int) paint.measureText(addSign);
            // Leading-space width is subtracted only when the string starts with a space, so the
            // estimate counts visible chars.
            int firstFixIndex = originString.startsWith(" ") ? (int) paint.measureText(originString, 0, firstMatchSpaceIndex) : 0;
            int singleTextWidth = (int) paint.measureText(originString, firstMatchSpaceIndex, firstMatchSpaceIndex + 1);
            int calculateSplitWidth = (int) (splitWidth - fixSignOffset) - firstFixIndex;
            // First estimate of the cut position, using the width of the first visible char.
            int splitIndex = firstMatchSpaceIndex + (calculateSplitWidth / singleTextWidth);
            // With splitWidth 100, a first char 10 wide, "..." 15 wide and no leading space, the
            // budget is 85 and the first cut keeps 8 chars.
            String splitResult = splitIndex > 0 ? originString.substring(0, Math.min(splitIndex, originString.length())) : "";
            // Clamps the index when the string is shorter than the estimate, so the correction
            // starts from the real length.
            if (splitIndex >= splitResult.length()) {
                splitIndex = splitResult.length();
            }

            if (addSign != null) {
                splitResult = CommonMathUtils.concat(splitResult, addSign);
            }
            // Correct the estimate by the width still left after measuring the first result.
            int adjustTextSize = (int) ((((float) splitWidth) - paint.measureText(splitResult)) / ((float) singleTextWidth));
            // Integer division truncates toward zero, so the step can be negative. If the first
            // result measures 120 against 100, the cut moves back by 2 chars; at 95 it stays where
            // it is.
            splitIndex += adjustTextSize;
            // A cut at or below zero leaves only addSign.
            String originStringAfterFix = splitIndex > 0 ? originString.substring(0, Math.min(splitIndex, originString.length())) : "";
            if (addSign != null) {
                originStringAfterFix = CommonMathUtils.concat(originStringAfterFix, addSign);
            }

            Logger.d("WatermarkHelper", new SplitLogRecord(splitResult, addSign, fixSignOffset, calculateSplitWidth, splitIndex, splitWidth, adjustTextSize, originStringAfterFix));

            originString = originStringAfterFix;
        }
        return originString;
    }

    /**
     * "Large" and "Medium" select their own heights, and any other value, including null, selects
     * the small height. Each id goes through the device table before scaling.
     */
    public static float getHSImageLogoHeight(float scale, String fontSize) {
        int mLogoHeight;
        if ("Large".equals(fontSize)) {
            mLogoHeight = WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_hs_image_height_large);
        } else if ("Medium".equals(fontSize)) {
            mLogoHeight = WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_hs_image_height_default);
        } else {
            mLogoHeight = WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_hs_image_height_small);
        }

        return WatermarkDimenUtil.getDimenSizeWithScale(mLogoHeight, scale);
    }

    /**
     * Unlike the logo and text sizes, these divider ids are not passed through the device table.
     */
    public static float getDividerLineHeight(Context context, float scale, String settingFontSize) {
        int dimenId = 0;
        if ("Large".equals(settingFontSize)) {
            dimenId = R.dimen.watermark_divider_large_height;
        } else if ("Medium".equals(settingFontSize)) {
            dimenId = R.dimen.watermark_divider_default_height;
        } else {
            dimenId = R.dimen.watermark_divider_small_height;
        }
        return WatermarkDimenUtil.getDimenSizeWithScale(dimenId, scale);
    }

    public static float getHSDividerOffsetYTitle(Context context, float scale, String settingFontSize) {
        int dimenId = 0;
        if ("Large".equals(settingFontSize)) {
            dimenId = R.dimen.watermark_divider_offsety_hs_large;
        } else if ("Medium".equals(settingFontSize)) {
            dimenId = R.dimen.watermark_divider_offsety_hs_default;
        } else {
            dimenId = R.dimen.watermark_divider_offsety_hs_small;
        }

        return WatermarkDimenUtil.getDimenSizeWithScale(dimenId, scale);
    }

    /**
     * isDeviceStyle selects the device text dimens over the _rl ones, and each chosen id goes
     * through the device table before scaling.
     */
    public static float getWatermarkTextSize(float scale, boolean isDeviceStyle, @WatermarkConstant.WatermarkFontSize String settingFontSize) {
        int dimenId = 0;
        if ("Large".equals(settingFontSize)) {
            dimenId = isDeviceStyle ? WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_device_large) : WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_large_rl);
        } else if ("Medium".equals(settingFontSize)) {
            dimenId = isDeviceStyle ? WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_device_default) : WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_default_rl);
        } else {
            dimenId = isDeviceStyle ? WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_device_small) : WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_small_rl);
        }

        return WatermarkDimenUtil.getDimenSizeWithScale(dimenId, scale);
    }

    /**
     * True only for the exact strings "center" and "bottom_center".
     */
    public static boolean isWatermarkOverlayCenter(@WatermarkConstant.WatermarkPosition String specifiedPosition) {
        return "center".equals(specifiedPosition) || "bottom_center".equals(specifiedPosition);
    }

    /**
     * Returns the resource id itself, unscaled, unlike the size helpers above.
     */
    @DimenRes
    public static int getWatermarkPortraitDimenId(String snapshotFontSize) {
        int dimenId = 0;
        if ("Large".equals(snapshotFontSize)) {
            dimenId = R.dimen.watermark_self_portrait_interval_large;
        } else if ("Medium".equals(snapshotFontSize)) {
            dimenId = R.dimen.watermark_self_portrait_interval_default;
        } else {
            dimenId = R.dimen.watermark_self_portrait_interval_small;
        }
        return dimenId;
    }

    /**
     * Visual-source watermarks use the scaled width passed in; all others use the full picture
     * width.
     */
    public static int getWatermarkMakeupTargetWidth(WatermarkYuvInfo watermarkInfo, int scaleWidth) {
        int targetWidth;
        if (!watermarkInfo.isFromVisual) {
            targetWidth = watermarkInfo.mPictureSize.getWidth();
        } else { // visual
            targetWidth = scaleWidth;
        }
        return targetWidth;
    }
}
