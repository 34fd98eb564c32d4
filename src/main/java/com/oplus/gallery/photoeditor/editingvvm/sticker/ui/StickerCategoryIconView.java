/*
 * Image view for a sticker category tab that swaps between a normal and a selected icon, each
 * loaded from a vector image path, and can overlay a small red dot in its top-right corner.
 * setStateDrawable loads the two icons and falls back to alpha-adjusted copies of one built-in
 * icon when a path is empty or fails to load. It then wraps them in a StateListDrawable keyed on
 * the view's selected state. The red dot's size, color and margins come from the
 * picture3d_RedPoint style attributes, and onDraw paints it.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.gallery.basebiz.dfm.PluginName;
import com.oplus.gallery.foundation.util.graphic.BitmapLoadUtil;
import com.oplus.gallery.photoeditor.R;

public class StickerCategoryIconView extends AppCompatImageView {
    /**
     * Alpha on the 0-255 scale used by Drawable.setAlpha; 179 is about 70% opacity for the
     * fallback unselected icon.
     */
    public static final int DEFAULT_NORMAL_DRAWABLE_ALPHA = 179;
    /**
     * About 30% opacity (77 of 255) for the fallback selected icon, so a fallback tab looks
     * fainter when selected than when not.
     */
    public static final int DEFAULT_SELECTED_DRAWABLE_ALPHA = 77;

    public final Drawable defaultNormalDrawable;
    public final Drawable defaultSelectedDrawable;
    public final int redPointRadius;
    public final int redPointTopMargin;
    public final int redPointRightMargin;
    public final Paint paint;
    /**
     * Last paths passed to setStateDrawable; used to skip reloading when the same non-empty path
     * comes in again.
     */
    public String normalPath = null;
    public String selectedPath = null;
    public boolean redPointVisible = false;
    public Drawable normalDrawable;
    public Drawable selectedDrawable;

    public StickerCategoryIconView(Context context) {
        this(context, null);
    }

    public StickerCategoryIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerCategoryIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes default to a red color and zero size and margins, so with no styling
        // the dot is drawn with radius 0.
        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.picture3d_RedPoint, defStyleAttr, 0);
        final int redPointColor = ta.getColor(R.styleable.picture3d_RedPoint_picture3d_redPointColor, Color.RED);
        redPointRadius = ta.getDimensionPixelSize(R.styleable.picture3d_RedPoint_picture3d_redPointRadius, 0);
        redPointTopMargin = ta.getDimensionPixelSize(
                R.styleable.picture3d_RedPoint_picture3d_redPointTopMargin, 0);
        redPointRightMargin = ta.getDimensionPixelSize(
                R.styleable.picture3d_RedPoint_picture3d_redPointRightMargin, 0);
        ta.recycle();

        // Both fallbacks come from the same resource; mutate() gives each its own state so the two
        // setAlpha calls do not override each other or other users of that resource.
        defaultNormalDrawable = context.getDrawable(R.drawable.picture3d_editor_ic_sticker_category_normal).mutate();
        defaultNormalDrawable.setAlpha(DEFAULT_NORMAL_DRAWABLE_ALPHA);
        defaultSelectedDrawable = context.getDrawable(R.drawable.picture3d_editor_ic_sticker_category_normal).mutate();
        defaultSelectedDrawable.setAlpha(DEFAULT_SELECTED_DRAWABLE_ALPHA);

        paint = new Paint();
        paint.setColor(redPointColor);
        paint.setAntiAlias(true);
    }

    /**
     * Returns null for a null or empty path without loading anything, which setStateDrawable
     * treats as a request for the fallback icon.
     */
    public final Drawable loadDrawableFromPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapLoadUtil.getDrawableByVectorImagePath(
                context, path, PluginName.PICTURE_EDITOR.getPluginName());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image so the dot sits on top. With width 100, right margin 4 and radius
        // 6 the center is (90, 10).
        if (redPointVisible) {
            int centerY = redPointTopMargin + redPointRadius;
            int centerX = getWidth() - redPointRightMargin - redPointRadius;
            canvas.drawCircle(centerX, centerY, redPointRadius, paint);
        }
    }

    /**
     * 设置贴纸分类图标的选中与未选中状态图标。
     *
     * @param normalPath
     *     贴纸分类图标在未选中状态的矢量图路径
     * @param selectedPath
     *     贴纸分类图标在选中状态的矢量图路径
     */
    public void setStateDrawable(String normalPath, String selectedPath) {
        // Set only when a drawable field actually changes, so repeated calls with unchanged inputs
        // do not rebuild the image. For example, calling with ("a", "b") twice builds the list
        // once; a later ("", "") switches both to the fallbacks and rebuilds.
        boolean isStateDrawableChanged = false;
        // Reload unless both the new and stored paths are non-empty and equal; an empty path
        // always enters here, but it only switches to the fallback if the fallback is not already
        // in use.
        if (TextUtils.isEmpty(normalPath)
                || TextUtils.isEmpty(this.normalPath) || !normalPath.equals(this.normalPath)) {
            // set normal drawable
            this.normalPath = normalPath;
            Drawable normalDrawable = loadDrawableFromPath(getContext(), normalPath);
            if (normalDrawable == null) {
                if (this.normalDrawable != defaultNormalDrawable) {
                    this.normalDrawable = defaultNormalDrawable;
                    isStateDrawableChanged = true;
                }
            } else {
                // Detach the previously loaded icon so it no longer calls back into this view; the
                // shared fallback is left attached.
                if (this.normalDrawable != null && this.normalDrawable != defaultNormalDrawable) {
                    this.normalDrawable.setCallback(null);
                }
                this.normalDrawable = normalDrawable;
                isStateDrawableChanged = true;
            }
        }
        if (TextUtils.isEmpty(selectedPath)
                || TextUtils.isEmpty(this.selectedPath) || !selectedPath.equals(this.selectedPath)) {
            // set selected drawable
            this.selectedPath = selectedPath;
            Drawable selectedDrawable = loadDrawableFromPath(getContext(), selectedPath);
            if (selectedDrawable == null) {
                if (this.selectedDrawable != defaultSelectedDrawable) {
                    this.selectedDrawable = defaultSelectedDrawable;
                    isStateDrawableChanged = true;
                }
            } else {
                if (this.selectedDrawable != null && this.selectedDrawable != defaultSelectedDrawable) {
                    this.selectedDrawable.setCallback(null);
                }
                this.selectedDrawable = selectedDrawable;
                isStateDrawableChanged = true;
            }
        }
        if (isStateDrawableChanged) {
            // set state drawable
            Drawable normalDrawable = this.normalDrawable;
            Drawable pressedDrawable = this.selectedDrawable;
            StateListDrawable drawableList = new StateListDrawable();
            // Order matters: StateListDrawable picks the first matching entry and the empty state
            // set matches every state, so the selected entry must come first.
            drawableList.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
            drawableList.addState(new int[]{}, normalDrawable);
            setImageDrawable(drawableList);
        }
    }

    /**
     * 显示贴纸分类小红点。
     *
     * @param isVisible 是否显示
     */
    public void showRedPoint(boolean isVisible) {
        // Redraws only when visibility changes.
        if (isVisible != redPointVisible) {
            redPointVisible = isVisible;
            invalidate();
        }
    }

}
