/*
 * Keeps an editable text box whose size comes from an operation step's start and end points, and
 * fits a centered, wrapped StaticLayout of the text into it. A stretch gesture moves the font size
 * up or down in ENLARGE_OFFSET steps until the layout just fits the box. Typing through the edit
 * dialog reflows the text or moves the box's end point. Submitting pushes or deletes the step
 * through the ForceChangeOpStack callback. The methods share mCalculatedTextSize,
 * mDrawingStaticLayout and mTextOpStep, and initData must run before drawing because it creates
 * mBackgroundPaint and mTextPaint and reads the top step.
 */
package com.oplus.gallery.photoeditor.common.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;
import com.oplus.gallery.photoeditor.common.SimpleEditTextDialog;

import java.util.Locale;

/**
 * a {@link EditableDrawable} subclass which can be used to draw text.
 */
public class TextDrawable extends RectangleDrawable implements ITextDrawable, SimpleEditTextDialog.OnTextSubmitListener {

    public static final boolean DEBUG = GProperty.DEBUG;

    private static final String TAG = "TextDrawable";

    /**
     * Amount in pixels by which the stretch-fitting loops raise or lower mCalculatedTextSize on
     * each try.
     */
    public static final int ENLARGE_OFFSET = 2;

    /**
     * Upper bound for mCalculatedTextSize during stretch fitting; updateDrawableMaxLimit also
     * measures the text at this size to find its largest extent.
     */
    public static final float MAX_ENLARGE_TEXT_SIZE = 254.0f;

    /**
     * End point of the previous stretch event; when it equals INVALID_POINT, the first stretch
     * seeds it with the current point, so that first event sees no distance change.
     */
    public final PointF mLastStretchPoint = new PointF(-1.0f, -1.0f);

    /**
     * Half the display width: the widest the box grows on its own while single-line text is typed.
     */
    public final int mAutoChangeMaxWidth;

    /**
     * Minimum box size, read from dimension resources and exposed through getters only.
     */
    public final int mMinDrawableWidth;

    public final int mMinDrawableHeight;

    /**
     * Shadow color set on mPaint by setShadowLayer in initData.
     */
    public int mShadowColor;

    /**
     * Layout that drawPath actually renders; null makes drawPath rebuild it and makes
     * onOpStepStackChanged skip its work.
     */
    public StaticLayout mDrawingStaticLayout;

    /**
     * Scratch layout used only to measure candidate sizes and widths; it is never drawn.
     */
    public StaticLayout mStretchStaticLayout;

    public Paint mBackgroundPaint;

    /**
     * Largest of the current box size and the text's extent at MAX_ENLARGE_TEXT_SIZE, recomputed
     * by updateDrawableMaxLimit.
     */
    public int mMaxDrawableWidth;

    public int mMaxDrawableHeight;

    /**
     * Start x used when mDrawingStaticLayout was last rebuilt in drawPath; a different start x
     * forces a rebuild and a refit.
     */
    public float mLastStartX;

    /**
     * Separate measuring paint, so trial sizes never change mPaint, which draws the text.
     */
    public TextPaint mTextPaint;

    /**
     * default width that be initialized in initData method.
     */
    public int mDefaultWidth;

    /**
     * default height that be initialized in initData method.
     */
    public int mDefaultHeight;

    /**
     * Created on the first selection that opens the editor, then reused for later edits.
     */
    public SimpleEditTextDialog mEditDialog;

    /**
     * Step being edited; initData and onTextChange set it, and onTextSubmit clears it to null.
     */
    public TextOperationStep mTextOpStep;

    public String mHintText;

    /**
     * Current font size in pixels; it is copied into steps and restored from them in
     * onOpStepStackChanged.
     */
    public float mCalculatedTextSize;

    public ForceChangeOpStack mForceChangeOpStack;

    /**
     * The constructor replaces this empty default with its hint argument.
     */
    public String mText = "";

    public ColorSizeEntry.BoldStateEntry mBoldStateEntry = ColorSizeEntry.BoldStateEntry.NORMAL;

    /**
     * initData copies getIsDynamicTextSize into this field; the fitting loop in
     * updateStaticLayoutWithStretch runs only while it is true.
     */
    public Boolean mIsDynamicTextSize = true;

    public ColorSizeEntry.ColorEntry mBackgroundColorEntry;

