/*
 * Holds the text, paints and measurements for a watermark's two text rows, and works out where the
 * bottom row's blocks and separator lines go. On construction, initBaseDrawConfig reads the device
 * name, location, shot time and custom text from WatermarkInfo, joins the non-empty ones and
 * counts them, builds the paints, and measures custom text and shot time with the custom-info
 * paint. The position getters chain. Shot time's x comes from getLocationX, which comes from
 * getCustomInfoX, and each step adds the earlier block's width and the separator spacing.
 * recalculateGeoLocation trims the location with an ellipsis so it fits the width left over. Many
 * position getters return 0 here and are public and non-final, so a subclass can override them;
 * the location width, totals and image size are filled in only through setters. Dimension
 * resources read through getFloat are multiplied by scale.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.file.TypefaceUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkCustomInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkTextSize;

/**
 * 水印绘图配置类
 */
public class BaseDrawConfig {
    /**
     * LOG TAG
     */
    private static final String TAG = LogTags.getPluginsImplTag("BaseDrawConfig");

    /**
     * Appended by recalculateGeoLocation after a location has been shortened; the ellipsis width
     * there is measured from the same three-character literal.
     */
    public static final String ELLIPSIS = "...";

    public static final String PREMIUM_EDITION_TEXT = "Premium Edition";

    /**
     * 字母间距
     */
    private static final float LETTER_SPACING = 0.007f;

    /**
     * 手机型号的layout
     */
    public StaticLayout phoneModelStaticLayout;

    /**
     * 底部信息的layout
     */
    public StaticLayout secondLineTotalTextStaticLayout;

    /**
     * 位图宽度
     */
    private float bitmapWidth;

    /**
     * 位图高度
     */
    private float bitmapHeight;

    /**
     * 上下文
     */
    @NonNull
    private Context context;

    /**
     * 水印信息
     */
    @NonNull
    private WatermarkInfo watermarkInfo;

    /**
     * 设备信息
     */
    @NonNull
    private PhoneInfo phoneInfo = new PhoneInfo();

    /**
     * 图片宽度
     */
    private float imageWidth = 0;

    /**
     * 图片高度
     */
    private float imageHeight = 0;

    /**
     * 第1行总宽度
     */
    private float totalFirstLineWidth = 0;

    /**
     * 底部拼接的额外信息
     */
    @NonNull
    private String customInfo;

    /**
     * 底部拼接的额外信息layout宽度
     */
    private float customInfoLayoutWidth;

    /**
     * 底部的地点信息
     */
    @NonNull
    private String geoLocation;

    /**
     * geoLocation的layout的宽度
     */
    private float geoLocationLayoutWidth = 0;

    /**
     * 底部拍摄时间
     */
    @NonNull
    private String shotTime;

    /**
     * 拍摄时间的layout宽度
     */
    private float shotTimeLayoutWidth;

    /**
     * 捕获区域矩形
     */
    @NonNull
    private RectF captureRect = new RectF();

    /**
     * 底部行分隔线画笔
     */
    @NonNull
    private Paint secondLineSplitPaint;

    /**
     * 底部行竖线间距
     */
    private float secondLineSplitSpace;

    /**
     * 底部总宽度
     */
    private float totalSecondLineWidth = 0;

    /**
     * 底部行显示的文字块数量
     */
    private int secondLineTextShowCount = 0;

    /**
     * 自定义信息的画笔
     */
    @NonNull
    private TextPaint customInfoPaint;

    /**
     * 手机型号画笔
     */
    public TextPaint phoneModelPaint;

    /**
     * 手机型号
     */
    @NonNull
    private String phoneModel;

    /**
     * 第一行分隔线画笔
     */
    public Paint fistLineSplitPaint;

    /**
     * 最终水印底部行文字内容总和
     */
    @NonNull
    private String secondLineTotalText;

    /**
     * 缩放比例
     */
    private float scale;

    /**
     * Uses a freshly created PhoneInfo, so the tablet and brand checks in
     * getCustomInfoSizeByConfig read whatever that default object reports. Every field is assigned
     * before initBaseDrawConfig runs, because it reads watermarkInfo, context and scale.
     */
    public BaseDrawConfig(@NonNull Context context, @NonNull WatermarkInfo watermarkInfo, float scale, float bitmapWidth, float bitmapHeight) {
        this.context = context;
        this.watermarkInfo = watermarkInfo;
        this.scale = scale;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        phoneInfo = new PhoneInfo();
        initBaseDrawConfig();
    }

