/*
 * Builds a spring-festival watermark in two passes. addWatermarkBackground makes a taller bitmap
 * with the source image on top and a strip below it, then paints background art, a dragon image
 * and, outside the LOTS style, a fortune icon into that strip. It also stores the context and
 * loads the gold and black gradient colors. addWatermarkImpl then writes the device name at the
 * left and the greeting words at the right of the strip, shrinking both font sizes until they no
 * longer overlap, and in LOTS style adds a round marker on each side of the words.
 * photoModelStartPoint and wordsStartPoint carry positions between the drawing helpers, so their
 * call order matters, and the gradient arrays exist only after addWatermarkBackground has run.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.springfestival;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.file.TypefaceUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalBgColor;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalStyle;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkCode;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.engine.hassel.FrameWatermarkDrawEngineImpl;

/**
 * 春节(新年)模板 水印Engine 实现类
 *
 */
public class SpringFestivalWatermarkDrawEngineImpl extends FrameWatermarkDrawEngineImpl {
    private static final String TAG = LogTags.getPluginsImplTag("SpringFestivalWatermarkDrawEngineImpl");
    /**
     * Baseline of the device name. x is the scaled left margin, and y is set in drawDeviceName and
     * copied to wordsStartPoint.y so both texts share one baseline.
     */
    private PointF photoModelStartPoint = new PointF();

    /** 春节文案的起始点 */
    private PointF wordsStartPoint = new PointF();

    /**
     * Both paints are reused across calls and are reset in their init methods, so a shader or
     * shrunken size from an earlier draw does not carry over.
     */
    private TextPaint deviceNamePaint = new TextPaint();
    private TextPaint springFestivalWordsPaint = new TextPaint();

    /**
     * Working font sizes that the overlap loop in drawContent lowers by sizeStep pixels at a time;
     * minDeviceNameSize is the stop bound for the device name size.
     */
    private float deviceNameSize = 0;
    private float blessWordSize = 0;
    private float minDeviceNameSize = 0;
    /**
     * For example, a size of 40 with a minimum of 30 shrinks in at most five steps: 38, 36, 34,
     * 32, 30.
     */
    private int sizeStep = 2;

    /** 龙的位置 */
    private static final float DRAGON_BITMAP_TOP_RADIO_GREETING = 3f;
    private static final float DRAGON_BITMAP_BOTTOM_RADIO_GREETING = 0.85f;
    /**
     * Crop fractions for the LOTS dragon. A 1000 × 800 source gives the source rect (170,
     * 104)–(820, 400).
     */
    private static final float DRAGON_BITMAP_LEFT_RADIO_LOTS = 0.17f;
    private static final float DRAGON_BITMAP_TOP_RADIO_LOTS = 0.13f;
    private static final float DRAGON_BITMAP_RIGHT_RADIO_LOTS = 0.82f;
    private static final float DRAGON_BITMAP_BOTTOM_RADIO_LOTS = 0.5f;

    /**
     * Letter spacing in ems, applied to both the device name and the words.
     */
    private static final float TEXT_LETTER_SPACING = 0.05f;

    /**
     * 龙图标宽度相对图片宽度的最大比例
     */
    private static final float DRAGON_BITMAP_WIDTH_RADIO = 0.55f;

    /** 金色渐变色 */
    private int[] goldColors;

    /** 黑色渐变色 */
    private int[] blackColors;

    /**
     * Needs context and the gradient arrays from addWatermarkBackground. It recomputes
     * watermarkHeight for the given scale, reinitialises both paints, and then lays out and draws
     * the text.
     */
    @Override
    public void addWatermarkImpl(@NonNull WatermarkInfo watermarkInfo, float scale, @NonNull Canvas canvas,
            int imageWidth, int imageHeight, boolean canUseCacheData) {
        watermarkHeight = getWatermarkHeight(context, scale);
        // Scaled lower bound that stops the shrink loop in drawContent.
        minDeviceNameSize = context.getResources().getFloat(R.dimen.graphiceditorability_spring_festival_text_size_min)
                * scale;
        initDeviceNamePaint(scale);
        initSpringFestivalWordsPaint(scale, watermarkInfo.getWatermarkTextTypeface());
        addWatermarkText(watermarkInfo, scale, canvas, imageWidth, imageHeight);
    }

