/*
 * Draws one Android text view in OpenGL through cached canvas textures, one per visual state:
 * normal, pressed, disabled and, for checkable views, checked and checked-pressed. Setters forward
 * to the wrapped text view under this object's monitor, and measure and layout pass straight
 * through to it. A layout with changed bounds, or a setter asked to force layout, calls
 * updateItemTexture, which recycles and invalidates the textures. Each StateTexture then redraws
 * by briefly putting the text view into its state, drawing it and restoring its flags. render
 * picks the texture from the state flags kept here, and checkability must be set before
 * initTextures, which alone creates the checked textures.
 */
package com.oplus.gallery.pictureeditorpage.gl.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.photoeditor.gl.texure.CanvasTexture;
import com.oplus.gallery.photoeditor.gl.widget.GLView;

/**
 * GLView V2只支持单个文本内容
 */
public class GLTextViewV2 extends GLView {

    /**
     * Used to resolve string resources in setText and to check layout direction in setDrawable.
     */
    public final Context mContext;

    public SuitableSizeCheckedTextView mTextView;

    /**
     * The last color list passed to a setTextColor overload. StateTexture.onDraw reapplies it when
     * the text view's current color has become fully transparent; it stays null until a color is
     * set.
     */
    public ColorStateList textColors;

    /**
     * pressed, enabled and checked are mirrored here and in the text view by their setters. render
     * reads only these fields, while StateTexture changes the text view's own flags just for the
     * length of a draw.
     */
    public boolean pressed = false;

    public boolean enabled = true;

    public boolean checked = false;

    /**
     * When true, render draws nothing and updateItemTexture does no work; setText and both
     * setDrawable overloads clear it.
     */
    public boolean blank = false;

    public boolean checkable = false;

    public boolean centerContent = false;

    /**
     * A value of -1 means unset, as isMarginCalculateSizeValid reports; nothing else in this class
     * reads it.
     */
    public int marginCalculateSize = -1;

    /**
     * Created in initTextures, so the normal, pressed and disabled textures are non-null after
     * either constructor.
     */
    public StateTexture normalTexture = null;

    public StateTexture pressedTexture = null;

    public StateTexture disabledTexture = null;

    /**
     * This and checkedPressedTexture stay null unless the view was checkable when initTextures
     * ran, so every use must null-check them.
     */
    public StateTexture checkedTexture = null;

    public StateTexture checkedPressedTexture = null;

