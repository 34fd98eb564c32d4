/*
 * Shows a bottom menu bar inside a GL view tree. It turns an Android menu resource into
 * GLSplitMenuItem children, measures them and lays them out across the bar, and draws a background
 * texture (drawable, nine-patch or solid colour) with the items under a shared alpha. It also
 * hit-tests touches and reports clicks to a listener. Items live in two lists: updateNextMenu
 * fills the pending list, onLayout starts switch animations for both lists, and render moves
 * pending items into the current list once no switch animation is active. `lock` guards both item
 * lists, mSwitchAnimationItems is synchronized on itself, and the update and background methods
 * also take the rendering lock.
 */
package com.oplus.gallery.pictureeditorpage.gl.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.oplus.aiunit.vision.BooleanLogHelper;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.ui.animation.Animation;
import com.oplus.gallery.foundation.ui.animation.AnimationHelper;
import com.oplus.gallery.foundation.ui.animation.FloatAnimation;
import com.oplus.gallery.foundation.uikit.systembar.NavigationBarController;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.DisplayUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.photoeditor.gl.texure.ColorTexture;
import com.oplus.gallery.photoeditor.gl.texure.NinePatchTexture;
import com.oplus.gallery.photoeditor.gl.texure.ResourceTexture;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.photoeditor.util.Picture3dUtil;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.util.AnimTimeUtils;
import com.oplus.gallery.standard_lib.ui.util.AnimUtil;

import java.util.ArrayList;

public class GLSplitMenu extends GLView {
    /**
     * Delay step between new items' switch animations: 60 ms times the system animator duration
     * scale, truncated to int. At scale 0.5 it is 30 ms; at scale 0 it is 0, so all new items
     * start together.
     */
    public static final int itemAnimationStagger = (int) (AnimUtil.getAnimatorDurationScale() * 60);
    private static final String TAG = "GLSplitMenu";
    /**
     * layoutItems centres the row only when it holds at most this many items; longer rows start
     * from the left edge passed in.
     */
    public static final int MAX_MENU_ITEM_COUNT = 3;
    public ColorStateList mTabTextColor;
    /**
     * The kind of background the caller asks for; setBackground re-decides DRAWABLE versus
     * NINE_PATCH from the actual drawable class.
     */
    public enum TextureType {
        TYPE_COLOR,
        TYPE_DRAWABLE,
        TYPE_NINE_PATCH
    }

    /**
     * Guards mCurrMenuItems, mNextMenuItems and mOnPrepareMenuListener across update, render,
     * touch dispatch and lookup calls.
     */
    public final Object lock = new Object();
    public Context mContext;
    public GLWidgetSpec.GLSplitMenuSpec mSpec;
    /**
     * Touch hit area, created lazily by getMenuBounds; onLayout only updates it if it already
     * exists.
     */
    public Rect mMenuBounds;
    /**
     * Position of the last ACTION_DOWN. It is reset to -1 after up, cancel, a second pointer or a
     * touch that misses every item.
     */
    public int touchDownX = -1;
    public int touchDownY = -1;
    public GLSplitMenuItem mPressedItem;
    public PictureContext mPictureContext;
    /**
     * Resource id of the menu currently shown; 0 means none. update returns early when the same id
     * is passed again.
     */
    public int mMenuRes = 0;
    /**
     * Resource id of the pending menu, 0 when nothing is pending; render copies it into mMenuRes
     * when the pending items take over.
     */
    public int mNextMenuRes = 0;
    /**
     * Id of the loaded background, compared by setBackground to skip a reload; -1 forces the next
     * setBackground call to load.
     */
    public int mBackgroundRes = 0;
    public ResourceTexture mDrawableBackground;
    public ColorTexture mColorBackground;
    /**
     * Alpha that render applies to both the background and the items; it is chosen each frame from
     * the active animation source.
     */
    public float mAlpha = 1.0f;
    public float mPhotoBackgroundAlpha = 0.0f;
    public boolean mOnlyDrawBackground = false;
    /**
     * When set, render takes alpha from the edit enter/out animations; this is checked before the
     * photo-enter mode.
     */
    public boolean mNeedEditAnimation = false;
    /**
     * When set (and edit mode is off), render fills the bar with mPhotoBgColor at
     * mPhotoBackgroundAlpha and skips the background textures.
     */
    public boolean mNeedEnterAnimation = false;
    public FloatAnimation mAlphaAnimation;
    public FloatAnimation mEditEnterAlphaAnimation;
    public AnimationHelper.OnAnimalEditEnterListener mEditEnterAnimalListener;
    public FloatAnimation mEditOutAlphaAnimation;
    public AnimationHelper.OnAnimalEditEndListener mEditOutAnimalListener;
    public OnPrepareMenuListener mOnPrepareMenuListener = null;
    public OnHeightChangeListener mOnHeightChangeListener = null;
    public ArrayList<GLSplitMenuItem> mCurrMenuItems = new ArrayList<>();
    public ArrayList<GLSplitMenuItem> mNextMenuItems = new ArrayList<>();
    /**
     * Items whose switch animations onLayout last started; while any of them is active, render
     * does not promote the pending menu.
     */
    public ArrayList<GLSplitMenuItem> mSwitchAnimationItems = new ArrayList<>();
    /**
     * Nav or gesture bar visibility seen at the last full relayout; a change in it makes onLayout
     * lay the items out again.
     */
    public boolean mLastNavBarShowing = false;
    public OnGLItemClickListener mItemClickListener;
    /**
     * Colour used, adjusted for night mode, to paint the bottom system bar strip while the menu is
     * invisible.
     */
    public int mBgColor = 0;
    public int mPhotoBgColor = 0;
    public boolean mEnabled = true;
    /**
     * Together with mCompactMode, decides the flag passed to setSplitMenuIcon: false on tablets or
     * in non-compact landscape, true otherwise.
     */
    public boolean mLandscape = false;
    public boolean mCompactMode = false;

