/*
 * Draws the color filter watermark into a strip below the photo on a given canvas: color dots at
 * left, device name, and filter or shooting text aligned right. addWatermarkImpl sizes the strip
 * and computes where it starts, then addColorWatermarkInternal resets per-call fields and draws
 * three parts in a fixed order. That order matters: drawDeviceName and drawFilterInfoAndShotInfo
 * read isColorEnable, isDirectorFilter and subWatermarkType, which are set just before them. The
 * scale comes from getWatermarkRealScale and all sizes from ColorParameters; context and
 * watermarkHeight are inherited fields.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.ColorParameters;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.RealmeWatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.ShootingInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkColorInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkDevice;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkDirectorFilterInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.engine.hassel.FrameWatermarkEngineImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Color水印绘制
 */
public class ColorWatermarkDrawEngineImpl extends FrameWatermarkEngineImpl {
    private static final String TAG = LogTags.getPluginsImplTag("ColorWatermarkDrawEngineImpl");
    /**
     * Accepts 6 or 8 hex digits with an optional leading '#', e.g. "FF8800" or "#80FF8800";
     * anything else, including spaces, fails.
     */
    private static final String COLOR_PATTEN = "^#?([a-fA-F0-9]{6}|[a-fA-F0-9]{8})$";
    private static final String SECONDS = "s"; // 秒
    private static final String F = "f"; // 大F aperture value
    private static final String ISO = "ISO";
    /**
     * 参考系UI效果图的高度656px
     */
    public static final float OPLUS_R_BASE_DESIGN_HEIGHT = 656.0f;

    /**
     * 默认不加任何修饰
     */
    private static final int SUB_WATERMARK_DEFAULT = 0;

    /**
     * hyperImg 样式
     */
    private static final int SUB_WATERMARK_HYPEIMAGE = 1;
    /**
     * 是否绘制色彩圆点
     */
    private boolean isColorEnable;
    private PhoneInfo phoneInfo;
    /**
     * 源图区域的高度（不含水印）
     */
    private float srcHeight;
    /**
     * The director fields are reset at the start of each call and set only when director filter
     * info is present.
     */
    private boolean isDirectorFilter;
    /**
     * Canvas width from addWatermarkImpl; the right-aligned texts measure back from it.
     */
    private int watermarkWidth;
    /**
     * Never null after a reset; these feed straight into measureText and drawText.
     */
    private String directorFilterTitle;
    private String directorFilterDesc;
    /**
     * Only SUB_WATERMARK_HYPEIMAGE changes the layout; any other value draws the plain shooting
     * text.
     */
    private int subWatermarkType;
    /**
     * Holds the name drawn by the latest drawDeviceName call; empty when the content has no name.
     */
    private String drawDeviceName;

    /**
     * constructor
     *
     * @param phoneInfo phone info
     */
    public ColorWatermarkDrawEngineImpl(@NonNull PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
        // Each call recomputes this before drawing.
        this.isColorEnable = true;
    }

    /**
     * Must run after addWatermarkImpl has set srcHeight, watermarkHeight and watermarkWidth, since
     * every draw position is based on them.
     */
    private void addColorWatermarkInternal(
            @NonNull WatermarkInfo watermarkParam, @NonNull String shootingInfo, float realScale,
            @NonNull Canvas canvas) {
        // ColorParameters supplies every size and offset used below, scaled by realScale.
        ColorParameters colorParameters = new ColorParameters(realScale, context.getResources());
        RealmeWatermarkInfo realmeWatermarkInfo = watermarkParam.getRealmeWatermarkInfo();
        // Reset first so director values from a previous watermark are not reused when this one
        // has no director info.
        this.isDirectorFilter = false;
        this.directorFilterTitle = "";
        this.directorFilterDesc = "";
        if (null != realmeWatermarkInfo) {
            WatermarkDirectorFilterInfo directorFilterInfo = realmeWatermarkInfo.getDirectorFilterInfo();
            if (null != directorFilterInfo) {
                // 导演标题和描述都不为空时才按导演滤镜样式绘制
                this.isDirectorFilter =
                        TextUtil.isEmpty(directorFilterInfo.getDirectorFilter()) == false &&
                                TextUtil.isEmpty(directorFilterInfo.getDirectorDesc()) == false;
                // A null filter name becomes empty; only when both fields are non-empty does the
                // director layout apply.
                this.directorFilterTitle =
                        directorFilterInfo.getDirectorFilter() != null ?
                                directorFilterInfo.getDirectorFilter() : "";
                this.directorFilterDesc =
                        directorFilterInfo.getDirectorDesc() != null ?
                                directorFilterInfo.getDirectorDesc() : "";
            }
        }

        // Without a device the type falls back to 0, the default layout.
        this.subWatermarkType = 0;
        WatermarkDevice watermarkDevice = watermarkParam.getDevice();
        if (null != watermarkDevice) {
            this.subWatermarkType = watermarkDevice.getSubWatermarkType();
        }

        String[] colorArray = null;
        WatermarkColorInfo colorInfo =
                null != realmeWatermarkInfo ? realmeWatermarkInfo.getColorInfo() : null;
        if (null != colorInfo) {
            String colors = colorInfo.getColors();
            if (null != colors) {
                // Comma split with no trimming; "FF0000,00FF00" yields two entries, "a,,b" yields
                // an empty middle entry that makes the list invalid, and a trailing comma is
                // dropped by String.split.
                colorArray = colors.split(",");
            }
        }

        this.isColorEnable = true;
        // Dots are dropped for the director layout or for a missing, empty or blank-entry list;
        // hex format is checked later, one circle at a time.
        if ((this.isDirectorFilter || isColorsInvalid(colorArray))) {
            LogUtil.d(TAG, "addColorWatermarkInternal isColorEnable false, isDirectorFilter: "
                    + this.isDirectorFilter);
            this.isColorEnable = false;
        }

        if (this.isColorEnable) {
            drawColorCircles(colorParameters, canvas, colorArray);
        }
        // One paint is shared by the device name and right-side text: white on a black background,
        // black otherwise.
        Paint paint = new Paint();
        paint.setTypeface(WatermarkTypefaceGenerator.getLonelyPlanetTypeface());

        if (null != colorInfo && colorInfo.isUseBlackBackground()) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }

