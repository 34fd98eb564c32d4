/*
 * Stamps a bottom watermark strip onto a canvas: a device name on the left, a shooting-info line
 * on the right, and a round dot image left of that line, plus a logo above it when the device
 * reports isHasselDevice. addWatermarkImpl rebuilds the three paints and position points, draws
 * text through addWatermarkText, then draws the images. The image methods read positions that
 * drawShootingInfo leaves in shared PointF fields, so text must be drawn before images. Sizes come
 * from dimen resources multiplied by realScale, which getWatermarkRealScale derives from the
 * photo's shorter side.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.hassel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.file.TypefaceUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.ShootingInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkDevice;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;

/**
 * Draw engine to Hasselblad and frame watermark generation
 */
public class FrameWatermarkDrawEngineImpl extends
        FrameWatermarkEngineImpl {
    /**
     * Log tag shared by the drawing methods' debug output.
     */
    private static final String TAG = "FrameWatermarkDrawEngineImpl";
    /**
     * 最大纹理尺寸
     */
    private static final int MAX_TEXTURE_SIZE = 5000;
    /**
     * 计算水印比例的基准图片宽度
     */
    public static final float HASSEL_PHOTO_BASE_WIDTH = 1080f;
    /**
     * 1080时对应的字号
     */
    public static final float HASSEL_WATERMARK_RADIO = 0.6f;
    /**
     * 实际底图与UI稿的比例
     */
    public static final float HASSEL_WATERMARK_DENSITY = 3.0f;
    /**
     * Hasselblad设备名的字间距
     */
    private static final float HASSEL_PHONE_MODEL_SPACING = 0.052f;
    /**
     * Frame设备名的字间距
     */
    private static final float FRAME_PHONE_MODEL_SPACING = 0.05f;
    /**
     * Hasselblad拍摄信息的透明度
     */
    private static final int HASSEL_SHOT_INFO_ALPHA = 179; // 70%
    /**
     * Hasselblad拍摄信息的字间距
     */
    private static final float HASSEL_SHOT_INFO_SPACING = 0.02f;
    /**
     * Frame拍摄信息的字间距
     */
    private static final float FRAME_SHOT_INFO_SPACING = 0.03f;
    /**
     * 机型文字底部位置的修正值
     */
    private static final float HASSEL_PHONE_MODEL_ADJUST_VALUE = 4;

    /**
     * 机型值对应的默认大小画笔
     */
    private TextPaint deviceNamePaint;

    /**
     * premium edition值对应的默认大小画笔
     */
    private TextPaint premiumEditionPaint;

    /**
     * 拍摄信息画笔
     */
    private TextPaint shootingInfoPaint;

    /**
     * 机型值的起点坐标
     */
    private PointF photoModelStartPoint;

    /**
     * premium edition值的起点坐标
     */
    private PointF premiumEditionStartPoint;

    /**
     * 拍摄信息起点坐标
     */
    private PointF shootInfoStartPoint;

    /**
     * 拍摄信息终点坐标
     */
    private PointF shootInfoEndPoint;

    /**
     * Hasselblad图标起点坐标
     */
    private PointF hasselLogoStartPoint;

    /**
     * Holds the dot image for the current call; the orange and black variants share this field, so
     * it is cleared at the start of each call.
     */
    private Drawable roundDrawable;
    /**
     * Logo image loaded on first use and kept across calls, since only one logo variant exists.
     */
    private Drawable logoDrawable;

    /**
     * Entry point for one watermark pass; isLandscape is not read here, because realScale already
     * reflects orientation.
     */
    @Override
    public void addWatermarkImpl(@NonNull WatermarkInfo watermarkInfo,
                                 float realScale,
                                 @NonNull Canvas canvas,
                                 int photoWidth,
                                 int photoHeight,
                                 boolean isLandscape) {
        // Stored in the inherited watermarkHeight field, which the text-placement methods read to
        // centre lines in the strip.
        watermarkHeight = getWatermarkHeight(context, realScale);
        // 初始化画笔
        initWatermark(realScale);
        // Without this reset, a dot loaded for one device type would be reused for the other,
        // since both dot methods only load when the field is null.
        roundDrawable = null;

        // Only null-checked and never read later in this method; the text path re-reads the
        // content itself.
        WatermarkContent watermarkContent = null;
        if (watermarkInfo.getContent() != null) {
            watermarkContent = watermarkInfo.getContent();
        }
        WatermarkDevice watermarkDevice = null;
        if (watermarkInfo.getDevice() != null) {
            watermarkDevice = watermarkInfo.getDevice();
        }
        // 添加文字
        addWatermarkText(watermarkInfo, realScale, canvas, photoWidth, photoHeight);
        // Runs after the text so that shootInfoStartPoint and hasselLogoStartPoint hold this
        // call's values; with no shooting info they keep an earlier call's values, or (0,0) on the
        // first call.
        if (watermarkDevice != null) {
            if (watermarkDevice.isHasselDevice()) {
                // 添加Hasselblad logo和橙色圆点
                addHasselImage(realScale, canvas);
            } else {
                // 添加黑色圆点
                addRoundPoint(realScale, canvas);
            }
        } else {
            // A missing device record is treated like a non-Hassel device and gets the black dot.
            addRoundPoint(realScale, canvas);
        }
    }

    /**
     * Sizes from the shorter side, so a photo and its rotation scale alike. Example: 3000 wide by
     * 4000 high gives 3000 / 1080 * 0.6 * 3.0 = 5.0, and 4000 by 3000 also gives 5.0.
     */
    @Override
    public float getWatermarkRealScale(float width, float height) {
        float realScale;
        // A square photo takes this branch; either side gives the same result.
        if (height >= width) {
            realScale = width / HASSEL_PHOTO_BASE_WIDTH * HASSEL_WATERMARK_RADIO * HASSEL_WATERMARK_DENSITY;
        } else {
            realScale = height / HASSEL_PHOTO_BASE_WIDTH * HASSEL_WATERMARK_RADIO * HASSEL_WATERMARK_DENSITY;
        }
        return realScale;
    }

    @Override
    public float getWatermarkHeight(@NonNull Context context, float realScale) {
        // Strip height is the resource value times realScale, so it grows linearly with the
        // shorter photo side.
        return context.getResources().getFloat(R.dimen.graphiceditorability_hassel_watermark_height) * realScale;
    }

    /**
     * Draws both text parts, switching the paints to frame spacing and sizes first when the device
     * is not a Hassel device.
     */
    private void addWatermarkText(@NonNull WatermarkInfo watermarkInfo,
                                  float realScale,
                                  Canvas canvas,
                                  int photoWidth, int photoHeight) {
        WatermarkContent countContent = null;
        if (watermarkInfo.getContent() != null) {
            countContent = watermarkInfo.getContent();
        }
        String deviceName = null;
        if (countContent != null) {
            deviceName = countContent.getDeviceName();
        }
        ShootingInfo shootingInfo = null;
        if (countContent != null) {
            shootingInfo = countContent.getShootingInfo();
        }
        WatermarkDevice countDevice = null;
        if (watermarkInfo.getDevice() != null) {
            countDevice = watermarkInfo.getDevice();
        }
        boolean isHasselDevice = false;
        if (countDevice != null && countDevice.isHasselDevice()) {
            isHasselDevice = true;
        }
        // 绘制机型
        if (!isHasselDevice) { // 边框水印适配
            deviceNamePaint.setLetterSpacing(FRAME_PHONE_MODEL_SPACING);
            LogStringHelper.applyScaledTextSize(context.getResources(), R.dimen.graphiceditorability_frame_phone_model_text_size,
                    realScale, deviceNamePaint);
            shootingInfoPaint.setLetterSpacing(FRAME_SHOT_INFO_SPACING);
            LogStringHelper.applyScaledTextSize(context.getResources(), R.dimen.graphiceditorability_frame_shoot_info_text_size,
                    realScale, shootingInfoPaint);
        }
        if (deviceName != null) {
            // Splits the name into two lines, the base name over the suffix; replace removes every
            // occurrence of the suffix before the first line is drawn.
            if (deviceName.contains("Premium Edition")) { // 带 Premium Edition 的机型分两行绘制
                drawDeviceNameWithPremiumEdition(deviceName.replace("Premium Edition", ""),
                        realScale, canvas, photoHeight);
            } else {
                drawDeviceName(deviceName, realScale, canvas, photoHeight);
            }
        }
        // 绘制拍摄信息
        if (shootingInfo != null) {
            // The logo position for Hassel devices is also computed inside this call, not in
            // addHasselLogo.
            drawShootingInfo(shootingInfo.getAllShootingInfo(), realScale,
                    canvas, photoWidth, photoHeight, isHasselDevice);
        }
    }

    /**
     * Places a single-line name at the left margin, vertically centred in the strip by its
     * measured text height.
     */
    private void drawDeviceName(String name, float realScale, Canvas canvas, int photoHeight) {
        Rect nameRect = new Rect();
        deviceNamePaint.getTextBounds(name, 0, name.length(), nameRect);
        // Height of the glyph bounds, not of the font line, so the centring follows the actual
        // characters drawn.
        int nameRectHeight = nameRect.height();
        float photoModelMarginLeft = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_phone_model_margin_left
        ) * realScale;
        // 计算机型文字起点坐标
        float verticalPadding = (watermarkHeight - nameRectHeight) / 2f;
        photoModelStartPoint.x = photoModelMarginLeft;
        // Baseline measured up from photoHeight. Example: watermarkHeight 300 and text height 60
        // give padding 120, so y = photoHeight - 120 - 4 = photoHeight - 124.
        photoModelStartPoint.y = photoHeight - verticalPadding - HASSEL_PHONE_MODEL_ADJUST_VALUE;
        // 添加机型文字
        canvas.drawText(name, photoModelMarginLeft, photoModelStartPoint.y, deviceNamePaint);
        LogUtil.d(TAG, "[drawDeviceName], photoModelStartPoint: " + photoModelStartPoint);
    }

    /**
     * Lays out a two-line name: the base name on top, the suffix string below it, separated by
     * lineSpacing, with the pair centred in the strip.
     */
    private void drawDeviceNameWithPremiumEdition(String name, float realScale, Canvas canvas, int photoHeight) {
        Rect nameRect = new Rect();
        Rect premiumEditionRect = new Rect();
        deviceNamePaint.getTextBounds(name, 0, name.length(), nameRect);
        String premiumEdition = "Premium Edition";
        premiumEditionPaint.getTextBounds(premiumEdition, 0, premiumEdition.length(), premiumEditionRect);
        int nameRectHeight = nameRect.height();
        int premiumEditionRectHeight = premiumEditionRect.height();
        float photoModelMarginLeft = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_phone_model_margin_left
        ) * realScale;
        float lineSpacing = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_line_spacing
        ) * realScale;
        // 计算2行文字中第二行的高度
        // 高度差
        float heightDifference = watermarkHeight - nameRectHeight;
        // 高度差 - premium edition文字高度 - 行间距
        float heightAfterSubtracting = heightDifference - premiumEditionRectHeight - lineSpacing;
        // 底部位置修正值
        float init = context.getResources().getDisplayMetrics().density * 2;
        // 设置premium edition, 机型字号
        LogStringHelper.applyScaledTextSize(context.getResources(), R.dimen.graphiceditorability_hassel_premium_phone_model_text_size,
                realScale, deviceNamePaint);
        // Both paints get their two-line sizes here, after the heights above were measured with
        // the sizes from initWatermark.
        LogStringHelper.applyScaledTextSize(context.getResources(), R.dimen.graphiceditorability_hassel_premium_edition_text_size,
                realScale, premiumEditionPaint);
        // 计算机型文字起点坐标
        // 计算premium edition文字起点坐标
        photoModelStartPoint.x = photoModelMarginLeft;
        // Name baseline sits one suffix height plus one line spacing above the suffix baseline.
        // Example: strip 300, name 60, suffix 40, gap 20, density 3 gives slack 180, so suffix
        // baseline = photoHeight - 96 and name baseline = photoHeight - 156.
        photoModelStartPoint.y = (photoHeight - heightAfterSubtracting / 2)
                - premiumEditionRectHeight - lineSpacing - init;
        premiumEditionStartPoint.x = photoModelMarginLeft;
        // Suffix baseline uses half the slack as its bottom margin, minus the density offset.
        premiumEditionStartPoint.y = (photoHeight - heightAfterSubtracting / 2) - init;

        // 添加机型文字
        canvas.drawText(name, photoModelStartPoint.x , photoModelStartPoint.y,
                deviceNamePaint);
        canvas.drawText(premiumEdition, premiumEditionStartPoint.x, premiumEditionStartPoint.y,
                premiumEditionPaint);
        LogUtil.d(TAG, "[drawDeviceName], " +
                "photoModelStartPoint: " + photoModelStartPoint
                + ", premiumEditionStartPoint: " + premiumEditionStartPoint);
    }

    /**
     * Right-aligns the shooting text against the photo's right margin and computes where the logo
     * goes above it; the logo itself is drawn later by addHasselLogo.
     */
    private void drawShootingInfo(@NonNull String shootingInfo, float realScale,
                                  Canvas canvas, int photoWidth, int photoHeight, boolean isHasselDevice) {
        Rect shootRect = new Rect();
        shootingInfoPaint.getTextBounds(shootingInfo, 0, shootingInfo.length(), shootRect);
        // 拍摄信息rect实际的宽、高
        float shootRectWidth = shootRect.width();
        // Glyph-bound height is used for both the centring and the logo offset below.
        float shootRectHeight = shootRect.height();
        float logoWidth = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_logo_default_width
        ) * realScale;
        float logoHeight = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_logo_default_height
        ) * realScale;
        float lineSpacing = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_line_spacing
        ) * realScale;
        // 拍摄信息右边距（相对于图片末端）
        float shootInfoMarginEnd = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_shoot_info_margin_end
        ) * realScale;
        // 计算拍摄信息文字起点坐标
        float horizontalPadding;
        // Despite its name, horizontalPadding is the vertical gap from photoHeight up to the text
        // baseline.
        if (!isHasselDevice) { // Frame拍摄信息垂直居中
            horizontalPadding = (watermarkHeight - shootRectHeight) / 2f;
        } else {                      // 拍摄信息底部到水印框底部 = (水印高度 - 拍摄信息高度 - logo图标高度 - 行间距) / 2
            // Centres the stack of logo, gap and text together. Example: strip 300, text 40, logo
            // 60, gap 20 gives (300 - 40 - 60 - 20) / 2 = 90.
            horizontalPadding = (watermarkHeight - shootRectHeight - logoHeight - lineSpacing) / 2f;
        }
        // 底部位置修正值
        float init = context.getResources().getDisplayMetrics().density * 2;
        // Text ends shootInfoMarginEnd from the right edge, so longer text extends further left
        // and pushes the dot left too.
        shootInfoStartPoint.x = photoWidth - shootInfoMarginEnd - shootRectWidth;
        // These coordinates are reused by both dot methods to place the dot, so this must run
        // before them.
        shootInfoStartPoint.y = photoHeight - horizontalPadding - init;
        // 添加拍摄信息文字
        canvas.drawText(shootingInfo, shootInfoStartPoint.x, shootInfoStartPoint.y,
                shootingInfoPaint);
        LogUtil.d(TAG, "[drawShootingInfo], shootInfoStartPoint: " + shootInfoStartPoint);
        // 计算Hasselblad logo图标起点坐标
        hasselLogoStartPoint.x = photoWidth - shootInfoMarginEnd - logoWidth;
        // Logo top is above the text baseline by text height, the gap and the logo height, giving
        // a logo-over-text stack.
        hasselLogoStartPoint.y = photoHeight - horizontalPadding -
                shootRectHeight - lineSpacing - logoHeight - init;
        LogUtil.d(TAG, LogTextBuilderUtils.newStringBuilder("[calculateLogoStartPoint], hasselLogoStartPoint: ")
                .append(hasselLogoStartPoint).toString());
    }

    /**
     * Logo first, then the orange dot; both read positions set during text drawing.
     */
    private void addHasselImage(float realScale, Canvas canvas) {
        // 添加hasselblad图标
        addHasselLogo(realScale, canvas);
        // 添加橙色圆点
        addHasselRoundPoint(realScale, canvas);
    }

    /**
     * Draws the logo at hasselLogoStartPoint with resource-based size scaled by realScale; bounds
     * are cut to whole pixels by the int casts.
     */
    private void addHasselLogo(float realScale, Canvas canvas) {
        if (logoDrawable == null) {
            logoDrawable = context.getDrawable(R.drawable.ic_watermark_hasselblad_logo);
        }
        float logoWidth = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_logo_default_width
        ) * realScale;
        float logoHeight = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_logo_default_height
        ) * realScale;
        float left = hasselLogoStartPoint.x;
        float top = hasselLogoStartPoint.y;
        if (logoDrawable != null) {
            logoDrawable.setBounds(
                    (int) left,
                    (int) top,
                    (int) (left + logoWidth),
                    (int) (top + logoHeight)
            );
        }
        if (logoDrawable != null) {
            logoDrawable.draw(canvas);
        }
    }

    /**
     * Places the orange dot just left of the shooting text, with its bottom near the text
     * baseline.
     */
    private void addHasselRoundPoint(float realScale, Canvas canvas) {
        if (roundDrawable == null) {
            roundDrawable = context.getDrawable(R.drawable.ic_watermark_orange_round);
        }
        float roundPadding = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_round_padding
        ) * realScale;
        float roundMarginRight = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_round_margin_right
        ) * realScale;
        float roundWidth = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_round_default_width
        ) * realScale;
        // 计算圆点图片起点坐标
        float roundLeft = shootInfoStartPoint.x - roundMarginRight - roundWidth;
        // Top is one dot width above the baseline, pushed down by roundPadding; the dot is square
        // with side roundWidth.
        float roundTop = shootInfoStartPoint.y - roundWidth + roundPadding;

        // 添加橙色圆点图片
        if (roundDrawable != null) {
            roundDrawable.setBounds((int) roundLeft, (int) roundTop,
                    (int) (roundLeft + roundWidth), (int) (roundTop + roundWidth));
        }

        if (roundDrawable != null) {
            roundDrawable.draw(canvas);
        }
    }

    /**
     * Same placement as the orange dot but with the black image and frame-specific padding and
     * margin; the dot width dimen is shared.
     */
    private void addRoundPoint(float realScale, Canvas canvas) {
        if (roundDrawable == null) {
            roundDrawable = context.getDrawable(R.drawable.ic_watermark_black_round);
        }
        float roundPadding = context.getResources().getFloat(
                R.dimen.graphiceditorability_frame_round_padding
        ) * realScale;
        float roundMarginRight = context.getResources().getFloat(
                R.dimen.graphiceditorability_frame_round_margin_right
        ) * realScale;
        float roundWidth = context.getResources().getFloat(
                R.dimen.graphiceditorability_hassel_round_default_width
        ) * realScale;
        // 计算圆点图片起点坐标
        float roundLeft = shootInfoStartPoint.x - roundMarginRight - roundWidth;
        // Example: baseline 900, roundWidth 30, roundPadding 5 gives a top of 875 and a bottom of
        // 905.
        float roundTop = shootInfoStartPoint.y - roundWidth + roundPadding;

        // 添加黑色圆点图片
        if (roundDrawable != null) {
            roundDrawable.setBounds((int) roundLeft, (int) roundTop,
                    (int) (roundLeft + roundWidth), (int) (roundTop + roundWidth));
        }

        if (roundDrawable != null) {
            roundDrawable.draw(canvas);
        }
    }

    /**
     * Creates each point once and keeps it across calls, but always creates fresh paints, so
     * per-call overrides of spacing and size never carry over.
     */
    private void initWatermark(float watermarkRealScale) {
        if (photoModelStartPoint == null) {
            photoModelStartPoint = new PointF();
        }
        if (premiumEditionStartPoint == null) {
            premiumEditionStartPoint = new PointF();
        }
        if (hasselLogoStartPoint == null) {
            hasselLogoStartPoint = new PointF();
        }
        if (shootInfoStartPoint == null) {
            shootInfoStartPoint = new PointF();
        }
        if (shootInfoEndPoint == null) {
            shootInfoEndPoint = new PointF();
        }
        initDeviceNamePaint(watermarkRealScale);
        initPremiumEditionPaint(watermarkRealScale);
        initShootingInfoPaint(watermarkRealScale);
    }

    /**
     * Black anti-aliased paint for the single-line name, with Hassel letter spacing as the default
     * that the frame branch may replace.
     */
    private void initDeviceNamePaint(float watermarkRealScale) {
        deviceNamePaint = new TextPaint();
        deviceNamePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        deviceNamePaint.setLetterSpacing(HASSEL_PHONE_MODEL_SPACING);
        deviceNamePaint.setColor(Color.BLACK);
        LogStringHelper.applyScaledTextSize(context.getResources(),
                R.dimen.graphiceditorability_hassel_phone_model_text_size,
                watermarkRealScale,
                deviceNamePaint);
        deviceNamePaint.setTypeface(TypefaceUtil.createSansCustomLarge());
    }

    /**
     * Paint for the suffix line, with the same spacing as the name and a weight-700 typeface.
     */
    private void initPremiumEditionPaint(float watermarkRealScale) {
        premiumEditionPaint = new TextPaint();
        premiumEditionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        premiumEditionPaint.setLetterSpacing(HASSEL_PHONE_MODEL_SPACING);
        premiumEditionPaint.setColor(Color.BLACK);
        LogStringHelper.applyScaledTextSize(context.getResources(),
                R.dimen.graphiceditorability_hassel_premium_edition_text_size,
                watermarkRealScale,
                premiumEditionPaint);
        premiumEditionPaint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(context, "'wght' 700"));
    }

    /**
     * Black shooting-info paint at alpha 179 of 255, about 70% opacity; setAlpha follows setColor
     * because setting the color also resets alpha.
     */
    private void initShootingInfoPaint(float watermarkRealScale) {
        shootingInfoPaint = new TextPaint();
        shootingInfoPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        shootingInfoPaint.setLetterSpacing(HASSEL_SHOT_INFO_SPACING);
        shootingInfoPaint.setColor(Color.BLACK);
        shootingInfoPaint.setAlpha(HASSEL_SHOT_INFO_ALPHA);
        LogStringHelper.applyScaledTextSize(context.getResources(),
                R.dimen.graphiceditorability_hassel_shoot_info_text_size,
                watermarkRealScale,
                shootingInfoPaint);
        shootingInfoPaint.setTypeface(TypefaceUtil.createSansCustomLarge());
    }

}
