/*
 * Renders a watermark of one or two centred or corner-aligned text lines, with vertical divider
 * strokes between segments and an optional logo, into its own bitmap. The bitmap is returned with
 * the offsets where it goes on the picture. createWatermarkBitmapHold gets the line texts from the
 * inherited createWatermarkTexts and sizes the bitmap from the inherited getWatermarkWidth and the
 * line heights. It then draws left-to-right or right-to-left according to displayPosition and
 * derives BorderX/BorderY from margins and the crop region. After drawing it may mirror the bitmap
 * and resize it for 10-bit output before filling the hold. The method changes the paints of the
 * line holds in place (letter spacing, right alignment), so those holds keep the changes after it
 * returns.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageSupplier;
import com.oplus.aiunit.vision.SwitchedApplyFunction;
import com.oplus.aiunit.vision.StaticStringSupplier;
import com.oplus.aiunit.vision.WatermarkCreator;
import com.oplus.ocs.ipu.watermark.beans.HasselbladXpanCropRegion;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextHold;
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextParameter;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

import java.util.HashMap;

/**
 * 绘制 HS 样式的普通水印.
 */
public class HSNormalWatermarkCreator extends WatermarkCreator {
    /**
     * Builds the watermark bitmap and its placement for one picture. It returns null without
     * allocating a bitmap when the part-A line is missing or the computed watermark width is 0.
     * hasselbladXpanCropRegion is only read when yuvInfo.isHasselbladXpanType() is true. yuvInfo
     * must carry mXpanCropSize, mPictureSize and mWatermarkUserConfigure, because all three are
     * dereferenced on every path that gets past the first null return.
     */
    @NonNull
    public static WatermarkBitmapHold createWatermarkBitmapHold(Context context, WatermarkYuvInfo yuvInfo,
                                                                @NonNull HasselbladXpanCropRegion hasselbladXpanCropRegion) {
        // The same scale ratio is passed to both the text parameter lookup and
        // createWatermarkTexts, so spacings and text metrics are scaled consistently.
        float scaleRatio = yuvInfo.scaleRatio;

        // Supplies every spacing this method uses: paddings, line interval, corner and
        // ratio-specific intervals, and the extra portrait margin.
        WatermarkTextParameter watermarkTextParameter = WatermarkTextParameter
                .getWatermarkTextParameter(scaleRatio, yuvInfo.mWatermarkUserConfigure.mTextSizeType);
        // The map is keyed by fixed strings: part A (title line), part B (second line) and an
        // optional premium line. Each lookup below may yield null.
        HashMap<String, WatermarkTextHold> watermarkTexts =
                (HashMap<String, WatermarkTextHold>) createWatermarkTexts(context, scaleRatio, yuvInfo, true);
        WatermarkTextHold contentLineA = watermarkTexts.get("key_watermark_part_a_line");
        WatermarkTextHold contentLineB = watermarkTexts.get("key_watermark_part_b_line");
        // 标识是否有content line C
        boolean contentLineC = watermarkTexts.containsKey("key_watermark_part_a_premium_line");
        // The premium line is looked up only when its key exists, but the stored value may still
        // be null or empty; the width step below checks both.
        WatermarkTextHold resultPremiumLine = null;
        if (contentLineC) {
            resultPremiumLine = watermarkTexts.get("key_watermark_part_a_premium_line");
        }

        // Without a part-A line there is nothing to lay out, so the method returns before any
        // paint or bitmap is created.
        if (contentLineA == null) {
            Logger.v("HSNormalWatermarkCreator", StaticStringSupplier.EMPTY_WATERMARK_BITMAP);
            return null;
        }

        // HS 水印调整字间距
        if (contentLineA.isHSWatermark() && !contentLineC) {
            // Letter spacing 0.175 applies only to an HS title line without a premium line. It is
            // set before anything is drawn, so every drawText on line A below uses it.
            Paint paintPartA = contentLineA.getPaint();
            paintPartA.setLetterSpacing(0.175f);
        }

        // 按图片比例类型 (0: 4:3, 1: 16:9, 5: 全屏, 其他: 1:1) 选取纵向间距
        int portraitInterval;
        switch (yuvInfo.mImageRatioType) {
            case 0 :
                portraitInterval = watermarkTextParameter.mHSWatermarkPortraitInterval4to3;
                break;
            case 1 :
                portraitInterval = watermarkTextParameter.mHSWatermarkPortraitInterval16to9;
                break;
            case 5 :
                portraitInterval = watermarkTextParameter.mHSWatermarkPortraitIntervalFull;
                break;
            default :
                portraitInterval = watermarkTextParameter.mHSWatermarkPortraitInterval1to1;
        }
        // This compares interval values, not the ratio type. Any ratio whose interval happens to
        // equal the 4:3 value also takes this branch. When it matches, 0.13 overwrites the 0.175
        // set above, so the tighter spacing wins for 4:3.
        if (portraitInterval == watermarkTextParameter.mHSWatermarkPortraitInterval4to3
                && contentLineA.isHSWatermark() && !contentLineC) {
            Paint paintPartA = contentLineA.getPaint();
            paintPartA.setLetterSpacing(0.13f);
        }

        // 标题分割线的画笔
        Paint mPaintLight = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The title-divider paint differs from the normal one only in stroke width: same fill
        // style, colour and shadow. It is used solely for dividers on HS title lines.
        mPaintLight.setStyle(Paint.Style.FILL);
        mPaintLight.setStrokeWidth(contentLineA.getHSDividerWidthTitle());
        mPaintLight.setColor(context.getColor(R.color.color_white_with_full_percent_transparency));

        // 普通分割线的画笔
        Paint mPaintDeep = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDeep.setStyle(Paint.Style.FILL);
        // Stroke width for dividers on non-HS line A and on every line B.
        mPaintDeep.setStrokeWidth(contentLineA.getHSDividerWidthNormal());
        mPaintDeep.setColor(context.getColor(R.color.color_white_with_full_percent_transparency));

        // 为两个画笔添加阴影
        float shadowRadius = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.slogan_text_shadow_radius, 1f);
        float shadowDx = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.slogan_text_shadow_x, 1f);
        float shadowDy = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.slogan_text_shadow_y, 1f);
        int shadowColor = context.getColor(R.color.color_black_with_20_percent_transparency);
        // Both divider paints share one shadow. Its dimensions are read with scale 1f, so unlike
        // the text parameters they do not follow yuvInfo.scaleRatio.
        mPaintLight.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        mPaintDeep.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        // These two widths are the only inputs to getWatermarkWidth. Part A collects title and
        // premium widths; part B collects the second line's width.
        int widthPartA = 0, widthPartB = 0;

        // Line A is always measured with its title width here, whether or not it is an HS line.
        widthPartA += contentLineA.getHSHoldWidthTitle();
        if (contentLineC) {
            // The premium width is added only when the premium line exists and has non-empty
            // content. A present key with an empty value adds nothing.
            if (resultPremiumLine != null && !TextUtils.isEmpty(resultPremiumLine.getContent())) {
                widthPartA += resultPremiumLine.getHSHoldWidthTitle();
            }
        }

        // 1. 获取动态裁剪的宽高
        int cropWidth = yuvInfo.mXpanCropSize.getWidth();
        // The crop size, not the picture size, bounds the text width and drives the horizontal and
        // vertical centring further down.
        int cropHeight = yuvInfo.mXpanCropSize.getHeight();

        // 2. 测量水印第一部分
        int limitWidth = cropWidth - (watermarkTextParameter.mPaddingTransverse * 2);
        // Text may not exceed the crop width minus padding on both sides. For example, crop width
        // 3000 and padding 100 give a limit of 2800. The helper receives the author setting and
        // may resplit the line's content list that the drawing loops iterate.
        WatermarkHelper.checkAndSplitOverLimitText(contentLineA, limitWidth, yuvInfo.mWatermarkUserConfigure.mWatermarkAuthor);

        // 3、判断 一行/两行。如果只有 第一行，直接按默认高度处理，如果有两行，需要进行宽度策略测量与编排.
        int contentHeight;
        // Line B counts toward width and height only when it exists and has non-empty text.
        // Otherwise the bitmap is sized for line A alone.
        if (contentLineB != null && !TextUtils.isEmpty(contentLineB.getContent())) {
            // 3.1 测量水印第二部分.
            WatermarkHelper.checkAndSplitOverLimitText(contentLineB, limitWidth, yuvInfo.mWatermarkUserConfigure.mWatermarkAuthor);
            widthPartB += contentLineB.getHSHoldWidthNormal();
            // Height stacks both hold heights plus the line interval. For example, 60 + 45 + 12
            // gives 117.
            contentHeight = contentLineA.getHoldHeight() + contentLineB.getHoldHeight() + watermarkTextParameter.mTextInterval;
        } else {
            // 3.2 如果只有一行，按默认高度进行编排.
            contentHeight = contentLineA.getHoldHeight();
        }

        // 4、进行水印长度的修正. 按照标准进行最终水印的宽度修正
        int watermarkWidth = getWatermarkWidth(widthPartA, widthPartB);
        // A zero width means nothing measurable to draw, so no bitmap is allocated and null is
        // returned.
        if (watermarkWidth == 0) {
            return null;
        }

        int finalWidth = watermarkWidth;
        // 图片高度需要为偶数
        int finalHeight = contentHeight;
        // Odd heights are rounded up by one, so 117 becomes 118. The extra row ends up below the
        // text, because the vertical padding computed later rounds down to 0.
        if (finalHeight % 2 != 0) {
            finalHeight = finalHeight + 1;
        }
        Size imageWatermarkSize = new Size(finalWidth, finalHeight);
        // Logs the final watermark size together with the unrounded content height.
        Logger.v("HSNormalWatermarkCreator", (java.util.function.Function) new SwitchedApplyFunction(imageWatermarkSize, yuvInfo, 2), contentHeight);

        // All margins stay 0 unless the crop-region type is active. The border formulas then
        // reduce to plain intervals measured from the picture edges.
        int tempXpanMarginBottom = 0, tempXpanMarginLeft = 0;
        int tempXpanMarginRight = 0, tempXpanMarginTop = 0;
        // 水印水平居中时使用的左边距
        int tempXpanCenterMarginLeft = 0;
        // XPan 用来适配水印位置的相关坐标
        if (yuvInfo.isHasselbladXpanType()) {
            // The crop's top-left coordinate gives the left and top margins. Right and bottom are
            // what remains of the picture. For example, picture width 4000, crop width 3000 and
            // left 200 give a right margin of 800.
            tempXpanMarginLeft = hasselbladXpanCropRegion.getCropCoordinate().x;
            tempXpanMarginTop = hasselbladXpanCropRegion.getCropCoordinate().y;
            tempXpanMarginRight = yuvInfo.mPictureSize.getWidth() - cropWidth - tempXpanMarginLeft;
            tempXpanMarginBottom = yuvInfo.mPictureSize.getHeight() - cropHeight - tempXpanMarginTop;

            // Centred layouts start from the crop's left edge unless the portrait override below
            // replaces it.
            tempXpanCenterMarginLeft = tempXpanMarginLeft;
            // XPan 横竖切屏时候调整的额外边距
            if (yuvInfo.isFolderOpened && yuvInfo.mIsXPanPortraitMode) {
                // With the folder opened and XPan portrait mode set, the centring margin becomes a
                // fixed extra margin from the text parameters instead of the crop's x coordinate.
                tempXpanCenterMarginLeft = watermarkTextParameter.mExtraXpanMarginLeftPortraitOplusO;
            }
        }
        // The bitmap is exactly the watermark size. Everything below draws inside it, and
        // placement on the picture is expressed only through BorderX/BorderY.
        Bitmap outbitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(finalWidth, finalHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outbitmap);
        // The draw filter turns on anti-aliasing and bitmap filtering for drawing done through
        // this canvas, including the logo bitmaps drawn with a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 定位水印位置
        WatermarkBitmapHold watermarkBitmapHold = new WatermarkBitmapHold();

        // 居中的padding
        int YPadding = (imageWatermarkSize.getHeight() - contentHeight) / 2;
        // 在中心的起始的水平X
        float XPadding;
        // 当前绘制行的基准Y
        float startY;
        String displayPosition = yuvInfo.mWatermarkUserConfigure.displayPosition;
        // Each recognised position string gets its own layout. Any other value, including an unset
        // position that is non-null, falls to the default branch, which centres the watermark in
        // the crop.
        switch (displayPosition) {
            case "bottom_center" :
                // 2.1 绘制水印第一部分
                startY = YPadding + contentLineA.getHoldHeight();
                // HS lines are centred by their title width and use the title divider metrics,
                // including a vertical offset. Other lines use the normal metrics without an
                // offset.
                if (contentLineA.isHSWatermark()) {
                    // The free width is split evenly on both sides. For example, bitmap width 1000
                    // and title width 800 put the first segment at x = 100.
                    XPadding = (imageWatermarkSize.getWidth() - contentLineA.getHSHoldWidthTitle()) / 2;
                    // 绘制文本
                    for (int index = 0; index < contentLineA.getContentList().size(); index++) {
                        // startY tracks the bottom of each line's hold height. Each segment is
                        // drawn that many pixels above it by getTextFontBottom(), and all segments
                        // of one line share the same y.
                        canvas.drawText(contentLineA.getContentList().get(index), XPadding,
                                startY - contentLineA.getTextFontBottom(), contentLineA.getPaint());
                        // XPadding advances by each segment's own hold width, so the next segment
                        // or divider starts right after it.
                        XPadding += contentLineA.getHoldWidth(index);
                        // 绘制分割线
                        if (index <= LogFormatUtils.remainingContentCount(contentLineA, 2)) {
                            // The stroke's x is its centre: the left margin plus half the stroke
                            // width past the text. Vertically it spans the divider height around
                            // the middle of the line, shifted by the title offset. For example,
                            // startY 100, hold height 60, divider height 30 and offset 2 give a
                            // span from 57 to 87.
                            float startX = XPadding + contentLineA.getHSDividerMarginLeftTitle();
                            startX += (contentLineA.getHSDividerWidthTitle() / (float) 2);
                            float startYLight = startY - contentLineA.getHoldHeight() / (float) 2;
                            startYLight -= contentLineA.getHSDividerHeightTitle() / (float) 2;
                            startYLight += contentLineA.getHSDividerOffsetYTitle();
                            float stopY = startY - contentLineA.getHoldHeight() / (float) 2;
                            stopY += contentLineA.getHSDividerHeightTitle() / (float) 2;
                            stopY += contentLineA.getHSDividerOffsetYTitle();
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintLight);
                            // The cursor jumps past the right half of the stroke and the right
                            // margin, so the following segment does not overlap the divider.
                            XPadding = startX + contentLineA.getHSDividerWidthTitle() / (float) 2
                                    + contentLineA.getHSDividerMarginRightTitle();
                        }
                    }
                    // The logo, if present, is drawn where the cursor ended after the last
                    // segment.
                    drawHSImageLogo(contentLineA, XPadding, startY, canvas);
                } else {
                    // Non-HS line A is centred using its normal width, and it has no logo.
                    XPadding = (imageWatermarkSize.getWidth() - contentLineA.getHSHoldWidthNormal()) / 2;
                    // 绘制文本
                    for (int index = 0; index < contentLineA.getContentList().size(); index++) {
                        canvas.drawText(contentLineA.getContentList().get(index), XPadding,
                                startY - contentLineA.getTextFontBottom(), contentLineA.getPaint());
                        XPadding += contentLineA.getHoldWidth(index);
                        // 绘制分割线
                        if (index <= LogFormatUtils.remainingContentCount(contentLineA, 2)) {
                            // Normal dividers use the deep paint and are centred exactly on the
                            // line's vertical middle, with no offset term.
                            float startX = XPadding + contentLineA.getHSDividerMarginLeftNormal();
                            startX += (contentLineA.getHSDividerWidthNormal() / (float) 2);
                            float startYLight = startY - contentLineA.getHoldHeight() / (float) 2;
                            startYLight -= contentLineA.getHSDividerHeightNormal() / (float) 2;
                            float stopY = startY - contentLineA.getHoldHeight() / (float) 2;
                            stopY += contentLineA.getHSDividerHeightNormal() / (float) 2;
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintDeep);
                            XPadding = startX + contentLineA.getHSDividerWidthNormal() / (float) 2
                                    + contentLineA.getHSDividerMarginRightNormal();
                        }
                    }
                }
                // 2.2. 绘制水印第二部分
                if (contentLineB != null) {
                    // Line B's bottom sits one interval plus its own hold height below line A's
                    // bottom. It is drawn whenever the hold exists, even if its text was empty and
                    // its height was left out of the bitmap size.
                    startY = startY + watermarkTextParameter.mTextInterval + contentLineB.getHoldHeight();
                    // Line B is centred independently by its own normal width, so the two lines
                    // can have different left edges.
                    XPadding = (imageWatermarkSize.getWidth() - contentLineB.getHSHoldWidthNormal()) / 2;
                    for (int index = 0; index < contentLineB.getContentList().size(); index++) {
                        canvas.drawText(contentLineB.getContentList().get(index), XPadding,
                                startY - contentLineB.getTextFontBottom(), contentLineB.getPaint());
                        XPadding += contentLineB.getHoldWidth(index);
                        if (index <= LogFormatUtils.remainingContentCount(contentLineB, 2)) {
                            float startX = XPadding + contentLineB.getHSDividerMarginLeftNormal();
                            startX += (contentLineB.getHSDividerWidthNormal() / (float) 2);
                            float startYLight = startY - contentLineB.getHoldHeight() / (float) 2;
                            startYLight -= contentLineB.getHSDividerHeightNormal() / (float) 2;
                            float stopY = startY - contentLineB.getHoldHeight() / (float) 2;
                            stopY += contentLineB.getHSDividerHeightNormal() / (float) 2;
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintDeep);
                            XPadding = startX + contentLineB.getHSDividerWidthNormal() / (float) 2
                                    + contentLineB.getHSDividerMarginRightNormal();
                        }
                    }
                }
                // 3. 设置水印左右/上下布局方式
                watermarkBitmapHold.setBorderX(tempXpanCenterMarginLeft + (cropWidth - watermarkWidth) / 2);
                // Only the bottom-centre layout uses the aspect-ratio-specific interval chosen at
                // the top. The corner layouts use mWatermarkPortraitInterval.
                watermarkBitmapHold.setBorderY(portraitInterval + tempXpanMarginBottom);
                break;
            case "upper_left_corner" :
            case "bottom_left_corner" :
                // 在左下角或者左上角的起始的水平X
                XPadding = 0;
                // Left-corner layouts start every line at x = 0, so both lines are flush with the
                // bitmap's left edge.
                startY = YPadding + contentLineA.getHoldHeight();
                // 2.1 绘制水印第一部分
                if (contentLineA.isHSWatermark()) {
                    // 绘制文本
                    for (int index = 0; index < contentLineA.getContentList().size(); index++) {
                        canvas.drawText(contentLineA.getContentList().get(index), XPadding,
                                startY - contentLineA.getTextFontBottom(), contentLineA.getPaint());
                        // Same left-to-right advance as the centred layout, only without the
                        // centring offset.
                        XPadding += contentLineA.getHoldWidth(index);
                        // 绘制分割线
                        if (index <= LogFormatUtils.remainingContentCount(contentLineA, 2)) {
                            float startX = XPadding + contentLineA.getHSDividerMarginLeftTitle();
                            startX += (contentLineA.getHSDividerWidthTitle() / (float) 2);
                            float startYLight = startY - contentLineA.getHoldHeight() / (float) 2;
                            startYLight -= contentLineA.getHSDividerHeightTitle() / (float) 2;
                            startYLight += contentLineA.getHSDividerOffsetYTitle();
                            float stopY = startY - contentLineA.getHoldHeight() / (float) 2;
                            stopY += contentLineA.getHSDividerHeightTitle() / (float) 2;
                            stopY += contentLineA.getHSDividerOffsetYTitle();
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintLight);
                            XPadding = startX + contentLineA.getHSDividerWidthTitle() / (float) 2
                                    + contentLineA.getHSDividerMarginRightTitle();
                        }
                    }
                    // The logo follows the last segment of line A, as in the centred layout.
                    drawHSImageLogo(contentLineA, XPadding, startY, canvas);
                } else {
                    // 绘制文本
                    for (int index = 0; index < contentLineA.getContentList().size(); index++) {
                        canvas.drawText(contentLineA.getContentList().get(index), XPadding,
                                startY - contentLineA.getTextFontBottom(), contentLineA.getPaint());
                        XPadding += contentLineA.getHoldWidth(index);
                        // 绘制分割线
                        if (index <= LogFormatUtils.remainingContentCount(contentLineA, 2)) {
                            float startX = XPadding + contentLineA.getHSDividerMarginLeftNormal();
                            startX += (contentLineA.getHSDividerWidthNormal() / (float) 2);
                            float startYLight = startY - contentLineA.getHoldHeight() / (float) 2;
                            startYLight -= contentLineA.getHSDividerHeightNormal() / (float) 2;
                            float stopY = startY - contentLineA.getHoldHeight() / (float) 2;
                            stopY += contentLineA.getHSDividerHeightNormal() / (float) 2;
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintDeep);
                            XPadding = startX + contentLineA.getHSDividerWidthNormal() / (float) 2
                                    + contentLineA.getHSDividerMarginRightNormal();
                        }
                    }
                }
                // 2.2. 绘制水印第二部分
                if (contentLineB != null) {
                    startY = startY + watermarkTextParameter.mTextInterval + contentLineB.getHoldHeight();
                    // Line B also restarts at 0, keeping it left-aligned under line A.
                    XPadding = 0;
                    for (int index = 0; index < contentLineB.getContentList().size(); index++) {
                        canvas.drawText(contentLineB.getContentList().get(index), XPadding,
                                startY - contentLineB.getTextFontBottom(), contentLineB.getPaint());
                        XPadding += contentLineB.getHoldWidth(index);
                        if (index <= LogFormatUtils.remainingContentCount(contentLineB, 2)) {
                            float startX = XPadding + contentLineB.getHSDividerMarginLeftNormal();
                            startX += (contentLineB.getHSDividerWidthNormal() / (float) 2);
                            float startYLight = startY - contentLineB.getHoldHeight() / (float) 2;
                            startYLight -= contentLineB.getHSDividerHeightNormal() / (float) 2;
                            float stopY = startY - contentLineB.getHoldHeight() / (float) 2;
                            stopY += contentLineB.getHSDividerHeightNormal() / (float) 2;
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintDeep);
                            XPadding = startX + contentLineB.getHSDividerWidthNormal() / (float) 2
                                    + contentLineB.getHSDividerMarginRightNormal();
                        }
                    }
                }
                // 3. 设置水印左右/上下布局方式
                watermarkBitmapHold.setBorderX(tempXpanMarginLeft
                        + watermarkTextParameter.mHSTextTransverseInterval);
                // 如果开启镜像feature 水印不跟随跟随镜像
                if (yuvInfo.isVideoWaterMarkMirror) {
                    // With a mirrored video the watermark is moved to the opposite side, measured
                    // from the crop's right edge. The flip at the end then keeps it readable where
                    // the user placed it. Example: picture width 3000, width 1000, interval 40 and
                    // right margin 0 give x = 1960.
                    watermarkBitmapHold.setBorderX(yuvInfo.mPictureSize.getWidth() - watermarkWidth
                            - watermarkTextParameter.mHSTextTransverseInterval - tempXpanMarginRight);
                }
                // Upper placement subtracts the bitmap height, interval and top margin from the
                // picture height, while bottom placement uses the interval plus bottom margin. For
                // example, picture height 4000, height 118, interval 50 and top margin 0 give
                // 3832.
                if ("upper_left_corner".equals(displayPosition)) {
                    watermarkBitmapHold.setBorderY(yuvInfo.mPictureSize.getHeight() - finalHeight
                            - watermarkTextParameter.mWatermarkPortraitInterval
                            - tempXpanMarginTop);
                } else {
                    // Bottom-left sits one interval above the bottom margin.
                    watermarkBitmapHold.setBorderY(watermarkTextParameter.mWatermarkPortraitInterval
                            + tempXpanMarginBottom);
                }
                break;
            case "upper_right_corner" :
            case "bottom_right_corner" :
                // 在右下角或者右上角的起始的水平X
                contentLineA.setPaintAlign(Paint.Align.RIGHT);
                // With right-aligned paint, a drawText x is the end of the text. The cursor
                // therefore starts at the bitmap's right edge and moves left.
                XPadding = imageWatermarkSize.getWidth();
                startY = YPadding + contentLineA.getHoldHeight();
                // 2.1 绘制水印第一部分
                if (contentLineA.isHSWatermark()) {
                    // Here the logo is drawn first, at the far right. The cursor is pulled back by
                    // the logo's width so the last text segment ends where the logo begins.
                    if (contentLineA.getHSImageLogo() != null) {
                        Bitmap imageLogo = contentLineA.getHSImageLogo();
                        XPadding -= imageLogo.getWidth();
                        // Same vertical logo formula as drawHSImageLogo: the bitmap's bottom lands
                        // half of the scaled logo height below the text baseline.
                        float logoHeight = contentLineA.getHSImageLogoHeight() * 0.17741895f;
                        float startLogoX = XPadding;
                        // 图片需要在文案底部对齐.
                        float startLogoY = startY - contentLineA.getTextFontBottom() - imageLogo.getHeight()
                                + logoHeight / 2;
                        canvas.drawBitmap(imageLogo, startLogoX, startLogoY, null);
                    }
                    // 绘制文本
                    for (int index = LogFormatUtils.remainingContentCount(contentLineA, 1); index >= 0; index--) {
                        // Segments are drawn from the index returned by
                        // remainingContentCount(line, 1) down to 0, so the content list is
                        // consumed in reverse while moving left.
                        canvas.drawText(contentLineA.getContentList().get(index), XPadding,
                                startY - contentLineA.getTextFontBottom(), contentLineA.getPaint());
                        XPadding -= contentLineA.getHoldWidth(index);
                        // 绘制分割线
                        if (index != 0 && index <= 2) {
                            // Dividers are drawn only after segments 1 and 2, which places them to
                            // the left of those segments. Walking leftward, the title spacing is
                            // applied as right margin first and left margin second, the mirror of
                            // the left-to-right branches.
                            float startX = XPadding - contentLineA.getHSDividerMarginRightTitle();
                            startX -= (contentLineA.getHSDividerWidthTitle() / (float) 2);
                            float startYLight = startY - contentLineA.getHoldHeight() / (float) 2;
                            startYLight -= contentLineA.getHSDividerHeightTitle() / (float) 2;
                            startYLight += contentLineA.getHSDividerOffsetYTitle();
                            float stopY = startY - contentLineA.getHoldHeight() / (float) 2;
                            stopY += contentLineA.getHSDividerHeightTitle() / (float) 2;
                            stopY += contentLineA.getHSDividerOffsetYTitle();
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintLight);
                            XPadding = startX - contentLineA.getHSDividerWidthTitle() / (float) 2
                                    - contentLineA.getHSDividerMarginLeftTitle();
                        }
                    }
                } else {
                    // 绘制文本
                    for (int index = LogFormatUtils.remainingContentCount(contentLineA, 1); index >= 0; index--) {
                        // Non-HS line A with right alignment. Only the paint, the stroke width and
                        // the absence of a vertical offset differ from the HS branch.
                        canvas.drawText(contentLineA.getContentList().get(index), XPadding,
                                startY - contentLineA.getTextFontBottom(), contentLineA.getPaint());
                        XPadding -= contentLineA.getHoldWidth(index);
                        // 绘制分隔符
                        if (index != 0 && index <= 2) {
                            // In this branch the normal left margin is subtracted before the
                            // stroke and the normal right margin after it.
                            float startX = XPadding - contentLineA.getHSDividerMarginLeftNormal();
                            startX -= contentLineA.getHSDividerWidthNormal() / (float) 2;
                            float startYLight = startY - contentLineA.getHoldHeight() / (float) 2;
                            startYLight -= contentLineA.getHSDividerHeightNormal() / (float) 2;
                            float stopY = startY - contentLineA.getHoldHeight() / (float) 2;
                            stopY += contentLineA.getHSDividerHeightNormal() / (float) 2;
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintDeep);
                            XPadding = startX - contentLineA.getHSDividerWidthNormal() / (float) 2
                                    - contentLineA.getHSDividerMarginRightNormal();
                        }
                    }
                }
                // 2.2. 绘制水印第二部分
                if (contentLineB != null) {
                    // Line B needs its own right alignment because only line A's paint was
                    // switched above. The cursor is reset to the right edge so both lines end
                    // flush.
                    contentLineB.setPaintAlign(Paint.Align.RIGHT);
                    XPadding = imageWatermarkSize.getWidth();
                    startY = startY + watermarkTextParameter.mTextInterval + contentLineB.getHoldHeight();
                    for (int index = LogFormatUtils.remainingContentCount(contentLineB, 1); index >= 0; index--) {
                        canvas.drawText(contentLineB.getContentList().get(index), XPadding,
                                startY - contentLineB.getTextFontBottom(), contentLineB.getPaint());
                        // The cursor steps left past each segment before any divider is placed.
                        XPadding -= contentLineB.getHoldWidth(index);
                        // 绘制分割线
                        if (index != 0 && index <= 2) {
                            float startX = XPadding - contentLineB.getHSDividerMarginLeftNormal();
                            startX -= contentLineB.getHSDividerWidthNormal() / (float) 2;
                            float startYLight = startY - contentLineB.getHoldHeight() / (float) 2;
                            startYLight -= contentLineB.getHSDividerHeightNormal() / (float) 2;
                            float stopY = startY - contentLineB.getHoldHeight() / (float) 2;
                            stopY += contentLineB.getHSDividerHeightNormal() / (float) 2;
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintDeep);
                            XPadding = startX - contentLineB.getHSDividerWidthNormal() / (float) 2
                                    - contentLineB.getHSDividerMarginRightNormal();
                        }
                    }
                }

                // 3. 设置水印左右/上下布局方式
                watermarkBitmapHold.setBorderX(yuvInfo.mPictureSize.getWidth() - watermarkWidth
                        - watermarkTextParameter.mHSTextTransverseInterval - tempXpanMarginRight);
                // 如果开启镜像feature 水印不跟随跟随镜像
                if (yuvInfo.isVideoWaterMarkMirror) {
                    // With video mirroring, the placement switches to the left side. This mirrors
                    // the swap in the left-corner branch, which moves toward the right edge
                    // instead.
                    watermarkBitmapHold.setBorderX(watermarkTextParameter.mHSTextTransverseInterval
                            + tempXpanMarginLeft);
                }
                // Same vertical rules as the left corners: bottom uses the interval plus bottom
                // margin, upper subtracts from the picture height.
                if ("bottom_right_corner".equals(displayPosition)) {
                    watermarkBitmapHold.setBorderY(watermarkTextParameter.mWatermarkPortraitInterval
                            + tempXpanMarginBottom);
                } else {
                    watermarkBitmapHold.setBorderY(yuvInfo.mPictureSize.getHeight() - finalHeight
                            - watermarkTextParameter.mWatermarkPortraitInterval
                            - tempXpanMarginTop);
                }
                break;
            default :
                // 2.1 绘制水印第一部分
                startY = contentLineA.getHoldHeight();
                // The default layout draws exactly like the bottom-centre one. Only the border
                // computation at the end differs.
                if (contentLineA.isHSWatermark()) {
                    XPadding = (imageWatermarkSize.getWidth() - contentLineA.getHSHoldWidthTitle()) / 2;
                    // 绘制文本
                    for (int index = 0; index < contentLineA.getContentList().size(); index++) {
                        canvas.drawText(contentLineA.getContentList().get(index), XPadding,
                                startY - contentLineA.getTextFontBottom(), contentLineA.getPaint());
                        XPadding += contentLineA.getHoldWidth(index);
                        // 绘制分割线
                        if (index <= LogFormatUtils.remainingContentCount(contentLineA, 2)) {
                            float startX = XPadding + contentLineA.getHSDividerMarginLeftTitle();
                            startX += (contentLineA.getHSDividerWidthTitle() / (float) 2);
                            float startYLight = startY - contentLineA.getHoldHeight() / (float) 2;
                            startYLight -= contentLineA.getHSDividerHeightTitle() / (float) 2;
                            startYLight += contentLineA.getHSDividerOffsetYTitle();
                            float stopY = startY - contentLineA.getHoldHeight() / (float) 2;
                            stopY += contentLineA.getHSDividerHeightTitle() / (float) 2;
                            stopY += contentLineA.getHSDividerOffsetYTitle();
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintLight);
                            XPadding = startX + contentLineA.getHSDividerWidthTitle() / (float) 2
                                    + contentLineA.getHSDividerMarginRightTitle();
                        }
                    }
                    drawHSImageLogo(contentLineA, XPadding, startY, canvas);
                } else {
                    XPadding = (imageWatermarkSize.getWidth() - contentLineA.getHSHoldWidthNormal()) / 2;
                    // 绘制文本
                    for (int index = 0; index < contentLineA.getContentList().size(); index++) {
                        canvas.drawText(contentLineA.getContentList().get(index), XPadding,
                                startY - contentLineA.getTextFontBottom(), contentLineA.getPaint());
                        XPadding += contentLineA.getHoldWidth(index);
                        // 绘制分割线
                        if (index <= LogFormatUtils.remainingContentCount(contentLineA, 2)) {
                            float startX = XPadding + contentLineA.getHSDividerMarginLeftNormal();
                            startX += (contentLineA.getHSDividerWidthNormal() / (float) 2);
                            float startYLight = startY - contentLineA.getHoldHeight() / (float) 2;
                            startYLight -= contentLineA.getHSDividerHeightNormal() / (float) 2;
                            float stopY = startY - contentLineA.getHoldHeight() / (float) 2;
                            stopY += contentLineA.getHSDividerHeightNormal() / (float) 2;
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintDeep);
                            XPadding = startX + contentLineA.getHSDividerWidthNormal() / (float) 2
                                    + contentLineA.getHSDividerMarginRightNormal();
                        }
                    }
                }
                // 2.2. 绘制水印第二部分
                if (contentLineB != null) {
                    startY = startY + watermarkTextParameter.mTextInterval + contentLineB.getHoldHeight();
                    XPadding = (imageWatermarkSize.getWidth() - contentLineB.getHSHoldWidthNormal()) / 2;
                    for (int index = 0; index < contentLineB.getContentList().size(); index++) {
                        canvas.drawText(contentLineB.getContentList().get(index), XPadding,
                                startY - contentLineB.getTextFontBottom(), contentLineB.getPaint());
                        XPadding += contentLineB.getHoldWidth(index);
                        if (index <= LogFormatUtils.remainingContentCount(contentLineB, 2)) {
                            float startX = XPadding + contentLineB.getHSDividerMarginLeftNormal();
                            startX += (contentLineB.getHSDividerWidthNormal() / (float) 2);
                            float startYLight = startY - contentLineB.getHoldHeight() / (float) 2;
                            startYLight -= contentLineB.getHSDividerHeightNormal() / (float) 2;
                            float stopY = startY - contentLineB.getHoldHeight() / (float) 2;
                            stopY += contentLineB.getHSDividerHeightNormal() / (float) 2;
                            canvas.drawLine(startX, startYLight, startX, stopY, mPaintDeep);
                            XPadding = startX + contentLineB.getHSDividerWidthNormal() / (float) 2
                                    + contentLineB.getHSDividerMarginRightNormal();
                        }
                    }
                }
                // Centred on both axes within the crop. For example, crop 3000 x 2000 with a 1000
                // x 118 watermark and zero margins gives borders (1000, 941).
                watermarkBitmapHold.setBorderX(tempXpanCenterMarginLeft + (cropWidth - watermarkWidth) / 2);
                watermarkBitmapHold.setBorderY(tempXpanMarginBottom + (cropHeight - finalHeight) / 2);
                break;
        }

        // 如果开启镜像feature 水印镜像
        if (yuvInfo.isVideoWaterMarkMirror && !yuvInfo.mbIsFromSetting) {
            // The pixels are flipped only when mirroring is on and the request does not come from
            // settings. The corner border swaps above depend only on the mirroring flag.
            outbitmap = WatermarkBitmapUtils.mirrorBitmap(outbitmap);
        }

        // Logs the size of the bitmap that goes into the 10-bit adjustment.
        String bitmapSize = outbitmap.getWidth() + " x " + outbitmap.getHeight();
        Logger.v("HSNormalWatermarkCreator", new LogMessageSupplier(yuvInfo, bitmapSize));

        // 按 10bit 的要求调整位图尺寸
        WatermarkBitmapUtils.ChangeBitmapSizeResult changeResult = WatermarkBitmapUtils
                .changeBitmapSizeFor10Bit(outbitmap, watermarkBitmapHold, yuvInfo);
        // The 10-bit step reads the current borders and bitmap. A new bitmap replaces the old one
        // and its borders only when mResultBitmap is non-null; otherwise the layout computed above
        // is kept unchanged.
        if (changeResult.mResultBitmap != null) {
            // 修改位图后，修改对应的mBorderX/mBorderY参数
            watermarkBitmapHold.setBorderX(changeResult.mBorderX);
            watermarkBitmapHold.setBorderY(changeResult.mBorderY);
            outbitmap = changeResult.mResultBitmap;
        }

        // The hold receives the final bitmap, which is mirrored and resized where those steps
        // applied, together with the source YUV info. Every hold this method returns is tagged
        // with watermark type 3.
        watermarkBitmapHold.setBitmap(outbitmap);
        watermarkBitmapHold.setYuvInfo(yuvInfo);
        watermarkBitmapHold.setWatermarkType(3);
        return watermarkBitmapHold;
    }

    /**
     * Draws line A's logo bitmap with its left edge at startX and does nothing when the line has
     * no logo. The left-to-right branches call it with the cursor left after the last segment, so
     * the logo follows the text directly. startY must be the bottom of the line's hold area, the
     * same value used for the text.
     */
    public static void drawHSImageLogo(WatermarkTextHold contentLineA, float startX, float startY, Canvas canvas) {
        if (contentLineA.getHSImageLogo() != null) {
            Bitmap imageLogo = contentLineA.getHSImageLogo();
            // The logo's bottom ends up half of the scaled logo height below the text baseline
            // (startY minus getTextFontBottom()). For example, baseline 90, bitmap height 40 and
            // scaled height 10 give a top at 90 - 40 + 5 = 55.
            float logoHeight = contentLineA.getHSImageLogoHeight() * 0.17741895f;
            float startLogoX = startX;
            // 图片需要在文案底部对齐.
            float startLogoY = startY - contentLineA.getTextFontBottom() - imageLogo.getHeight()
                    + logoHeight / 2;
            canvas.drawBitmap(imageLogo, startLogoX, startLogoY, null);
        }
    }
}