    /**
     * Builds a view with no menu item: the text view wraps its content in width and fills the
     * parent in height, and initParameter gets centerContent false and a null item. Unless
     * initParameter sets checkable, no checked textures are made.
     */
    public GLTextViewV2(Context context) {
        mContext = context;
        mTextView = new SuitableSizeCheckedTextView(context, 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mTextView.setLayoutParams(params);
        initParameter(context, this, false, null);
        initTextures();
    }

    /**
     * item must be non-null, because its checkable flag is read directly. setCheckable runs before
     * initTextures so that a checkable item gets its checked and checked-pressed textures;
     * centerContent turns on the padding pass in updateItemTexture.
     */
    public GLTextViewV2(Context context, boolean centerContent, MenuItem item) {
        mContext = context;
        this.centerContent = centerContent;
        mTextView = new SuitableSizeCheckedTextView(context, 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mTextView.setLayoutParams(params);
        setCheckable(item.isCheckable());
        initParameter(context, this, centerContent, item);
        initTextures();
    }

    /**
     * A hook with an empty body here. It is called after the text view's layout params are set and
     * before the textures are created, with the outer view passed as glTextViewV2.
     */
    public void initParameter(Context context, GLTextViewV2 glTextViewV2, boolean centerContent, MenuItem item) {
    }

    public final void initTextures() {
        normalTexture = new StateTexture();
        pressedTexture = new StateTexture();
        disabledTexture = new StateTexture();
        // 选中态纹理仅在可选中时创建
        if (isCheckable()) {
            checkedTexture = new StateTexture();
            checkedPressedTexture = new StateTexture();
        }
    }

    /**
     * Ids live on the wrapped text view, and setId writes to the same place.
     */
    @Override
    public synchronized int getId() {
        return mTextView.getId();
    }

    public int getMarginCalculateSize() {
        return marginCalculateSize;
    }

    public synchronized int getMaxWidth() {
        return mTextView.getMaxWidth();
    }

    public synchronized CharSequence getText() {
        return mTextView.getText();
    }

    public synchronized TextPaint getTextPaint() {
        return mTextView.getPaint();
    }

    /**
     * Width of the raw text as measured by the paint, truncated to int, so 42.7 pixels gives 42.
     * Padding and compound drawables are not included, and null text gives 0.
     */
    public synchronized int getTextWidth() {
        CharSequence text = getText();
        return text != null ? (int) mTextView.getPaint().measureText(text.toString()) : 0;
    }

    public synchronized int getViewMeasuredHeight() {
        return mTextView.getMeasuredHeight();
    }

    public synchronized int getViewMeasuredWidth() {
        return mTextView.getMeasuredWidth();
    }

    public synchronized boolean isBlank() {
        return blank;
    }

    public synchronized boolean isCheckable() {
        return checkable;
    }

    @Override
    public synchronized boolean isChecked() {
        return checked;
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    public boolean isMarginCalculateSizeValid() {
        return (marginCalculateSize != -1);
    }

    @Override
    public synchronized boolean isPressed() {
        return pressed;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            synchronized (this) {
                // The bounds become exact specs, so left 10 and right 110 measure the text view at
                // exactly 100 pixels wide, whatever its wrap-content params say.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);
                mTextView.measure(widthSpec, heightSpec);
                mTextView.layout(left, top, right, bottom);
            }
            // Runs outside the lock. Textures are rebuilt only when the bounds changed, so an
            // unchanged layout keeps the cached textures.
            updateItemTexture();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        synchronized (this) {
            mTextView.measure(widthSpec, heightSpec);
            // The GL view takes on the text view's measured size, which is also the size
            // StateTexture gives its bitmaps.
            setMeasuredSize(mTextView.getMeasuredWidth(), mTextView.getMeasuredHeight());
        }
    }

    /**
     * The null checks are needed because the checked textures exist only for views that were
     * checkable when they were created.
     */
    public void recycleTexture() {
        if (normalTexture != null) {
            normalTexture.recycle();
        }
        if (pressedTexture != null) {
            pressedTexture.recycle();
        }
        if (disabledTexture != null) {
            disabledTexture.recycle();
        }
        if (checkedTexture != null) {
            checkedTexture.recycle();
        }
        if (checkedPressedTexture != null) {
            checkedPressedTexture.recycle();
        }
    }

    /**
     * Draws at most one texture at the top-left of mBounds, chosen in this order: nothing when
     * invisible, empty or blank; disabled over every other state; checked-pressed when both flags
     * are set and that texture exists, otherwise checked; then pressed; then normal. For a view
     * created non-checkable the checked textures are null, so a set checked flag falls through to
     * the pressed or normal texture.
     */
    @Override
    public void render(GLCanvas canvas) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (mBounds.isEmpty()) {
            return;
        }
        if (blank) {
            return;
        }

        if (!isEnabled()) {
            disabledTexture.draw(canvas, mBounds.left, mBounds.top);
            return;
        }

        if (isPressed() && isChecked()) {
            if (checkedPressedTexture != null) {
                checkedPressedTexture.draw(canvas, mBounds.left, mBounds.top);
                return;
            }
        }

        if (checkedTexture != null && isChecked()) {
            checkedTexture.draw(canvas, mBounds.left, mBounds.top);
        } else {
            if (isPressed()) {
                pressedTexture.draw(canvas, mBounds.left, mBounds.top);
            } else {
                normalTexture.draw(canvas, mBounds.left, mBounds.top);
            }
        }
    }

    /**
     * Only sets the flag; no texture update is triggered.
     */
    public synchronized void setBlank(boolean blank) {
        this.blank = blank;
    }

    public synchronized void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * The flag is also pushed to the text view, while render relies on the field.
     */
    @Override
    public synchronized void setChecked(boolean checked) {
        this.checked = checked;
        mTextView.setChecked(checked);
    }

    public synchronized void setCompoundDrawablePadding(int compoundDrawablePadding) {
        mTextView.setCompoundDrawablePadding(compoundDrawablePadding);
    }

    /**
     * 设置图标，RTL布局下左右互换
     *
     * @param left   左边drawable
     * @param top    上边drawable
     * @param right  右边drawable
     * @param bottom 下边drawable
     */
    public void setDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Adding a drawable makes the view non-blank again, so render and updateItemTexture stop
        // skipping it. This overload never rebuilds textures; the five-argument one can.
        if (blank) {
            blank = false;
        }
        synchronized (this) {
            if (ResourceUtils.isRTL(mContext)) {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(right, top, left, bottom);
            } else {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            }
        }
    }

    public synchronized void setEllipsize(TextUtils.TruncateAt truncateAt) {
        mTextView.setEllipsize(truncateAt);
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        mTextView.setEnabled(enabled);
    }

    /**
     * Changes the text view's paint directly. Textures already drawn keep the old look until they
     * are redrawn, for example after updateItemTexture.
     */
    public void setFakeBoldText(boolean fakeBold) {
        TextPaint textPaint = getTextPaint();
        if (textPaint != null) {
            textPaint.setFakeBoldText(fakeBold);
        }
    }

    public synchronized void setGravity(int gravity) {
        mTextView.setGravity(gravity);
    }

    @Override
    public synchronized void setId(int id) {
        mTextView.setId(id);
    }

    public synchronized void setLayoutParams(ViewGroup.LayoutParams params) {
        mTextView.setLayoutParams(params);
    }

    public void setMarginCalculateSize(int marginCalculateSize) {
        this.marginCalculateSize = marginCalculateSize;
    }

    public synchronized void setMaxWidth(int maxWidth) {
        mTextView.setMaxWidth(maxWidth);
    }

    public synchronized void setMinWidth(int minWidth) {
        mTextView.setMinWidth(minWidth);
    }

    public synchronized void setPadding(int left, int top, int right, int bottom) {
        mTextView.setPadding(left, top, right, bottom);
    }

    @Override
    public synchronized void setPressed(boolean pressed) {
        this.pressed = pressed;
        mTextView.setPressed(pressed);
    }

    public synchronized void setSingleLine() {
        mTextView.setSingleLine();
    }

    /**
     * Resolves the resource with mContext and goes through setText(CharSequence), so blank is
     * cleared and equal text is skipped.
     */
    public void setText(int stringId) {
        setText(mContext.getString(stringId));
    }

    public void setTextBackground(Drawable drawable) {
        synchronized (this) {
            mTextView.setBackground(drawable);
        }
    }

    /**
     * Keeps colors as the fallback that StateTexture reapplies for a transparent text color. With
     * forceLayout true, the textures are rebuilt at once, outside the lock.
     */
    public void setTextColor(ColorStateList colors, boolean forceLayout) {
        synchronized (this) {
            mTextView.setTextColor(colors);
            textColors = colors;
        }
        if (forceLayout) {
            updateItemTexture();
        }
    }

    /**
     * Always flags a forced layout, unlike setTextSizeWithLevel.
     */
    public synchronized void setTextSize(int size) {
        mTextView.setTextSize(size);
        addForceLayoutFlag();
    }

    public synchronized void setTextSizeResIdWithLevel(int textSizeId, int level) {
        // The dimension resource is converted to whole pixels before being passed on.
        int textSize = mTextView.getResources().getDimensionPixelSize(textSizeId);
        setTextSizeWithLevel(textSize, level);
    }

    public synchronized void setTextSizeWithLevel(int size, int level) {
        // A forced layout is flagged only when the text view's setTextSize(size, level) returns
        // true.
        if (mTextView.setTextSize(size, level)) {
            addForceLayoutFlag();
        }
    }

    public synchronized void setTextStyle(int styleID) {
        mTextView.setTextAppearance(styleID);
    }

    /**
     * Like setFakeBoldText, this changes only the paint; cached textures show the change once they
     * are redrawn.
     */
    public void setTypeface(Typeface typeface) {
        TextPaint textPaint = getTextPaint();
        if (textPaint != null) {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * Rebuilds the state textures for the current size and returns true. It returns false without
     * touching them when the view has a zero measured width or height, is blank, or has no text
     * view. For centerContent views it first sets equal left and right padding so that the text
     * plus its side drawables sit centered.
     */
    public boolean updateItemTexture() {
        if ((getMeasuredWidth() == 0) || (getMeasuredHeight() == 0)) {
            return false;
        }
        if (blank) {
            GLog.d("GLTextViewV2", "is blank view, do not need update texture!");
            return false;
        }

        synchronized (this) {
            if (mTextView == null) {
                GLog.w("GLTextViewV2", "the view is null, can not update texture!");
                return false;
            }
        }

        if (centerContent) {
            String splitMenuText = mTextView.getText().toString();
            if (!TextUtils.isEmpty(splitMenuText)) {
                int textWidth = (int) mTextView.getPaint().measureText(splitMenuText);
                if (textWidth < mTextView.getWidth()) {
                    int compoundDrawablePadding = mTextView.getCompoundDrawablePadding();
                    Drawable[] compoundDrawables = mTextView.getCompoundDrawables();
                    // getCompoundDrawables returns left, top, right, bottom, so indexes 0 and 2
                    // are the side drawables, the only ones that take horizontal space.
                    Drawable drawableLeft = compoundDrawables[0];
                    Drawable drawableRight = compoundDrawables[2];
                    int extraPadding = 0;
                    if (drawableLeft != null) {
                        extraPadding += drawableLeft.getIntrinsicWidth() + compoundDrawablePadding;
                    }
                    if (drawableRight != null) {
                        extraPadding += drawableRight.getIntrinsicWidth() + compoundDrawablePadding;
                    }
                    // Example: a 300-pixel-wide text view with 120-pixel text, a 24-pixel left
                    // drawable and drawable padding 8 gives extraPadding 32 and side padding (300
                    // - 120 - 32) / 2 = 74.
                    int paddingLR = (mTextView.getWidth() - textWidth - extraPadding) / 2;
                    setPadding(paddingLR, 0, paddingLR, 0);
                } else {
                    GLWidgetSpec glSpecSet = new GLWidgetSpec();
                    GLWidgetSpec.GLSplitMenuSpec splitMenuSpec = glSpecSet.getGLSplitMenuSpec(mTextView.getContext());
                    // Text at least as wide as the view gets zero padding, so it has the full
                    // width.
                    setPadding(0, 0, 0, 0);
                }
            } else {
                // Empty text leaves the padding as it was.
                GLog.w("GLTextViewV2", "GLSplitMenu item has no text!!, mTextView = " + mTextView);
            }
        }
        // Textures are recycled before being marked invalid. Each StateTexture takes its size from
        // the text view's measured size when its bitmap is next requested, so the rebuilt textures
        // follow the new layout.
        recycleTexture();
        synchronized (this) {
            // Guarded by isCheckable and a null check, because the checked textures exist only for
            // views that were checkable when initTextures ran.
            if (isCheckable() && (checkedTexture != null) && (checkedPressedTexture != null)) {
                checkedTexture.invalidateContent();
                checkedTexture.invalidateSize();
                checkedPressedTexture.invalidateContent();
                checkedPressedTexture.invalidateSize();
            }
            pressedTexture.invalidateContent();
            pressedTexture.invalidateSize();
            normalTexture.invalidateContent();
            normalTexture.invalidateSize();
            disabledTexture.invalidateContent();
            disabledTexture.invalidateSize();
            invalidate();
            return true;
        }
    }

    /**
     * 设置文本内容
     *
     * @param menuText 文本内容
     */
    public void setText(CharSequence menuText) {
        // Holding the lock keeps the blank reset, the comparison and the text change together.
        synchronized (this) {
            if (blank) {
                blank = false;
            }
            // Non-empty text equal to the current text returns early with no relayout, though
            // blank is still cleared. Empty or null text is always applied, so clearing the text
            // always goes through.
            if (!TextUtils.isEmpty(menuText) && menuText.equals(mTextView.getText())) {
                return;
            }
            mTextView.setText(menuText);
        }
        // Reached only when the text was actually set, after the lock is released.
        forceLayout();
    }

    /**
     * 设置字体颜色
     * @param color 字体颜色
     * @param forceLayout 是否更新itemTexture
     */
    public void setTextColor(int color, boolean forceLayout) {
        // A single color becomes a list with that color for every state, so the pressed, disabled
        // and checked textures all draw the same text color. It is also kept as the fallback for
        // transparent colors.
        synchronized (this) {
            textColors = ColorStateList.valueOf(color);
            mTextView.setTextColor(textColors);
        }
        if (forceLayout) {
            updateItemTexture();
        }
    }

    /**
     * 设置图标，RTL布局下左右互换
     *
     * @param left   左边drawable
     * @param top    上边
     * @param right  右边
     * @param bottom 下边
     * @param forceLayout  是否更新itemTexture
     */
    public void setDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom, boolean forceLayout) {
        // Same as the four-argument setDrawable, plus a texture rebuild outside the lock when
        // forceLayout is true.
        if (blank) {
            blank = false;
        }
        synchronized (this) {
            if (ResourceUtils.isRTL(mContext)) {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(right, top, left, bottom);
            } else {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            }
        }

        if (forceLayout) {
            updateItemTexture();
        }
    }

    /**
     * An inner texture tied to its outer view. It finds its state by comparing itself with the
     * outer texture fields, and it locks the outer view's monitor so drawing does not interleave
     * with the synchronized setters.
     */
    public class StateTexture extends CanvasTexture {
        public StateTexture() {
            // Sizes are passed as -1 here and set from the text view in onGetBitmap.
            super(-1, -1);
        }

        @Override
        public Bitmap onGetBitmap() {
            synchronized (GLTextViewV2.this) {
                // The size is set first so the super call works with the text view's current
                // measured size.
                setSize(mTextView.getMeasuredWidth(), mTextView.getMeasuredHeight());
            }
            return super.onGetBitmap();
        }

        /**
         * Each branch saves the text view's enabled flag, forces the flags of its state, draws the
         * text view into the canvas and then restores enabled. Pressed and checked are set back to
         * false, not to their earlier values. With no text view, or a blank view, nothing is drawn
         * and only invalidate runs.
         */
        @Override
        public void onDraw(Canvas canvas, Bitmap backing) {
            GLTextViewV2 textView;
            synchronized (GLTextViewV2.this) {
                textView = GLTextViewV2.this;
                if ((textView.mTextView == null) || textView.blank) {
                    GLTextViewV2.this.invalidate();
                    return;
                }
                if (this == textView.normalTexture) {
                    boolean isEnabled = textView.mTextView.isEnabled();
                    if (!isEnabled) {
                        textView.mTextView.setEnabled(true);
                    }
                    int textColor = textView.mTextView.getCurrentTextColor();
                    // A fully transparent current color starts a repair. The color the list gives
                    // for the current drawable state is logged, with red as the value returned
                    // when no state matches. textColors is reapplied if set, and the state flag is
                    // set again so that the reapplied list resolves for that state.
                    if (textColor == Color.TRANSPARENT) {
                        int normalColor = textView.mTextView.getTextColors()
                                .getColorForState(textView.mTextView.getDrawableState(), Color.RED);
                        GLog.w("GLTextViewV2", "mNormalTexture color is transparent!, normalColor = " + normalColor);
                        if (textColors != null) {
                            textView.mTextView.setTextColor(textColors);
                        } else {
                            GLog.w("GLTextViewV2", "mNormalTexture reset textColor fail!!");
                        }
                        textView.mTextView.setEnabled(true);
                    }
                    textView.mTextView.draw(canvas);
                    // Restoring enabled leaves the live text view in the state that setEnabled
                    // last gave it.
                    textView.mTextView.setEnabled(isEnabled);
                } else if (this == textView.pressedTexture) {
                    boolean isEnabled = textView.mTextView.isEnabled();
                    if (!isEnabled) {
                        textView.mTextView.setEnabled(true);
                    }
                    // Forced true for the draw and reset to false afterwards.
                    textView.mTextView.setPressed(true);
                    int textColor = textView.mTextView.getCurrentTextColor();
                    if (textColor == Color.TRANSPARENT) {
                        int pressedColor = textView.mTextView.getTextColors()
                                .getColorForState(textView.mTextView.getDrawableState(), Color.RED);
                        GLog.w("GLTextViewV2", "mPressedTexture color is transparent!, pressedColor = " + pressedColor);
                        if (textColors != null) {
                            textView.mTextView.setTextColor(textColors);
                        } else {
                            GLog.w("GLTextViewV2", "mPressedTexture reset textColor fail!!");
                        }
                        textView.mTextView.setPressed(true);
                        // refreshDrawableState makes the text view resolve its colors again for
                        // the forced pressed state after setTextColor.
                        textView.mTextView.refreshDrawableState();
                    }
                    textView.mTextView.draw(canvas);
                    textView.mTextView.setPressed(false);
                    textView.mTextView.setEnabled(isEnabled);
                } else if (this == textView.disabledTexture) {
                    boolean isEnabled = textView.mTextView.isEnabled();
                    if (isEnabled) {
                        // The disabled texture forces enabled off, the opposite of the other
                        // branches.
                        textView.mTextView.setEnabled(false);
                    }
                    int textColor = textView.mTextView.getCurrentTextColor();
                    if (textColor == Color.TRANSPARENT) {
                        int disableColor = textView.mTextView.getTextColors()
                                .getColorForState(textView.mTextView.getDrawableState(), Color.RED);
                        GLog.w("GLTextViewV2", "mDisableTexture color is transparent!, disableColor = " + disableColor);
                        if (textColors != null) {
                            textView.mTextView.setTextColor(textColors);
                        } else {
                            GLog.w("GLTextViewV2", "mDisableTexture reset textColor fail!!");
                        }
                        textView.mTextView.setEnabled(false);
                        textView.mTextView.refreshDrawableState();
                    }
                    textView.mTextView.draw(canvas);
                    textView.mTextView.setEnabled(isEnabled);
                } else if (this == textView.checkedTexture) {
                    boolean isEnabled = textView.mTextView.isEnabled();
                    if (!isEnabled) {
                        textView.mTextView.setEnabled(true);
                    }
                    // Checked is forced only while drawing; the outer checked field is left
                    // untouched.
                    textView.mTextView.setChecked(true);
                    int textColor = textView.mTextView.getCurrentTextColor();
                    if (textColor == Color.TRANSPARENT) {
                        int checkColor = textView.mTextView.getTextColors()
                                .getColorForState(textView.mTextView.getDrawableState(), Color.RED);
                        GLog.w("GLTextViewV2", "mCheckedTexture color is transparent!, checkColor = " + checkColor);
                        if (textColors != null) {
                            textView.mTextView.setTextColor(textColors);
                        } else {
                            GLog.w("GLTextViewV2", "mCheckedTexture, reset textColor fail!!");
                        }
                        textView.mTextView.setChecked(true);
                        textView.mTextView.refreshDrawableState();
                    }
                    textView.mTextView.draw(canvas);
                    textView.mTextView.setChecked(false);
                    textView.mTextView.setEnabled(isEnabled);
                } else if (this == textView.checkedPressedTexture) {
                    boolean isEnabled = textView.mTextView.isEnabled();
                    if (!isEnabled) {
                        textView.mTextView.setEnabled(true);
                    }
                    // Both pressed and checked are forced, matching the render case where both
                    // flags are set.
                    textView.mTextView.setPressed(true);
                    textView.mTextView.setChecked(true);
                    int textColor = textView.mTextView.getCurrentTextColor();
                    if (textColor == Color.TRANSPARENT) {
                        int pressedColor = textView.mTextView.getTextColors()
                                .getColorForState(textView.mTextView.getDrawableState(), Color.RED);
                        GLog.w("GLTextViewV2", "mCheckedAndPressedTexture color is transparent!, pressedColor = "
                                + pressedColor);
                        if (textColors != null) {
                            textView.mTextView.setTextColor(textColors);
                        } else {
                            GLog.w("GLTextViewV2", "mCheckedAndPressedTexture reset textColor fail!!");
                        }
                        textView.mTextView.setPressed(true);
                        textView.mTextView.setChecked(true);
                        textView.mTextView.refreshDrawableState();
                    }
                    textView.mTextView.draw(canvas);
                    textView.mTextView.setPressed(false);
                    textView.mTextView.setChecked(false);
                    textView.mTextView.setEnabled(isEnabled);
                }
            }
            // Reached after any branch, including when this texture matches none of the outer
            // fields.
            GLTextViewV2.this.invalidate();
        }
    }
}
