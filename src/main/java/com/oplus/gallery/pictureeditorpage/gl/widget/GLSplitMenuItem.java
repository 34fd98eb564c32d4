/*
 * Gives split-menu items their own icon, icon id and switch animation, kept in separate fields
 * from those of GLMenuItem, and overrides the animation and icon methods to work on those fields.
 * initParameter and setSplitMenuIcon load the split-menu spec and place the icon on top of or left
 * of the text. onMeasure and onLayout shrink the inner text view by the spec padding, and render
 * shifts the canvas by the same amount so drawing lines up with that layout. splitMenuSpec must be
 * set by initParameter or setSplitMenuIcon before measuring, layout or rendering.
 * buildSwitchAnimation must run before startSwitchAnimation, which does nothing otherwise.
 */
package com.oplus.gallery.pictureeditorpage.gl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View.MeasureSpec;
import android.view.animation.Interpolator;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.ui.animation.LinearlyAnimation;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;
import com.oplus.gallery.photoeditor.R;

public class GLSplitMenuItem extends GLMenuItem {
    public static final Interpolator EASE_OUT_QUINT2 = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Computes (t - 1)^5 + 1: input 0 gives 0, 0.5 gives 0.96875 and 1 gives 1, so motion
            // is fast at first and eases into the end.
            --input;
            return input * input * input * input * input + 1f;
        }
    };

    /**
     * Supplies the paddings used by onMeasure, onLayout and render; it is fetched again on each
     * initParameter and setSplitMenuIcon call.
     */
    public GLWidgetSpec.GLSplitMenuSpec splitMenuSpec;

    /**
     * Fixed at construction; updateIcon reuses it, so icon placement never changes afterwards.
     */
    public boolean splitIconOnTop = false;

    public Drawable splitIcon;

    /**
     * Starts at 0, so updateIcon treats an id of 0 as already applied and returns early.
     */
    public int splitIconId;

    public LinearlyAnimation splitSwitchAnimation;

    public GLSplitMenuItem(Context context, boolean iconOnTop, MenuItem menuItem, boolean splitIconOnTop) {
        super(context, iconOnTop, menuItem);
        this.splitIconOnTop = splitIconOnTop;
    }

    @Override
    public GLMenuItem buildSwitchAnimation(boolean inOrOut, int delay) {
        // With bounds top 100 and bottom 160, "in" moves from 160 to 100 and "out" from 100 to
        // 160.
        int fromY = inOrOut ? bounds().bottom : bounds().top;
        int toY = inOrOut ? bounds().top : bounds().bottom;
        LinearlyAnimation animation = new LinearlyAnimation(fromY, toY, GLMenuItem.ANIMATION_DURATION);
        // Moves the bounds to the animation's current value while keeping the height unchanged.
        bounds().set(bounds().left, animation.get(), bounds().right, animation.get() + bounds().height());
        animation.setInterpolator(EASE_OUT_QUINT2);
        if (inOrOut) {
            // Delay only for "in" animation.
            animation.setDelay(delay);
        }
        splitSwitchAnimation = animation;
        return this;
    }

    @Override
    public void cancelSwitchAnimation() {
        if (splitSwitchAnimation != null) {
            splitSwitchAnimation.forceStop();
            // Leaves the item wherever the stopped animation's value puts it.
            bounds().set(bounds().left, splitSwitchAnimation.get(), bounds().right,
                    splitSwitchAnimation.get() + bounds().height());
        }
        splitSwitchAnimation = null;
    }

    @Override
    public Drawable getIcon() {
        return this.splitIcon;
    }

    @Override
    public int getItemId() {
        return this.getId();
    }

    @Override
    public void initParameter(Context context, GLTextViewV2 view, boolean splitMenu, MenuItem item) {
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        splitMenuSpec = new GLWidgetSpec().getGLSplitMenuSpec(context);
        // Items without an icon get centered text in the smaller no-icon size.
        if (item == null || item.getIcon() == null) {
            // 如果item没有drawable，就把gravity设置为center
            view.setGravity(Gravity.CENTER);
            Resources res = context.getResources();
            view.setTextSize(res.getDimensionPixelOffset(R.dimen.picture3d_gl_split_menu_item_no_icon_text_size));
        } else {
            // Also sets the drawable padding and text gravity for the chosen icon placement.
            setSplitMenuIcon(item.getIcon(), splitIconOnTop);
            Resources res = context.getResources();
            view.setTextSize(res.getDimensionPixelOffset(R.dimen.picture3d_gl_split_menu_item_default_text_size));
        }

        view.setTextColor(context.getColorStateList(
                com.oplus.gallery.basebiz.R.color.picture3d_split_tab_text_color_selector), false);
        view.setFakeBoldText(false);
        view.setTypeface(TypefaceUtil.SANS_SERIF_REGULAR);
    }

    @Override
    public boolean isSwitchAnimationActive() {
        return splitSwitchAnimation != null && splitSwitchAnimation.isActive();
    }

    @Override
    public boolean isVisible() {
        return this.getVisibility() == 0;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            // Locks on this, the same lock used by onMeasure and setSplitMenuIcon around
            // mTextView.
            synchronized (this) {
                // With width 200 and leftPadding 16 the text gets 168 px; with height 80,
                // topPadding 10 and bottomPadding 6 it gets 64 px.
                mTextView.measure(MeasureSpec.makeMeasureSpec(right - left - 2 * splitMenuSpec.leftPadding,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top - splitMenuSpec.topPadding
                        - splitMenuSpec.bottomPadding, MeasureSpec.EXACTLY));
                mTextView.layout(left + splitMenuSpec.leftPadding, top + splitMenuSpec.topPadding, right
                        - splitMenuSpec.leftPadding, bottom - splitMenuSpec.bottomPadding);
            }
            // Rebuilds the texture only when the layout changed.
            this.updateItemTexture();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int encodeHeight = height - (splitMenuSpec.topPadding + splitMenuSpec.bottomPadding);
        int encodeWidth = width - 2 * splitMenuSpec.leftPadding;
        synchronized (this) {
            mTextView.measure(MeasureSpec.makeMeasureSpec(encodeWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(encodeHeight, MeasureSpec.EXACTLY));
            // The item still reports its full size; only the inner text view is reduced by the
            // padding.
            setMeasuredSize(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public void render(GLCanvas canvas) {
        canvas.save();
        // Matches the offsets used in onLayout, so the text draws inside the padding.
        canvas.translate(splitMenuSpec.leftPadding, splitMenuSpec.topPadding);
        super.render(canvas);
        canvas.restore();
    }

    @Override
    public void setItemId(int itemId) {
        this.setId(itemId);
    }

    public void setSplitMenuIcon(Drawable splitMenuIcon, boolean splitIconOnTop) {
        // Stored before the checks below, so getIcon returns the new icon even when an early
        // return skips drawing it.
        this.splitIcon = splitMenuIcon;
        splitMenuSpec = new GLWidgetSpec().getGLSplitMenuSpec(mContext);
        synchronized (this) {
            if (null == mTextView) {
                GLog.d("GLSplitMenuItem", "mTextView is null!");
                return;
            }

            if (splitIcon == null) {
                GLog.d("GLSplitMenuItem", "mDrawable is null!");
                return;
            }

            // A top icon uses topDrawablePadding with horizontal centering; a left icon uses
            // leftDrawablePadding with full centering.
            if (splitIconOnTop) {
                this.setDrawable(null, splitMenuIcon, null, null);
                this.setCompoundDrawablePadding(splitMenuSpec.topDrawablePadding);
            } else {
                this.setDrawable(splitMenuIcon, null, null, null);
                this.setCompoundDrawablePadding(splitMenuSpec.leftDrawablePadding);
            }
            mTextView.setGravity(splitIconOnTop ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        }
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
    }

    @Override
    public void setVisible(boolean visible) {
        // Computed before setVisibility, so forceLayout runs only on a real change; 0 means shown
        // and 1 hidden here.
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

    @Override
    public void startSwitchAnimation() {
        if (splitSwitchAnimation != null) {
            splitSwitchAnimation.start();
        }
    }

    @Override
    public void updateIcon(int iconId, Drawable icon) {
        if (iconId == this.splitIconId) {
            return;
        }
        // A null icon leaves splitIconId unchanged, so a later call with the same id is tried
        // again.
        if (icon != null) {
            this.splitIconId = iconId;
            updateIcon(icon);
        }
    }

    @Override
    public void updateIcon(int iconId) {
        if (iconId == this.splitIconId) {
            return;
        }

        Drawable icon = mContext.getDrawable(iconId);
        updateIcon(iconId, icon);
    }

    @Override
    public void updateIcon(Drawable icon) {
        // Skips icons equal to the current one, and the texture is rebuilt only while the item is
        // visible.
        if (icon == null || icon.equals(splitIcon)) {
            return;
        }
        this.setSplitMenuIcon(icon, splitIconOnTop);
        if (this.isVisible()) {
            updateItemTexture();
        }
    }
}
