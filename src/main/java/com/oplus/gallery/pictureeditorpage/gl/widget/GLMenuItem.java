package com.oplus.gallery.pictureeditorpage.gl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.animation.Interpolator;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.ui.animation.AnimationTime;
import com.oplus.gallery.foundation.ui.animation.LinearlyAnimation;
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.standard_lib.ui.util.AnimUtil;

/**
 * the menu item for graphic editor
 */
public class GLMenuItem extends GLTextViewV2 {
    /**
     * Base duration is 150 ms, scaled by the system animator duration scale (a scale of 0.5 gives
     * 75 ms, 0 gives 0). It is read once when the class loads, so later scale changes are not
     * picked up.
     */
    public static final int ANIMATION_DURATION = (int) (AnimUtil.getAnimatorDurationScale() * 150.0F);

    /**
     * Ease-out quint: f(t) = (t - 1)^5 + 1. It keeps f(0) = 0 and f(1) = 1, and moves fast early:
     * f(0.5) = 0.96875.
     */
    public static final Interpolator EASE_OUT_QUINT = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Shifts t from [0,1] to [-1,0], so the fifth power is negative and rises to 0.
            --input;
            return input * input * input * input * input + 1f;
        }
    };

    public LinearlyAnimation switchAnimation;

    public boolean iconOnTop = false;

    public Drawable icon;

    public int iconId;

    /**
     * GLMenuItem constructor
     *
     * @param context the context
     * @param iconOnTop true for a split menu item with the icon above the text
     * @param menuItem the menu item
     */
    public GLMenuItem(Context context, boolean iconOnTop, MenuItem menuItem) {
        super(context, iconOnTop, menuItem);
        this.iconOnTop = iconOnTop;
    }

    /**
     * Build switch animation, set the start and end value to bounds.
     *
     * @param inOrOut in or out
     * @param delay delay
     * @return the gl menu list item
     */
    public GLMenuItem buildSwitchAnimation(boolean inOrOut, int delay) {
        // "In" slides the item up by its own height into place, and "out" slides it down by the
        // same amount. With top 100 and bottom 148, "in" runs 148 to 100.
        int fromY = inOrOut ? this.bounds().bottom : this.bounds().top;
        int toY = inOrOut ? this.bounds().top : this.bounds().bottom;
        LinearlyAnimation animation = new LinearlyAnimation(fromY, toY, ANIMATION_DURATION);
        // Moves the bounds to the animation's current value while keeping the height. Start and
        // end were read before this move.
        this.bounds().set(this.bounds().left, animation.get(), this.bounds().right, animation.get() + this.bounds().height());
        animation.setInterpolator(EASE_OUT_QUINT);
        // The delay applies only to "in", so outgoing items start moving at once.
        if (inOrOut) {
            // Delay only for "in" animation.
            animation.setDelay(delay);
        }
        this.switchAnimation = animation;

        return this;
    }

    /**
     * cancel the switch float animation, and set original position to bounds rect
     */
    public void cancelSwitchAnimation() {
        if (this.switchAnimation != null) {
            this.switchAnimation.forceStop();
            // Leaves the item wherever the stopped animation was, not at either end.
            this.bounds().set(this.bounds().left, this.switchAnimation.get(), this.bounds().right,
                    this.switchAnimation.get() + this.bounds().height());
        }
        // Cleared even when it was already null, so render stops driving the bounds from here on.
        this.switchAnimation = null;
    }

    /**
     * fetch the icon corresponding to the menu item
     *
     * @return the drawable icon
     */
    public Drawable getIcon() {
        return this.icon;
    }

    /**
     * get the item id
     *
     * @return item id
     */
    public int getItemId() {
        return this.getId();
    }

    @Override
    public void initParameter(Context context, GLTextViewV2 glTextView, boolean splitMenu, MenuItem item) {
        glTextView.setSingleLine();
        glTextView.setEllipsize(TextUtils.TruncateAt.END);

        if (splitMenu) {
            GLWidgetSpec.GLSplitMenuSpec glSplitMenuSpec = new GLWidgetSpec().getGLSplitMenuSpec(context);
            // A null item is handled like an item without an icon: centered text at the no-icon
            // size.
            if (item == null || item.getIcon() == null) {
                // 如果item没有drawable，就把gravity设置为center
                glTextView.setGravity(Gravity.CENTER);
                Resources res = context.getResources();
                glTextView.setTextSize(res.getDimensionPixelOffset(R.dimen.picture3d_gl_split_menu_item_no_icon_text_size));
            } else {
                int drawablePadding = glSplitMenuSpec.topDrawablePadding;
                int topPadding = glSplitMenuSpec.topPadding;
                glTextView.setCompoundDrawablePadding(drawablePadding);
                // Both sides use leftPadding, and the bottom padding is 0.
                glTextView.setPadding(glSplitMenuSpec.leftPadding, topPadding, glSplitMenuSpec.leftPadding, 0);

                Resources res = context.getResources();
                glTextView.setTextSize(res.getDimensionPixelOffset(R.dimen.picture3d_gl_split_menu_item_default_text_size));
            }

            glTextView.setTextColor(
                    context.getColorStateList(com.oplus.gallery.basebiz.R.color.picture3d_split_tab_text_color_selector),
                    false);
            glTextView.setFakeBoldText(false);
            glTextView.setTypeface(TypefaceUtil.SANS_SERIF_REGULAR);
        } else {
            GLWidgetSpec.GLActionBarSpec glActionBarSpec = new GLWidgetSpec().getGLActionBarSpec(context);
            int padding = glActionBarSpec.menuItemTextPadding;
            // Action-bar items use one padding value on all four sides and are bounded by the
            // spec's min and max width.
            glTextView.setPadding(padding, padding, padding, padding);
            glTextView.setMaxWidth(glActionBarSpec.menuItemMaxWidth);
            glTextView.setMinWidth(glActionBarSpec.menuItemMinWidth);

            Resources res = context.getResources();
            glTextView.setTextSize(res.getDimensionPixelOffset(R.dimen.picture3d_gl_action_bar_menu_item_default_text_size));
            glTextView.setTextColor(context.getColorStateList(
                    R.color.picture_actionbar_menu_text_color_selector), false);
            glTextView.setFakeBoldText(false);
            glTextView.setTypeface(TypefaceUtil.SANS_SERIF_MEDIUM);
        }
    }

    /**
     * is Switch Animation Active or not
     *
     * @return true if the switch animation exists and is active
     */
    public boolean isSwitchAnimationActive() {
        return this.switchAnimation != null && this.switchAnimation.isActive();
    }

    /**
     * menu visibility, it is detected but not set in gl view can invoke it
     *
     * @return true if visibility, false otherwise
     */
    public boolean isVisible() {
        // 0 is the visible state. setVisible writes 1 for hidden.
        return this.getVisibility() == 0;
    }

    @Override
    public void render(GLCanvas canvas) {
        // While an animation is held, its value sets the top each frame. Once it is inactive, the
        // top is kept as is until cancelSwitchAnimation clears it.
        if (this.switchAnimation != null) {
            boolean more = false;
            int offsetY = this.bounds().top;
            if (this.switchAnimation.isActive()) {
                more |= this.switchAnimation.calculate(AnimationTime.get());
                offsetY = switchAnimation.get();
            }
            this.bounds().set(this.bounds().left, offsetY, this.bounds().right, offsetY + this
                    .bounds().height());
            // A new frame is requested only while calculate reports more to run.
            if (more) {
                this.invalidate();
            }
        }

        super.render(canvas);
    }

    public void setIcon(Drawable newIcon) {
        this.icon = newIcon;
        // The top slot is used for the icon-above-text layout and the first slot for the
        // icon-beside-text layout.
        if (this.iconOnTop) {
            this.setDrawable(null, newIcon, null, null);
        } else {
            this.setDrawable(newIcon, null, null, null);
        }
    }

    /**
     * set the item id
     *
     * @param itemId the item id
     */
    public void setItemId(int itemId) {
        this.setId(itemId);
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
    }

    /**
     * set the visibility of item
     *
     * @param visible the visibility
     */
    public void setVisible(boolean visible) {
        // This is worked out before the change. Any stored visibility other than 0 or 1 also
        // counts as changed.
        boolean changed = (visible ? 0 : 1) != this.getVisibility();
        if (visible) {
            this.setVisibility(0);
        } else {
            this.setVisibility(1);
        }
        if (changed) {
            // visibility changed, so the layout needs to be redone
            this.forceLayout();
        }
    }

    public void startSwitchAnimation() {
        if (this.switchAnimation != null) {
            this.switchAnimation.start();
        }
    }

    public void updateIcon(int iconId, Drawable icon) {
        // An unchanged id returns without touching the drawable.
        if (iconId == this.iconId) {
            return;
        }
        // A null icon leaves iconId unchanged, so a later call with the same id will try again.
        if (icon != null) {
            this.iconId = iconId;
            updateIcon(icon);
        }
    }

    public void updateIcon(int iconId) {
        if (iconId == this.iconId) {
            return;
        }

        // The drawable is loaded only when the id differs from the stored one.
        Drawable icon = mContext.getDrawable(iconId);
        updateIcon(iconId, icon);
    }

    public void updateIcon(Drawable icon) {
        // Null or an equal drawable is ignored, so the texture is not rebuilt.
        if (icon == null || icon.equals(this.icon)) {
            return;
        }
        this.setIcon(icon);
        // A hidden item only stores the icon. Its texture is not rebuilt here.
        if (this.isVisible()) {
            updateItemTexture();
        }
    }

    /**
     * update spec when orientation changed
     * @param isLandscape       orientation changed, true means new orientation is landscape
     * @param screenChanged     screen changed, true means changed when orientation not change
     */
    public void updateWhenScreenChange(boolean isLandscape, boolean screenChanged) {
        // please update spec in sub class
    }
}