    /**
     * Starts with the default nine-patch bar background and reads both fill colours once; the spec
     * is rebuilt later only by updateWhenScreenChange.
     */
    public GLSplitMenu(PictureContext context) {
        mPictureContext = context;
        mContext = context.getActivity();
        mSpec = new GLWidgetSpec().getGLSplitMenuSpec(mContext);
        setBackground(com.support.appcompat.R.drawable.coui_activity_title_bar, TextureType.TYPE_NINE_PATCH);

        mBgColor = mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_split_menu_bg_color);
        mPhotoBgColor = mContext.getColor(Picture3dUtil.getSplitMenuBgColorRes());
        GLog.d(TAG, "new GLSplitMenu");
    }

    @Override
    public void setEnabled(boolean enabled) {
        synchronized (lock) {
            for (GLSplitMenuItem item : mCurrMenuItems) {
                item.setEnabled(enabled);
            }
        }
        mEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Wraps one inflated MenuItem as a GL item, copying its id, icon, enabled, checkable, checked
     * and title. The icon is sized to a maxIconSize square. For example, a phone in compact
     * landscape gets the flag true, while a phone in non-compact landscape gets false. An empty
     * title is still set and only logged.
     */
    public final GLSplitMenuItem createMenuItem(Context context, MenuItem item) {
        GLSplitMenuItem menuItem = new GLSplitMenuItem(context, true, item,
                (FeatureUtils.isTablet() || (!mCompactMode && mLandscape)) ? false : true);

        menuItem.setItemId(item.getItemId());
        Drawable icon = item.getIcon();
        CharSequence charSequence = item.getTitle();

        if (icon != null) {
            icon.setBounds(0, 0, mSpec.maxIconSize, mSpec.maxIconSize);
        } else {
            GLog.w(TAG, "icon is null! item = " + item);
        }
        menuItem.setSplitMenuIcon(icon, (FeatureUtils.isTablet() || (!mCompactMode && mLandscape)) ? false : true);
        menuItem.setEnabled(item.isEnabled());
        menuItem.setCheckable(item.isCheckable());
        menuItem.setChecked(item.isChecked());
        // The tab colour applies only when setTabTextColor was called before the item was created;
        // existing items are not recoloured.
        if (mTabTextColor != null) {
            menuItem.setTextColor(mTabTextColor, false);
        }
        if (TextUtils.isEmpty(charSequence)) {
            GLog.w(TAG, "item text is empty!!, item = " + item);
        }
        menuItem.setText(charSequence);
        return menuItem;
    }

    public void setTabTextColor(ColorStateList tabTextColor) {
        mTabTextColor = tabTextColor;
    }

    /**
     * Builds a 0-to-1 fade but does not start it. onLayout starts it on its next full relayout,
     * and render advances it only while it is active. Alpha is set to 0 here.
     */
    public void startAlphaAnimation(long delayTime) {
        mNeedEditAnimation = false;
        mAlpha = 0.0f;
        FloatAnimation animation = new FloatAnimation(0, 1, AnimTimeUtils.OPENING_ANIMATION_TIME);
        animation.setDelay((int) delayTime);
        mAlphaAnimation = animation;
    }

    /**
     * Fades the bar from 1 to 0 over 217 ms with no delay, after cancelling any fade-out and
     * switching to the bottom action bar colour. When it ends, render leaves alpha at 0.
     */
    public void startEditEnterAlphaAnimation() {
        mAlpha = 1.0f;
        mNeedEditAnimation = true;
        cancelEditOutAnimation();
        setBackground(com.oplus.gallery.photoeditor.R.color.picture3d_bottom_action_bar_background_color,
                TextureType.TYPE_COLOR);
        mEditEnterAlphaAnimation = AnimationHelper.startAlphaAnimation(1, 0, 217, 0,
                AnimationHelper.PHOTO_ALPHA_INTERPOLATOR);
    }

    /**
     * Fades the bar from 0 to 1 with the given duration and delay, after cancelling the fade-in
     * and its listener and restoring the split-menu colour. When it ends, render sets alpha to 1.
     */
    public void startEditOutAlphaAnimation(int duration, int delay) {
        mAlpha = 0.0f;
        mNeedEditAnimation = true;
        mEditEnterAnimalListener = null;
        cancelEditEnterAnimation();
        setBackground(Picture3dUtil.getSplitMenuBgColorRes(), TextureType.TYPE_COLOR);
        mEditOutAlphaAnimation = AnimationHelper.startAlphaAnimation(0, 1, duration, delay,
                AnimationHelper.PHOTO_ALPHA_INTERPOLATOR);
    }

    /**
     * Puts render into photo-enter mode. Once a value above 0.99 arrives, render snaps alpha to 1,
     * leaves the mode and installs the solid split-menu background.
     */
    public void setPhotoBackgroundAlpha(float alpha) {
        mNeedEnterAnimation = true;
        mNeedEditAnimation = false;
        mPhotoBackgroundAlpha = alpha;
    }

    public void setPhotoEnterAnimation(boolean enter) {
        mNeedEnterAnimation = enter;
    }

    public void setNeedStartEditAnimation(boolean needEditAnimation) {
        mNeedEditAnimation = needEditAnimation;
    }

    public void setAnimalEditEnterListener(AnimationHelper.OnAnimalEditEnterListener l) {
        mEditEnterAnimalListener = l;
    }

    public void setAnimalEditOutListener(AnimationHelper.OnAnimalEditEndListener listener) {
        mEditOutAnimalListener = listener;
    }

    public boolean isShowing() {
        return getVisibility() == GLView.VISIBLE;
    }

    /**
     * 更新底部菜单，重新创建菜单项，并在拿到渲染锁时重新测量和布局
     * @param menuRes 菜单资源id
     */
    @SuppressLint("RestrictedApi")
    public void update(int menuRes) {
        boolean lockResult = tryLockRendering();
        try {
            synchronized (lock) {
                // Returning here still runs the finally block, so a rendering lock taken above is
                // released.
                if (mMenuRes == menuRes) {
                    return;
                }
                // Any pending menu is discarded along with the current one, so the new menu
                // replaces both lists at once.
                mNextMenuRes = 0;
                removeItems(mNextMenuItems, true);
                removeItems(mCurrMenuItems, true);

                MenuBuilder menu = new MenuBuilder(mContext);
                MenuInflater inflater = new MenuInflater(mContext);
                inflater.inflate(menuRes, menu);
                int size = menu.size();
                for (int index = 0; index < size; index++) {
                    // In RTL the menu is read backwards. With three items, index 0 takes item 2,
                    // so the first item ends up rightmost after layoutItems places items left to
                    // right.
                    int j = ResourceUtils.isRTL(mContext) ? size - 1 - index : index;
                    MenuItem menuItem = menu.getItem(j);
                    // Hidden menu items get no GL item, so the list can be shorter than
                    // menu.size().
                    if (!menuItem.isVisible()) {
                        continue;
                    }
                    GLSplitMenuItem item = createMenuItem(mContext, menuItem);
                    addComponent(item);
                    mCurrMenuItems.add(item);
                }
                mMenuRes = menuRes;
                // The listener sees the new current list after all its items exist, so it can
                // adjust them before the first measure.
                if (mOnPrepareMenuListener != null) {
                    mOnPrepareMenuListener.onPrepareMenu(mCurrMenuItems);
                }
            }
            if (lockResult) {
                measure(getMeasuredWidth(), mSpec.currentHeight);
                forceLayout();
            }
        } finally {
            if (lockResult) {
                unlockRendering();
            }
        }
    }


    @SuppressLint("RestrictedApi")
    public void updateNextMenu(int menuRes) {
        boolean lockResult = tryLockRendering();
        try {
            synchronized (lock) {
                if (mNextMenuRes == menuRes) {
                    return;
                }
                removeItems(mNextMenuItems, true);
                // While the bar is invisible no transition can be seen, so the old items are
                // dropped at once. They are still not promoted until render runs.
                if (getVisibility() == GLView.INVISIBLE) {
                    removeItems(mCurrMenuItems, true);
                }

                MenuBuilder menu = new MenuBuilder(mContext);
                MenuInflater inflater = new MenuInflater(mContext);
                inflater.inflate(menuRes, menu);
                int size = menu.size();
                for (int index = 0; index < size; index++) {
                    int j = ResourceUtils.isRTL(mContext) ? size - 1 - index : index;
                    MenuItem menuItem = menu.getItem(j);
                    if (!menuItem.isVisible()) {
                        continue;
                    }
                    GLSplitMenuItem item = createMenuItem(mContext, menuItem);
                    addComponent(item);
                    mNextMenuItems.add(item);
                }
                mNextMenuRes = menuRes;
                if (mOnPrepareMenuListener != null) {
                    mOnPrepareMenuListener.onPrepareMenu(mNextMenuItems);
                }
            }
            if (lockResult) {
                measure(getMeasuredWidth(), mSpec.currentHeight);
                forceLayout();
            }
        } finally {
            if (lockResult) {
                unlockRendering();
            }
        }
    }

    /**
     * Returns the live field, not a copy; the lock covers only the read, so callers that iterate
     * must hold `lock` themselves.
     */
    public ArrayList<GLSplitMenuItem> getCurrMenuItems() {
        synchronized (lock) {
            return mCurrMenuItems;
        }
    }

    public final ArrayList<GLSplitMenuItem> getNextMenuItems() {
        synchronized (lock) {
            return mNextMenuItems;
        }
    }

    /**
     * The pending list when it has items, otherwise the current list, so callers see the menu that
     * is about to show.
     */
    public ArrayList<GLSplitMenuItem> getMenuItems() {
        synchronized (lock) {
            return mNextMenuItems.size() > 0 ? mNextMenuItems : mCurrMenuItems;
        }
    }

    /**
     * Compares against the state saved by onLayout but does not update it; only onLayout records
     * the new state.
     */
    public boolean checkNeedForceLayout(boolean showing) {
        if (showing != mLastNavBarShowing) {
            forceLayout();
            return true;
        }
        return false;
    }

    /**
     * Only the drawable texture is recycled; the colour texture is just dropped. Setting the id to
     * -1 makes the next setBackground load even for the same id.
     */
    public final void releaseBackgroundTexture() {
        if (mDrawableBackground != null) {
            mDrawableBackground.recycle();
        }
        mDrawableBackground = null;
        mColorBackground = null;
        mBackgroundRes = -1;
    }

    /**
     * Does nothing for the id already loaded. Otherwise, under the rendering lock, it replaces the
     * old texture.
     */
    public final void setBackground(int resId, TextureType textureType) {
        if (mBackgroundRes == resId) {
            return;
        }
        lockRendering();
        try {
            // check and change type if is NinePatchDrawable
            if (textureType == TextureType.TYPE_DRAWABLE || textureType == TextureType.TYPE_NINE_PATCH) {
                Drawable drawable = mContext.getDrawable(resId);
                if (drawable instanceof NinePatchDrawable) {
                    textureType = TextureType.TYPE_NINE_PATCH;
                } else {
                    textureType = TextureType.TYPE_DRAWABLE;
                }
            }

            switch (textureType) {
                case TYPE_DRAWABLE:
                    releaseBackgroundTexture();
                    mBackgroundRes = resId;
                    mDrawableBackground = new ResourceTexture(mContext, resId);
                    break;
                case TYPE_NINE_PATCH:
                    releaseBackgroundTexture();
                    mBackgroundRes = resId;
                    mDrawableBackground = new NinePatchTexture(mContext, resId);
                    break;
                case TYPE_COLOR:
                    releaseBackgroundTexture();
                    mBackgroundRes = resId;
                    // The colour is read from the resource as a colour, and a 1×1 texture is
                    // stretched over the bar when drawn.
                    mColorBackground = new ColorTexture(mContext.getColor(resId));
                    mColorBackground.setSize(1, 1);
                    break;
                default:
                    GLog.w(TAG, "SplitBackground, can not support this type of background!");
                    break;
            }
        } finally {
            unlockRendering();
        }
    }

    public void setOnPrepareMenuListener(OnPrepareMenuListener listener) {
        synchronized (lock) {
            mOnPrepareMenuListener = listener;
        }
    }

    public void setOnGLItemClickListener(OnGLItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnHeightChangeListener(OnHeightChangeListener listener) {
        mOnHeightChangeListener = listener;
    }

    public void setOnlyDrawBackground(boolean onlyDrawBg) {
        mOnlyDrawBackground = onlyDrawBg;
        BooleanLogHelper.logBooleanMessage("setOnlyDrawBackground, only = ", onlyDrawBg, TAG);
    }

    /**
     * Optionally frees each item's textures, detaches it from this view, then empties the list in
     * place so shared references see it empty.
     */
    public final void removeItems(final ArrayList<GLSplitMenuItem> menuItems, boolean recycle) {
        for (final GLSplitMenuItem item : menuItems) {
            if (recycle) {
                item.recycleTexture();
            }
            removeComponent(item);
        }
        menuItems.clear();
    }

    @Override
    public void render(GLCanvas canvas) {
        // While invisible, only the strip behind the bottom system bar is painted, and only when
        // the activity's nav bar colour is non-zero; no animation advances.
        if (getVisibility() == GLView.INVISIBLE) {
            if (mPictureContext.getActivity().getNaviBarColor() != 0) {
                int height = mPictureContext.getShowingSystemNavBarOrGestureBarHeight();
                canvas.fillRect(bounds().left, bounds().bottom - height, bounds().width(), height, DisplayUtils.getDarkColorWithNightMode(mContext, mBgColor));
            }
            return;
        }

        boolean changed = false;
        boolean needEnterAnimal = false;
        boolean needRequestInvalidate = false;

        // Alpha sources in priority order: edit animations, photo-enter alpha, opening fade, else
        // full opacity. Only the edit and opening branches request further frames.
        if (mNeedEditAnimation) {
            long now = SystemClock.uptimeMillis();
            needEnterAnimal = AnimationHelper.calculateAnimationValue(mEditEnterAlphaAnimation, now);
            if (mEditEnterAlphaAnimation != null && mEditEnterAlphaAnimation.isActive()) {
                mAlpha = mEditEnterAlphaAnimation.get();
            }
            if (mEditEnterAlphaAnimation != null && !mEditEnterAlphaAnimation.isActive()) {
                mEditEnterAlphaAnimation = null;
                mAlpha = 0;
            }
            // If both edit animations exist, the fade-out's value is applied last and wins for
            // this frame.
            needRequestInvalidate = AnimationHelper.calculateAnimationValue(mEditOutAlphaAnimation, now);
            if (mEditOutAlphaAnimation != null && mEditOutAlphaAnimation.isActive()) {
                mAlpha = mEditOutAlphaAnimation.get();
            }
            if (mEditOutAlphaAnimation != null && !mEditOutAlphaAnimation.isActive()) {
                mEditOutAlphaAnimation = null;
                mAlpha = 1.0f;
            }
        } else if (mNeedEnterAnimation) {
            // Split into channels for the float Color.argb overload. For example, a colour of
            // 0x336699 gives r = 0x33 = 51, which becomes 51/255 = 0.2.
            int r = mPhotoBgColor >> 16 & 0xFF;
            int g = mPhotoBgColor >> 8 & 0xFF;
            int b = mPhotoBgColor >> 0 & 0xFF;
            mAlpha = mPhotoBackgroundAlpha;
            if (mAlpha > 0.99f) {
                mAlpha = 1.0f;
                mNeedEnterAnimation = false;
                setBackground(Picture3dUtil.getSplitMenuBgColorRes(), TextureType.TYPE_COLOR);
            }
            canvas.fillRect(bounds().left, bounds().top, bounds().width(), mSpec.currentHeight,
                    Color.argb(mPhotoBackgroundAlpha, (float) r / 255, (float) g / 255, (float) b / 255));
        } else if (mAlphaAnimation != null && mAlphaAnimation.isActive()) {
            changed |= mAlphaAnimation.calculate(SystemClock.uptimeMillis());
            mAlpha = mAlphaAnimation.get();
            if (!mAlphaAnimation.isActive()) {
                mAlpha = 1.0f;
                mAlphaAnimation = null;
            }
        } else {
            mAlpha = 1.0f;
            mAlphaAnimation = null;
        }

        canvas.save();
        // The background covers the menu plus the bottom nav bar. For example, with bottom 2400,
        // nav 100 and menu 200, it is drawn from top 2100 with height 300.
        final int menuHeight = mSpec.currentHeight;
        final int navBarBottomHeight = mPictureContext.getActivity().bottomNaviBarHeight(false);
        final int top = bounds().bottom - navBarBottomHeight - menuHeight;
        final int height = navBarBottomHeight + menuHeight;

        if (!mNeedEnterAnimation) {
            if (mDrawableBackground != null) {
                mDrawableBackground.draw(canvas, bounds().left, top, bounds().width(), height);
            } else if (mColorBackground != null) {
                mColorBackground.draw(canvas, bounds().left, top, bounds().width(), height);
            }
        }

        // If no texture is usable, a default is forced. Resetting mBackgroundRes first makes
        // setBackground reload even if the id matches. Portrait or unfolded mode takes the
        // standard nine-patch; otherwise the landscape one is used.
        if (!mNeedEnterAnimation && mColorBackground == null &&
                (mDrawableBackground == null || !mDrawableBackground.isLoaded())) {
            // 底图为空或未加载成功时，强制设置默认底图
            GLog.w(TAG, "mDrawableBackground is null or not loaded, set default background. mDrawableBackground = " + mDrawableBackground);
            mBackgroundRes = -1;
            boolean isPort = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isPort || mPictureContext.isInUnfoldMode()) {
                setBackground(com.oplus.gallery.photoeditor.R.drawable.picture3d_split_menu_view_bg, TextureType.TYPE_NINE_PATCH);
            } else {
                setBackground(com.oplus.gallery.photoeditor.R.drawable.picture3d_photo_page_split_menu_bg_landscape, TextureType.TYPE_NINE_PATCH);
            }
        }

        canvas.setAlpha(mAlpha);
        if (!mOnlyDrawBackground) {
            canvas.save(4);
            // Items are clipped to the menu height from the top of the bounds, so they never draw
            // into the nav bar part of the background.
            canvas.clipRect(bounds().left, bounds().top, bounds().right, bounds().top + mSpec.currentHeight);
            synchronized (lock) {
                for (final GLSplitMenuItem item : mCurrMenuItems) {
                    item.render(canvas);
                }
                for (final GLSplitMenuItem item : mNextMenuItems) {
                    item.render(canvas);
                }
            }
            canvas.restore();
        }
        canvas.restore();

        // Keeps frames coming while an alpha animation advanced this frame.
        if (changed || needEnterAnimal || needRequestInvalidate) {
            invalidate();
        }

        // Promotion step: after every switch animation ends, the old items' textures are freed,
        // the pending items become current, and the pending resource id becomes the current one.
        if (!isSwitchAnimationRunning()) {
            synchronized (lock) {
                if (mNextMenuItems.size() > 0) {
                    removeItems(mCurrMenuItems, true);
                    mCurrMenuItems.addAll(mNextMenuItems);
                    mNextMenuItems.clear();
                    mMenuRes = mNextMenuRes;
                    mNextMenuRes = 0;
                    invalidate();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getVisibility() == GLView.INVISIBLE) {
            clearPressedItem();
            resetTouchDown();
            return false;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The down position is saved before the bounds checks, so later move and up events can
        // tell where the gesture began.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = x;
            touchDownY = y;
        }

        // Sliding out of the menu releases the pressed item, so a later ACTION_UP cannot click it.
        if (!getMenuBounds().contains(x, y)) {
            if (mPressedItem != null) {
                mPressedItem.setPressed(false);
                mPressedItem.invalidate();
                mPressedItem = null;
            }
            return false;
        }
        if (!getMenuBounds().contains(touchDownX, touchDownY)) {
            return false;
        } else if (hasAnimationRunning()) {
            return true;
        } else {
            final int pointIndex = event.getActionIndex();
            final int pointId = event.getPointerId(pointIndex);
            /*为了解决多指问题, 现在需要直到手指抬起或cancel之后才能再次touch control*/
            if (pointId > 0) {
                clearPressedItem();
                resetTouchDown();
                return true;
            } else {
                synchronized (lock) {
                    GLSplitMenuItem target = null;
                    // Only current items are hit-tested; pending items cannot be pressed until
                    // render promotes them.
                    for (final GLSplitMenuItem item : mCurrMenuItems) {
                        if (item.bounds().contains(x, y)) {
                            target = item;
                            break;
                        }
                    }

                    if (target == null) {
                        if (mPressedItem != null) {
                            mPressedItem.setPressed(false);
                            mPressedItem.invalidate();
                            mPressedItem = null;
                        }
                        resetTouchDown();
                        return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            clearPressedItem();
                            resetTouchDown();
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // Disabled or invisible items are never marked pressed, and
                            // performItemClick ignores unpressed items, so they cannot be clicked.
                            if (target.isEnabled() && target.isVisible()) {
                                mPressedItem = target;
                                target.setPressed(true);
                                target.invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            performItemClick(target);
                            resetTouchDown();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moving onto a different item releases the first, so lifting over the
                            // second does nothing because it was never pressed.
                            if (mPressedItem != null && target != mPressedItem) {
                                mPressedItem.setPressed(false);
                                mPressedItem.invalidate();
                                mPressedItem = null;
                            }
                            break;
                    }
                    return true;
                }
            }
        }
    }

    public final void resetTouchDown() {
        touchDownX = -1;
        touchDownY = -1;
    }

    public final void clearPressedItem() {
        if (mPressedItem != null) {
            mPressedItem.setPressed(false);
            mPressedItem.invalidate();
        }
        mPressedItem = null;
    }

    /**
     * Clears any other pressed item, then clicks only if this item is still pressed from its
     * ACTION_DOWN. A checkable item becomes the only checked one among the current items, radio
     * style, before the listener is called.
     */
    public final void performItemClick(final GLSplitMenuItem item) {
        if (mPressedItem != null && mPressedItem != item) {
            mPressedItem.setPressed(false);
            mPressedItem.invalidate();
        }
        mPressedItem = null;

        if (!item.isPressed()) {
            return;
        }
        if (item.isCheckable()) {
            item.setPressed(false);
            item.setChecked(true);
            for (final GLSplitMenuItem menuItem : mCurrMenuItems) {
                if (menuItem == item) {
                    continue;
                }
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                }
            }
        } else {
            item.setPressed(false);
        }

        if (mItemClickListener != null) {
            mItemClickListener.onGLItemClick(item);
        }
        item.invalidate();
    }

    @Override
    public void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        updateMenuHeight();

        boolean isNavBarOrGestureBarShowing = mPictureContext.isNavBarOrGestureBarShowing();

        final String TAG = "GLSplitMenu";
        StringBuilder builder = new StringBuilder();
        builder.append("onLayout, changeSize = ").append(changeSize)
                .append(", navBarShowing = ").append(isNavBarOrGestureBarShowing)
                .append(", lastNavBarShowing = ").append(mLastNavBarShowing)
                .append(", top = ").append(top)
                .append(", bottom = ");
        LogFormatUtils.logIntMessage(builder, bottom, TAG);

        int rightOffset = 0;
        int leftOffset = mPictureContext.getActivity().leftNaviBarHeight(false);
        rightOffset = mPictureContext.getActivity().rightNaviBarHeight(false);
        if (changeSize || isNavBarOrGestureBarShowing != mLastNavBarShowing) {
            int l = leftOffset + mSpec.containerLrPadding + left;
            int r = right - rightOffset - mSpec.containerLrPadding;
            mLastNavBarShowing = isNavBarOrGestureBarShowing;
            if (mMenuBounds != null) {
                mMenuBounds.set(l, top, r, bottom);
            }
            layoutItems(getCurrMenuItems(), l, top);
            layoutItems(getNextMenuItems(), l, top);

            ArrayList<GLSplitMenuItem> oldItems = getCurrMenuItems();
            ArrayList<GLSplitMenuItem> newItems = getNextMenuItems();

            synchronized (mSwitchAnimationItems) {
                // With no pending items, no switch animation is tracked, so render's promotion
                // check passes at once.
                if (newItems == null || newItems.size() == 0) {
                    mSwitchAnimationItems.clear();
                } else {
                    mSwitchAnimationItems.clear();
                    if (oldItems != null) {
                        for (int i = 0; i < oldItems.size(); i++) {
                            GLSplitMenuItem item = oldItems.get(i);
                            if (item.bounds().width() > 0 && item.bounds().height() > 0) {
                                // Outgoing items of non-zero size get an undelayed animation;
                                // items never laid out get none.
                                mSwitchAnimationItems.add((GLSplitMenuItem) item.buildSwitchAnimation(false, 0));
                            }
                        }
                    }

                    for (int i = 0; i < newItems.size(); i++) {
                        GLSplitMenuItem item = newItems.get(i);
                        if (item.bounds().width() > 0 && item.bounds().height() > 0) {
                            // Incoming item i waits ANIMATION_DURATION plus (i+1) stagger steps.
                            // At scale 1 that is +60, +120 and +180 ms for the first three, so
                            // they enter one after another after the outgoing ones.
                            mSwitchAnimationItems.add((GLSplitMenuItem) item.buildSwitchAnimation(true, GLMenuItem.ANIMATION_DURATION + (i + 1) * itemAnimationStagger));
                        }
                    }
                }
            }
            synchronized (mSwitchAnimationItems) {
                for (GLSplitMenuItem item : mSwitchAnimationItems) {
                    if (item != null) {
                        if (!item.isSwitchAnimationActive()) {
                            item.startSwitchAnimation();
                        }
                    }
                }
            }
            // This is where an opening fade prepared by startAlphaAnimation actually starts.
            final Animation animation = mAlphaAnimation;
            if (animation != null && !animation.isActive()) {
                animation.start();
            }

            if (mOnHeightChangeListener != null) {
                mOnHeightChangeListener.onChanged();
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredSize(widthSpec, heightSpec);
        int horizontalWidth = mPictureContext.getActivity().horizontalNaviBarHeight(true);
        int width = getMeasuredWidth() - horizontalWidth;
        int lrPadding = mSpec.containerLrPadding;

        ArrayList<GLSplitMenuItem> currMenuItems = getCurrMenuItems();
        measureItems(currMenuItems, width - lrPadding * 2);

        ArrayList<GLSplitMenuItem> nextMenuItems = getNextMenuItems();
        measureItems(nextMenuItems, width - lrPadding * 2);
    }

    /**
     * Notifies the fade-out listener at most once, then clears it.
     */
    public void removeEditPhotoPage() {
        if (mEditOutAnimalListener != null) {
            mEditOutAnimalListener.editOutAnimalEnd();
            mEditOutAnimalListener = null;
        }
    }

    /**
     * Fires the fade-out listener through removeEditPhotoPage and, in edit mode, the fade-in
     * listener, each once. It then stops all three alpha animations and cancels active switch
     * animations, which lets render promote the pending menu on its next frame.
     */
    public void cancelAllAnimation() {
        removeEditPhotoPage();
        if (mNeedEditAnimation) {
            if (mEditEnterAnimalListener != null) {
                mEditEnterAnimalListener.editClickListener();
                mEditEnterAnimalListener = null;
            }
            mNeedEditAnimation = false;
        }
        mNeedEnterAnimation = false;
        cancelAlphaAnimation();
        cancelEditEnterAnimation();
        cancelEditOutAnimation();

        synchronized (mSwitchAnimationItems) {
            for (GLSplitMenuItem item : mSwitchAnimationItems) {
                if (item != null) {
                    if (item.isSwitchAnimationActive()) {
                        item.cancelSwitchAnimation();
                    }
                }
            }
        }
    }

    public void cancelAlphaAnimation() {
        if (mAlphaAnimation != null) {
            mAlphaAnimation.forceStop();
        }
        mAlphaAnimation = null;
    }

    public void cancelEditEnterAnimation() {
        if (mEditEnterAlphaAnimation != null) {
            mEditEnterAlphaAnimation.forceStop();
        }
        mEditEnterAlphaAnimation = null;
    }

    public void cancelEditOutAnimation() {
        if (mEditOutAlphaAnimation != null) {
            mEditOutAlphaAnimation.forceStop();
        }
        mEditOutAlphaAnimation = null;
    }

    /**
     * Divides the width evenly over the item count, capped at five, using integer division. For
     * example, 1032 over 3 gives 344 each; with 7 items each still gets 1032/5 = 206. Every item
     * gets the menu height exactly.
     */
    public final void measureItems(ArrayList<GLSplitMenuItem> menuItems, int maxWidth) {
        final int count = menuItems.size();
        if (count > 0) {
            int itemCount = count <= 5 ? count : 5;
            int width = maxWidth / itemCount;
            for (int index = 0; index < count; index++) {
                final GLSplitMenuItem item = menuItems.get(index);
                item.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(mSpec.currentHeight, View.MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Three or fewer items are centred using the first item's width, since measureItems made all
     * widths equal. For example, 1080 wide with 3×344 gives left = 24. With a left nav bar,
     * centring uses the width to its right. Items are then placed edge to edge.
     */
    public final void layoutItems(ArrayList<GLSplitMenuItem> items, int left, int top) {
        updateMenuHeight();
        final int count = items.size();
        int xOffset = mPictureContext.getActivity().leftNaviBarHeight(false);
        if (count > 0) {
            if (count <= GLSplitMenu.MAX_MENU_ITEM_COUNT) {
                if (xOffset > 0) {
                    left = xOffset + (getMeasuredWidth() - xOffset - items.get(0).getMeasuredWidth
                            () * count) / 2;
                } else {
                    left = (getMeasuredWidth() - items.get(0).getMeasuredWidth() * count) / 2;
                }
            }
            for (int index = 0; index < count; index++) {
                final GLView item = items.get(index);
                item.layout(left, top, left + item.getMeasuredWidth(),
                        top + item.getMeasuredHeight());
                left += item.getMeasuredWidth();
            }
        }
    }

    /**
     * Places the bar so the menu plus the bottom nav bar ends at b; for example, b = 2400, height
     * 200 and nav 100 give top 2100. A forced layout is flagged when any edge moved.
     */
    public void measureAndLayout(int l, int t, int r, int b) {
        updateMenuHeight();
        int height = mSpec.currentHeight;
        int bottomNavigationBarHeight = mPictureContext.getActivity().bottomNaviBarHeight(false);
        int top = b - height - bottomNavigationBarHeight;
        measure(r - l, height);
        if (mBounds.left != l || mBounds.top != top || mBounds.right != r || mBounds.bottom != b) {
            addForceLayoutFlag();
        }
        layout(l, top, r, b);
    }

    /**
     * Uses the normal container height when the nav bar shows outside a floating window, otherwise
     * the photo-page landscape height; the result is stored in the shared spec that every measure,
     * layout and render reads.
     */
    public final void updateMenuHeight() {
        int result = mSpec.containerHeight;

        if (NavigationBarController.INSTANCE.isNavigationBarShowing(mPictureContext.getActivity())
                && !((BaseActivity) mContext).getCurrentAppUiConfig().isInFloatingWindow().getCurrent()) {
            result = mSpec.containerHeight;
        } else {
            result = mSpec.photoPageLandHeight;
        }

        mSpec.currentHeight = result;
    }

    /**
     * When the height differs from the menu height, the top is moved up by the menu plus the
     * bottom nav bar, so touches on the nav bar strip also count as in the menu.
     */
    public final Rect getMenuBounds() {
        if (mMenuBounds == null) {
            mMenuBounds = new Rect(bounds());
        }
        int menuHeight = mSpec.currentHeight;
        if (mMenuBounds.height() != menuHeight) {
            mMenuBounds.top = mMenuBounds.bottom - menuHeight;
            int navBarBottomHeight = mPictureContext.getActivity().bottomNaviBarHeight(false);
            mMenuBounds.top -= navBarBottomHeight;
        }
        return mMenuBounds;
    }

    /**
     * Searches only the current items by id and returns null when none matches, including while a
     * menu is still pending.
     */
    public GLSplitMenuItem findItem(final int id) {
        synchronized (lock) {
            for (final GLSplitMenuItem item : mCurrMenuItems) {
                if (item.getId() == id) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Frees every item texture and the drawable background, empties both lists and detaches all
     * children. The id is reset to -1 so a later setBackground reloads.
     */
    public void recycle() {
        GLog.d(TAG, "recycle");
        synchronized (lock) {
            for (final GLSplitMenuItem item : mCurrMenuItems) {
                item.recycleTexture();
            }
            mCurrMenuItems.clear();

            for (final GLSplitMenuItem item : mNextMenuItems) {
                item.recycleTexture();
            }
            mNextMenuItems.clear();
        }

        if (mDrawableBackground != null) {
            mDrawableBackground.recycle();
        }
        mBackgroundRes = -1;
        removeAllComponents();
    }

    public interface OnHeightChangeListener {
        void onChanged();
    }

    /**
     * Receives whichever list was just built: the current list from update, or the pending list
     * from updateNextMenu.
     */
    public interface OnPrepareMenuListener {
        void onPrepareMenu(ArrayList<GLSplitMenuItem> currMenuItems);
    }

    /**
     * Returns true if any tracked item is still animating; an empty list gives false.
     */
    public final boolean isSwitchAnimationRunning() {
        synchronized (mSwitchAnimationItems) {
            boolean isSwitchAnimationRunning = false;
            for (GLSplitMenuItem item : mSwitchAnimationItems) {
                if (item != null) {
                    isSwitchAnimationRunning |= item.isSwitchAnimationActive();
                }
            }
            return isSwitchAnimationRunning;
        }
    }

    /**
     * Used by dispatchTouchEvent to freeze input while the bar fades or switches menus.
     */
    public boolean hasAnimationRunning() {
        if (mAlphaAnimation != null && mAlphaAnimation.isActive()) {
            return true;
        }

        if (mEditEnterAlphaAnimation != null && mEditEnterAlphaAnimation.isActive()) {
            return true;
        }

        if (mEditOutAlphaAnimation != null && mEditOutAlphaAnimation.isActive()) {
            return true;
        }

        return isSwitchAnimationRunning();
    }


    /**
     * Rebuilds the spec for the new screen and recomputes the flag for the current items only.
     * Pending items keep the flag they were created with.
     */
    public void updateWhenScreenChange(boolean landscape, boolean compactMode) {
        mLandscape = landscape;
        mCompactMode = compactMode;
        mSpec = new GLWidgetSpec().getGLSplitMenuSpec(mContext);
        synchronized (lock) {
            if (mCurrMenuItems == null) {
                return;
            }
            boolean show = (FeatureUtils.isTablet() || (!mCompactMode && mLandscape)) ? false : true;
            for (final GLSplitMenuItem item : mCurrMenuItems) {
                item.setSplitMenuIcon(item.getIcon(), show);
            }
        }
    }
}