    /**
     * constructor.
     *
     * @param context      context - {@link Context}
     * @param strokeColor  strokeColor - {@link ColorSizeEntry.ColorEntry}
     * @param drawableType drawableType - {@link DrawableType}
     */
    public TextDrawable(Context context, ColorSizeEntry.ColorEntry strokeColor, ColorSizeEntry.ColorEntry backgroundColor,
                        DrawableType drawableType, Matrix matrix, String hint) {
        // A fresh SizeEntry is passed because stroke size is ignored here (see setStrokeSize).
        super(context, strokeColor, new ColorSizeEntry.SizeEntry(), matrix, drawableType);
        // The hint argument becomes the initial text, so getDrawingText returns it until the text
        // is cleared; mHintText is filled separately from resources in initData.
        mText = hint;
        mAutoChangeMaxWidth = ScreenUtils.getDisplayScreenWidth() / 2;
        mMinDrawableWidth = context.getResources().getDimensionPixelSize(R.dimen.picture3d_text_drawable_min_width);
        mMinDrawableHeight = context.getResources().getDimensionPixelSize(R.dimen.picture3d_text_drawable_min_height);
        mShadowColor = context.getColor(R.color.picture3d_text_shadow_color);
        mBackgroundColorEntry = backgroundColor;
    }

    /**
     * Does nothing until setForceChangeOpStackListener has registered a callback; the other
     * forwarders below follow the same rule.
     */
    public void addOpStepToOpStack(TextOperationStep opStep) {
        if (mForceChangeOpStack != null) {
            mForceChangeOpStack.pushOpStepToStackForce(opStep);
        }
    }

