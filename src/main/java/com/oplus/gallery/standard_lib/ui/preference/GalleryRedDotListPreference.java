/*
 * Adds a hint red dot to a list preference row by keeping the dot's visibility, mode and number in
 * fields and copying them onto the row's dot view. The constructor seeds the three values from XML
 * attributes, and each bind finds the dot view, applies the stored state and caches the view in
 * redDotView. The setters always update the fields. They touch the cached view at once only if it
 * exists and, for setRedDotNum and setRedDotMode, only if the caller says it is shown. Otherwise
 * the value waits for the next bind.
 */
package com.oplus.gallery.standard_lib.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIListPreference;
import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.support.bars.R;

import org.jetbrains.annotations.Nullable;

/**
 * 继承 COUIListPreference 实现带红点的ListPreference的UI
 */
public final class GalleryRedDotListPreference extends COUIListPreference {
    /**
     * Replaced on every bind that gets a holder. It is null before the first bind, or when the row
     * has no COUIHintRedDot under red_dot.
     */
    @Nullable
    public COUIHintRedDot redDotView = null;
    /**
     * These defaults match the XML fallbacks read in the constructor, so a null context leaves the
     * same state as absent attributes.
     */
    public boolean redDotVisible = true;
    public int redDotMode = 0;
    public int redDotNum = 0;

    /**
     * 改变当前的红点显示数字
     *
     * @param num 新的红点显示数字
     */
    public final void changePointNumber(int num) {
        // Unlike setRedDotNum there is no shown flag here: the cached view, if any, is updated
        // through changePointNumber rather than setPointNumber. An equal number does nothing.
        if (redDotNum != num) {
            redDotNum = num;
            COUIHintRedDot redDot = redDotView;
            if (redDot != null) {
                redDot.changePointNumber(num);
            }
        }
    }

    /**
     * 获取当前的红点显示模式
     *
     * @return 当前的红点显示模式
     */
    public final int getRedDotMode() {
        return redDotMode;
    }

    /**
     * 获取当前的红点显示数字
     *
     * @return 当前的红点显示数字
     */
    public final int getRedDotNum() {
        return redDotNum;
    }

    /**
     * 获取COUI定义的红点控件
     *
     * @return 红点控件
     */
    @Nullable
    public final COUIHintRedDot getRedDotView() {
        return redDotView;
    }

    /**
     * 重写 ListPreference 方法进行自定义View的控制
     *
     * @param preferenceViewHolder PreferenceViewHolder
     */
    @Override
    public void onBindViewHolder(@Nullable PreferenceViewHolder preferenceViewHolder) {
        View view;
        COUIHintRedDot redDot;
        super.onBindViewHolder(preferenceViewHolder);
        // Without a holder or row view nothing is looked up, and redDotView keeps whatever the
        // previous bind cached.
        if (preferenceViewHolder == null || (view = preferenceViewHolder.itemView) == null) {
            return;
        }
        View findViewById = preferenceViewHolder.findViewById(R.id.red_dot);
        // Anything that is not a COUIHintRedDot, including a missing view, counts as no dot, and
        // redDotView becomes null below.
        if (findViewById instanceof COUIHintRedDot) {
            redDot = (COUIHintRedDot) findViewById;
        } else {
            redDot = null;
        }
        if (redDot != null) {
            redDot.setLaidOut();
            // A visible dot gets its scale reset to 1 so a reused row view shows at full size,
            // then receives the stored mode and number. 0 and 8 are View.VISIBLE and View.GONE.
            if (redDotVisible) {
                redDot.setVisibility(0);
                redDot.setScaleX(1.0f);
                redDot.setScaleY(1.0f);
                redDot.setPointMode(redDotMode);
                redDot.setPointNumber(redDotNum);
            } else {
                redDot.setVisibility(8);
            }
        }
        redDotView = redDot;
    }

    /**
     * 设置红点的数字和模式
     *
     * @param mode        新的显示模式
     * @param num         新的显示数字
     * @param isViewShown View是否已经显示
     */
    public final void setRedDot(int mode, int num, boolean isViewShown) {
        // The number is applied before the mode. Both use the same shown flag, and each skips its
        // step if its value is unchanged.
        setRedDotNum(num, isViewShown);
        setRedDotMode(mode, isViewShown);
    }

    /**
     * 设置红点的显示模式
     *
     * @param mode        新的显示模式
     * @param isViewShown View是否已经显示
     */
    public final void setRedDotMode(int mode, boolean isViewShown) {
        if (redDotMode != mode) {
            redDotMode = mode;
            // When the view is not shown only the field changes, and onBindViewHolder applies it
            // on the next bind.
            if (isViewShown) {
                COUIHintRedDot redDot = redDotView;
                if (redDot != null) {
                    redDot.setPointMode(mode);
                }
            }
        }
    }

    /**
     * 设置红点的数字
     *
     * @param num         新的显示数字
     * @param isViewShown View是否已经显示
     */
    public final void setRedDotNum(int num, boolean isViewShown) {
        if (redDotNum != num) {
            redDotNum = num;
            if (isViewShown) {
                COUIHintRedDot redDot = redDotView;
                if (redDot != null) {
                    redDot.setPointNumber(num);
                }
            }
        }
    }

    /**
     * 设置当前的红点是否显示
     *
     * @param visibility 当前的红点是否显示
     */
    public final void setRedDotVisibility(boolean visibility) {
        // Pushed to the cached view whether or not it is shown: true maps to VISIBLE (0) and false
        // to GONE (8).
        if (redDotVisible != visibility) {
            redDotVisible = visibility;
            View view = redDotView;
            if (view != null) {
                view.setVisibility(visibility ? 0 : 8);
            }
        }
    }

    public GalleryRedDotListPreference(@Nullable Context context) {
        this(context, null);
    }

    public GalleryRedDotListPreference(@Nullable Context context,
                                       @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArrayObtainStyledAttributes;
        // The attributes default to visible, mode 0 and number 0, and the TypedArray is recycled
        // after reading. A null context skips reading and keeps the field defaults.
        if (context != null && (typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.oplus.gallery.foundation.ui.R.styleable.GalleryRedDotListPreference)) != null) {
            redDotVisible = typedArrayObtainStyledAttributes.getBoolean(com.oplus.gallery.foundation.ui.R.styleable.GalleryRedDotListPreference_common_hasRedDot, true);
            redDotMode = typedArrayObtainStyledAttributes.getInt(com.oplus.gallery.foundation.ui.R.styleable.GalleryRedDotListPreference_common_redDotMode, 0);
            redDotNum = typedArrayObtainStyledAttributes.getInt(com.oplus.gallery.foundation.ui.R.styleable.GalleryRedDotListPreference_common_redDotNum, 0);
            typedArrayObtainStyledAttributes.recycle();
        }
    }
}