    /**
     * Keeps the caller's PhoneInfo and assigns it before initBaseDrawConfig, so the text size
     * chosen for the custom-info paint reflects that device information.
     */
    public BaseDrawConfig(@NonNull Context context,
                          @NonNull WatermarkInfo watermarkInfo,
                          float scale, float bitmapWidth,
                          float bitmapHeight,
                          @NonNull PhoneInfo phoneInfo) {
        this.context = context;
        this.watermarkInfo = watermarkInfo;
        this.scale = scale;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.phoneInfo = phoneInfo;
        initBaseDrawConfig();
    }

    /**
     * 初始化底部拼接信息配置
     */
    public final void initBaseDrawConfig() {
        // The strings are read first because getTotalSecondLineTotalText reads these fields. Each
        // obtain method here turns null into "", which the isEmpty checks elsewhere rely on.
        // Because this runs from the constructor, an override of a public obtain method runs
        // before a subclass's own constructor body.
        phoneModel = obtainPhoneModel();
        geoLocation = obtainGeoLocation();
        shotTime = obtainShotTime();
        customInfo = obtainCustomInfo();
        // Rebuilds the joined text and resets secondLineTextShowCount to a value from 0 to 3,
        // which getMaxGeoLocationWidthByPosition and totalSecondLineWidth read later.
        secondLineTotalText = getTotalSecondLineTotalText();

        // 初始化画笔
        customInfoPaint = obtainCustomInfoPaint();
        // customInfoPaint must exist before the widths below are measured with it, so the paints
        // are built before the measuring.
        secondLineSplitPaint = obtainSecondLineSplitPaint();
        // The phone-model and first-row separator paints keep their defaults here; this class sets
        // no size, colour or style on them.
        phoneModelPaint = new TextPaint();
        fistLineSplitPaint = new Paint();

        // 初始化赋值
        imageWidth = 0;
        // Derived sizes are reset so a repeated call keeps nothing from an earlier configuration.
        // geoLocationLayoutWidth stays 0 until setGeoLocationLayoutWidth is called, and the
        // separator and shot-time positions read that 0 until then.
        imageHeight = 0;
        totalFirstLineWidth = 0;
        geoLocationLayoutWidth = 0;
        totalSecondLineWidth = 0;

        // 初始化自定义信息，时间的layout宽度
        customInfoLayoutWidth = (float) Math.ceil(StaticLayout.getDesiredWidth(customInfo, customInfoPaint));
        // Custom info and shot time are both measured with customInfoPaint and rounded up to whole
        // pixels, so 152.3 becomes 153 and text laid out at this width does not wrap. An empty
        // string measures 0.
        shotTimeLayoutWidth = (float) Math.ceil(StaticLayout.getDesiredWidth(shotTime, customInfoPaint));

        // The room one separator takes is left margin plus line width plus right margin, all
        // scaled. Raw values 8, 1 and 8 at scale 1.5 give 12 + 1.5 + 12 = 25.5.
        secondLineSplitSpace = obtainSecondLineSplitSpace();
        // A new rectangle replaces any one assigned earlier through setCaptureRect.
        captureRect = new RectF();
    }

    /**
     * Returns "" when either the WatermarkCustomInfo or its text is null. Unlike location, time
     * and device, no WatermarkParams flag gates it.
     */
    public String obtainCustomInfo() {
        String customInfo = null;
        WatermarkCustomInfo watermarkCustomInfo = watermarkInfo.getCustomInfo();
        if (watermarkCustomInfo != null) {
            customInfo = watermarkCustomInfo.getInfo();
        }
        return customInfo != null ? customInfo : "";
    }