    /**
     * update the draw able max limit.
     *
     * @param text text the text which will be changed draw with
     */
    public final void updateDrawableMaxLimit(String text) {
        // Empty or null text leaves the previous limits untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
        }
        // Measures at the maximum size to find how large the text can ever get.
        mTextPaint.setTextSize(MAX_ENLARGE_TEXT_SIZE);
        int drawableTextWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, mTextPaint));
        // A width of 1 makes the layout break lines as often as it can, so its height is the
        // tallest stack at the maximum size; it lays out getDrawingText(), not the text parameter.
        StaticLayout drawableStaticLayout = obtainStaticLayout(getDrawingText(), mTextPaint, 1);
        int drawableTextHeight = drawableStaticLayout.getHeight();
        int drawableWidth = 0;
        int drawableHeight = 0;
        if (mTextOpStep != null) {
            drawableWidth = getDrawableWidth(mTextOpStep);
            drawableHeight = getDrawableHeight(mTextOpStep);
        }
        // Each limit is never below the current box size, so an existing box always lies within
        // the limits.
        mMaxDrawableWidth = Math.max(drawableWidth, drawableTextWidth);
        mMaxDrawableHeight = Math.max(drawableHeight, drawableTextHeight);

        if (DEBUG) {
            GLog.d(TAG, String.format(Locale.ENGLISH,
                    "updateDrawableMaxLimit, text = %s, mMaxDrawableWidth = %d, mMaxDrawableHeight = %d, lineCount = %d",
                    text, mMaxDrawableWidth, mMaxDrawableHeight, drawableStaticLayout.getLineCount()));
        }
        // Restores the measuring paint to the working size after the temporary enlargement.
        mTextPaint.setTextSize(mCalculatedTextSize);
    }

    public final boolean isEmptyOrBlank(String text) {
        // True for null, empty, or text made only of characters that trim removes, such as spaces.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    /**
     * Stretch direction comes from comparing the distance between origin and the new point with
     * the distance to mLastStretchPoint. Moves under 1px return early without updating
     * mLastStretchPoint, so small moves add up until one crosses the threshold.
     */
    public final void updateStaticLayoutWithStretch(PointF origin, PointF point) {
        if (mLastStretchPoint.equals(INVALID_POINT)) {
            mLastStretchPoint.set(point);
        }

        float lastDistance = distance(origin, mLastStretchPoint);
        float currentDistance = distance(origin, point);
        boolean enlargeTextSize = false;
        int diff = 0;
        float drawableWidth = Math.abs(point.x - origin.x);
        float drawableHeight = Math.abs(point.y - origin.y);
        // Example: a last distance of 100 and a current distance of 101.5 enlarge; 98.5 shrinks;
        // 100.7 does nothing.
        if (currentDistance - lastDistance > 1.0f) {
            enlargeTextSize = true;
            diff = 1;
        } else if (currentDistance - lastDistance < -1.0f) {
            diff = -1;
        }
        if (diff == 0) {
            return;
        }
        int textWidth = 0;
        int textHeight = 0;
        if (DEBUG) {
            GLog.d(TAG, String.format(Locale.ENGLISH,
                    "updateStaticLayoutWithStretch, drawableWidth = %f, drawableHeight = %f",
                    drawableWidth, drawableHeight));
        }
        // A zero-width or zero-height box cannot hold text, so the size and the last point stay
        // unchanged.
        if (drawableWidth == 0 || drawableHeight == 0) {
            return;
        }
        while (mIsDynamicTextSize) {
            mTextPaint.setTextSize(mCalculatedTextSize);
            mStretchStaticLayout = obtainStaticLayout(getDrawingText(), mTextPaint, (int) drawableWidth);
            textHeight = mStretchStaticLayout.getHeight();
            // The larger of the layout width and the first line's width counts, so a first line
            // wider than the box still fails the fit.
            textWidth = (int) Math.max(mStretchStaticLayout.getWidth(), mStretchStaticLayout.getLineWidth(0));

            if (DEBUG) {
                GLog.d(TAG, String.format(Locale.ENGLISH,
                        "updateStaticLayoutWithStretch, enlargeTextSize = %b, mCalculatedTextSize = %f," +
                                " lineCount = %d, textWidth = %d, textHeight = %d, drawableWidth = %f, drawableHeight = %f",
                        enlargeTextSize, mCalculatedTextSize, mDrawingStaticLayout.getLineCount(), textWidth, textHeight,
                        drawableWidth, drawableHeight));
            }

            // Enlarging: while the text fits, the size rises by 2 and the layout is redone,
            // stopping once the next step would pass 254. When a size overflows, the inner loop
            // steps down until the text fits or the size reaches 0. Example: fits at 40 and 42 but
            // not at 44, so it steps back to 42 and breaks.
            if (enlargeTextSize) {
                if (textHeight <= drawableHeight && textWidth <= drawableWidth) {
                    // A size already above the maximum is clamped and then rechecked at the
                    // clamped value.
                    if (mCalculatedTextSize > MAX_ENLARGE_TEXT_SIZE) {
                        mCalculatedTextSize = MAX_ENLARGE_TEXT_SIZE;
                        continue;
                    }
                    if (mCalculatedTextSize + ENLARGE_OFFSET > MAX_ENLARGE_TEXT_SIZE) {
                        break;
                    }
                    mCalculatedTextSize += ENLARGE_OFFSET;
                } else {
                    while (textHeight > drawableHeight || textWidth > drawableWidth) {
                        mCalculatedTextSize -= ENLARGE_OFFSET;
                        if (mCalculatedTextSize <= 0) {
                            break;
                        }
                        mTextPaint.setTextSize(mCalculatedTextSize);
                        mStretchStaticLayout = obtainStaticLayout(getDrawingText(), mTextPaint, (int) drawableWidth);
                        textHeight = mStretchStaticLayout.getHeight();
                        textWidth = (int) Math.max(mStretchStaticLayout.getWidth(), mStretchStaticLayout.getLineWidth(0));
                        if (DEBUG) {
                            GLog.d(TAG, String.format(Locale.ENGLISH, "updateStaticLayoutWithStretch, after -- size, " +
                                            "mCalculatedTextSize = %f, lineCount = %d, textWidth = %d, textHeight = %d",
                                    mCalculatedTextSize, mDrawingStaticLayout.getLineCount(), textWidth, textHeight));
                        }
                    }
                    break;
                }
            } else {
                // Shrinking: if the text still has room vertically, the size grows until the text
                // no longer fits or hits the maximum, then the loop breaks. Otherwise it steps
                // down by 2 and retries, and stops when the next step would reach 0 or less.
                if (textHeight < drawableHeight && textWidth <= drawableWidth) {
                    while (textHeight < drawableHeight && textWidth <= drawableWidth) {
                        mCalculatedTextSize += ENLARGE_OFFSET;
                        if (mCalculatedTextSize > MAX_ENLARGE_TEXT_SIZE) {
                            mCalculatedTextSize = MAX_ENLARGE_TEXT_SIZE;
                            break;
                        }
                        mTextPaint.setTextSize(mCalculatedTextSize);
                        mStretchStaticLayout = obtainStaticLayout(getDrawingText(), mTextPaint, (int) drawableWidth);
                        textHeight = mStretchStaticLayout.getHeight();
                        textWidth = (int) Math.max(mStretchStaticLayout.getWidth(), mStretchStaticLayout.getLineWidth(0));
                        if (DEBUG) {
                            GLog.d(TAG, String.format(Locale.ENGLISH, "updateStaticLayoutWithStretch, after ++ size, " +
                                            "mCalculatedTextSize =  %f, lineCount = %d, textWidth = %d, textHeight = %d",
                                    mCalculatedTextSize, mDrawingStaticLayout.getLineCount(), textWidth, textHeight));
                        }
                    }
                    break;
                }
                if (mCalculatedTextSize > MAX_ENLARGE_TEXT_SIZE) {
                    mCalculatedTextSize = MAX_ENLARGE_TEXT_SIZE;
                    continue;
                }
                if (mCalculatedTextSize - ENLARGE_OFFSET <= 0) {
                    break;
                }
                mCalculatedTextSize -= ENLARGE_OFFSET;
            }
        }

        if (mIsDynamicTextSize) {
            if (DEBUG) {
                GLog.d(TAG, String.format(Locale.ENGLISH, "updateStaticLayoutWithStretch out of while loop. " +
                                "enlargeTextSize = %b, mCalculatedTextSize =  %f, lineCount = %d, ", enlargeTextSize, mCalculatedTextSize,
                        mDrawingStaticLayout.getLineCount())
                );
            }
            // In the shrink case, the loop ends one step past the last fitting size, so one offset
            // is taken back. Example: 50 fails, 48 fits, regrowth reaches 50 and fails, so 50 − 2
            // = 48.
            mCalculatedTextSize = enlargeTextSize ? mCalculatedTextSize : mCalculatedTextSize - ENLARGE_OFFSET;
        }

        // The final layout uses mPaint, cast to TextPaint, at the chosen size and the current box
        // width; this also runs when dynamic sizing is off.
        mPaint.setTextSize(mCalculatedTextSize);
        mDrawingStaticLayout = obtainStaticLayout(getDrawingText(), (TextPaint) mPaint, (int) drawableWidth);
        if (DEBUG) {
            GLog.d(TAG, String.format(Locale.ENGLISH, "updateStaticLayoutWithStretch, drawingStaticLayout. " +
                            "TextSize = %f, lineCount = %d, textWidth = %d, textHeight = %d, drawableWidth = %f, drawableHeight = %f",
                    mCalculatedTextSize, mDrawingStaticLayout.getLineCount(), textWidth, textHeight,
                    drawableWidth, drawableHeight));
        }
        // Recorded only after a real change, so the next call measures from this point.
        mLastStretchPoint.set(point);
    }


    public void changeFocusOpStep(TextOperationStep opStep) {
        if (mForceChangeOpStack != null) {
            mForceChangeOpStack.changeFocusOpStepForce(opStep);
        }
    }

    public void clearDrawingStaticLayout() {
        // Forces drawPath to rebuild and refit the layout on its next call.
        mDrawingStaticLayout = null;
    }

    public void clearText() {
        mText = "";
    }

    public void deleteOpStep(TextOperationStep opStep) {
        if (mForceChangeOpStack != null) {
            mForceChangeOpStack.deleteOpStep(opStep);
        }
    }

    @Override
    public void drawPath(Canvas canvas, OperationStep opStep) {
        // Only text steps carry the matrix and text state that drawing needs.
        if (!(opStep instanceof TextOperationStep)) {
            return;
        }

        TextOperationStep textOperationStep = (TextOperationStep) opStep;
        canvas.save();
        // Draws in the step's coordinate space; save and restore keep the matrix and translation
        // below from reaching later drawing on the canvas.
        canvas.concat(textOperationStep.getDrawingMatrix());
        float x = opStep.getStartPoint().x;
        // Rebuilds at the box width, then refits the size to the box, whenever no layout exists or
        // the box's start x has moved.
        if (mDrawingStaticLayout == null || x != mLastStartX) {
            mPaint.setTextSize(mCalculatedTextSize);
            mDrawingStaticLayout = obtainStaticLayout(getDrawingText(), (TextPaint) mPaint,
                    Math.round(opStep.getEndPoint().x - (opStep.getStartPoint().x)));
            updateStaticLayoutWithStretch(opStep.getStartPoint(), opStep.getEndPoint());
            mLastStartX = x;
        }

        RectF rect = new RectF();
        // A rounded background is drawn only when the outer path is a plain rectangle and the
        // background color is not transparent.
        if (opStep.getOuterRectPath().isRect(rect) && mBackgroundPaint.getColor() != Color.TRANSPARENT) {
            float radius = getRoundSize();
            canvas.drawRoundRect(rect, radius, radius, mBackgroundPaint);
        }
        int textHeight = mDrawingStaticLayout.getHeight();
        int drawableHeight = getDrawableHeight(textOperationStep);
        // Centers the text vertically. Example: a box 120 high with text 80 high gives diff 40, so
        // the text shifts down 20; a taller text gives a negative shift upward.
        int diff = drawableHeight - textHeight;

        canvas.translate(textOperationStep.getStartPoint().x, textOperationStep.getStartPoint().y + diff / 2);
        if (DEBUG) {
            GLog.d(TAG, String.format(Locale.ENGLISH,
                    "drawPath, staticLayoutText = %s, mText = %s, staticTextSize = %f, textSize = %f, " +
                            "lineCount = %d, textWidth = %d, textHeight = %d, drawableWidth = %f, drawableHeight = %f",
                    mDrawingStaticLayout.getText(), mText, mDrawingStaticLayout.getPaint().getTextSize(),
                    mPaint.getTextSize(), mDrawingStaticLayout.getLineCount(), mDrawingStaticLayout.getWidth(),
                    mDrawingStaticLayout.getHeight(), (opStep.getEndPoint().x - opStep.getStartPoint().x),
                    (opStep.getEndPoint().y - opStep.getStartPoint().y)));
        }
        mDrawingStaticLayout.draw(canvas);
        canvas.restore();
    }

    public void forceInvalidate() {
        if (mForceChangeOpStack != null) {
            mForceChangeOpStack.forceInvalidate();
        }
    }

    @Override
    public ColorSizeEntry.ColorEntry getBackgroundColorEntry() {
        return mBackgroundColorEntry;
    }

    public ColorSizeEntry.BoldStateEntry getBoldState() {
        return mBoldStateEntry;
    }

    public ColorSizeEntry.BoldStateEntry getBoldStateEntry() {
        return mBoldStateEntry;
    }

    /**
     * get default drawable height.
     *
     * @param textBounds     textBounds - {@link Rect}
     * @param defaultPadding defaultPadding - the padding added on each side
     * @return height the default drawable height
     */
    @Override
    public int getDefaultDrawableHeight(Rect textBounds, int defaultPadding) {
        // Text bounds height plus padding above and below.
        return textBounds.height() + (defaultPadding * 2);
    }

    /**
     * get default drawable width.
     *
     * @param defaultPadding defaultPadding - the padding added on each side
     * @return width the default drawable width
     */
    @Override
    public int getDefaultDrawableWidth(int defaultPadding) {
        // Width of the text set on one line at mPaint's current size, plus padding on both sides,
        // rounded up.
        int defaultTextWidth = (int) (Math.ceil(StaticLayout.getDesiredWidth(getDrawingText(), (TextPaint) mPaint)));
        return defaultTextWidth + (defaultPadding * 2);
    }

    /**
     * End y minus start y, truncated to int; negative if the end lies above the start, and 0 for a
     * null step.
     */
    public int getDrawableHeight(TextOperationStep opStep) {
        if (DEBUG) {
            GLog.d(TAG, "getDrawableHeight, opStep = " + opStep);
        }
        if (opStep == null) {
            GLog.w(TAG, "getDrawableHeight, opStep is null");
            return 0;
        }

        return (int) (opStep.getEndPoint().y - opStep.getStartPoint().y);
    }

    /**
     * End x minus start x, truncated to int; 0 for a null step.
     */
    public int getDrawableWidth(TextOperationStep opStep) {
        if (DEBUG) {
            GLog.d(TAG, "getDrawableWidth, opStep = " + opStep);
        }
        if (opStep == null) {
            GLog.w(TAG, "getDrawableWidth, opStep is null");
            return 0;
        }

        return (int) (opStep.getEndPoint().x - opStep.getStartPoint().x);
    }

    /**
     * The edit dialog receives this value as its filter; here it is null.
     */
    public InputFilter getInputFilter() {
        return null;
    }

    /**
     * to show whether the text should be dynamic text size.
     *
     * @return whether the text should be dynamic text size.
     */
    @Override
    public boolean getIsDynamicTextSize() {
        // initData copies this value into mIsDynamicTextSize.
        return true;
    }

    public String getDrawingText() {
        // Falls back to the hint whenever the text is null or empty, so layouts and measurements
        // use the hint until the user types.
        return TextUtils.isEmpty(mText) ? mHintText : mText;
    }

    @Override
    public String getHintText(Context context) {
        // Hint, padding and default text size all come from resources on each call.
        return context.getString(R.string.picture3d_editor_text_doodle_text_drawable_hint_text);
    }

    public int getMaxDrawableHeight() {
        return mMaxDrawableHeight;
    }

    public int getMaxDrawableWidth() {
        return mMaxDrawableWidth;
    }

    public int getMinDrawableHeight() {
        return mMinDrawableHeight;
    }

    public int getMinDrawableWidth() {
        return mMinDrawableWidth;
    }

    /**
     * -- GETTER --.
     *
     * @return text. -{@link String}
     */
    public String getText() {
        return mText;
    }

    @Override
    public int getTextPadding(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.picture3d_doodle_text_drawable_padding);
    }

    @Override
    public int getTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.picture3d_text_drawable_default_text_size);
    }

    public float getUpdatedTextSize() {
        return mCalculatedTextSize;
    }

    /**
     * Order matters: the hint and size are set first, and the paint size is applied before the
     * bounds are measured. Default sizes depend on both, and updateDrawableMaxLimit needs
     * mTextPaint and mCalculatedTextSize. The top step is cast to TextOperationStep and stamped
     * with the initial text and size.
     */
    public void initData() {
        mHintText = getHintText(mContext);
        mCalculatedTextSize = getTextSize(mContext);
        mIsDynamicTextSize = getIsDynamicTextSize();
        mPaint.setTextSize(mCalculatedTextSize);
        Rect textBounds = new Rect();
        mPaint.getTextBounds(getDrawingText(), 0, getDrawingText().length(), textBounds);
        // Adds a 2px-radius shadow with no offset, in mShadowColor, around drawn glyphs.
        mPaint.setShadowLayer(2.0f, 0.0f, 0.0f, mShadowColor);
        int defaultPadding = getTextPadding(mContext);
        mDefaultWidth = getDefaultDrawableWidth(defaultPadding);
        mDefaultHeight = getDefaultDrawableHeight(textBounds, defaultPadding);
        mDrawingStaticLayout = obtainStaticLayout(getDrawingText(), (TextPaint) mPaint, mDefaultWidth);
        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(mCalculatedTextSize);
        mTextPaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColorEntry.getColor());
        mBackgroundPaint.setAntiAlias(true);
        updateDrawableMaxLimit(getDrawingText());
        mTextOpStep = (TextOperationStep) peekOperationStep();
        mTextOpStep.setText(mText);
        mTextOpStep.setTextSize(mCalculatedTextSize);
    }

    /**
     * Centered lines, no extra spacing (multiplier 1, add 0), and no font padding, so the height
     * covers only the line boxes.
     */
    public StaticLayout obtainStaticLayout(CharSequence text, TextPaint textPaint, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0.0f, 1.0f)
                .setIncludePad(false)
                .build();
    }

    @Override
    public void onOpStepStackChanged() {
        // Skipped while no layout exists, for example after onTextSubmit has cleared it.
        if (mDrawingStaticLayout == null) {
            return;
        }

        // Reloads text and size from the top step and rebuilds the layout at that step's width.
        TextOperationStep opStep = (TextOperationStep) peekOperationStep();
        if (opStep != null) {
            mCalculatedTextSize = opStep.getTextSize();
            mPaint.setTextSize(mCalculatedTextSize);
            mText = opStep.getText();
            mDrawingStaticLayout = obtainStaticLayout(getDrawingText(), (TextPaint) mPaint, getDrawableWidth(opStep));
        }
    }

    @Override
    public void onTextChange(String newText) {
        // Null input becomes the empty string, so getDrawingText falls back to the hint.
        newText = (newText == null ? "" : newText);
        OperationStep operationStep = peekOperationStep();
        if (operationStep == null) {
            return;
        }
        mText = newText;
        if (mTextOpStep == null) {
            // With no step being edited, a new TEXT_CHANGE step is created with the same parent as
            // the top step.
            mTextOpStep = new TextOperationStep(operationStep.mParent, OperationStep.OperateType.TEXT_CHANGE);
        }
        updateDrawableMaxLimit(getDrawingText());
        changeFocusOpStep(mTextOpStep);
        String finalText = getDrawingText();
        int textLine;
        int textWidth;
        int textHeight;
        if (mTextOpStep != null) {
            int drawableWidth = getDrawableWidth(mTextOpStep);
            int drawableHeight = getDrawableHeight(mTextOpStep);
            if (mDrawingStaticLayout == null) {
                mPaint.setTextSize(mCalculatedTextSize);
                mDrawingStaticLayout = obtainStaticLayout(finalText, (TextPaint) mPaint, drawableWidth);
            }
            // The line count of the current drawing layout decides between reflowing vertically
            // and growing horizontally.
            textLine = mDrawingStaticLayout.getLineCount();
            mStretchStaticLayout = obtainStaticLayout(finalText, (TextPaint) mPaint, mAutoChangeMaxWidth);
            textHeight = mStretchStaticLayout.getLineCount();
            float desiredWidth = StaticLayout.getDesiredWidth(finalText, (TextPaint) mPaint);
            // Width of the text set on one line plus the horizontal offset on both sides.
            textWidth = (int) (desiredWidth + getHorizontalOffset() * 2);
            if (DEBUG) {
                GLog.d(TAG, String.format(Locale.ENGLISH, "autoBreakLinesByTextChange, autoChangeMaxWidth = %d," +
                                " drawableWidth = %d, drawingTextLine = %d, desiredWidth = %d, fontSize = %f",
                        mAutoChangeMaxWidth, drawableWidth, textLine,
                        textWidth, mPaint.getTextSize()));
            }
            // Multi-line text keeps the width and moves the end y so the box height matches the
            // new layout. Example: a layout 150 high in a box 120 high moves the end down by 30.
            if (textLine > 1) {
                mStretchStaticLayout = obtainStaticLayout(finalText, (TextPaint) mPaint, drawableWidth);
                float heightDifference = mStretchStaticLayout.getHeight() - drawableHeight;
                if (DEBUG) {
                    GLog.d(TAG, "autoBreakLinesByTextChange, yOffset = " + heightDifference);
                }
                if (heightDifference != 0) {
                    PointF endPoint = new PointF();
                    endPoint.set(mTextOpStep.getEndPoint().x, mTextOpStep.getEndPoint().y + heightDifference);
                    mTextOpStep.update(OperationStep.OperateType.TEXT_CHANGE, endPoint, mTextOpStep.getEndPoint(), false);
                }
                mDrawingStaticLayout = obtainStaticLayout(finalText, (TextPaint) mPaint, drawableWidth);
            } else {
                // Single-line text wider than the box. Up to half the screen, only the right edge
                // moves: a box of 200 with text of 260 moves the end x by 60 and lays out at 260.
                // Beyond that, the width grows to the larger of the two and the height to the
                // wrapped layout's height.
                if (textWidth > drawableWidth) {
                    if (textWidth <= mAutoChangeMaxWidth) {
                        // keep left side location, auto change right side
                        PointF newEndPoint = new PointF();
                        newEndPoint.set(mTextOpStep.getEndPoint().x + textWidth - drawableWidth,
                                mTextOpStep.getEndPoint().y);
                        mTextOpStep.update(OperationStep.OperateType.TEXT_CHANGE, newEndPoint,
                                mTextOpStep.getEndPoint(), false);
                        mDrawingStaticLayout = obtainStaticLayout(finalText, (TextPaint) mPaint, textWidth);
                    } else {
                        PointF newEndPoint = new PointF();
                        int newWidth = mAutoChangeMaxWidth > drawableWidth
                                ? mAutoChangeMaxWidth : drawableWidth;
                        float xOffset = newWidth - drawableWidth;
                        mStretchStaticLayout = obtainStaticLayout(finalText, (TextPaint) mPaint, newWidth);
                        float yOffset = mStretchStaticLayout.getHeight() - drawableHeight;
                        if (xOffset != 0 || yOffset != 0) {
                            newEndPoint.set(mTextOpStep.getEndPoint().x + xOffset,
                                    mTextOpStep.getEndPoint().y + yOffset);
                            mTextOpStep.update(OperationStep.OperateType.TEXT_CHANGE, newEndPoint,
                                    mTextOpStep.getEndPoint(), false);
                        }
                        mDrawingStaticLayout = obtainStaticLayout(finalText, (TextPaint) mPaint, newWidth);
                    }
                } else {
                    // The text fits, so only the layout is rebuilt at the current width.
                    mDrawingStaticLayout = obtainStaticLayout(finalText, (TextPaint) mPaint, drawableWidth);
                }
            }
        }
        // Requests a redraw after any layout or box change.
        forceInvalidate();
    }


    @Override
    public void onTextSubmit(String newText) {
        newText = (newText == null ? "" : newText);
        mText = newText;
        if (mTextOpStep != null) {
            mTextOpStep.setTextSize(mCalculatedTextSize);
            // Blank submitted text, with a step whose stored text is also blank, marks the step
            // DELETE and removes it. That path returns early, leaving visibility, mTextOpStep and
            // the layout as they were. Blank text over a step with earlier text becomes
            // FORCE_DELETE and is still pushed.
            if (isEmptyOrBlank(mText)) {
                if (isEmptyOrBlank(mTextOpStep.getText())) {
                    mTextOpStep.mOpType = OperationStep.OperateType.DELETE;
                    deleteOpStep(mTextOpStep);
                    return;
                } else {
                    mTextOpStep.mOpType = OperationStep.OperateType.FORCE_DELETE;
                }
            } else {
                mTextOpStep.setText(newText);
            }
            addOpStepToOpStack(mTextOpStep);
        }
        // After a submit the drawable is shown again, the step is released, and the layout is
        // cleared so the next draw rebuilds it.
        mIsVisible = true;
        mTextOpStep = null;
        mDrawingStaticLayout = null;
    }

    @Override
    public boolean pointOnEdge(PointF operatePoint, PointF extraInfo0, PointF extraInfo1) {
        // Any point inside the outer rectangle counts as being on the edge.
        return inOuterRect(operatePoint);
    }

    public void resetTextSize() {
        // Requires mTextOpStep to be set; onTextSubmit sets it to null.
        mTextOpStep.setTextSize(mCalculatedTextSize);
    }


    @Override
    public void setBoldTextState(ColorSizeEntry.BoldStateEntry boldState) {
        this.mBoldStateEntry = boldState;
        Typeface typeface = Typeface.DEFAULT;
        // The typeface goes to both paints, each only if it exists; mTextPaint exists only after
        // initData or updateDrawableMaxLimit.
        if (mBoldStateEntry.getBoldText()) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        if (mPaint != null) {
            mPaint.setTypeface(typeface);
        }
        if (mTextPaint != null) {
            mTextPaint.setTypeface(typeface);
        }
    }

    public void setForceChangeOpStackListener(ForceChangeOpStack listener) {
        // Until this is called, every forwarding method does nothing.
        mForceChangeOpStack = listener;
    }

    @Override
    public void setStrokeSize(ColorSizeEntry.SizeEntry size, Matrix matrix) {
        // not support to set stroke width
    }

    @Override
    public void setSelected(boolean selected) {
        // mIsSelected still holds the previous state because super.setSelected runs last, so only
        // selecting an already selected drawable opens the editor. The drawable is hidden while
        // the dialog shows.
        if (selected && mIsSelected) {
            if (mEditDialog == null) {
                mEditDialog = new SimpleEditTextDialog(mContext, getText(), getInputFilter(), this);
                mEditDialog.removeBackgroundMask();
            }
            mIsVisible = false;
            mEditDialog.show(getText());
        }

        // Deselecting dismisses any open dialog and shows the drawable again.
        if (!selected) {
            if (mEditDialog != null) {
                mEditDialog.dismiss();
            }
            mIsVisible = true;
        }
        super.setSelected(selected);
    }

    @Override
    public void setTextBackgroundColor(ColorSizeEntry.ColorEntry backgroundColor) {
        this.mBackgroundColorEntry = backgroundColor;
        // Requires mBackgroundPaint, which initData creates.
        mBackgroundPaint.setColor(backgroundColor.getColor());
    }

    @Override
    public String toString() {
        return LogTextBuilderUtils.newLogBuilder(TAG + ", mText : ")
                .append(mText)
                .append(", mIsSelected: ")
                .append(mIsSelected)
                .toString();
    }

    @Override
    public void updatePath(OperationStep.OperateType opType, Path currentPath, PointF startPoint, PointF endPoint) {
        // The base class updates the path first; only STRETCH steps then refit the text size to
        // the new points.
        super.updatePath(opType, currentPath, startPoint, endPoint);
        if (opType == OperationStep.OperateType.STRETCH) {
            updateStaticLayoutWithStretch(startPoint, endPoint);
        }
    }

    /**
     * callback to notify op step or text has been changed.
     */
    public interface ForceChangeOpStack {
        /**
         * modify the current op step forcibly.
         */
        void changeFocusOpStepForce(TextOperationStep opStep);

        /**
         * delete the op step forcibly.
         *
         * @param opStep opStep the op step to be delete
         */
        void deleteOpStep(TextOperationStep opStep);

        /**
         * invalidate drawable forcibly.
         */
        void forceInvalidate();

        /**
         * push the op step into op stack forcibly.
         *
         * @param opStep opStep the op step to be pushed into op stack.
         */
        void pushOpStepToStackForce(TextOperationStep opStep);
    }

    @Override
    public int getDefaultDrawableHeight() {
        // Values cached by initData; 0 before it runs.
        return mDefaultHeight;
    }

    @Override
    public int getDefaultDrawableWidth() {
        return mDefaultWidth;
    }
}
