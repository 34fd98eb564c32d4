/*
 * Builds the bitmap for a normal text-and-logo watermark and works out where it sits inside the
 * picture. createWatermarkBitmapHold gets up to two text lines from the base class and picks an
 * optional logo bitmap via getWatermarkLogoBitmap. It sizes a board from the text and logo, then
 * draws logo, text and dividers in one of three layouts: left-aligned, right-aligned or centred.
 * It then computes the board's offset in the picture from the position, mirror flag and extra
 * margins, and may hand the result to a 10-bit resize step. Everything ends up in a
 * WatermarkBitmapHold.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.WatermarkLogSupplier;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.StaticStringSupplier;
import com.oplus.aiunit.vision.WatermarkCreator;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextHold;
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextParameter;
import com.oplus.ocs.ipu.watermark.util.SystemPropertiesAddonUtil;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建普通水印的 Bitmap 及其在画面中的位置
 */
public class NormalWatermarkCreator extends WatermarkCreator {
    /**
     * Produces a filled WatermarkBitmapHold from the YUV info, or null when the combined text
     * width is zero. It throws when the part A text line is missing. Order matters: text lines are
     * split to fit before widths are taken, and widths and heights are settled before the bitmap
     * is allocated. The bitmap is fully drawn before mirroring and the 10-bit resize, which may
     * replace both the bitmap and its border offsets.
     */
    @NonNull
    public static WatermarkBitmapHold createWatermarkBitmapHold(Context context, @NonNull WatermarkYuvInfo info, boolean isPhoneSeries) {
        // Every pixel size below, from text holds, logo and parameter spacings, is scaled by this
        // same ratio, so the layout stays proportional to the picture.
        final float scaleRatio = info.scaleRatio;
        final String displayPosition = info.mWatermarkUserConfigure.displayPosition;

        // The map is keyed by line name; only the part A and part B keys are read here, and any
        // other entries are ignored.
        Map<String, WatermarkTextHold> texts = WatermarkCreator.createWatermarkTexts(context, scaleRatio, info, false);
        Logger.d("WatermarkHoldCreator", new WatermarkLogSupplier(texts, 2));
        // The cast assumes the base class returns a HashMap; any other Map implementation would
        // fail here with a ClassCastException.
        HashMap<String, WatermarkTextHold> textHolds = (HashMap<String, WatermarkTextHold>) texts;
        WatermarkTextHold watermarkTextHold = textHolds.get("key_watermark_part_a_line");
        WatermarkTextHold watermarkTextHold2 = textHolds.get("key_watermark_part_b_line");
        // Part A is mandatory, while part B may be absent or empty and is then skipped in every
        // width, height and drawing step.
        if (watermarkTextHold == null) {
            Logger.v("WatermarkHoldCreator", StaticStringSupplier.EMPTY_WATERMARK_BITMAP_SECOND);
            throw new RuntimeException("watermark need one element at least");
        }
        boolean isNeedUseVector;
        // The vector path applies when the device's first API level is 34 or higher. In that case
        // no logo bitmap is made, logoWidth and logoHeight stay 0, and every later logo-drawing
        // branch is skipped.
        try {
            isNeedUseVector = SystemPropertiesAddonUtil.getSystemProperties("ro.product.first_api_level", 0) >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        } catch (Exception exception) {
            // If reading the property throws, the code falls back to the bitmap-logo path instead
            // of failing the whole watermark.
            isNeedUseVector = false;
            Logger.e("WatermarkHoldCreator", "getConfig, fail to get system properties", exception);
        }
        int logoWidth = 0;
        int logoHeight = 0;
        Bitmap bitmapWatermarkLogo = null;
        if (!isNeedUseVector) {
            bitmapWatermarkLogo = getWatermarkLogoBitmap(scaleRatio,
                    isPhoneSeries, info.mDeviceSeries, info.mbIsFoldProject, info.mWatermarkUserConfigure.isWatermarkDeviceOpened);
            // With the device watermark switched off, the fetched logo is replaced by a 1x1
            // transparent bitmap, so logo sizes become 1 and the null checks below still pass.
            if (!info.mWatermarkUserConfigure.isWatermarkDeviceOpened) {
                bitmapWatermarkLogo = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            logoWidth = bitmapWatermarkLogo.getWidth();
            logoHeight = bitmapWatermarkLogo.getHeight();
        }
        int watermarkWidth;
        int watermarkHeight;

        // 所有的宽度和高度都需要根据缩放因子换算
        WatermarkTextParameter parameter = WatermarkTextParameter.getWatermarkTextParameter(scaleRatio, info.mWatermarkUserConfigure.mTextSizeType);
        // Horizontal space reserved beside the text for the logo, e.g. a 40 px logo with a 12 px
        // gap reserves 52. It is 0 when the position counts as centred overlay, since the logo
        // then sits above the text, or when the device watermark is off.
        int logoCornerWidth = (WatermarkHelper.isWatermarkOverlayCenter(displayPosition) || !info.mWatermarkUserConfigure.isWatermarkDeviceOpened ?
                0 : logoWidth + parameter.mLogoTextTransverseInterval);
        int watermarkBitmapFullWidthA = watermarkTextHold.getHoldWidth() + logoCornerWidth;
        int watermarkBitmapFullWidthB = logoCornerWidth;
        // Widest a text line may be, e.g. a 4000 px picture with 80 px padding each side and a 52
        // px logo area gives 4000 - 160 - 52 = 3788.
        int maxLimitWidth = info.mPictureSize.getWidth() - parameter.mPaddingTransverse * 2 - logoCornerWidth;
        // 检测并更新文本框（Hold）的缩略符号及宽度
        WatermarkHelper.checkAndSplitOverLimitText(watermarkTextHold, maxLimitWidth, info.mWatermarkUserConfigure.mWatermarkAuthor);
        // Recomputed because the split above can shorten the hold and change its width.
        watermarkBitmapFullWidthA = watermarkTextHold.getHoldWidth() + logoCornerWidth;
        // Part B starts from the logo area alone, so when it is absent or empty its width is just
        // logoCornerWidth.
        if (watermarkTextHold2 != null && !TextUtils.isEmpty(watermarkTextHold2.getContent())) {
            WatermarkHelper.checkAndSplitOverLimitText(watermarkTextHold2, maxLimitWidth, info.mWatermarkUserConfigure.mWatermarkAuthor);

            watermarkBitmapFullWidthB += watermarkTextHold2.getHoldWidth();
        }

        // 计算文字内容的长宽
        watermarkWidth = WatermarkCreator.getWatermarkWidth(watermarkBitmapFullWidthA, watermarkBitmapFullWidthB);
        // A zero width means there is nothing to draw, and the method returns null before any
        // bitmap is allocated.
        if (watermarkWidth == 0) {
            return null;
        }
        // Two lines stack with the text interval between them, e.g. 30 + 30 + 8 = 68. A single
        // line uses only part A's height.
        if (watermarkTextHold2 != null && !TextUtils.isEmpty(watermarkTextHold2.getContent())) {
            watermarkHeight = watermarkTextHold.getHoldHeight() + watermarkTextHold2.getHoldHeight() + parameter.mTextInterval;
        } else {
            watermarkHeight = watermarkTextHold.getHoldHeight();
        }

        // 计算浮水印的底板长宽
        int watermarkBoardHeight = watermarkHeight + (WatermarkHelper.isWatermarkOverlayCenter(displayPosition) ? (logoHeight + parameter.mLogoPortraitInterval) : 0);
        // When centred, the logo and its vertical gap are stacked above the text. In every layout
        // the board is at least as tall as the logo, so a side logo taller than the text is not
        // clipped.
        watermarkBoardHeight = Math.max(watermarkBoardHeight, logoHeight);
        // Forces an even height, e.g. 57 becomes 58, while 58 is left as is.
        watermarkBoardHeight = watermarkBoardHeight % 2 != 0 ? watermarkBoardHeight + 1 : watermarkBoardHeight;
        Size watermarkSize = new Size(watermarkWidth, watermarkBoardHeight);

        // 绘制底板及文字，在底板上绘制Logo
        Bitmap bitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(watermarkSize.getWidth(), watermarkSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The filter clears no flags and adds anti-aliasing and bitmap filtering to every draw on
        // this canvas, including text drawn with the holds' own paints.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        // Full opacity for the logo bitmap; text uses each hold's own paint instead.
        paint.setAlpha(255);

        // only For Divider
        Paint pathPaint;
        boolean isFromVisual = info.isFromVisual;
        // Divider lines take part A's divider width as stroke, including those drawn for part B.
        float pathPaintStrokeWidth = watermarkTextHold.getDividerWidth();
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStrokeWidth(pathPaintStrokeWidth);
        // The divider colour is one of two colour resources, chosen by whether the info came from
        // the visual flow.
        if (isFromVisual) {
            pathPaint.setColor(context.getColor(R.color.color_white_with_30_percent_transparency));
        } else {
            pathPaint.setColor(context.getColor(R.color.color_white_with_full_percent_transparency));
        }

        float marginX;
        float marginY;
        // 添加Logo
        int mTextInterval = parameter.mTextInterval;
        int mLogoPortraitInterval = parameter.mLogoPortraitInterval;
        // The layout depends only on the position string: left corners draw left to right from x =
        // 0, right corners draw right to left from the board's right edge, and bottom_center or
        // any unknown value is centred with the logo on top.
        switch (displayPosition) {
            case "upper_left_corner":
            case "bottom_left_corner": {
                marginX = 0;
                if (null != bitmapWatermarkLogo) {
                    // Vertically centres the logo with integer division before it becomes a float,
                    // e.g. (58 - 41) / 2 = 8.
                    marginY = (watermarkSize.getHeight() - bitmapWatermarkLogo.getHeight()) / 2;
                    canvas.drawBitmap(bitmapWatermarkLogo, marginX, marginY, paint);
                    marginX += logoCornerWidth;
                }
                // 两行文字都从同一起点开始
                float textStartX = marginX;
                // Centres the text block vertically, then moves down one line height so marginY
                // marks the bottom of line A. Text is drawn at that bottom minus the font's bottom
                // offset.
                marginY = (watermarkSize.getHeight() - watermarkHeight) / 2;
                marginY += watermarkTextHold.getHoldHeight();
                // 绘制右副文字 + Divider
                for (int i = 0; i < watermarkTextHold.getContentList().size(); i++) {
                    // Each entry of the content list is drawn in turn, and x advances by that
                    // entry's own width. A divider follows every entry except the one whose index
                    // equals remainingContentCount.
                    canvas.drawText(watermarkTextHold.getContentList().get(i), marginX,
                            marginY - watermarkTextHold.getTextFontBottom(), watermarkTextHold.getPaint());
                    marginX += watermarkTextHold.getHoldWidth(i);

                    // 不是最后一行，多行时才有意义
                    if (i != LogFormatUtils.remainingContentCount(watermarkTextHold, 1)) {
                        // 绘制CutOff
                        marginX += watermarkTextHold.getDividerMarginLeft();
                        // 竖直绘制
                        canvas.drawLine(LogAndStringHelper.subtractDividerWidth(watermarkTextHold, 2f, marginX),
                                marginY - watermarkTextHold.getHoldHeight() * 1f / 2 - watermarkTextHold.getDividerHeight() * 1f / 2,
                                LogAndStringHelper.subtractDividerWidth(watermarkTextHold, 2f, marginX),
                                marginY - watermarkTextHold.getHoldHeight() * 1f / 2 + watermarkTextHold.getDividerHeight() * 1f / 2, pathPaint);
                        // Steps past the divider and its right margin, so the next entry starts
                        // after the gap.
                        marginX = marginX + watermarkTextHold.getDividerWidth() + watermarkTextHold.getDividerMarginRight();
                    }
                }
                // 绘制左副文字
                if (null != watermarkTextHold2) {
                    // Part B restarts at the same x as part A, after the logo area, so both lines
                    // share a left edge.
                    marginX = textStartX;
                    marginY += mTextInterval;
                    marginY += watermarkTextHold2.getHoldHeight();

                    for (int i = 0; i < watermarkTextHold2.getContentList().size(); i++) {
                        canvas.drawText(watermarkTextHold2.getContentList().get(i), marginX,
                                marginY - watermarkTextHold2.getTextFontBottom(), watermarkTextHold2.getPaint());
                        marginX += watermarkTextHold2.getHoldWidth(i);

                        // 不是最后一行，多行时才有意义
                        if (i != LogFormatUtils.remainingContentCount(watermarkTextHold2, 1)) {
                            // 绘制CutOff
                            marginX += watermarkTextHold2.getDividerMarginLeft();
                            // 竖直绘制
                            canvas.drawLine(LogAndStringHelper.subtractDividerWidth(watermarkTextHold2, 2f, marginX),
                                    marginY - watermarkTextHold2.getHoldHeight() * 1f / 2 - watermarkTextHold2.getDividerHeight() * 1f / 2,
                                    LogAndStringHelper.subtractDividerWidth(watermarkTextHold2, 2f, marginX),
                                    marginY - watermarkTextHold2.getHoldHeight() * 1f / 2 + watermarkTextHold2.getDividerHeight() * 1f / 2, pathPaint);
                            marginX = marginX + watermarkTextHold2.getDividerWidth() + watermarkTextHold2.getDividerMarginRight();
                        }
                    }
                }
                break;
            }

            case "upper_right_corner":
            case "bottom_right_corner": {
                // Right alignment makes each drawText x the entry's right edge, which the backward
                // loop below depends on.
                watermarkTextHold.setPaintAlign(Paint.Align.RIGHT);
                paint.setTextAlign(Paint.Align.RIGHT);

                // The logo is drawn flush with the board's right edge, and text starts
                // logoCornerWidth further left. With a zero corner width, as when the device
                // watermark is off, the text touches the right edge.
                marginX = watermarkSize.getWidth();
                if (null != bitmapWatermarkLogo) {
                    marginY = (watermarkSize.getHeight() - bitmapWatermarkLogo.getHeight()) / 2;
                    marginX -= logoCornerWidth;
                    canvas.drawBitmap(bitmapWatermarkLogo, watermarkSize.getWidth() - bitmapWatermarkLogo.getWidth(), marginY, paint);
                }
                // 两行文字都从同一起点开始（右对齐）
                float textStartX = marginX;
                marginY = (watermarkSize.getHeight() - watermarkHeight) / 2;
                marginY += watermarkTextHold.getHoldHeight();
                // 绘制右副文字 + Divider
                for (int i = LogFormatUtils.remainingContentCount(watermarkTextHold, 1); i >= 0; i--) {
                    // This loop treats remainingContentCount as the last index and walks down to
                    // 0, so entries stay in reading order while x moves leftwards. The divider is
                    // skipped only at index 0, the leftmost entry.
                    canvas.drawText(watermarkTextHold.getContentList().get(i), marginX,
                            marginY - watermarkTextHold.getTextFontBottom(), watermarkTextHold.getPaint());
                    marginX -= watermarkTextHold.getHoldWidth(i);

                    // 不是最后一行，多行时才有意义
                    if (i != 0) {
                        // 绘制CutOff
                        marginX -= watermarkTextHold.getDividerMarginLeft();
                        // 竖直绘制
                        canvas.drawLine(LogAndStringHelper.subtractDividerWidth(watermarkTextHold, 2f, marginX),
                                marginY - watermarkTextHold.getHoldHeight() * 1f / 2 - watermarkTextHold.getDividerHeight() * 1f / 2,
                                LogAndStringHelper.subtractDividerWidth(watermarkTextHold, 2f, marginX),
                                marginY - watermarkTextHold.getHoldHeight() * 1f / 2 + watermarkTextHold.getDividerHeight() * 1f / 2, pathPaint);
                        // Moves left past the divider and its right margin, ready for the next
                        // entry's right edge.
                        marginX = marginX - watermarkTextHold.getDividerWidth() - watermarkTextHold.getDividerMarginRight();
                    }
                }
                // 绘制左副文字
                if (null != watermarkTextHold2) {
                    // Part B also needs right alignment before drawing, or its entries would be
                    // placed from the wrong edge.
                    watermarkTextHold2.setPaintAlign(Paint.Align.RIGHT);

                    marginX = textStartX;
                    marginY += mTextInterval;
                    marginY += watermarkTextHold2.getHoldHeight();
                    // Part B restarts at the same right edge as part A, using the same backward
                    // walk.
                    for (int i = LogFormatUtils.remainingContentCount(watermarkTextHold2, 1); i >= 0; i--) {
                        canvas.drawText(watermarkTextHold2.getContentList().get(i), marginX,
                                marginY - watermarkTextHold2.getTextFontBottom(), watermarkTextHold2.getPaint());
                        marginX -= watermarkTextHold2.getHoldWidth(i);

                        // 不是最后一行，多行时才有意义
                        if (i != 0) {
                            // 绘制CutOff
                            marginX -= watermarkTextHold2.getDividerMarginLeft();
                            // 竖直绘制
                            canvas.drawLine(LogAndStringHelper.subtractDividerWidth(watermarkTextHold2, 2f, marginX),
                                    marginY - watermarkTextHold2.getHoldHeight() * 1f / 2 - watermarkTextHold2.getDividerHeight() * 1f / 2,
                                    LogAndStringHelper.subtractDividerWidth(watermarkTextHold2, 2f, marginX),
                                    marginY - watermarkTextHold2.getHoldHeight() * 1f / 2 + watermarkTextHold2.getDividerHeight() * 1f / 2, pathPaint);
                            marginX = marginX - watermarkTextHold2.getDividerWidth() - watermarkTextHold2.getDividerMarginRight();
                        }
                    }
                }
                break;
            }

            case "bottom_center":
            default: {
                // The centred layout starts at the top of the board. If a logo exists, it is
                // centred horizontally and the text starts below it plus the portrait gap.
                marginY = 0;
                // 绘制Logo
                if (null != bitmapWatermarkLogo) {
                    marginX = (watermarkSize.getWidth() - bitmapWatermarkLogo.getWidth()) / 2f;
                    canvas.drawBitmap(bitmapWatermarkLogo, marginX, marginY, paint);
                    marginY += bitmapWatermarkLogo.getHeight();
                    marginY += mLogoPortraitInterval;
                }
                marginY += watermarkTextHold.getHoldHeight();
                // Line A is centred using watermarkBitmapFullWidthA, which includes
                // logoCornerWidth. This is 0 in the overlay-centre case, so the text alone is
                // centred there.
                marginX = (watermarkSize.getWidth() - watermarkBitmapFullWidthA) / 2;
                // 绘制右副文字 + Divider
                for (int i = 0; i < watermarkTextHold.getContentList().size(); i++) {
                    canvas.drawText(watermarkTextHold.getContentList().get(i), marginX,
                            marginY - watermarkTextHold.getTextFontBottom(), watermarkTextHold.getPaint());
                    marginX += watermarkTextHold.getHoldWidth(i);

                    // 不是最后一行，多行时才有意义
                    if (i != LogFormatUtils.remainingContentCount(watermarkTextHold, 1)) {
                        // 绘制CutOff
                        marginX += watermarkTextHold.getDividerMarginLeft();
                        // 竖直绘制
                        canvas.drawLine(LogAndStringHelper.subtractDividerWidth(watermarkTextHold, 2f, marginX),
                                marginY - watermarkTextHold.getHoldHeight() * 1f / 2 - watermarkTextHold.getDividerHeight() * 1f / 2,
                                LogAndStringHelper.subtractDividerWidth(watermarkTextHold, 2f, marginX),
                                marginY - watermarkTextHold.getHoldHeight() * 1f / 2 + watermarkTextHold.getDividerHeight() * 1f / 2, pathPaint);
                        marginX = marginX + watermarkTextHold.getDividerWidth() + watermarkTextHold.getDividerMarginRight();
                    }
                }

                // 绘制左副文字
                if (null != watermarkTextHold2) {
                    marginY += mTextInterval;
                    marginY += watermarkTextHold2.getHoldHeight();
                    // Part B is centred on its own width, so the two lines can start at different
                    // x values.
                    marginX = (watermarkSize.getWidth() - watermarkTextHold2.getHoldWidth()) / 2;

                    for (int i = 0; i < watermarkTextHold2.getContentList().size(); i++) {
                        canvas.drawText(watermarkTextHold2.getContentList().get(i), marginX,
                                marginY - watermarkTextHold2.getTextFontBottom(), watermarkTextHold2.getPaint());
                        marginX += watermarkTextHold2.getHoldWidth(i);

                        // 不是最后一行，多行时才有意义
                        if (i != LogFormatUtils.remainingContentCount(watermarkTextHold2, 1)) {
                            // 绘制CutOff
                            marginX += watermarkTextHold2.getDividerMarginLeft();
                            // 竖直绘制
                            canvas.drawLine(LogAndStringHelper.subtractDividerWidth(watermarkTextHold2, 2f, marginX),
                                    marginY - watermarkTextHold2.getHoldHeight() * 1f / 2 - watermarkTextHold2.getDividerHeight() * 1f / 2,
                                    LogAndStringHelper.subtractDividerWidth(watermarkTextHold2, 2f, marginX),
                                    marginY - watermarkTextHold2.getHoldHeight() * 1f / 2 + watermarkTextHold2.getDividerHeight() * 1f / 2, pathPaint);
                            marginX = marginX + watermarkTextHold2.getDividerWidth() + watermarkTextHold2.getDividerMarginRight();
                        }
                    }
                }
                break;
            }
        }

        // 计算Watermark图片边框
        Size mPictureSize = info.mPictureSize;
        int mWatermarkTransverseInterval = parameter.mWatermarkTransverseInterval;
        int mWatermarkPortraitInterval = parameter.mWatermarkPortraitInterval;
        // 预留拓展边框信息 限哈苏type
        int mExtraXpanMarginBottomOplusO = 0;
        int mExtraXpanMarginLeftOplusO = 0;
        int mExtraXpanMarginTopOplusO = 0;
        int mExtraXpanMarginRightOplusO = 0;
        // The four extra margins stay 0 unless the info reports this special type, in which case
        // they come from the parameter set and push the board further from the picture edges.
        if (info.isHasselbladXpanType()) {
            mExtraXpanMarginBottomOplusO = parameter.mExtraXpanMarginBottomOplusO;
            mExtraXpanMarginLeftOplusO = parameter.mExtraXpanMarginLeftOplusO;
            mExtraXpanMarginTopOplusO = parameter.mExtraXpanMarginTopOplusO;
            mExtraXpanMarginRightOplusO = parameter.mExtraXpanMarginRightOplusO;
        }
        boolean isVideoWaterMarkMirror = info.isVideoWaterMarkMirror;

        int borderX;
        int borderY;
        // Offsets for the board inside the picture. Upper corners take the picture height minus
        // board height, interval and top margin. Bottom corners and bottom_center use just the
        // interval plus bottom margin. Any other value centres the board on both axes.
        switch (displayPosition) {
            case "upper_right_corner": {
                // When mirrored, the horizontal side flips: a right-corner board gets the left
                // offset, because the drawn bitmap is mirrored below.
                if (isVideoWaterMarkMirror) {
                    borderX = mExtraXpanMarginLeftOplusO + mWatermarkTransverseInterval;
                } else {
                    // E.g. picture width 4000, board 800 and interval 100 with no extra margin
                    // give borderX = 3100.
                    borderX = mPictureSize.getWidth() - watermarkSize.getWidth() - mWatermarkTransverseInterval - mExtraXpanMarginRightOplusO;
                }
                borderY = mPictureSize.getHeight() - watermarkSize.getHeight() - mWatermarkPortraitInterval - mExtraXpanMarginTopOplusO;
                break;
            }
            case "upper_left_corner": {
                if (isVideoWaterMarkMirror) {
                    borderX = mPictureSize.getWidth() - watermarkSize.getWidth() - mWatermarkTransverseInterval - mExtraXpanMarginRightOplusO;
                } else {
                    borderX = mExtraXpanMarginLeftOplusO + mWatermarkTransverseInterval;
                }
                borderY = mPictureSize.getHeight() - watermarkSize.getHeight() - mWatermarkPortraitInterval - mExtraXpanMarginTopOplusO;
                break;
            }
            case "bottom_right_corner": {
                if (isVideoWaterMarkMirror) {
                    borderX = mExtraXpanMarginLeftOplusO + mWatermarkTransverseInterval;
                } else {
                    borderX = mPictureSize.getWidth() - watermarkSize.getWidth() - mWatermarkTransverseInterval - mExtraXpanMarginRightOplusO;
                }
                borderY = mWatermarkPortraitInterval + mExtraXpanMarginBottomOplusO;
                break;
            }
            case "bottom_left_corner": {
                if (isVideoWaterMarkMirror) {
                    borderX = mPictureSize.getWidth() - watermarkSize.getWidth() - mWatermarkTransverseInterval - mExtraXpanMarginRightOplusO;
                } else {
                    borderX = mExtraXpanMarginLeftOplusO + mWatermarkTransverseInterval;
                }
                borderY = mWatermarkPortraitInterval + mExtraXpanMarginBottomOplusO;
                break;
            }
            case "bottom_center": {
                // Integer division, e.g. (4001 - 800) / 2 = 1600.
                borderX = (mPictureSize.getWidth() - watermarkSize.getWidth()) / 2;
                borderY = mWatermarkPortraitInterval + mExtraXpanMarginBottomOplusO;
                break;
            }
            default: {
                borderX = (mPictureSize.getWidth() - watermarkSize.getWidth()) / 2;
                borderY = (mPictureSize.getHeight() - watermarkSize.getHeight()) / 2;
                break;
            }
        }

        // 创建图片Hold
        WatermarkBitmapHold watermarkBitmapHold = new WatermarkBitmapHold();
        // These values are set before the 10-bit step, which receives the hold and may read them.
        watermarkBitmapHold.setLogoAreaWidth(logoWidth);
        watermarkBitmapHold.setLogoCornerTransverse(mWatermarkTransverseInterval);
        watermarkBitmapHold.setBorderX(borderX);
        watermarkBitmapHold.setBorderY(borderY);
        // 镜像
        Bitmap target;
        // Mirroring happens after all drawing, so layout code never handles flipped coordinates.
        if (isVideoWaterMarkMirror) {
            target = WatermarkBitmapUtils.mirrorBitmap(bitmap);
        } else {
            target = bitmap;
        }

        // 十比特传递10bit图 size改变
        WatermarkBitmapUtils.ChangeBitmapSizeResult result = WatermarkBitmapUtils.changeBitmapSizeFor10Bit(target, watermarkBitmapHold, info);

        // A null result bitmap means no resize was needed, and the border offsets computed above
        // are kept. Otherwise, both the bitmap and the offsets come from the result.
        if (result.mResultBitmap != null) {
            watermarkBitmapHold.setBorderX(result.mBorderX);
            watermarkBitmapHold.setBorderY(result.mBorderY);
            target = result.mResultBitmap;
        }
        watermarkBitmapHold.setBitmap(target);
        watermarkBitmapHold.setYuvInfo(info);
        // Type 0 marks this hold as the normal watermark kind.
        watermarkBitmapHold.setWatermarkType(0);
        return watermarkBitmapHold;
    }

    /**
     * 获取项目Logo Bitmap
     */
    public static Bitmap getWatermarkLogoBitmap(float scaleRatio, boolean isPhoneSeries,
                                                int deviceSeries, boolean isFoldProject, boolean isCustomizedProperty) {
        // Chooses the logo drawable and scales it from scaleRatio. Most drawables use scaleRatio /
        // 4, e.g. a ratio of 2 gives 0.5. The colour property is read even on branches that never
        // use it.
        String color = SystemPropertiesAddonUtil
                .getSystemProperties("ro.hw.phone.color");
        Bitmap bitmapWatermarkLogo;
        // Non-phone devices always get the unified logo, whatever the fold, colour or series
        // values are.
        if (!isPhoneSeries) {
            bitmapWatermarkLogo = WatermarkBitmapUtils.getBitmapFromVectorDrawable(R.drawable.ic_watermark_logo_unified, scaleRatio / 4.F);
        } else {
            if (isFoldProject) {
                bitmapWatermarkLogo = WatermarkBitmapUtils.getBitmapFromVectorDrawable(R.drawable.ic_watermark_logo_type_fold, scaleRatio / 4.F);
            } else {
                // The special drawable needs both a matching colour property and the customized
                // flag, which the caller fills with the device-watermark switch. Its divisor of
                // 2.77777 gives a larger logo, e.g. a ratio of 2 gives about 0.72 instead of 0.5.
                if ("00FFF006".equals(color) && isCustomizedProperty) {
                    bitmapWatermarkLogo = WatermarkBitmapUtils.getBitmapFromVectorDrawable(R.drawable.salah_logan, scaleRatio / 2.77777F);
                } else if (0 == deviceSeries) {
                    bitmapWatermarkLogo = WatermarkBitmapUtils.getBitmapFromVectorDrawable(R.drawable.ic_watermark_logo_type_reno, scaleRatio / 4.F);
                } else if (1 == deviceSeries) {
                    bitmapWatermarkLogo = WatermarkBitmapUtils.getBitmapFromVectorDrawable(R.drawable.ic_watermark_logo_type_find, scaleRatio / 4.F);
                } else {
                    bitmapWatermarkLogo = WatermarkBitmapUtils.getBitmapFromVectorDrawable(R.drawable.ic_watermark_logo_type_reno, scaleRatio / 4.F);
                }
            }
        }
        return bitmapWatermarkLogo;
    }
}