    /**
     * Empty when params are missing or showDevice is off. When
     * content.isShotOnOneplusDevice(context) holds, a fixed string resource replaces the content's
     * own device name, and a null name becomes "".
     */
    private String obtainPhoneModel() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null || !params.getShowDevice()) {
            return "";
        }

        String deviceName = "";
        WatermarkContent content = watermarkInfo.getContent();
        if (content != null && content.isShotOnOneplusDevice(context)) {
            deviceName = context.getResources().getString(R.string.graphiceditorability_watermark_device_oneplus);
        } else if (content != null) {
            deviceName = content.getDeviceName();
        }

        return deviceName != null ? deviceName : "";
    }

    /**
     * Empty when params are missing or showLocation is off; missing content or a null location
     * also give "". recalculateGeoLocation calls this again so it starts from the untrimmed text.
     */
    public String obtainGeoLocation() {
        WatermarkParams params = watermarkInfo.getParams();
        if (params == null || !params.getShowLocation()) {
            return "";
        }

        String location = "";
        WatermarkContent content = watermarkInfo.getContent();
        if (content != null) {
            location = content.getLocation();
        }

        return location != null ? location : "";
    }

    /**
     * Same gating as obtainGeoLocation, but on showTime; a null time becomes "".
     */
    public String obtainShotTime() {
        WatermarkParams params = watermarkInfo.getParams();
        if (params == null || !params.getShowTime()) {
            return "";
        }

        String shotTime = "";
        WatermarkContent content = watermarkInfo.getContent();
        if (content != null) {
            shotTime = content.getTime();
        }

        return shotTime != null ? shotTime : "";
    }

    /**
     * Custom info, location and shot time are all measured with this one paint. Its size comes
     * from getCustomInfoSizeByConfig and is 0 when params are missing. Letter spacing is in ems,
     * so 0.007 at a 40 px size adds about 0.28 px per character. Shadow radius and y offset are
     * scaled through getFloat, and the shadow colour comes from a colour resource.
     */
    public TextPaint obtainCustomInfoPaint() {
        TextPaint customInfoPaint = new TextPaint();
        // 设置textSize
        customInfoPaint.setTextSize(getCustomInfoSizeByConfig());
        // 设置字体颜色
        customInfoPaint.setColor(Color.WHITE);
        // 设置文字标志
        customInfoPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // 设置文字间距
        customInfoPaint.setLetterSpacing(LETTER_SPACING);
        // 设置字体样式
        customInfoPaint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(getContext(), "'wght' 700"));
        // 设置投影，radius是投影半径，dx、dy是投影偏移，color是投影颜色
        customInfoPaint.setShadowLayer(getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio),
                0,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_small),
                context.getResources().getColor(R.color.graphiceditorability_hassel_device_split_shadow_color, null));

        return customInfoPaint;
    }

    /**
     * The stroke width comes from the same dimension that obtainSecondLineSplitSpace counts as the
     * line width. The shadow settings match those of the custom-info paint.
     */
    private Paint obtainSecondLineSplitPaint() {
        float strokeWidth = getFloat(R.dimen.graphiceditorability_watermark_split);
        Paint secondLineSplitPaint = new Paint();
        // 设置描边宽度
        secondLineSplitPaint.setStrokeWidth(strokeWidth);
        // 设置画笔颜色
        secondLineSplitPaint.setColor(Color.WHITE);
        // 设置画笔标志
        secondLineSplitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // 设置填充效果
        secondLineSplitPaint.setStyle(Paint.Style.FILL);
        // 设置分隔线投影
        secondLineSplitPaint.setShadowLayer(getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio),
                0,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_small),
                context.getResources().getColor(R.color.graphiceditorability_hassel_device_split_shadow_color, null));

        return secondLineSplitPaint;
    }

    /**
     * Builds a layout exactly as wide as the measured text, rounded up, so a single-line source
     * stays on one line. Centre alignment, a spacing multiplier of 1 with no added spacing, and no
     * font padding make the layout height the text's own line height.
     */
    @NonNull
    public StaticLayout obtainStaticLayout(@NonNull CharSequence source, @NonNull TextPaint textPaint) {
        int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(source, textPaint));

        return StaticLayout.Builder.obtain(source, 0, source.length(), textPaint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0.0f, 1.0f)
                .setIncludePad(false)
                .build();
    }

    /**
     * Base x of the first bottom-row block. The location, shot-time and separator x values are all
     * offsets from it, so overriding this moves the whole row.
     */
    public float getCustomInfoX() {
        return 0f;
    }

    private float obtainSecondLineSplitSpace() {
        float split_margin_left = getFloat(R.dimen.graphiceditorability_watermark_split_margin_left);
        float split_margin_right = getFloat(R.dimen.graphiceditorability_watermark_split_margin_right);
        float split_width = getFloat(R.dimen.graphiceditorability_watermark_split);

        return split_margin_left + split_margin_right + split_width;
    }

    /**
     * 获得拍摄时间合适的X位置
     */
    public float getShotTimeX() {
        // The per-position factor comes straight from resources, without the scale that getFloat
        // applies, and calShotTimeX subtracts it after the location block. Missing params, or a
        // position outside the listed cases, log and return 0.
        WatermarkParams params = watermarkInfo.getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case LEFT_BOTTOM:
                    return calShotTimeX(context.getResources().getFloat
                            (R.dimen.graphiceditorability_hassel_shot_time_offset_x_left_position));
                case RIGHT_TOP:
                case RIGHT_BOTTOM:
                    return calShotTimeX(context.getResources().getFloat
                            (R.dimen.graphiceditorability_hassel_shot_time_offset_x_right_position));
                case BOTTOM:
                case CENTER:
                    return calShotTimeX(context.getResources().getFloat
                            (R.dimen.graphiceditorability_hassel_shot_time_offset_x_center_position));
                default:
                    break;
            }
        }

        LogUtil.e(TAG, "getShotTimeX: params is null");
        return 0;
    }

    public float getTotalFirstLineWidth() {
        return totalFirstLineWidth;
    }

    public float getTotalSecondLineWidth() {
        return totalSecondLineWidth;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    @NonNull
    public RectF getCaptureRect() {
        return captureRect;
    }

    @NonNull
    public String getCustomInfo() {
        return customInfo;
    }

    public float getCustomInfoLayoutWidth() {
        return customInfoLayoutWidth;
    }

    @NonNull
    public TextPaint getCustomInfoPaint() {
        return customInfoPaint;
    }

    @NonNull
    public Paint getFistLineSplitPaint() {
        return fistLineSplitPaint;
    }

    @NonNull
    public String getGeoLocation() {
        return geoLocation;
    }

    public float getGeoLocationLayoutWidth() {
        return geoLocationLayoutWidth;
    }

    @NonNull
    public String getPhoneModel() {
        return phoneModel;
    }

    @NonNull
    public TextPaint getPhoneModelPaint() {
        return phoneModelPaint;
    }

    @NonNull
    public StaticLayout getPhoneModelStaticLayout() {
        return phoneModelStaticLayout;
    }

    @NonNull
    public Paint getSecondLineSplitPaint() {
        return secondLineSplitPaint;
    }

    public float getSecondLineSplitSpace() {
        return secondLineSplitSpace;
    }

    public int getSecondLineTextShowCount() {
        return secondLineTextShowCount;
    }

    @NonNull
    public String getSecondLineTotalText() {
        return secondLineTotalText;
    }

    @NonNull
    public StaticLayout getSecondLineTotalTextStaticLayout() {
        return secondLineTotalTextStaticLayout;
    }

    @NonNull
    public String getShotTime() {
        return shotTime;
    }

    public float getShotTimeLayoutWidth() {
        return shotTimeLayoutWidth;
    }

    /**
     * 获得底部总共文字信息
     */
    @NonNull
    public String getTotalSecondLineTotalText() {
        // Blocks are appended in the order custom info, location, shot time, with no separator
        // characters, and only non-empty blocks are counted. With the location empty and the other
        // two set, the text is custom followed by time, and the count is 2.
        StringBuilder totalText = new StringBuilder("");

        // 纠正个数
        secondLineTextShowCount = 0;

        if (customInfo.length() > 0) {
            totalText.append(customInfo);
            secondLineTextShowCount++;
        }

        if (geoLocation.length() > 0) {
            totalText.append(geoLocation);
            secondLineTextShowCount++;
        }

        if (shotTime.length() > 0) {
            totalText.append(shotTime);
            secondLineTextShowCount++;
        }

        return totalText.toString();
    }

    @NonNull
    public WatermarkInfo getWatermarkInfo() {
        return watermarkInfo;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    /**
     * The image margins and the first-row and phone-model positions below are 0 in this class; a
     * subclass can override them.
     */
    public float getImageMarginX() {
        return 0f;
    }

    public float getImageMarginY() {
        return 0f;
    }

    /**
     * 获得第一行分隔线的Y位置
     */
    public float getFirstLineSplitY() {
        return 0;
    }

    /**
     * 获得第一行分隔线的X位置
     */
    public float getFirstLineSplitX() {
        return 0f;
    }

    /**
     * 获得地点信息的X位置
     */
    public float getLocationX() {
        // Right-hand positions pass a negated factor, so calLocationX adds it instead of
        // subtracting it. With custom x 0, width 200, spacing 25 and factor 5, left gives 220 and
        // right gives 230. As in getShotTimeX, the factor is unscaled.
        WatermarkParams params = watermarkInfo.getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case LEFT_BOTTOM:
                    return calLocationX(context.getResources().getFloat
                            (R.dimen.graphiceditorability_hassel_geolocation_offset_x_left_position));
                case BOTTOM:
                case CENTER:
                    return calLocationX(context.getResources().getFloat
                            (R.dimen.graphiceditorability_hassel_geolocation_offset_x_center_position));
                case RIGHT_TOP:
                case RIGHT_BOTTOM:
                    return calLocationX(-context.getResources().getFloat
                            (R.dimen.graphiceditorability_hassel_geolocation_offset_x_right_position));
                default:
                    break;
            }
        }

        LogUtil.e(TAG, "getLocationX: params is null");
        return 0f;
    }

    public float getCustomInfoY() {
        return 0f;
    }

    /**
     * Start y plus the scaled separator height, so the line length depends only on that dimension,
     * whatever a subclass returns for the start.
     */
    public float getSecondLineSplitEndY() {
        float y = getSecondLineSplitStartY();
        return y + getFloat(R.dimen.graphiceditorability_watermark_normal_split_height);
    }

    public float getSecondLineSplitStartY() {
        return 0f;
    }

    /**
     * 获得底部行第一条竖线的X位置
     */
    public float getSecondLineFirstSplitX() {
        // The first separator follows custom info when it is shown, and otherwise follows the
        // location block, whose width is whatever was last set. Left, bottom and centre positions
        // add the left split margin; right positions add the right one. For example, custom x 0,
        // width 200 and a left margin of 12 give 212.
        WatermarkParams params = watermarkInfo.getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case LEFT_BOTTOM:
                case BOTTOM:
                case CENTER:
                    if (!customInfo.isEmpty()) {
                        return getCustomInfoX() + customInfoLayoutWidth
                                + getFloat(R.dimen.graphiceditorability_watermark_split_margin_left);
                    }
                    return getLocationX() + geoLocationLayoutWidth
                            + getFloat(R.dimen.graphiceditorability_watermark_split_margin_left);
                case RIGHT_TOP:
                case RIGHT_BOTTOM:
                    if (!customInfo.isEmpty()) {
                        return getCustomInfoX() + customInfoLayoutWidth
                                + getFloat(R.dimen.graphiceditorability_watermark_split_margin_right);
                    }
                    return getLocationX() + geoLocationLayoutWidth
                            + getFloat(R.dimen.graphiceditorability_watermark_split_margin_right);
                default:
                    break;
            }
        }

        LogUtil.e(TAG, "getSecondLineFirstSplitX: params is null");
        return 0f;
    }

    /**
     * 获得底部行第二条竖线的X位置
     */
    public float getSecondLineSecondSplitX() {
        // The second separator always sits after the location block: location x, plus the
        // location's set layout width, plus the margin for the position.
        WatermarkParams params = watermarkInfo.getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case LEFT_BOTTOM:
                case BOTTOM:
                case CENTER:
                    return getLocationX() + geoLocationLayoutWidth
                            + getFloat(R.dimen.graphiceditorability_watermark_split_margin_left);
                case RIGHT_TOP:
                case RIGHT_BOTTOM:
                    return getLocationX() + geoLocationLayoutWidth
                            + getFloat(R.dimen.graphiceditorability_watermark_split_margin_right);
                default:
                    break;
            }
        }

        LogUtil.e(TAG, "getSecondLineSecondSplitX: params is null");
        return 0f;
    }

    /**
     * 获得地点信息可用的最大宽度：位图宽度减去两侧安全边距，以及同一行其他文字块和竖线间距
     */
    public float getMaxGeoLocationWidthByPosition() {
        // Example: bitmap 1000 and margin 40, with three blocks (custom 200, time 150, spacing
        // 20), give 1000 − 80 − 200 − 150 − 40 = 530. With two blocks and no custom text, the
        // other block must be shot time. With one block or none, the full inner width is returned.
        // The count is whatever getTotalSecondLineTotalText or setSecondLineTextShowCount last
        // stored.
        float maxWidth = bitmapWidth - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) * 2;
        if (secondLineTextShowCount == 3) {
            return maxWidth - customInfoLayoutWidth - shotTimeLayoutWidth - secondLineSplitSpace * 2;
        }
        if (secondLineTextShowCount == 2) {
            if (customInfo.isEmpty()) {
                maxWidth = maxWidth - shotTimeLayoutWidth - secondLineSplitSpace;
            } else {
                maxWidth = maxWidth - customInfoLayoutWidth - secondLineSplitSpace;
            }
        }
        return maxWidth;
    }

    /**
     * 得到手机型号的X位置
     */
    public float getPhoneModelX() {

        return 0f;
    }

    /**
     * 得到手机型号的Y位置
     */
    public float getPhoneModelY() {

        return 0f;
    }

    /**
     * Each dimension helper here goes through this: the resource float times scale, so 10 at scale
     * 1.5 gives 15. setScale affects later calls but not paints or widths already built by
     * initBaseDrawConfig.
     */
    public float getFloat(int dimenId) {
        return context.getResources().getFloat(dimenId) * scale;
    }

    /**
     * 文本从大到小区分，包含小号、中号和大号
     */
    public float getCustomInfoSizeByConfig() {
        // Tablets that also report isOneplusBrand use their own three size resources; every other
        // device uses the custom-info set. Missing params or an unmatched size return 0, which
        // becomes the paint's text size.
        WatermarkParams params = watermarkInfo.getParams();
        if (params == null) {
            return 0f;
        }

        if (phoneInfo.isTablet() && phoneInfo.isOneplusBrand()) {
            switch (params.getTextSize()) {
                case SMALL:
                    return getFloat(R.dimen.graphiceditorability_oneplus_info_text_size_small);
                case MEDIUM:
                    return getFloat(R.dimen.graphiceditorability_oneplus_info_text_size_medium);
                case LARGE:
                    return getFloat(R.dimen.graphiceditorability_oneplus_info_text_size_large);
                default:
                    LogUtil.e(TAG, "[getCustomInfoSizeByConfig] error textSize");
                    break;
            }
        } else {
            switch (params.getTextSize()) {
                case SMALL:
                    return getFloat(R.dimen.graphiceditorability_custom_info_text_size_small);
                case MEDIUM:
                    return getFloat(R.dimen.graphiceditorability_custom_info_text_size_medium);
                case LARGE:
                    return getFloat(R.dimen.graphiceditorability_custom_info_text_size_large);
                default:
                    LogUtil.e(TAG, "[getCustomInfoSizeByConfig] error textSize");
                    break;
            }
        }

        return 0f;
    }

    public float getPhoneModelSizeByConfig() {

        return 0f;
    }

    /**
     * 计算地点信息的X位置
     */
    private float calLocationX(float factor) {
        // The location starts one spacing past the custom block, shifted left by factor. With no
        // custom text it takes the custom block's x, so no gap is left.
        if (!customInfo.isEmpty()) {
            return getCustomInfoX() + customInfoLayoutWidth + secondLineSplitSpace - factor;
        }

        return getCustomInfoX();
    }

    /**
     * 计算拍摄时间的X位置
     */
    private float calShotTimeX(float factor) {
        // With no location, shot time takes the location's x, which itself falls back to the
        // custom block's x. Otherwise it follows the location's set width plus one spacing, minus
        // factor: location x 220, width 300, spacing 25 and factor 3 give 542.
        if (geoLocation.isEmpty()) {
            return getLocationX();
        }

        return getLocationX() + geoLocationLayoutWidth + secondLineSplitSpace - factor;
    }

    /**
     * 获取垂直方向上的安全距离
     * @param textSize 文字大小档位
     * @return 垂直方向的安全距离
     */
    public float getSafeMarginVerticalBySize(WatermarkTextSize textSize) {
        // An unmatched size logs and falls back to the small margin; a null textSize throws
        // NullPointerException from the switch.
        switch (textSize) {
            case SMALL:
                return getFloat(R.dimen.graphiceditorability_safe_area_margin_vertical_small);
            case MEDIUM:
                return getFloat(R.dimen.graphiceditorability_safe_area_margin_vertical_medium);
            case LARGE:
                return getFloat(R.dimen.graphiceditorability_safe_area_margin_vertical_large);
            default:
                LogUtil.e(TAG, "getSafeMarginVerticalBySize: params is invalid");
                return getFloat(R.dimen.graphiceditorability_safe_area_margin_vertical_small);
        }
    }

    /**
     * Starts again from obtainGeoLocation rather than the stored geoLocation field, and changes
     * neither that field nor geoLocationLayoutWidth; the trimmed string is only returned.
     */
    @NonNull
    public final String recalculateGeoLocation() {
        // 获得原始值
        String originalGeoLocation = obtainGeoLocation();
        String geoLocationCopy = originalGeoLocation;
        // 现在存储的文字信息长度范围
        int currentLength = geoLocationCopy.length();

        // 1、判空：如果原文为空字符串，直接返回空，无需计算
        if (geoLocationCopy.isEmpty()) {
            return geoLocationCopy;
        }

        // 2、预计算：获取文字信息宽度和省略号宽度
        float geoLocationCopyWidth = (float) Math.ceil(StaticLayout.getDesiredWidth(geoLocationCopy, customInfoPaint));
        float ellipsisWidth = (float) Math.ceil(StaticLayout.getDesiredWidth("...", customInfoPaint));
        // Text that already fits is returned whole, without leaving room for an ellipsis.
        if (geoLocationCopyWidth <= getMaxGeoLocationWidthByPosition()) {
            return geoLocationCopy;
        }

        // 3、逐字截取：从后往前逐步减少长度直到最终截取到的文字宽度小于最大宽度
        while (geoLocationCopyWidth + ellipsisWidth > getMaxGeoLocationWidthByPosition()) {
            currentLength -= 1;
            // If even an empty prefix plus the ellipsis is too wide, currentLength drops to -1 and
            // the loop stops with an empty string. That string is still passed to concat with
            // ELLIPSIS.
            if (currentLength < 0) {
                LogUtil.w(TAG, "recalculateGeoLocation: index is negative. geoLocationCopy: " + geoLocationCopy +
                        ",geoLocationCopyWidth: " + geoLocationCopyWidth +
                        "ellipsisWidth: " + ellipsisWidth +
                        "getMaxGeoLocationWidthByPosition: " + getMaxGeoLocationWidthByPosition());
                break;
            }

            // 自前向后截取指定长度字符串
            geoLocationCopy = geoLocationCopy.subSequence(0, currentLength).toString();
            geoLocationCopyWidth = (float) Math.ceil(StaticLayout.getDesiredWidth(geoLocationCopy, customInfoPaint));
        }

        // 4、如果截取的文本位数和原文本是同一个数量，则无需省略号
        if (currentLength == originalGeoLocation.length()) {
            return geoLocationCopy;
        }

        // 5、添加省略号
        return CommonMathUtils.concat(geoLocationCopy, ELLIPSIS);
    }

    /**
     * Setters only store values; nothing is recomputed. Paints, measured widths and the block
     * count change only when initBaseDrawConfig runs again.
     */
    public void setWatermarkInfo(@NonNull WatermarkInfo watermarkInfo) {
        this.watermarkInfo = watermarkInfo;
    }

    public void setContext(@NonNull Context context) {
        this.context = context;
    }

    public void setPhoneInfo(@NonNull PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setPhoneModel(@NonNull String phoneModel) {
        this.phoneModel = phoneModel;
    }

    /**
     * Changing this or the other strings leaves secondLineTotalText and secondLineTextShowCount as
     * they were; getTotalSecondLineTotalText rebuilds and recounts from the current fields.
     */
    public void setGeoLocation(@NonNull String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public void setShotTime(@NonNull String shotTime) {
        this.shotTime = shotTime;
    }

    public void setCustomInfo(@NonNull String customInfo) {
        this.customInfo = customInfo;
    }

    public void setSecondLineTotalText(@NonNull String secondLineTotalText) {
        this.secondLineTotalText = secondLineTotalText;
    }

    public void setSecondLineTotalTextStaticLayout(@NonNull StaticLayout secondLineTotalTextStaticLayout) {
        this.secondLineTotalTextStaticLayout = secondLineTotalTextStaticLayout;
    }

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setTotalFirstLineWidth(float totalFirstLineWidth) {
        this.totalFirstLineWidth = totalFirstLineWidth;
    }

    /**
     * Besides the reset to 0 in initBaseDrawConfig, this is the only place the location width is
     * assigned; the separator, shot-time and total-width calculations read it.
     */
    public void setGeoLocationLayoutWidth(float geoLocationLayoutWidth) {
        this.geoLocationLayoutWidth = geoLocationLayoutWidth;
    }

    public void setTotalSecondLineWidth(float totalSecondLineWidth) {
        this.totalSecondLineWidth = totalSecondLineWidth;
    }

    /**
     * The stored count drives how many spacings totalSecondLineWidth adds, and which widths
     * getMaxGeoLocationWidthByPosition subtracts for counts 2 and 3.
     */
    public void setSecondLineTextShowCount(int secondLineTextShowCount) {
        this.secondLineTextShowCount = secondLineTextShowCount;
    }

    public void setCaptureRect(@NonNull RectF captureRect) {
        this.captureRect = captureRect;
    }

    public void setCustomInfoPaint(@NonNull TextPaint customInfoPaint) {
        this.customInfoPaint = customInfoPaint;
    }

    public void setPhoneModelPaint(@NonNull TextPaint phoneModelPaint) {
        this.phoneModelPaint = phoneModelPaint;
    }

    public void setPhoneModelStaticLayout(@NonNull StaticLayout phoneModelStaticLayout) {
        this.phoneModelStaticLayout = phoneModelStaticLayout;
    }

    public void setFistLineSplitPaint(@NonNull Paint fistLineSplitPaint) {
        this.fistLineSplitPaint = fistLineSplitPaint;
    }

    public void setSecondLineSplitPaint(@NonNull Paint secondLineSplitPaint) {
        this.secondLineSplitPaint = secondLineSplitPaint;
    }

    public void setSecondLineSplitSpace(float secondLineSplitSpace) {
        this.secondLineSplitSpace = secondLineSplitSpace;
    }

    public void setCustomInfoLayoutWidth(float customInfoLayoutWidth) {
        this.customInfoLayoutWidth = customInfoLayoutWidth;
    }

    public void setShotTimeLayoutWidth(float shotTimeLayoutWidth) {
        this.shotTimeLayoutWidth = shotTimeLayoutWidth;
    }

    public void setBitmapWidth(float bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public void setBitmapHeight(float bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    /**
     * Computes the width from the stored block widths, unlike getTotalSecondLineWidth, which
     * returns what setTotalSecondLineWidth stored. Shot time counts only while showTime is still
     * on. One spacing is added for two blocks and two for three, so 200 + 300 + 150 + 2 × 25 =
     * 700.
     */
    public float totalSecondLineWidth() {
        float totalWidth = 0f;
        if (!customInfo.isEmpty()) {
            totalWidth += customInfoLayoutWidth;
        }

        if (!geoLocation.isEmpty()) {
            totalWidth += geoLocationLayoutWidth;
        }

        if (!shotTime.isEmpty()) {
            WatermarkParams params = watermarkInfo.getParams();
            if (params != null && params.getShowTime()) {
                totalWidth += shotTimeLayoutWidth;
            }
        }
        if (secondLineTextShowCount >= 2) {
            totalWidth += secondLineSplitSpace;
        }

        if (secondLineTextShowCount == 3) {
            totalWidth += secondLineSplitSpace;
        }
        return totalWidth;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * A zero width logs and returns -1, so callers get a negative value instead of 0;
     * getMaxGeoLocationWidthByPosition reads the field directly and still sees 0.
     */
    public float getBitmapWidth() {
        if (bitmapWidth == 0) {
            LogUtil.e(TAG, "getBitmapWidth: width is zero");
            return -1f;
        }
        return bitmapWidth;
    }

    /**
     * A zero height likewise logs and returns -1.
     */
    public float getBitmapHeight() {
        if (bitmapHeight == 0) {
            LogUtil.e(TAG, "getBitmapHeight: height is zero");
            return -1f;
        }
        return bitmapHeight;
    }
}