    /**
     * The size comes from a resource float times scale. The typeface is a sans font built with a
     * weight variation setting rather than taken from watermarkInfo.
     */
    private void initDeviceNamePaint(float scale) {
        deviceNamePaint.reset();
        deviceNamePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        deviceNamePaint.setLetterSpacing(TEXT_LETTER_SPACING);
        deviceNameSize = context.getResources().getFloat(R.dimen.graphiceditorability_spring_festival_text_size)
                * scale;
        deviceNamePaint.setTextSize(deviceNameSize);
        deviceNamePaint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(context, "'wght' 1000"));
    }

    /**
     * Starts at the same base size as the device name, so both sizes stay equal while the loop
     * lowers them together. The font is the typeface passed in from watermarkInfo.
     */
    private void initSpringFestivalWordsPaint(float scale, Typeface typeface) {
        springFestivalWordsPaint.reset();
        springFestivalWordsPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        springFestivalWordsPaint.setLetterSpacing(TEXT_LETTER_SPACING);
        blessWordSize = context.getResources().getFloat(R.dimen.graphiceditorability_spring_festival_text_size)
                * scale;
        springFestivalWordsPaint.setTextSize(blessWordSize);
        springFestivalWordsPaint.setTypeface(typeface);
    }

    /**
     * The text is drawn first because the markers are positioned from wordsStartPoint.x, which
     * drawing the words sets.
     */
    private void addWatermarkText(WatermarkInfo watermarkInfo, float scale, Canvas canvas, int imageWidth,
            int imageHeight) {
        drawContent(scale, canvas, imageWidth, imageHeight, watermarkInfo);
        if (watermarkInfo != null) {
            SpringFestivalParams params = watermarkInfo.getSpringFestivalParams();
            // Markers are added only for the LOTS style; a null params or another style draws text
            // alone.
            if (params != null && params.getStyle() == SpringFestivalStyle.LOTS) {
                addWordsRoundPoint(imageWidth, imageHeight, scale, canvas, params.getBgColor());
            }
        }
    }

    /**
     * 绘制型号和春节文案，两者重叠时逐步缩小字号
     *
     * @param scale                 缩放比例
     * @param canvas                canvas
     * @param imageWidth            图片的宽度
     * @param imageHeight           图片的高度
     * @param watermarkInfo         参数
     */
    private void drawContent(float scale, Canvas canvas, int imageWidth, int imageHeight, WatermarkInfo watermarkInfo) {
        // A null watermarkInfo or content leaves deviceName null, which sends control to the
        // logging branch below.
        String deviceName = null;
        if (watermarkInfo != null && watermarkInfo.getContent() != null) {
            deviceName = watermarkInfo.getContent().getDeviceName();
        }
        String words = null;

        // 春节文案
        if (watermarkInfo != null && watermarkInfo.getSpringFestivalParams() != null) {
            words = watermarkInfo.getSpringFestivalParams().getContent();
        }

        // Both texts are needed to draw anything. Otherwise a warning is logged, and an empty
        // words value is reported first even when the device name is missing too.
        if (deviceName != null && !TextUtil.isEmpty(words) && words != null) {
            Rect deviceNameBounds = new Rect();
            Rect wordsBounds = new Rect();
            deviceNamePaint.getTextBounds(deviceName, 0, deviceName.length(), deviceNameBounds);
            springFestivalWordsPaint.getTextBounds(words, 0, words.length(), wordsBounds);
            // 型号距离左边的x
            photoModelStartPoint.x = context.getResources()
                    .getFloat(R.dimen.graphiceditorability_spring_festival_phone_model_margin_left) * scale;

            // 型号尾部x
            float deviceNameLength = photoModelStartPoint.x + deviceNameBounds.width();

            SpringFestivalParams params = watermarkInfo.getSpringFestivalParams();
            SpringFestivalStyle style = params != null ? params.getStyle() : null;
            // In LOTS style, room is reserved in front of the words for a marker (its width plus
            // its gap); other styles reserve none.
            float paddingLeft = style == SpringFestivalStyle.LOTS
                    ? context.getResources().getFloat(R.dimen.graphiceditorability_spring_festival_words_round_width)
                            * scale
                    : 0f;
            float roundPointX =
                    style == SpringFestivalStyle.LOTS
                            ? context.getResources().getFloat(
                                    R.dimen.graphiceditorability_spring_festival_words_round_margin) * scale
                            : 0f;

            // 文字距离右边的距离
            float wordsTailMargin = context.getResources()
                    .getFloat(R.dimen.graphiceditorability_spring_festival_words_margin_end) * scale;
            // 文字和点之间的空格
            float spaceBetweenPointAndText = context.getResources()
                    .getFloat(R.dimen.graphiceditorability_spring_festival_text_margin) * scale;

            // 文字头部x
            wordsStartPoint.x = imageWidth - wordsTailMargin - wordsBounds.width();
            // wordStart is the leftmost point the words block occupies, so overlap means it falls
            // left of the device name's right end.
            float wordStart =
                    wordsStartPoint.x - paddingLeft - roundPointX - spaceBetweenPointAndText;

            // 当文字加上圆点会与型号重叠时，缩小文字和型号的字号，然后重新排版
            while (wordStart < deviceNameLength && deviceNameSize > minDeviceNameSize) {
                deviceNameSize -= sizeStep;
                blessWordSize -= sizeStep;
                deviceNamePaint.setTextSize(deviceNameSize);
                springFestivalWordsPaint.setTextSize(blessWordSize);
                // 重新计算边界
                deviceNamePaint.getTextBounds(deviceName, 0, deviceName.length(), deviceNameBounds);
                springFestivalWordsPaint.getTextBounds(words, 0, words.length(), wordsBounds);

                deviceNameLength = photoModelStartPoint.x + deviceNameBounds.width();
                wordsStartPoint.x = imageWidth - wordsTailMargin - wordsBounds.width();
                wordStart = wordsStartPoint.x - paddingLeft - roundPointX - spaceBetweenPointAndText;
            }
            // drawDeviceName must run before drawSpringFestivalWords because it sets
            // wordsStartPoint.y.
            drawDeviceName(deviceName, scale, canvas, imageHeight,
                    params != null ? params.getBgColor() : null, deviceNameBounds);
            drawSpringFestivalWords(words, scale, canvas, imageWidth, watermarkInfo, wordsBounds);
        } else {
            if (TextUtil.isEmpty(words)) {
                LogUtil.w(TAG, "addWatermarkText: word is empty");
            } else {
                LogUtil.w(TAG, "addWatermarkText: deviceName is empty");
            }
        }
    }

    /**
     * Remeasures with the final paint size. It centers the text bounds in the bottom
     * watermarkHeight band: imageHeight 1200, watermarkHeight 120 and text height 40 give a
     * baseline at 1200 − 40 = 1160.
     */
    private void drawDeviceName(String deviceName, float scale, Canvas canvas, int imageHeight,
            SpringFestivalBgColor springFestivalBgColor, Rect deviceNameBounds) {
        // 设置型号文案
        deviceNamePaint.getTextBounds(deviceName, 0, deviceName.length(), deviceNameBounds);
        float deviceNameLength = deviceNameBounds.width();

        // The gradient runs from canvas x 0 to the text width in mirror mode, so past that width
        // it reflects back and forth.
        deviceNamePaint.setShader(getPaintShader(deviceNameLength, springFestivalBgColor));
        // 型号距离底部距离
        int textPaintHeight = deviceNameBounds.height();

        float photoModelMarginLeft = context.getResources()
                .getFloat(R.dimen.graphiceditorability_spring_festival_phone_model_margin_left) * scale;
        float centerTextInBottom = (watermarkHeight - textPaintHeight) / 2f;

        photoModelStartPoint.x = photoModelMarginLeft;
        photoModelStartPoint.y = imageHeight - centerTextInBottom;
        // The words reuse this baseline so both texts line up.
        wordsStartPoint.y = photoModelStartPoint.y;

        canvas.drawText(deviceName, photoModelMarginLeft, photoModelStartPoint.y, deviceNamePaint);
    }

    /**
     * Recomputes the right-aligned x from the final bounds and draws at the baseline
     * drawDeviceName left in wordsStartPoint.y.
     */
    private void drawSpringFestivalWords(String words, float scale, Canvas canvas, int imageWidth,
            WatermarkInfo watermarkInfo, Rect wordsBounds) {
        // 设置春节文案
        springFestivalWordsPaint.getTextBounds(words, 0, words.length(), wordsBounds);

        float wordsLength = wordsBounds.width();
        float wordsTailMargin = context.getResources()
                .getFloat(R.dimen.graphiceditorability_spring_festival_words_margin_end) * scale;
        wordsStartPoint.x = imageWidth - wordsTailMargin - wordsLength;

        // Holds the background color; a null color picks the gold gradient in getPaintShader.
        SpringFestivalBgColor params =
                watermarkInfo != null && watermarkInfo.getSpringFestivalParams() != null
                        ? watermarkInfo.getSpringFestivalParams().getBgColor() : null;
        springFestivalWordsPaint.setShader(getPaintShader(wordsLength, params));

        canvas.drawText(words, wordsStartPoint.x, wordsStartPoint.y, springFestivalWordsPaint);
    }

    /**
     * Draws one drawable as two squares of roundWidth: one before the words and one after their
     * right edge, each separated from the text by the round margin. Bounds are reset between the
     * two draw calls.
     */
    private void addWordsRoundPoint(int imageWidth, int imageHeight, float scale, Canvas canvas,
            SpringFestivalBgColor bgColor) {
        Drawable emptyPoint;
        // The marker contrasts with the background: a GOLD background gets the black marker, and
        // any other value, null included, gets the gold one.
        if (bgColor == SpringFestivalBgColor.GOLD) {
            emptyPoint = context.getDrawable(R.drawable.ic_black_words);
        } else {
            emptyPoint = context.getDrawable(R.drawable.ic_gold_words);
        }

        float wordsTailMargin = context.getResources()
                .getFloat(R.dimen.graphiceditorability_spring_festival_words_margin_end) * scale;
        float spaceBetweenRoundPointAndText = context.getResources()
                .getFloat(R.dimen.graphiceditorability_spring_festival_words_round_margin) * scale;
        float roundWidth = context.getResources()
                .getFloat(R.dimen.graphiceditorability_spring_festival_words_round_width) * scale;
        // With imageHeight 1200, watermarkHeight 120 and roundWidth 20, the offset is 50, so the
        // square spans 1130–1150 and is centered in the 1080–1200 band.
        float centerTextInBottom = (watermarkHeight - roundWidth) / 2f;

        float textY = imageHeight - centerTextInBottom - roundWidth;

        // With words x 760, image width 1000, end margin 40, gap 10 and width 20, the left marker
        // spans 730–750 and the right one spans 970–990.
        float pointLeftTextX = wordsStartPoint.x - spaceBetweenRoundPointAndText - roundWidth;
        float pointRightTextX = imageWidth - wordsTailMargin + spaceBetweenRoundPointAndText;

        // A null drawable skips both markers silently.
        if (emptyPoint != null) {
            emptyPoint.setBounds((int) pointLeftTextX, (int) textY,
                    (int) (pointLeftTextX + roundWidth),
                    (int) (textY + roundWidth));
            emptyPoint.draw(canvas);
            emptyPoint.setBounds((int) pointRightTextX, (int) textY,
                    (int) (pointRightTextX + roundWidth),
                    (int) (textY + roundWidth));
            emptyPoint.draw(canvas);
        }
    }

    /**
     * Builds a horizontal gradient with evenly spaced stops (null positions). GOLD selects
     * blackColors, and every other value, null included, selects goldColors.
     */
    private Shader getPaintShader(float width, SpringFestivalBgColor springFestivalBgColor) {
        int[] selectColors = springFestivalBgColor == SpringFestivalBgColor.GOLD ? blackColors : goldColors;

        return new LinearGradient(0, 0,
                width, 0,
                selectColors, null, Shader.TileMode.MIRROR);
    }

    /**
     * 绘制背景
     */
    @NonNull
    @Override
    public WatermarkEditResult addWatermarkBackground(@NonNull Context context, @NonNull Bitmap srcBitmap,
            int waterMarkIndex, @Nullable SpringFestivalStyle style) {
        // The result starts as a failure carrying the background error code. It is returned that
        // way only for a recycled source; otherwise it is flipped to success with the new bitmap.
        WatermarkEditResult result = new WatermarkEditResult(false, WatermarkCode.DRAW_BACKGROUND,
                null, null, srcBitmap, null);
        if (srcBitmap.isRecycled()) {
            LogUtil.e(TAG, "[addWatermarkBackground] srcBitmap is recycled.");
            result.setErrorMsg("[spring_festival] srcBitmap is recycled");
            return result;
        }
        // This context is kept in the field and used later by addWatermarkImpl and every drawing
        // helper.
        this.context = context;
        goldColors = new int[] {
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_gold_color_1),
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_gold_color_2),
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_gold_color_3),
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_gold_color_4),
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_gold_color_5)
        };
        blackColors = new int[] {
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_black_color_1),
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_black_color_2),
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_black_color_3),
                this.context.getColor(R.color.graphiceditorability_spring_festival_words_progress_black_color_4)
        };

        // 需要生成的新的分辨率
        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();
        // realScale comes from the base class and depends on the source size. watermarkHeight set
        // here fixes the strip height, and addWatermarkImpl recomputes it later with its own
        // scale.
        float realScale = getWatermarkRealScale(bitmapWidth, bitmapHeight);
        watermarkHeight = getWatermarkHeight(context, realScale);

        // The output height is the source height plus the strip, rounded up: 3000 plus 150.4 gives
        // 3151.
        int watermarkBgBmpHeight = (int) Math.ceil(watermarkHeight + bitmapHeight);

        LogUtil.d(TAG, "[addWatermarkBackground] width: " + bitmapWidth
                + ", height: " + bitmapHeight + " realScale: " + realScale + ","
                + " watermarkHeight:" + watermarkHeight + ", watermarkBgBmpHeight:" + watermarkBgBmpHeight);

        // 新建输出newBitmap
        Bitmap newBmp = BitmapUtil.createBitmapWithErrorCatchRetry(bitmapWidth, watermarkBgBmpHeight,
                srcBitmap.getConfig());
        // The output takes the source color space so the copied pixels keep their meaning.
        ColorSpace colorSpace = srcBitmap.getColorSpace();
        if (colorSpace != null) {
            BitmapUtil.trySetBitmapColorSpace(newBmp, colorSpace, "create new bitmap");
        }
        Canvas canvas = new Canvas(newBmp);
        canvas.save();

        // 原始图片绘制到newBitmap里
        RectF imgRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        // The source fills the top region at its own size; a null src rect means the whole bitmap.
        canvas.drawBitmap(srcBitmap, null, imgRect, null);

        // 绘制背景
        drawBackground(style, waterMarkIndex, new Rect(0, bitmapHeight,
                bitmapWidth, watermarkBgBmpHeight), canvas);

        // 绘制龙的图标
        Rect dstRect = getDragonDstRect(bitmapWidth, bitmapHeight, style, realScale,
                watermarkBgBmpHeight);
        drawDragonBitmap(dstRect, waterMarkIndex, canvas, style);

        // The fortune icon is drawn for every style except LOTS, including a null style.
        if (style != SpringFestivalStyle.LOTS) {
            drawFortuneBitmap(bitmapWidth, bitmapHeight, realScale, canvas);
        }

        // Matches the save() above; no transform was applied in between.
        canvas.restore();

        LogUtil.d(TAG, "[addWatermarkBackground], onPreCreate"
                + ", newBmp width: " + newBmp.getWidth()
                + ", newBmp height: " + newBmp.getHeight());

        result.setSuccess(true);
        result.setBitmap(newBmp);
        return result;
    }

    /**
     * Scales the dragon width, caps it at 55% of the image width, and anchors the box at the
     * right. LOTS sits flush with the edge, while other styles are inset by the margin. For
     * example, width 1000 with a scaled width of 600 gives 550, and a 30 margin gives left 420 and
     * right 970.
     */
    private Rect getDragonDstRect(int bitmapWidth, int bitmapHeight, SpringFestivalStyle style, float realScale,
            int watermarkBgBmpHeight) {
        float roundWidth = context.getResources()
                .getFloat(R.dimen.graphiceditorability_spring_festival_dragon_icon_width) * realScale;

        float widthMarginEnd = context.getResources()
                .getFloat(R.dimen.graphiceditorability_spring_festival_dragon_icon_margin_end) * realScale;
        roundWidth = Math.min(roundWidth, bitmapWidth * DRAGON_BITMAP_WIDTH_RADIO);
        float left;
        float right;
        if (style == SpringFestivalStyle.LOTS) {
            left = bitmapWidth - roundWidth;
            right = bitmapWidth;
        } else {
            left = bitmapWidth - widthMarginEnd - roundWidth;
            right = bitmapWidth - widthMarginEnd;
        }
        return new Rect((int) left, bitmapHeight, (int) right, watermarkBgBmpHeight);
    }

    /**
     * Places the icon in the strip's top right, offset by the scaled end and top margins. It
     * decodes, draws and recycles the bitmap on each call.
     */
    private void drawFortuneBitmap(int bitmapWidth, int bitmapHeight, float realScale, Canvas canvas) {
        Resources resource = context.getResources();
        float fortuneIconWidth = resource.getFloat(R.dimen.graphiceditorability_spring_festival_fortune_icon_width)
                * realScale;
        float fortuneIconHeight = resource.getFloat(R.dimen.graphiceditorability_spring_festival_fortune_icon_height)
                * realScale;
        float fortuneMarginRight = resource.getFloat(R.dimen.graphiceditorability_spring_festival_fortune_icon_margin_end)
                * realScale;
        float fortuneMarginTop = resource.getFloat(R.dimen.graphiceditorability_spring_festival_fortune_icon_margin_top)
                * realScale;
        Rect tempRect = new Rect((int) (bitmapWidth - fortuneIconWidth - fortuneMarginRight),
                (int) (bitmapHeight + fortuneMarginTop),
                (int) (bitmapWidth - fortuneMarginRight),
                (int) (bitmapHeight + fortuneMarginTop + fortuneIconHeight));
        Bitmap fortuneBitmap = BitmapFactory.decodeResource(resource, R.drawable.ic_fortune);
        canvas.drawBitmap(fortuneBitmap, null, tempRect, null);
        fortuneBitmap.recycle();
    }

    /**
     * A null style is handled as GREETING. In LOTS, waterMarkIndex is compared with the enum
     * ordinal, so indices must follow SpringFestivalBgColor's declaration order.
     */
    private void drawBackground(SpringFestivalStyle style, int waterMarkIndex, Rect bgRect,
            Canvas canvas) {
        Resources resources = context.getResources();
        Bitmap backGroundBitmap;
        switch (style != null ? style : SpringFestivalStyle.GREETING) {
            case LOTS:
                // Only the RED ordinal picks the red LOTS background; any other index gets the
                // other LOTS background.
                if (waterMarkIndex == SpringFestivalBgColor.RED.ordinal()) {
                    backGroundBitmap = BitmapFactory.decodeResource(resources,
                            R.drawable.bg_spring_festival_lots_red);
                } else {
                    backGroundBitmap = BitmapFactory.decodeResource(resources,
                            R.drawable.bg_spring_festival_lots_glod);
                }
                break;
            case CUSTOM:
                backGroundBitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.bg_spring_festival_custom);
                break;
            default:
                backGroundBitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.bg_spring_festival_greeting);
                break;
        }
        canvas.drawBitmap(backGroundBitmap, null, bgRect, null);
        // The decoded bitmap is drawn once, then released at once.
        backGroundBitmap.recycle();
    }

    /**
     * Picks a dragon image by style and index and crops it with a style-specific source rect
     * before stretching it into dstRect. Note that LOTS matches on the GOLD ordinal here, whereas
     * drawBackground matches on RED.
     */
    private void drawDragonBitmap(Rect dstRect, int waterMarkIndex, Canvas canvas, SpringFestivalStyle style) {
        Resources resources = context.getResources();
        Rect srcRect = null;
        Bitmap dragonBitmap;
        switch (style != null ? style : SpringFestivalStyle.GREETING) {
            case LOTS:
                if (waterMarkIndex == SpringFestivalBgColor.GOLD.ordinal()) {
                    dragonBitmap = BitmapFactory.decodeResource(resources,
                            R.drawable.ic_dragon_lots_glod);
                } else {
                    dragonBitmap = BitmapFactory.decodeResource(resources,
                            R.drawable.ic_dragon_lots_red);
                }
                srcRect = new Rect((int) (dragonBitmap.getWidth() * DRAGON_BITMAP_LEFT_RADIO_LOTS),
                        (int) (dragonBitmap.getHeight() * DRAGON_BITMAP_TOP_RADIO_LOTS),
                        (int) (dragonBitmap.getWidth() * DRAGON_BITMAP_RIGHT_RADIO_LOTS),
                        (int) (dragonBitmap.getHeight() * DRAGON_BITMAP_BOTTOM_RADIO_LOTS));
                break;
            case CUSTOM:
                dragonBitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.ic_dragon_custom);
                // Custom and greeting dragons share the same vertical crop: from one third of the
                // height down to 85% of it, at full width.
                srcRect = new Rect(0, (int) (dragonBitmap.getHeight() / DRAGON_BITMAP_TOP_RADIO_GREETING),
                        dragonBitmap.getWidth(),
                        (int) (dragonBitmap.getHeight() * DRAGON_BITMAP_BOTTOM_RADIO_GREETING));
                break;
            case GREETING:
                dragonBitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.ic_dragon_greeting);
                srcRect = new Rect(0, (int) (dragonBitmap.getHeight() / DRAGON_BITMAP_TOP_RADIO_GREETING),
                        dragonBitmap.getWidth(),
                        (int) (dragonBitmap.getHeight() * DRAGON_BITMAP_BOTTOM_RADIO_GREETING));
                break;
            // Any other style value draws the greeting dragon uncropped, because srcRect stays
            // null.
            default:
                dragonBitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.ic_dragon_greeting);
                break;
        }
        // Recycling happens only after drawing, since the bitmap is not needed again; a failed
        // decode is logged instead.
        if (dragonBitmap != null) {
            canvas.drawBitmap(dragonBitmap, srcRect, dstRect, null);
            dragonBitmap.recycle();
        } else {
            LogUtil.e(TAG, "drawDragonBitmap: dragonBitmap is null");
        }
    }
}