        // The device name's baseline depends on isColorEnable, so it must follow the assignment
        // above.
        drawDeviceName(paint, watermarkParam, colorParameters, canvas);

        drawFilterInfoAndShotInfo(
                shootingInfo, paint, colorParameters, canvas, realmeWatermarkInfo);
    }

    /**
     * 色彩滤镜水印 - 圆形色块
     *
     * @param colorParameters 色彩参数
     * @param canvas 入参
     * @param colorArray 颜色数组
     */
    private void drawColorCircles(@NonNull ColorParameters colorParameters,
                                  @NonNull Canvas canvas, @Nullable String[] colorArray) {
        Paint paint = new Paint();

        // The first circle's centre is one radius in from the left padding.
        float curLeft = colorParameters.getPadding();
        int startX = (int) (curLeft + colorParameters.getCircleRadius());
        // Centre sits one radius above a line cardStartY up from the strip bottom; e.g. srcHeight
        // 3000, strip 300, cardStartY 60, radius 20 gives y 3220, truncated to int.
        int startY = (int) (srcHeight + watermarkHeight - colorParameters.getCardStartY()
                - colorParameters.getCircleRadius());
        if (null != colorArray) {
            for (String colorStr : colorArray) {
                //  不同格式不通过
                String PATTERN = COLOR_PATTEN;
                // Compiled again for each entry; a non-matching entry is logged and skipped
                // without leaving a gap.
                Pattern pattern = Pattern.compile(PATTERN);
                Matcher matcher = pattern.matcher(colorStr);
                if (matcher.find()) {
                    // Color.parseColor needs the leading '#'; eight digits are read as alpha then
                    // RGB.
                    paint.setColor(Color.parseColor(colorStr.startsWith("#") ? colorStr : "#" + colorStr));
                    canvas.drawCircle(
                            startX, startY, colorParameters.getCircleRadius(), paint);

                    // Advances by one diameter plus the gap, e.g. radius 20 and distance 10 moves
                    // 50 pixels; only drawn circles advance.
                    startX = startX
                            + (int) (colorParameters.getCircleRadius() * 2 + colorParameters
                            .getDistance());
                } else {
                    //  color not match, ignore directly
                    LogUtil.d(TAG, "drawColorCircles color is not match color: " + colorStr);
                }
            }
        }
    }

    /**
     * 色彩滤镜水印 - 机型名称
     *
     * @param paint 画笔
     * @param watermarkParam 水印入参
     * @param colorParameters 色彩参数
     * @param canvas 入参
     *
     */
    private void drawDeviceName(@NonNull Paint paint, @NonNull WatermarkInfo watermarkParam,
                                @NonNull ColorParameters colorParameters, @NonNull Canvas canvas) {
        drawDeviceName = "";
        WatermarkContent content = watermarkParam.getContent();
        if (null != content && content.getDeviceName() != null) {
            drawDeviceName = content.getDeviceName();
        }
        paint.setTextSize(colorParameters.getDeviceTextSize());
        // The device name starts at the left padding, where the first dot also starts.
        float startX = colorParameters.getPadding();
        // The baseline shares the card line with the dots when they are drawn, otherwise its own
        // line below the source area.
        float startY =
                isColorEnable
                        ? srcHeight + colorParameters.getCardLineY()
                        : srcHeight + colorParameters.getDeviceTextLineY();
        canvas.drawText(drawDeviceName, startX, startY, paint);
    }

    private void drawFilterInfoAndShotInfo(
            @NonNull String shootingInfo,
            @NonNull Paint paint,
            @NonNull ColorParameters colorParameters,
            @NonNull Canvas canvas,
            @Nullable RealmeWatermarkInfo watermarkInfo) {
        float startX;
        float startY;
        // The director layout is built right to left: description, dot, title, divider, with the
        // shooting text under the title.
        if (this.isDirectorFilter) {
            paint.setTextSize(colorParameters.getDirectorTitleTextSize());
            // Centres a divider of fixed height vertically in the strip; the text rows sit at its
            // top and bottom edges.
            float textPadding =
                    (watermarkHeight - colorParameters.getDirectorFirstDividerHeight()) / 2.0f;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            startX = watermarkWidth - colorParameters.getPadding() - paint
                    .measureText(this.directorFilterDesc);
            // Baseline that centres the title glyphs on a point half a text size below the divider
            // top: centreY + (descent - ascent)/2 - descent.
            startY = srcHeight + textPadding +
                    colorParameters.getDirectorTitleTextSize() / 2.0f + ((fontMetrics.descent - fontMetrics.ascent) / 2.0f
                    - fontMetrics.descent);
            canvas.drawText(this.directorFilterDesc, startX, startY, paint);

            // The dot's colour follows the background rule; with no Realme info it is black.
            Paint dotPaint = new Paint();
            if (null != watermarkInfo) {
                WatermarkColorInfo colorInfo = watermarkInfo.getColorInfo();
                if (null != colorInfo && colorInfo.isUseBlackBackground()) {
                    dotPaint.setColor(Color.WHITE);
                } else {
                    dotPaint.setColor(Color.BLACK);
                }
            } else {
                dotPaint.setColor(Color.BLACK);
            }

            // The dot centre is one padding plus one radius left of the description, at the same
            // centre height as the text.
            startX = startX - colorParameters.getDirectorSecondPadding()
                    - colorParameters.getDirectorSecondRadius();
            canvas.drawCircle(startX,
                    srcHeight + textPadding +
                            colorParameters.getDirectorTitleTextSize() / 2.0f,
                    colorParameters.getDirectorSecondRadius(), dotPaint);

            // The title ends one padding and one radius left of the dot centre; startX becomes its
            // left edge.
            startX = startX - colorParameters.getDirectorSecondPadding() - paint.measureText(
                    this.directorFilterTitle) - colorParameters.getDirectorSecondRadius();
            canvas.drawText(this.directorFilterTitle, startX, startY, paint);

            dotPaint.setStrokeWidth(colorParameters.getDirectorFirstDividerStrokeWidth());
            // The paint is reused for the divider, with a resource line colour replacing the dot
            // colour.
            dotPaint.setColor(context.getColor(R.color.graphiceditorability_color_line));
            // The vertical divider sits one padding plus one stroke width left of the title.
            float lineX = startX - colorParameters.getDirectorFirstPadding() -
                    colorParameters.getDirectorFirstDividerStrokeWidth();
            canvas.drawLine(lineX,
                    srcHeight + textPadding,
                    lineX,
                    srcHeight + textPadding + colorParameters.getDirectorFirstDividerHeight(), dotPaint);

            paint.setTextSize(colorParameters.getDirectorShotTextSize());
            Paint.FontMetrics mmm = paint.getFontMetrics();
            // The shooting text is centred half its size above the divider bottom and starts at
            // the title's left edge.
            startY = srcHeight + watermarkHeight - textPadding - colorParameters.getDirectorShotTextSize() / 2.0f
                    + ((mmm.descent - mmm.ascent) / 2.0f - mmm.descent);
            canvas.drawText(shootingInfo, startX, startY, paint);
        } else {
            // The HyperImage layout stacks a logo above the shooting text in the right corner.
            if (subWatermarkType == SUB_WATERMARK_HYPEIMAGE) {
                paint.setTextSize(colorParameters.getHyperImageShotTextSize());
                // 按背景选择 HyperImage 图标
                int drawableResId = R.drawable.hyper_image_logo;
                if (null != watermarkInfo) {
                    WatermarkColorInfo colorInfo = watermarkInfo.getColorInfo();
                    if (null != colorInfo && colorInfo.isUseBlackBackground()) {
                        drawableResId = R.drawable.hyper_image_logo_darkmode;
                    }
                }
                Drawable hyperLogoDrawable = context.getDrawable(drawableResId);
                Bitmap hyperLogoBitmap =
                        getTargetHeightBitmapFromVector(
                                hyperLogoDrawable, (int) colorParameters.getHyperImageIconHeight());
                // If the logo cannot be loaded, nothing is drawn here, including the shooting
                // text.
                if (hyperLogoBitmap == null) {
                    return;
                }
                int shootLeftPosition = hyperLogoBitmap.getWidth();

                // Both logo and text start at the left edge of the wider one; e.g. width 4000,
                // padding 80, logo 300, text 500 gives x 3420.
                startX =
                        watermarkWidth - colorParameters.getPadding()
                                - Math.max(shootLeftPosition, (int) paint.measureText(shootingInfo));
                startY = srcHeight + colorParameters.getHyperImagePaddingTop();
                canvas.drawBitmap(hyperLogoBitmap, startX, startY, null);
                // The ascent is negative, so subtracting it puts the text's top one interval below
                // the logo bottom.
                startY =
                        startY + hyperLogoBitmap.getHeight()
                                + colorParameters.getHyperImageInterval()
                                - paint.getFontMetrics().ascent;
                canvas.drawText(shootingInfo, startX, startY, paint);
            } else {
                paint.setTextSize(colorParameters.getShotTextSize());
                // Right-aligned at the padding; it shares the card line with the dots when they
                // are drawn.
                startX = watermarkWidth - colorParameters.getPadding() - paint
                        .measureText(shootingInfo);
                startY =
                        isColorEnable
                                ? srcHeight + colorParameters.getCardLineY()
                                : srcHeight + colorParameters.getShotTextLineY();
                canvas.drawText(shootingInfo, startX, startY, paint);
            }
        }
    }

    /**
     * vector 转 bitmap
     *
     * @param drawable drawable
     * @param targetHeight 高度
     * @return bitmap
     */
    @Nullable
    private Bitmap getTargetHeightBitmapFromVector(@Nullable Drawable drawable, int targetHeight) {
        if (drawable == null) {
            return null;
        }
        // Width keeps the drawable's aspect ratio with integer math, multiplied before dividing;
        // e.g. intrinsic 120x40 at height 30 gives 90.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int targetWidth = intrinsicWidth * targetHeight / intrinsicHeight;
        Bitmap bitmap =
                Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds fill the new bitmap, so a vector drawable is rendered at the target size instead
        // of its intrinsic size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * True for null, zero entries or any empty entry; the entries' format is not checked here.
     */
    private boolean isColorsInvalid(@Nullable String[] colorArray) {
        if (null == colorArray) {
            return true;
        }

        if (colorArray.length == 0) {
            return true;
        }

        for (String s : colorArray) {
            if (TextUtil.isEmpty(s)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void addWatermarkImpl(@NonNull WatermarkInfo watermarkParam, float realScale,
                                  @NonNull Canvas canvas, int srcWidth, int srcHeight,
                                  boolean hasBottomNavigation) {
        // The strip height must be set before the layout, since every later position depends on
        // it.
        this.watermarkHeight = getWatermarkHeight(this.context, realScale);
        this.watermarkWidth = srcWidth;
        // The srcHeight argument includes the strip; e.g. 3300 with a 300 strip puts the strip top
        // at 3000.
        this.srcHeight = srcHeight - this.watermarkHeight;
        WatermarkContent content = watermarkParam.getContent();
        // Stays empty when content or shooting info is missing, or the combined string is null.
        String shootString = "";
        ShootingInfo shootingInfo = null;
        if (null != content) {
            shootingInfo = content.getShootingInfo();
            if (null != shootingInfo) {
                String str = shootingInfo.getAllShootingInfo();
                shootString = str == null ? "" : str;
            }
        }
        addColorWatermarkInternal(watermarkParam, shootString, realScale, canvas);
    }

    /**
     * 计算水印白边的高度
     *
     * @param context 上下文
     * @param realScale 真实的拍摄比例
     * @return 得到的白边的高度
     */
    @Override
    public float getWatermarkHeight(@NonNull Context context, float realScale) {
        // A fixed dimension resource scaled by realScale, so the strip grows with the photo.
        return context.getResources()
                .getDimension(R.dimen.graphiceditorability_lonely_planet_water_mark_height)
                * realScale;
    }

    /**
     * 按基准高度等比缩放
     */
    @Override
    public float getWatermarkRealScale(float mPhotoWidth, float mPhotoHeight) {
        // Shorter photo side over the 656px design height; e.g. 3000x4000 gives about 4.573.
        return Math.min(mPhotoWidth, mPhotoHeight) / OPLUS_R_BASE_DESIGN_HEIGHT;
    }
}
