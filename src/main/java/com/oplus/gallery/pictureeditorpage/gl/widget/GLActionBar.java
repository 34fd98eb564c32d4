/*
 * Draws an action bar through the GL canvas and handles its touches. The bar has a back title, a
 * title, a subtitle and a row of menu items built from a menu resource. An action mode can replace
 * them with its own title, subtitle and items. measureAndLayout works out the bar height from the
 * spec and the window state, then calls measure and layout. onMeasure sizes the children, and
 * onLayout resolves the side margins and places the items and titles. render draws the background,
 * the current alpha animation, the texts, the items and an optional bottom divider. Most calls
 * that change children hold lockRendering and release it in a finally block.
 */
package com.oplus.gallery.pictureeditorpage.gl.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.ui.animation.AnimationHelper;
import com.oplus.gallery.foundation.ui.animation.FloatAnimation;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.DisplayUtils;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.gl.texure.ColorTexture;
import com.oplus.gallery.photoeditor.gl.texure.NinePatchTexture;
import com.oplus.gallery.photoeditor.gl.texure.ResourceTexture;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.photoeditor.util.Picture3dUtil;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.util.AnimTimeUtils;

import java.util.ArrayList;

public class GLActionBar extends GLView {
    /**
     * Page markers compared with == against mSupportPage in layoutMenuItems and layoutTitles. From
     * ALBUM_SET on, each value is double the previous one (2, 4, 8 … 128). Only one value is
     * stored at a time.
     */
    public static final long SUPPORT_PAGE_NONE = 0;
    public static final long SUPPORT_PAGE_TIMELINE = 1;
    public static final long SUPPORT_PAGE_ALBUM_SET = 2;
    public static final long SUPPORT_PAGE_RECOMNENT = SUPPORT_PAGE_ALBUM_SET * 2;
    public static final long SUPPORT_PAGE_PHOTO = SUPPORT_PAGE_RECOMNENT * 2;
    public static final long SUPPORT_PAGE_APPENDTO = SUPPORT_PAGE_PHOTO * 2;
    public static final long SUPPORT_PAGE_BIG_FACE_ALBUM = SUPPORT_PAGE_APPENDTO * 2;
    public static final long SUPPORT_PAGE_GET_CONTENT_MENU = SUPPORT_PAGE_BIG_FACE_ALBUM * 2;
    public static final long SUPPORT_PAGE_MEMORIES_EDITOR_COVER = SUPPORT_PAGE_GET_CONTENT_MENU * 2;

    public static final int INVALID_MENU_ID = -1;
    /**
     * Bit flags held in mDisplayOptions and tested with & by setGLDisplayOptions, showTitle and
     * showBackTitle; the default sets both.
     */
    public static final int GL_SHOW_BACK_TITLE = 4;
    public static final int GL_SHOW_TITLE = 8;

    private static final String TAG = "GLActionBar";

    // visibility values of GLView
    private static final int GL_VISIBLE = 0;
    /**
     * GL_GONE is 1; any other visibility value counts as not gone in dispatchTouchEvent and
     * render, but isShowing accepts only GL_VISIBLE.
     */
    private static final int GL_GONE = 1;

    public final PictureContext mPictureContext;
    public final Context mContext;

    /**
     * Position of the current gesture's ACTION_DOWN; -1 means no gesture. Events whose down point
     * lies outside the content rect are not handled.
     */
    public int mTouchDownX = -1;
    public int mTouchDownY = -1;
    /**
     * Touch area. getContentRect copies it from bounds() on first use and trims its bottom to the
     * item row, and onLayout resets it when the size changes.
     */
    public Rect mCachedBounds;
    /**
     * Posted on mHandler at ACTION_DOWN and removed on move, up, cancel or leaving the content
     * rect. If it is still pending after the long-press timeout it reports a long press.
     */
    public LongPressRunnable mLongPressRunnable;
    public Handler mHandler;

    public GestureDetector mGestureDetector;
    public FloatAnimation mAlphaAnimation;
    public FloatAnimation mEditEnterAnimation = null;
    public FloatAnimation mEditOutAnimation = null;

    public OnGLItemClickListener mOnGLMenuItemClickListener;
    public boolean mRtl = false;
    /**
     * Set from the listener's long-press result; when true, the next ACTION_UP clears it and skips
     * the click.
     */
    public boolean mLongPressHandled;
    public ArrayList<GLMenuItem> mMenuItems;
    public ArrayList<OnGLActionModeCallback> mActionModeCallbacks;
    /**
     * Non-null while in action mode. Hit testing, measuring, layout and rendering then use its
     * title and items instead of the main ones.
     */
    public GLActionMode mGLActionMode;
    public GLTextViewV2 mTitleView;
    public GLTextViewV2 mSubTitleView;
    public GLTextViewV2 mBackTitleView;
    /**
     * The child currently drawn as pressed; at most one at a time, cleared whenever the gesture
     * leaves it.
     */
    public GLView mPressedView;
    /**
     * Layout values read all through measure and layout. measureAndLayout, onLayout and
     * setPaddingBottom overwrite several of its fields (top padding, screen width, item margins,
     * extra offset), so it is shared, changing layout state.
     */
    public GLWidgetSpec.GLActionBarSpec mGLActionBarSpec;
    /**
     * The last value given to setTitleSplitColor; since it starts at 0, a call with 0 does
     * nothing.
     */
    public int mTitleSplitColor = 0;
    /**
     * Both are written as a side effect of each createTitleView call; layoutTitles reads them.
     */
    public int mTitlePadding;
    public int mTitleTopOffset;
    /**
     * When true, render draws only the background and skips the titles, items and divider.
     */
    public boolean mOnlyDrawBackground = false;
    public ResourceTexture mDrawableBackground;
    public ColorTexture mColorBackground;
    /**
     * The value last applied by setBackground. For TYPE_COLOR this is a color int, not a resource
     * id. Setting -1 makes the next setBackground call apply whatever it is given.
     */
    public int mCurrentBackgroundResId = 0;
    public ColorTexture mTitleSplitColorTexture;
    public ColorStateList mBackTitleTextColor;
    public ColorStateList mMenuItemTextColor;
    /**
     * Zero means no override was set; the setters compare against this, so color 0 itself can
     * never be applied through them.
     */
    public int mTitleTextColor;
    public int mSubTitleTextColor;
    /**
     * Canvas alpha for the whole bar, driven by the alpha, edit and photo-enter animations in
     * render.
     */
    public float mAlpha = 1f;

    public int mDisplayOptions = GL_SHOW_BACK_TITLE | GL_SHOW_TITLE;

    /**
     * Menu resource currently inflated; inflate skips rebuilding when asked for the same id, and
     * recycle resets it to 0.
     */
    public int mMenuResId;
    public int mItemMargin;
    /**
     * Title alpha in action mode, kept in 0..1 by calculateAlphaWithScrollVertical; the item alpha
     * stays at 1 in the shown code.
     */
    public float mActionModeTitleAlpha = 1f;
    public float mActionModeItemAlpha = 1f;

    /**
     * Main bar layout packs the menu items toward the end edge, gives the title padding on one
     * side only and keeps it from being centered. onLayout clears it while in action mode.
     */
    public boolean mIsMainActionBar = false;
    public ColorTexture mBottomDividerTexture = null;
    public int mBottomDividerHeight = 0;

    /**
     * Width of the bottom divider, computed in onLayout as the bar width minus the divider left
     * margin on both sides.
     */
    public int mLayoutWidth = 0;
    /**
     * Either 0 or 1, set by calculateCommonBottomDividerAlphaWithScrollVertical; it is applied
     * only while mShowCommonBottomDivider is true.
     */
    public float mBottomDividerAlpha = 0f;
    public float mPhotoBackgroundAlpha = 0f;
    public boolean mShowCommonBottomDivider = false;
    /**
     * Selects the edit enter/out animation branch in render instead of the photo or plain alpha
     * branch.
     */
    public boolean mNeedStartEditAnimation = false;
    /**
     * While true, render fills the bar with mDefaultBgColor at mPhotoBackgroundAlpha instead of
     * drawing the background textures.
     */
    public boolean mPhotoEnterAnimation = false;

    /**
     * Switches onLayout to the search-box margin dimension; inflate resets it because a new menu
     * drops any open popup state.
     */
    public boolean mIsMorePopWindowVisible = false;

    // support scroll in vertical direction
    public final int mScrollLimitLength;
    /**
     * Set on entering action mode so the next scroll callback takes its scroll value as the new
     * baseline.
     */
    public boolean mNeedResetTouchDown = false;
    /**
     * Scroll baseline subtracted from the scroll delta; mCurrentScrollPos is the clamped result in
     * 0..mScrollLimitLength.
     */
    public int mScrollTouchDown = 0;
    public int mCurrentScrollPos = 0;

    /**
     * ARGB color whose red, green and blue channels are used by the photo-enter fill in render.
     */
    public int mDefaultBgColor = 0;

    public long mSupportPage = 0;

    /**
     * Steps run in a fixed order. The spec must exist before createTitleView, which reads
     * titleMaxWidth and the paddings. The background is set as a color before the texts are built.
     * The three text views are created and added while rendering is locked, and the unlock sits in
     * finally so a failure does not leave the lock held. The handler uses the main looper, so
     * long-press callbacks run on the main thread.
     */
    public GLActionBar(PictureContext context) {
        mPictureContext = context;

        mContext = mPictureContext.getActivity();
        mGLActionBarSpec = new GLWidgetSpec().getGLActionBarSpec(mContext);
        mMenuItems = new ArrayList<>();
        mActionModeCallbacks = new ArrayList<>();
        mItemMargin = mGLActionBarSpec.menuItemSpacing;
        mRtl = ResourceUtils.isRTL(mContext);
        // A color int is passed where setBackground expects a resource id; with TYPE_COLOR it is
        // stored as the color itself.
        setBackground(mContext.getColor(R.color.picture3d_gl_actionbar_background_color),
                GLSplitMenu.TextureType.TYPE_COLOR);
        mDefaultBgColor = mContext.getColor(Picture3dUtil.getActionBarBgColorRes());
        mScrollLimitLength = mContext.getResources().getDimensionPixelSize(
                R.dimen.picture3d_gl_tab_scroll_animation_limit_length);
        try {
            lockRendering();
            createBackTitleView(mContext);
            if (mBackTitleTextColor != null) {
                mBackTitleView.setTextColor(mBackTitleTextColor, false);
            }
            addComponent(mBackTitleView);

            mTitleView = createTitleView(mContext);
            if (mTitleTextColor != 0) {
                mTitleView.setTextColor(mTitleTextColor, false);
            }
            addComponent(mTitleView);

            mSubTitleView = createSubTitleView(mContext);
            if (mSubTitleTextColor != 0) {
                mSubTitleView.setTextColor(mSubTitleTextColor, false);
            }
            addComponent(mSubTitleView);
            createBottomDivider(mContext);
        } finally {
            unlockRendering();
        }
        mHandler = new Handler(Looper.getMainLooper());
        mLongPressRunnable = new LongPressRunnable();
        GLog.d(TAG, "new GLActionBar");
    }

    /**
     * The back button is a single-line text view with the back-arrow selector as its first
     * drawable. It uses the platform home id, so callers can tell it apart through getId. Its
     * default text color is a selector, so the pressed state shows.
     */
    private void createBackTitleView(Context context) {
        mBackTitleView = new GLTextViewV2(context);
        Drawable backDrawable = context.getDrawable(R.drawable.picture3d_back_arrow_white_selector);
        mBackTitleView.setDrawable(backDrawable, null, null, null);
        mBackTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mBackTitleView.setId(android.R.id.home);
        mBackTitleView.setSingleLine();
        mBackTitleView.setTypeface(TypefaceUtil.SANS_SERIF_MEDIUM);
        mBackTitleView.setTextColor(context.getColorStateList(R.color.picture3d_actionbar_text_color_selector), false);
    }

    /**
     * Shared by the main bar and GLActionMode. Each call also resets mTitlePadding and
     * mTitleTopOffset from the spec. Text is single-line, capped at titleMaxWidth and ellipsized
     * at the end.
     */
    public final GLTextViewV2 createTitleView(@NonNull Context context) {
        GLTextViewV2 titleView = new GLTextViewV2(context);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(mGLActionBarSpec.titleMaxWidth);
        titleView.setTextColor(mContext.getColor(R.color.picture3d_actionbar_title_color), false);
        titleView.setTextSize(mContext.getResources()
                .getDimensionPixelOffset(R.dimen.picture3d_gl_action_bar_title_default_text_size));
        titleView.setTypeface(TypefaceUtil.SANS_SERIF_MEDIUM);
        mTitlePadding = mGLActionBarSpec.titlePadding;
        mTitleTopOffset = mGLActionBarSpec.titleMarginTop;
        titleView.setPadding(mTitlePadding, 0, mTitlePadding, 0);
        return titleView;
    }

    /**
     * The maximum width is the bar width from the spec minus the hint-text side margins. For
     * example, 1080 - 48 - 48 gives 984 px. The same padding as the title keeps the two aligned.
     */
    public final GLTextViewV2 createSubTitleView(@NonNull Context context) {
        GLTextViewV2 subTitleView = new GLTextViewV2(context);
        subTitleView.setSingleLine();
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        GLWidgetSpec.GLHintTextSpec searchHintSpec = new GLWidgetSpec().getGLHintTextSpec(context);
        subTitleView.setMaxWidth(mGLActionBarSpec.screenWidth - searchHintSpec.leftMargin - searchHintSpec.rightMargin);
        subTitleView.setTextColor(mContext.getColor(R.color.picture3d_actionbar_sub_title_color), false);
        subTitleView.setTextSize(mContext.getResources()
                .getDimensionPixelOffset(R.dimen.picture3d_gl_action_bar_sub_title_default_text_size));
        int subTitlePadding = mGLActionBarSpec.titlePadding;
        subTitleView.setPadding(subTitlePadding, 0, subTitlePadding, 0);
        return subTitleView;
    }

    /**
     * The divider is a plain color texture; its height is added to the bar height whenever
     * shouldShowBottomDivider is true.
     */
    private void createBottomDivider(Context context) {
        mBottomDividerTexture = new ColorTexture(context.getColor(R.color.picture3d_search_under_diver_line_color));
        mBottomDividerHeight = context.getResources().getDimensionPixelSize(
                R.dimen.picture3d_gl_action_bar_bottom_divider_height);
    }

    /**
     * Returns the live list, not a copy, so any change by the caller affects hit testing, layout
     * and rendering.
     */
    public ArrayList<GLMenuItem> getMenuItems() {
        return mMenuItems;
    }

    /**
     * With the same id as before, it only resets the divider and page marker and keeps the items.
     * An id of 0 or less removes all items; the finally block still unlocks and resets state.
     * Otherwise the old items are recycled and the new ones are built in menu order and added as
     * components. The finally block always unlocks rendering and resets the popup flag, the
     * divider flag and the page marker. The time log runs only on a full inflate.
     */
    @SuppressLint("RestrictedApi")
    public void inflate(int menuResId) {
        final long start = SystemClock.uptimeMillis();
        Context context = mContext;
        if (mMenuResId == menuResId) {
            mShowCommonBottomDivider = false;
            setSupportPage(SUPPORT_PAGE_NONE);
            GLog.d(TAG, "inflate mMenuResId == menuResId, return");
            return;
        }
        mMenuResId = menuResId;
        lockRendering();
        try {
            // The id is already recorded, so a later call with the same non-positive id takes the
            // early return above.
            if (menuResId <= 0) {
                removeMenuItems(mMenuItems);
                GLog.d(TAG, "menuResId <= 0, clear all menu items");
                return;
            }
            removeMenuItems(mMenuItems);
            updateTextSizes();
            if (mBackTitleView != null) {
                mBackTitleView.setTextSize(context.getResources()
                        .getDimensionPixelOffset(R.dimen.picture3d_gl_action_bar_back_title_default_text_size));
            }
            // MenuBuilder is a restricted appcompat API, which is why the method carries the lint
            // suppression; it is used only to read the parsed items.
            MenuBuilder menu = new MenuBuilder(context);
            MenuInflater inflater = new MenuInflater(context);
            inflater.inflate(menuResId, menu);
            mMenuItems.clear();
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                GLMenuItem glItem = createMenuItem(context, item);
                addComponent(glItem);
                mMenuItems.add(glItem);
            }
            // forceLayout makes the next layout place the new items, which have no bounds yet.
            forceLayout();
        } finally {
            unlockRendering();
            // if actionbar reInflaterMenu,need reset mIsMorePopWindowVisible as false
            mIsMorePopWindowVisible = false;
            mShowCommonBottomDivider = false;
            setSupportPage(SUPPORT_PAGE_NONE);
        }
        GLog.d(TAG, "inflate menuRes cost time = " + (SystemClock.uptimeMillis() - start));
    }

    /**
     * Frees each item's texture and detaches it before clearing the given list. Both the main list
     * and the action-mode list pass through here.
     */
    public final void removeMenuItems(@NonNull ArrayList<GLMenuItem> menuItems) {
        for (GLMenuItem item : menuItems) {
            item.recycleTexture();
            removeComponent(item);
        }
        menuItems.clear();
    }

    /**
     * An icon wins over a title. A title-only item is drawn as centered text. An item with neither
     * becomes blank, and hit testing skips blank items. The custom text color is applied only when
     * one was set, and the MenuItem's visibility is copied so filterVisibleItems can drop hidden
     * items.
     */
    public final GLMenuItem createMenuItem(@NonNull Context context, @NonNull MenuItem item) {
        GLMenuItem menuItem = new GLMenuItem(context, false, item);
        menuItem.setItemId(item.getItemId());
        Drawable icon = item.getIcon();
        if (mMenuItemTextColor != null) {
            menuItem.setTextColor(mMenuItemTextColor, false);
        }
        CharSequence title = item.getTitle();
        if (icon != null) {
            menuItem.setIcon(icon);
        } else if (!TextUtils.isEmpty(title)) {
            menuItem.setText(title);
            menuItem.setGravity(Gravity.CENTER);
        } else {
            menuItem.setBlank(true);
        }
        menuItem.setVisible(item.isVisible());
        return menuItem;
    }

    /**
     * Restores the default title width and sizes. layoutTitles can change the title max width per
     * layout, so inflate calls this before building a new menu.
     */
    public final void updateTextSizes() {
        if (mTitleView != null) {
            mTitleView.setMaxWidth(mGLActionBarSpec.titleMaxWidth);
            mTitleView.setTextSize(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.picture3d_gl_action_bar_title_default_text_size));
        }
        if (mSubTitleView != null) {
            mSubTitleView.setTextSize(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.picture3d_gl_action_bar_sub_title_default_text_size));
        }
    }

    /**
     * Does nothing outside action mode or when resId is already loaded. Otherwise it recycles the
     * action-mode items, resets the action-mode title size and width, and builds the new items
     * into mGLActionMode.menuItems. The main menu is left unchanged.
     */
    public void inflaterActionModeMenu(int resId) {
        Context context = mContext;
        if (mGLActionMode != null && mGLActionMode.menuResId != resId) {
            mGLActionMode.menuResId = resId;

            lockRendering();

            try {
                removeMenuItems(mGLActionMode.menuItems);
                if (mGLActionMode.titleView != null) {
                    mGLActionMode.titleView.setMaxWidth(mGLActionBarSpec.titleMaxWidth);
                    mGLActionMode.titleView.setTextSize(mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.picture3d_gl_action_bar_title_default_text_size));
                }

                MenuBuilder menu = new MenuBuilder(context);
                MenuInflater inflater = new MenuInflater(context);
                inflater.inflate(resId, menu);

                int size = menu.size();
                for (int i = 0; i < size; i++) {
                    MenuItem item = menu.getItem(i);
                    GLMenuItem glItem = createMenuItem(context, item);
                    addComponent(glItem);
                    mGLActionMode.menuItems.add(glItem);
                }

                forceLayout();
            } finally {
                unlockRendering();
            }
        }
    }

    /**
     * Building GLActionMode adds its title and subtitle views as children. The main-bar flag is
     * cleared so layout spreads items instead of packing them, and the scroll baseline is reset.
     * The two alpha fields end at 1.
     */
    public void enterGLActionMode() {
        mGLActionMode = new GLActionMode();
        mIsMainActionBar = false;
        mNeedResetTouchDown = true;
        mActionModeTitleAlpha = 0;
        mActionModeTitleAlpha = 1;
        mActionModeItemAlpha = 1;
    }

    public void resetBackTitleText() {
        mBackTitleView.setText("");
    }

    /**
     * Returns true only if action mode was active, which lets onBackPressed consume the back key.
     * The title views are removed first. Callbacks are then notified from a copy, so a callback
     * can add or remove callbacks without breaking the loop. The list is then cleared, the items
     * are recycled and layout is forced before the mode is dropped.
     */
    public boolean exitGLActionMode() {
        if (mGLActionMode != null) {
            if (mGLActionMode.titleView != null) {
                mGLActionMode.titleView.recycleTexture();
                removeComponent(mGLActionMode.titleView);
            }
            if (mGLActionMode.subTitleView != null) {
                mGLActionMode.subTitleView.recycleTexture();
                removeComponent(mGLActionMode.subTitleView);
            }
            ArrayList<OnGLActionModeCallback> callbacks = new ArrayList<>(mActionModeCallbacks);
            for (OnGLActionModeCallback callback : callbacks) {
                callback.onDestroyGLActionMode();
            }
            clearGLActionModeCallBack();

            mGLActionMode.titleView = null;
            mGLActionMode.menuResId = 0;
            GLActionBar.this.removeMenuItems(mGLActionMode.menuItems);

            forceLayout();
            mGLActionMode = null;
            return true;
        }
        return false;
    }

    /**
     * Duplicates are rejected using equals, so each callback is notified at most once per event.
     */
    public void addGLActionModeCallBack(OnGLActionModeCallback callback) {
        if (!mActionModeCallbacks.contains(callback)) {
            mActionModeCallbacks.add(callback);
        }
    }

    public void clearGLActionModeCallBack() {
        mActionModeCallbacks.clear();
    }

    /**
     * Example: options = GL_SHOW_TITLE (8). The title is shown, and the subtitle is shown only if
     * it has text. The back title is hidden and its text is cleared, so showing it again later
     * needs new text.
     */
    public void setGLDisplayOptions(int options) {
        mDisplayOptions = options;
        boolean showTitle = (options & GL_SHOW_TITLE) == GL_SHOW_TITLE;
        if (mTitleView != null) {
            mTitleView.setVisibility(showTitle ? GL_VISIBLE : GL_GONE);
        }
        if (mSubTitleView != null) {
            if (showTitle && !TextUtils.isEmpty(mSubTitleView.getText())) {
                mSubTitleView.setVisibility(GL_VISIBLE);
            } else {
                mSubTitleView.setVisibility(GL_GONE);
            }
        }
        boolean showHome = (mDisplayOptions & GL_SHOW_BACK_TITLE) == GL_SHOW_BACK_TITLE;
        if (mBackTitleView != null) {
            mBackTitleView.setVisibility(showHome ? GL_VISIBLE : GL_GONE);
            if (!showHome) {
                mBackTitleView.setText("");
            }
        }
    }

    /**
     * Only the text changes; whether the back title shows still depends on GL_SHOW_BACK_TITLE and
     * on not being in action mode.
     */
    public void setAndEnableBackTitle(CharSequence text) {
        lockRendering();
        try {
            updateText(mBackTitleView, text);
        } finally {
            unlockRendering();
        }
    }

    /**
     * Returns false for events it does not own: bar gone, outside the content rect, or a gesture
     * that started outside it. Events are consumed but ignored while an animation runs or for a
     * second pointer. Hit testing looks at action-mode items only; otherwise it checks the back
     * title, then visible non-blank items, then the title if a gesture detector is set. A title
     * hit goes to the detector. Any other hit drives pressed state, a delayed long press and a
     * click on ACTION_UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getVisibility() == GL_GONE) {
            clearPressedState();
            resetTouchDown();
            return false;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownX = x;
            mTouchDownY = y;
        }
        // Leaving the bar cancels the pending long press and unpresses the view, but does not
        // reset the down point, so later events of the same gesture are still checked against it.
        if (!getContentRect().contains(x, y)) {
            mHandler.removeCallbacks(mLongPressRunnable);
            if (mPressedView != null) {
                mPressedView.setPressed(false);
                mPressedView.invalidate();
                mPressedView = null;
            }
            return false;
        }
        if (!getContentRect().contains(mTouchDownX, mTouchDownY)) {
            return false;
        }
        if (hasAnimationRunning()) {
            return true;
        }
        // A pointer id above 0 means a second finger; the whole gesture is then dropped so a tap
        // is not triggered by a pinch.
        boolean multiTouch = event.getPointerId(event.getActionIndex()) > 0;
        if (multiTouch) {
            clearPressedState();
            resetTouchDown();
            return true;
        }
        GLTextViewV2 view = null;
        if (mGLActionMode != null) {
            for (GLMenuItem item : mGLActionMode.menuItems) {
                if (item.isBlank()) {
                    continue;
                }
                if (item.bounds().contains(x, y)) {
                    view = item;
                    break;
                }
            }
        } else {
            if (showBackTitle()) {
                if (mBackTitleView.bounds().contains(x, y)) {
                    view = mBackTitleView;
                }
            }
            if (view == null) {
                // Hidden items are left out so an invisible item's old bounds cannot take a touch.
                for (GLTextViewV2 item : filterVisibleItems(mMenuItems)) {
                    if (item.isBlank()) {
                        continue;
                    }
                    if (item.bounds().contains(x, y)) {
                        view = item;
                        break;
                    }
                }
            }
            // The title takes touches only after setOnGestureListener; without it, taps on the
            // title fall through and are not handled.
            if (view == null && mGestureDetector != null) {
                if (mTitleView.bounds().contains(x, y)) {
                    view = mTitleView;
                }
            }
        }
        if (view == null) {
            if (mPressedView != null) {
                mPressedView.setPressed(false);
                mPressedView.invalidate();
                mPressedView = null;
            }
            resetTouchDown();
            return false;
        }
        // Sliding onto a different child unpresses the old one and cancels its long press, so a
        // click can fire only on the child that got ACTION_DOWN.
        if (mPressedView != null && view != mPressedView) {
            clearPressedState();
        }

        if (mGestureDetector != null && view == mTitleView) {
            return mGestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A disabled or gone view is not marked pressed, so its ACTION_UP yields no click,
                // but the long-press runnable is still posted for it.
                if (view.isEnabled() && view.getVisibility() != GL_GONE) {
                    mPressedView = view;
                    mPressedView.setPressed(true);
                    mPressedView.invalidate();
                }
                mLongPressHandled = false;
                mLongPressRunnable.pressedView = view;
                mHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPressedState();
                resetTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 20 px on either axis cancels the long press but keeps the
                // pressed state. For example, down at x=100 and a move to x=125 gives 25 > 20,
                // which cancels. A click can still fire on ACTION_UP.
                if (Math.abs(mTouchDownX - x) > 20
                        || Math.abs(mTouchDownY - y) > 20) {
                    mHandler.removeCallbacks(mLongPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mLongPressRunnable);
                // A click fires only when the view is still pressed and the long press did not
                // consume the gesture. Action-mode callbacks are called from a copy of the list;
                // otherwise the item click listener is called. On any other path the pressed view
                // is just cleared.
                if (view == mPressedView || mPressedView == null) {
                    if (view.isPressed()) {
                        if (mLongPressHandled) {
                            mLongPressHandled = false;
                        } else {
                            if (mGLActionMode != null) {
                                ArrayList<OnGLActionModeCallback> callbacks
                                        = new ArrayList<OnGLActionModeCallback>(mActionModeCallbacks);
                                for (OnGLActionModeCallback callback : callbacks) {
                                    callback.onGLActionModeItemClicked(view);
                                }
                            } else if (mOnGLMenuItemClickListener != null) {
                                mOnGLMenuItemClickListener.onGLItemClick(view);
                            }
                        }
                        view.setPressed(false);
                        view.invalidate();
                    }
                    mPressedView = null;
                } else {
                    mPressedView.setPressed(false);
                    mPressedView.invalidate();
                    mPressedView = null;
                }
                resetTouchDown();
                break;
            default:
        }
        return true;
    }

    /**
     * -1 marks no down point; since it lies outside any real content rect, stray events without a
     * fresh ACTION_DOWN are rejected.
     */
    public final void resetTouchDown() {
        mTouchDownX = -1;
        mTouchDownY = -1;
    }

    /**
     * True while any of the three fade animations is active; dispatchTouchEvent then swallows
     * touches.
     */
    public boolean hasAnimationRunning() {
        if (mAlphaAnimation != null && mAlphaAnimation.isActive()) {
            return true;
        }
        if (mEditEnterAnimation != null && mEditEnterAnimation.isActive()) {
            return true;
        }
        if (mEditOutAnimation != null && mEditOutAnimation.isActive()) {
            return true;
        }
        return false;
    }

    /**
     * Also cancels a pending long press and clears a consumed long-press flag so the next gesture
     * starts clean.
     */
    public final void clearPressedState() {
        if (mPressedView != null) {
            mPressedView.setPressed(false);
            mPressedView.invalidate();
        }
        mPressedView = null;
        mHandler.removeCallbacks(mLongPressRunnable);
        if (mLongPressHandled) {
            mLongPressHandled = false;
        }
    }

    /**
     * Builds a new list of visible items in their original order; the input list is not changed.
     */
    public final ArrayList<GLMenuItem> filterVisibleItems(ArrayList<GLMenuItem> menuItems) {
        final ArrayList<GLMenuItem> result = new ArrayList<>();
        for (final GLMenuItem item : menuItems) {
            if (item.isVisible()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The row spans from space (left plus left margin) to rectRightStart (left plus spec width
     * minus right margin). Every item's top is topPadding + topMargin, because the two half-height
     * terms cancel: with height 112, 112/2 - 112/2 = 0. A right nav bar pulls the end in by the
     * landscape margin plus its size and pushes the start by the margin. A left nav bar, checked
     * only when there is no right one, does the reverse.
     */
    public final void layoutMenuItems(ArrayList<GLMenuItem> items, final int left) {
        final int count = items.size();
        if (count <= 0) {
            return;
        }
        int space = left + mGLActionBarSpec.menuItemsLeftMargin;
        int textHeight = mGLActionBarSpec.menuItemsTopPadding + mGLActionBarSpec.menuItemsTopMargin;
        int rectRightStart = left + mGLActionBarSpec.screenWidth - mGLActionBarSpec.menuItemsRightMargin;
        int rectbottomEnd = textHeight + mGLActionBarSpec.menuItemsHeight;
        int landspad = mGLActionBarSpec.menuItemsLandscapeSideMargin;
        final int leftNaviBar =
                mPictureContext.getActivity().leftNaviBarHeight(true);
        final int rightNaviBar =
                mPictureContext.getActivity().rightNaviBarHeight(true);
        if (rightNaviBar > 0) {
            rectRightStart -= (landspad + rightNaviBar);
            space += landspad;
        } else if (leftNaviBar > 0) {
            space += (landspad + leftNaviBar);
            rectRightStart -= landspad;
        }
        // A single item normally sits at the end edge: right edge in LTR, left edge in RTL. For
        // action mode with one visible item, or any of the four listed pages, it moves to the
        // other edge: left in LTR, right in RTL.
        if (count == 1) {
            GLTextViewV2 view = items.get(0);
            int width = view.getViewMeasuredWidth();
            int top = ((rectbottomEnd - textHeight) / 2) - mGLActionBarSpec.menuItemsHeight / 2 + textHeight;
            boolean isSearchBoxAlbum = false;
            if (isInGLActionMode() && filterVisibleItems(mGLActionMode.menuItems).size() == 1) {
                isSearchBoxAlbum = true;
            }
            boolean isItemSelectedPage = getSupportPage() == SUPPORT_PAGE_APPENDTO;
            boolean isBigFaceAlbum = getSupportPage() == SUPPORT_PAGE_BIG_FACE_ALBUM;
            boolean isGetContentOpenAlbum = getSupportPage() == SUPPORT_PAGE_GET_CONTENT_MENU;
            boolean isMemoryCoverAlbum = getSupportPage() == SUPPORT_PAGE_MEMORIES_EDITOR_COVER;
            // The variable is reused to mean any of the four single-item pages, not just the
            // get-content page.
            isGetContentOpenAlbum = isItemSelectedPage || isBigFaceAlbum || isGetContentOpenAlbum || isMemoryCoverAlbum;
            if ((isSearchBoxAlbum && mRtl) || (isGetContentOpenAlbum && mRtl)) {
                space = rectRightStart - width;
            }

            if (!mRtl && (!isSearchBoxAlbum || mRtl) && !isGetContentOpenAlbum) {
                view.layout(rectRightStart - width, top, rectRightStart, top + mGLActionBarSpec.menuItemsHeight);
            } else {
                view.layout(space, top, width + space, top + mGLActionBarSpec.menuItemsHeight);
            }
            return;
        }
        // Leftover width is the row width minus each item's margin size, or its measured width
        // when no margin size is set. For example, a 1000 px row with three 100 px items leaves
        // 700.
        int itemsAllWidth = rectRightStart - space;
        for (GLTextViewV2 v : items) {
            itemsAllWidth -= v.isMarginCalculateSizeValid() ? v.getMarginCalculateSize() : v.getViewMeasuredWidth();
        }
        // Up to five items: a main bar packs them against the end edge with mItemMargin gaps.
        // Otherwise calculateItemOffset splits the leftover into groups at the two edges. A
        // negative leftover is clamped to 0.
        if (count <= 5) {
            final int range = Math.max(0, itemsAllWidth);
            if (mRtl) { // rtl
                int endSpace = rectRightStart;
                if (mIsMainActionBar) {
                    // Packs toward the left in RTL. Example: rectRightStart 1040, range 700, 3
                    // items, margin 20 gives 1040 - 700 + 40 = 380 as the first end edge. Items
                    // then end at 380, 260 and 140, and the last one starts at 40.
                    endSpace = (rectRightStart - range) + (count - 1) * mItemMargin;
                }
                for (int i = 0; i < count; i++) {

                    GLTextViewV2 view = items.get(i);
                    int width = view.getViewMeasuredWidth();
                    int top = ((rectbottomEnd - textHeight) / 2) - mGLActionBarSpec.menuItemsHeight / 2 + textHeight;

                    if (mIsMainActionBar) {
                        view.layout(endSpace - width, top, endSpace, top + mGLActionBarSpec.menuItemsHeight);
                        endSpace = endSpace - width - mItemMargin + calculateItemMarginOffset(items, i);
                    } else {
                        view.layout(endSpace - width, top, endSpace, top + mGLActionBarSpec.menuItemsHeight);
                        endSpace = endSpace - width - calculateItemOffset(i, count, range)
                                + calculateItemMarginOffset(items, i);
                    }
                }
            } else {
                int startSpace = space;
                if (mIsMainActionBar) {
                    // Example with space 40, range 700, 3 items of 100 and margin 20: start at 40
                    // + 700 - 40 = 700. Items then sit at 700, 820 and 940, ending at 1040, the
                    // row end.
                    startSpace = space + range - (count - 1) * mItemMargin;
                }
                for (int i = 0; i < count; i++) {
                    GLTextViewV2 view = items.get(i);
                    int width = view.getViewMeasuredWidth();
                    int top = ((rectbottomEnd - textHeight) / 2) - mGLActionBarSpec.menuItemsHeight / 2 + textHeight;
                    if (mIsMainActionBar) {
                        view.layout(startSpace, top, startSpace + width, top + mGLActionBarSpec.menuItemsHeight);
                        startSpace = startSpace + width + mItemMargin - calculateItemMarginOffset(items, i);
                    } else {
                        view.layout(startSpace, top, startSpace + width, top + mGLActionBarSpec.menuItemsHeight);
                        startSpace = startSpace + width + calculateItemOffset(i, count, range)
                                - calculateItemMarginOffset(items, i);
                    }
                }
            }
        } else {
            final int range = itemsAllWidth / (count - 1);
            if (mRtl) { // rtl
                int endSpace = rectRightStart;
                for (int i = 0; i < count; i++) {
                    GLTextViewV2 view = items.get(i);
                    int width = view.getViewMeasuredWidth();
                    int top = ((rectbottomEnd - textHeight) / 2) - mGLActionBarSpec.menuItemsHeight / 2 + textHeight;
                    view.layout(endSpace - width, top, endSpace, top + mGLActionBarSpec.menuItemsHeight);
                    endSpace = endSpace - width - range
                            + calculateItemMarginOffset(items, i);
                }
            } else {
                int startSpace = space;
                for (int i = 0; i < count; i++) {
                    GLTextViewV2 view = items.get(i);
                    int width = view.getViewMeasuredWidth();
                    int top = ((rectbottomEnd - textHeight) / 2) - mGLActionBarSpec.menuItemsHeight / 2 + textHeight;
                    view.layout(startSpace, top, startSpace + width, top + mGLActionBarSpec.menuItemsHeight);
                    startSpace = startSpace + width + range - calculateItemMarginOffset(items, i);
                }
            }
        }
    }

    /**
     * Returns the gap after the item at position; the gaps for a row add up to range. The full
     * leftover goes after the item where (count - position - 1) * 2 equals count or count + 1. For
     * 2 items that is item 0, so they sit at opposite ends. For 3 items item 0 gets range - margin
     * and item 1 gets margin, grouping the last two at the end. For 4 items it is range -
     * 2*margin, margin, margin. For 5 items it is margin, range - 3*margin, margin, margin, which
     * puts two items at the start and three at the end.
     */
    public final int calculateItemOffset(final int position, final int count, final int range) {
        int padding = 0;
        // Calculate the index of the item which should get padding depending on
        // the number of items on the view.
        final int paddingIndex = (count - position - 1) * 2;

        if (paddingIndex == count || paddingIndex == count + 1) {
            padding = range;
        }

        if (count == 3) {
            if (position == 0) {
                padding -= mItemMargin;
            }
            if (position == 1) {
                padding += mItemMargin;
            }
        }

        if (count == 4) {
            if (position == 1 || position == 2) {
                padding = mItemMargin;
            }
            if (position == 0) {
                padding = range - mItemMargin * 2;
            }
        }

        if (count == 5) {
            if (position == 0) {
                padding += mItemMargin;
            }
            if (position == 1) {
                padding -= (3 * mItemMargin);
            }
            if (position == 2) {
                padding += mItemMargin;
            }
            if (position == 3) {
                padding += mItemMargin;
            }
        }
        return padding;
    }

    /**
     * Returns half the spare width of this item plus half that of the next one, using only items
     * with a valid margin size. Layout takes this off each step so the gap is measured between the
     * narrower content. Example: an item 120 wide with margin size 80 gives 20, and a next item
     * 100/60 gives 20, so the offset is 40.
     */
    public final int calculateItemMarginOffset(ArrayList<GLMenuItem> menuItems, int index) {
        final int count = menuItems.size();

        if (index >= count) {
            return 0;
        }
        int offset = 0;

        GLTextViewV2 item = menuItems.get(index);
        int width = item.getViewMeasuredWidth();
        if (item.isMarginCalculateSizeValid()) {
            offset += (width - item.getMarginCalculateSize()) / 2;
        }
        int nextIndex = index + 1;
        if (nextIndex < count) {
            GLTextViewV2 nextItem = menuItems.get(nextIndex);
            if (nextItem.isMarginCalculateSizeValid()) {
                offset += (nextItem.getViewMeasuredWidth() - nextItem.getMarginCalculateSize()) / 2;
            }
        }
        return offset;
    }

    /**
     * Frees the drawable texture and forgets both backgrounds. The resId becomes -1 so the next
     * setBackground call applies its value even if it matches the old one.
     */
    public final void recycleBackground() {
        if (mDrawableBackground != null) {
            mDrawableBackground.recycle();
        }
        mDrawableBackground = null;
        mColorBackground = null;
        mCurrentBackgroundResId = -1;
    }

    /**
     * Skips equal text and the case where both old and new are empty (null counts as empty), so a
     * relayout happens only on a real change.
     */
    public final void updateText(GLTextViewV2 glTextView, CharSequence text) {
        if (glTextView == null) {
            GLog.d(TAG, "updateText, glTextView is null");
            return;
        }
        CharSequence oldText = glTextView.getText();
        if (text != null && text.equals(oldText)) {
            return;
        }
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(oldText)) {
            return;
        }
        glTextView.setText(text);
        glTextView.forceLayout();
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    /**
     * Title shows only when the bar shows, the title flag is set and the title has text; this is
     * used by measure, layout and render.
     */
    public boolean showTitle() {
        if (!isShowing()) {
            return false; // if ActionBar not show, title must not show!
        }
        boolean showTitle = (mDisplayOptions & GL_SHOW_TITLE) == GL_SHOW_TITLE;
        return showTitle && !TextUtils.isEmpty(mTitleView.getText());
    }

    public boolean showSubTitle() {
        if (!isShowing()) {
            return false; // if ActionBar not show, sub title must not show!
        }
        return mSubTitleView != null && mSubTitleView.getVisibility() == GL_VISIBLE
                && !TextUtils.isEmpty(mSubTitleView.getText());
    }

    /**
     * The back title is never shown in action mode, whatever the display options say.
     */
    public boolean showBackTitle() {
        if (!isShowing()) {
            return false; // if ActionBar not show, back title must not show!
        }
        boolean showBackTitle = (mDisplayOptions & GL_SHOW_BACK_TITLE) == GL_SHOW_BACK_TITLE;
        return showBackTitle && (null == mGLActionMode);
    }

    public boolean isShowing() {
        return getVisibility() == GL_VISIBLE;
    }

    public void show() {
        setVisibility(GL_VISIBLE);
    }

    public void hide() {
        setVisibility(GL_GONE);
    }

    public boolean isMainActionBar() {
        return mIsMainActionBar;
    }

    public void setMainActionBar(boolean isMainActionBar) {
        mIsMainActionBar = isMainActionBar;
    }

    /**
     * A repeat of the current value returns at once. For drawable and nine-patch types the
     * drawable is loaded to see whether it is a NinePatchDrawable, and the texture type is chosen
     * from that. A color is kept as a 1x1 texture with the value itself as its color. Each
     * accepted case recycles the old background first.
     */
    public void setBackground(final int resId, GLSplitMenu.TextureType type) {
        if (mCurrentBackgroundResId == resId) {
            return;
        }
        lockRendering();
        try {
            GLSplitMenu.TextureType backgroundType = type;
            if (type == GLSplitMenu.TextureType.TYPE_DRAWABLE
                    || type == GLSplitMenu.TextureType.TYPE_NINE_PATCH) {
                if (mContext.getDrawable(resId) instanceof NinePatchDrawable) {
                    backgroundType = GLSplitMenu.TextureType.TYPE_NINE_PATCH;
                } else {
                    backgroundType = GLSplitMenu.TextureType.TYPE_DRAWABLE;
                }
            }
            GLog.d(TAG, "setBackground, type = " + backgroundType + ", bound = " + bounds());
            switch (backgroundType) {
                case TYPE_DRAWABLE:
                    recycleBackground();
                    mCurrentBackgroundResId = resId;
                    mDrawableBackground = new ResourceTexture(mContext, resId);
                    break;
                case TYPE_NINE_PATCH:
                    recycleBackground();
                    mCurrentBackgroundResId = resId;
                    mDrawableBackground = new NinePatchTexture(mContext, resId);
                    break;
                case TYPE_COLOR:
                    recycleBackground();
                    mCurrentBackgroundResId = resId;
                    mColorBackground = new ColorTexture(resId);
                    mColorBackground.setSize(1, 1);
                    break;
                default:
                    GLog.w(TAG, "GLActionBarBackground, can not support this type of background!");
                    break;
            }
        } finally {
            unlockRendering();
        }
    }

    /**
     * Returns the bar bounds with the bottom cut to top padding, top margin and item height.
     * Touches on the extra offset or the divider strip are therefore outside. Example: padding 88,
     * margin 0, items 112 give top + 200. The same Rect object is returned each time.
     */
    public final Rect getContentRect() {
        if (mCachedBounds == null) {
            mCachedBounds = new Rect(bounds());
        }
        int height = mGLActionBarSpec.menuItemsHeight + mGLActionBarSpec.menuItemsTopPadding
                + mGLActionBarSpec.menuItemsTopMargin;
        if (mCachedBounds.height() != height) {
            mCachedBounds.bottom = mCachedBounds.top + height;
        }
        return mCachedBounds;
    }

    /**
     * Picks the item-row top padding: the multi-window value in multi-window (not unfolded) or
     * floating mode, 0 in folded landscape, otherwise status bar plus spec top padding. Height is
     * that padding plus items, margin and extra offset, plus the divider when shown. Example: 80 +
     * 8 + 112 = 200, or 201 with a 1 px divider. Spec fields are always updated, but measure and
     * layout run only if the render lock was taken.
     */
    public void measureAndLayout(int left, int top, int right, int bottom) {
        if (getGLRoot() != null) {
            getGLRoot().getDisplayRotation();
        }
        boolean portrait = isPortrait();
        boolean locked = tryLockRendering();
        try {
            if (mPictureContext.isInMultiWindow() && !mPictureContext.isInUnfoldMode()
                    || mPictureContext.isFloatingWindowModeAndAboveAndroidR()) {
                mGLActionBarSpec.menuItemsTopPadding = mGLActionBarSpec.multiWindowTopPadding;
            } else if (!portrait && !mPictureContext.isInUnfoldMode()) {
                mGLActionBarSpec.menuItemsTopPadding = 0;
            } else {
                mGLActionBarSpec.menuItemsTopPadding = mPictureContext.getStatusBarHeight()
                        + mGLActionBarSpec.topPadding;
            }
            int height = mGLActionBarSpec.menuItemsTopPadding + mGLActionBarSpec.menuItemsHeight
                    + mGLActionBarSpec.menuItemsTopMargin + mGLActionBarSpec.extraOffset;
            if (shouldShowBottomDivider()) {
                height += mBottomDividerHeight;
            }
            int layoutBottom = top + height;
            mPictureContext.getShowingSystemNavBarOrGestureBarHeight();
            int width = right - left;
            // layoutMenuItems and the subtitle width read this value, so it must be set before the
            // layout call below.
            mGLActionBarSpec.screenWidth = width;
            if (locked) {
                measure(width, height);
                layout(left, top, right, layoutBottom);
            }
        } finally {
            if (locked) {
                unlockRendering();
            }
        }
    }

    /**
     * widthSpec and heightSpec are plain pixel sizes from measureAndLayout, not packed specs. The
     * horizontal nav bar is subtracted from the width. Items are measured at most that width and
     * exactly the item height. Titles are measured at most the bar size, and only the ones that
     * will show.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        final long start = SystemClock.uptimeMillis();
        int width = widthSpec - mPictureContext.getActivity().horizontalNaviBarHeight(true);
        int exactWidthSpec = makeExactMeasureSpec(width);
        int exactHeightSpec = makeExactMeasureSpec(heightSpec);
        int itemWidthSpec = makeAtMostMeasureSpec(View.MeasureSpec.getSize(exactWidthSpec));
        int itemHeightSpec = makeExactMeasureSpec(mGLActionBarSpec.menuItemsHeight);

        if (mGLActionMode != null) {
            for (GLMenuItem item : mGLActionMode.menuItems) {
                item.measure(itemWidthSpec, itemHeightSpec);
            }
        } else {
            for (GLTextViewV2 item : mMenuItems) {
                item.measure(itemWidthSpec, itemHeightSpec);
            }
        }
        int titleWidthSpec = makeAtMostMeasureSpec(View.MeasureSpec.getSize(exactWidthSpec));
        int titleHeightSpec = makeAtMostMeasureSpec(View.MeasureSpec.getSize(exactHeightSpec));
        if (mGLActionMode != null) {
            if (showTitle()) {
                if (mGLActionMode.titleView != null) {
                    mGLActionMode.titleView.measure(titleWidthSpec, titleHeightSpec);
                }
                if (mGLActionMode.getActionModeSubTitleView() != null) {
                    mGLActionMode.getActionModeSubTitleView().measure(titleWidthSpec, titleHeightSpec);
                }
            }
        } else {
            if (showBackTitle()) {
                mBackTitleView.measure(titleWidthSpec, titleHeightSpec);
            }
            if (showTitle()) {
                mTitleView.measure(titleWidthSpec, titleHeightSpec);
                if (mSubTitleView != null && !TextUtils.isEmpty(mSubTitleView.getText())) {
                    mSubTitleView.measure(titleWidthSpec, titleHeightSpec);
                }
            }
        }
        setMeasuredSize(width, heightSpec);
        GLog.d(TAG, "onMeasure cost time = " + (SystemClock.uptimeMillis() - start));
    }

    public final int makeAtMostMeasureSpec(final int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    public final int makeExactMeasureSpec(final int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    /**
     * All work happens only when the bounds changed. It refreshes the cached touch rect, picks the
     * side margins, lays out the visible items and then the titles, and starts a pending alpha
     * animation. Title layout depends on the item widths measured before it.
     */
    @Override
    public void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        final long start = SystemClock.uptimeMillis();
        if (changed && mCachedBounds != null) {
            mCachedBounds.set(left, top, right, bottom);
        }
        if (changed) {
            // Action mode uses fixed selection-mode margins on both sides.
            if (mGLActionMode != null) {
                mGLActionBarSpec.menuItemsLeftMargin = mContext.getResources().getDimensionPixelSize(
                        R.dimen.picture3d_gl_action_bar_menu_items_selection_mode_left_margin);
                mGLActionBarSpec.menuItemsRightMargin = mContext.getResources().getDimensionPixelSize(
                        R.dimen.picture3d_gl_action_bar_menu_items_selection_mode_right_margin);
            } else {
                int leftMargin = 0;
                // In RTL the margins are mirrored: the left one takes the values that LTR uses for
                // the right, chosen by the popup, text-only or default case. The right one depends
                // on whether the back title shows.
                if (mRtl) {
                    if (mIsMorePopWindowVisible) {
                        leftMargin = mContext.getResources().getDimensionPixelSize(
                                R.dimen.picture3d_gl_action_bar_menu_items_with_searchbox_right_margin);
                    } else if (hasOnlyTextItems(filterVisibleItems(mMenuItems))) {
                        leftMargin = mContext.getResources().getDimensionPixelSize(
                                R.dimen.picture3d_gl_action_bar_menu_items_selection_mode_right_margin);
                    } else {
                        leftMargin = mContext.getResources().getDimensionPixelSize(
                                R.dimen.picture3d_gl_action_bar_menu_items_right_margin);
                    }
                } else {
                    leftMargin = mContext.getResources().getDimensionPixelSize(
                            R.dimen.picture3d_gl_action_bar_menu_items_left_margin);
                }
                int rightMargin = 0;
                if (mRtl) {
                    if (showBackTitle()) {
                        rightMargin = mContext.getResources().getDimensionPixelSize(
                                R.dimen.picture3d_gl_action_bar_menu_items_left_margin);
                    } else {
                        rightMargin = mContext.getResources().getDimensionPixelSize(
                                R.dimen.picture3d_gl_action_bar_menu_items_with_searchbox_left_margin);
                    }
                } else {
                    if (mIsMorePopWindowVisible) {
                        rightMargin = mContext.getResources().getDimensionPixelSize(
                                R.dimen.picture3d_gl_action_bar_menu_items_with_searchbox_right_margin);
                    } else if (hasOnlyTextItems(filterVisibleItems(mMenuItems))) {
                        rightMargin = mContext.getResources().getDimensionPixelSize(
                                R.dimen.picture3d_gl_action_bar_menu_items_selection_mode_right_margin);
                    } else {
                        rightMargin = mContext.getResources().getDimensionPixelSize(
                                R.dimen.picture3d_gl_action_bar_menu_items_right_margin);
                    }
                }
                mGLActionBarSpec.menuItemsLeftMargin = leftMargin;
                mGLActionBarSpec.menuItemsRightMargin = rightMargin;
            }
            GLog.d(TAG, "actionbar-onLayout-margin left = " + mGLActionBarSpec.menuItemsLeftMargin
                    + ",margin right = " + mGLActionBarSpec.menuItemsRightMargin
                    + ",shoiwBackIcon = " + showBackTitle());
            // Action mode always uses the spread layout, never the main-bar packing.
            if (mGLActionMode != null) {
                mIsMainActionBar = false;
                GLog.d(TAG, "layoutMenuItem, gl action mode!");
                layoutMenuItems(filterVisibleItems(mGLActionMode.menuItems), left);
            } else {
                layoutMenuItems(filterVisibleItems(mMenuItems), left);
            }
            if (mGLActionMode != null) {
                mIsMainActionBar = false;
                layoutTitles(mGLActionMode.menuItems, mGLActionMode.titleView, null, left, top, right);
            } else {
                ArrayList<GLMenuItem> visibleItems = filterVisibleItems(mMenuItems);
                layoutTitles(visibleItems, mTitleView, mBackTitleView, left, top, right);
            }
            // startAlphaAnimation only creates the animation; it begins here, on the next layout
            // that changes size.
            if (mAlphaAnimation != null && !mAlphaAnimation.isActive()) {
                mAlphaAnimation.start();
            }
            mLayoutWidth = right - left - mGLActionBarSpec.bottomDividerMarginLeft * 2;
        }
        GLog.d(TAG, "onLayout changeSize = " + changed + ", cost time = " + (SystemClock.uptimeMillis() - start));
    }

    /**
     * Sets the title padding by direction and main-bar flag, then measures the title and subtitle
     * again at their default sizes. It reserves width for the menu items and back title on each
     * side and caps the title to what remains. Without a back title and outside the main bar the
     * title is centered, but never over the reserved widths. Otherwise it follows the back title.
     */
    public final void layoutTitles(final ArrayList<GLMenuItem> menuItems, final GLTextViewV2 titleView,
                              final GLTextViewV2 backTitleView, final int left, final int top, final int right) {
        final int backTitleWidth;
        final int backTitleHeight;
        final boolean showBackTitle = showBackTitle();
        final boolean showTitle = showTitle();
        // On the big-face-album page the start-side reservation is replaced by a fixed dimension
        // below.
        final boolean calenderPicker =
                getSupportPage() == SUPPORT_PAGE_BIG_FACE_ALBUM;
        if (showBackTitle) {
            backTitleWidth = backTitleView != null ? backTitleView.getViewMeasuredWidth() : 0;
            backTitleHeight = backTitleView != null ? backTitleView.getViewMeasuredHeight() : 0;
        } else {
            backTitleWidth = 0;
            backTitleHeight = 0;
        }
        int titleHeightDefault = mContext.getResources()
                .getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_title_default_text_size);
        if (showTitle) {
            if (mRtl) { // rtl
                if (mIsMainActionBar) {
                    mTitleView.setPadding(0, 0, mTitlePadding, 0);
                    mSubTitleView.setPadding(0, 0, mTitlePadding, 0);
                } else {
                    mTitleView.setPadding(mTitlePadding, 0, mTitlePadding, 0);
                    mSubTitleView.setPadding(mTitlePadding, 0, mTitlePadding, 0);
                }
            } else {
                if (mIsMainActionBar) {
                    mTitleView.setPadding(mTitlePadding, 0, 0, 0);
                    mSubTitleView.setPadding(mTitlePadding, 0, 0, 0);
                } else {
                    mTitleView.setPadding(mTitlePadding, 0, mTitlePadding, 0);
                    mSubTitleView.setPadding(mTitlePadding, 0, mTitlePadding, 0);
                }
            }
        }
        mTitleView.setTextSize(titleHeightDefault);
        // Measured at most its previous width, so a title that was capped earlier cannot grow
        // here.
        mTitleView.measure(makeAtMostMeasureSpec(mTitleView.getViewMeasuredWidth()),
                makeAtMostMeasureSpec(mGLActionBarSpec.menuItemsHeight));
        if (showTitle() && showSubTitle()) {
            mSubTitleView.setTextSize(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.picture3d_gl_action_bar_sub_title_default_text_size));
            mSubTitleView.measure(makeAtMostMeasureSpec(mSubTitleView.getViewMeasuredWidth()),
                    makeAtMostMeasureSpec(mGLActionBarSpec.menuItemsHeight));
        }
        // widths reserved by the menu items on the left and on the right side of the bar
        int leftMenuWidth;
        int menuRightWidth;
        // In RTL the item widths from the right end reserve the left side and the others reserve
        // the right; the back title widens whichever side it sits on.
        if (mRtl) { // rtl
            leftMenuWidth = calculateRightMenuWidth(menuItems);
            menuRightWidth = calculateLeftMenuWidth(menuItems);
            if (backTitleWidth > menuRightWidth) {
                menuRightWidth = backTitleWidth;
            }
            if (calenderPicker) {
                menuRightWidth = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_cancel_title_default_text_size);
            }
        } else {
            leftMenuWidth = calculateLeftMenuWidth(menuItems);
            menuRightWidth = calculateRightMenuWidth(menuItems);
            if (backTitleWidth > leftMenuWidth) {
                leftMenuWidth = backTitleWidth;
            }
            if (calenderPicker) {
                leftMenuWidth = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_cancel_title_default_text_size);
            }
        }
        // The horizontal nav bar counts toward the end-side reservation. Example: width 1080, 150
        // reserved at the start and 200 at the end give 730 for the title.
        final int rightReservedWidth = mPictureContext.getActivity().horizontalNaviBarHeight(true) + menuRightWidth;
        final int availableTitleWidth = getWidth() - leftMenuWidth - rightReservedWidth;
        int titleContentWidth = 0;
        int subTitleContentWidth = 0;
        int titleContentHeight = 0;
        int subTitleContentHeight = 0;
        if (showTitle) {
            int titleWidth = titleView != null ? titleView.getViewMeasuredWidth() : 0;
            titleContentHeight = titleView != null ? titleView.getViewMeasuredHeight() : 0;
            subTitleContentWidth = showSubTitle() ? mSubTitleView.getViewMeasuredWidth() : 0;
            subTitleContentHeight = showSubTitle() ? mSubTitleView.getViewMeasuredHeight() : 0;
            titleContentWidth = Math.max(titleWidth, subTitleContentWidth);
            // Whenever the content width differs from the space left, the title's max width is set
            // to that space and it is measured again. A long title is cut to fit, and a short one
            // keeps its own width.
            if (availableTitleWidth != titleContentWidth) {
                if (titleView != null) {
                    titleView.setMaxWidth(availableTitleWidth);
                    titleView.measure(makeAtMostMeasureSpec(availableTitleWidth),
                            makeAtMostMeasureSpec(titleContentHeight));
                }
                titleWidth = titleView != null ? titleView.getViewMeasuredWidth() : 0;
                titleContentWidth = Math.max(titleWidth, subTitleContentWidth);
            }
        }
        int menuItemsTopPadding = mGLActionBarSpec.menuItemsTopPadding;
        int menuItemsTopMargin = mGLActionBarSpec.menuItemsTopMargin;
        int layoutTitleStart = left + mPictureContext.getActivity().leftNaviBarHeight(true);
        int layoutTitleEnd = right - mPictureContext.getActivity().rightNaviBarHeight(true);
        int top1 = top + menuItemsTopPadding + menuItemsTopMargin;
        int actionBarWidth = layoutTitleEnd - layoutTitleStart;
        int actionBarHeight = mGLActionBarSpec.menuItemsHeight;

        if (mRtl) { // rtl
            // The back title hugs the right edge minus its padding, and in folded landscape also
            // the landscape side margin.
            int backTitleRight = layoutTitleEnd - mGLActionBarSpec.backTitleLrPadding;
            if (!isPortrait() && !mPictureContext.isInUnfoldMode()) {
                backTitleRight -= mGLActionBarSpec.menuItemsLandscapeSideMargin;
            }
            int end;
            if (showBackTitle && backTitleView != null) {
                int backTitleTop = AiUnitUtils.divideAndOffset(actionBarHeight, backTitleHeight, 2, top1);
                end = backTitleRight - backTitleWidth;
                backTitleView.layout(end, backTitleTop, backTitleRight, backTitleHeight + backTitleTop);
            } else {
                end = layoutTitleEnd;
            }

            if (showTitle && titleView != null) {
                int titleTop = AiUnitUtils.divideAndOffset(actionBarHeight, titleContentHeight, 2, top1)
                        + mTitleTopOffset;
                // The title moves up by half the subtitle height so the pair is centered as a
                // block.
                if (showSubTitle()) {
                    titleTop -= (subTitleContentHeight / 2);
                }
                int titleBottom = titleTop + titleContentHeight;
                int titleLeft = leftMenuWidth;
                if (!showBackTitle && !mIsMainActionBar) {
                    int centerLeft = (actionBarWidth - titleView.getViewMeasuredWidth()) / 2 + layoutTitleStart;
                    if (centerLeft >= titleLeft) {
                        titleLeft = centerLeft;
                    }
                    end = titleView.getViewMeasuredWidth() + titleLeft;
                    // The centered title is pushed back left when its end would cross into the
                    // right-side reservation.
                    int titleLimit = layoutTitleEnd - rightReservedWidth;
                    if (end > titleLimit) {
                        titleLeft = titleLimit - titleView.getViewMeasuredWidth();
                        end = titleLimit;
                    }
                } else {
                    // Next to the back title, the title ends at the back title's left edge. It
                    // keeps its content width unless that would cross the left reservation.
                    int alignedLeft = end - titleContentWidth;
                    if (alignedLeft >= titleLeft) {
                        titleLeft = alignedLeft;
                    }
                }
                if (isActionModeSubTitleVisible()) {
                    titleTop -= (mGLActionMode.getActionModeSubTitleView().getViewMeasuredHeight() / 2);
                    titleBottom = titleTop + titleContentHeight;
                }
                titleView.layout(titleLeft, titleTop, end, titleBottom);

                if (showSubTitle()) {
                    int subTitleLeft;
                    if (!showBackTitle && !mIsMainActionBar) {
                        subTitleLeft = AiUnitUtils.divideAndOffset(actionBarWidth, subTitleContentWidth, 2,
                                layoutTitleStart);
                        end = subTitleLeft + subTitleContentWidth;
                    } else {
                        subTitleLeft = end - subTitleContentWidth;
                    }

                    mSubTitleView.layout(subTitleLeft, titleBottom, end, subTitleContentHeight + titleBottom);
                }
                if (isActionModeSubTitleVisible()) {
                    GLTextViewV2 subTitleView = mGLActionMode.getActionModeSubTitleView();
                    // The action-mode subtitle is centered across the whole bar under the title,
                    // whatever the side reservations.
                    int subLeft = left + (right - left - subTitleView.getMeasuredWidth()) / 2;
                    int subRight = subLeft + subTitleView.getMeasuredWidth();
                    int subTitleBottom = titleBottom + subTitleView.getViewMeasuredHeight();
                    subTitleView.layout(subLeft, titleBottom, subRight, subTitleBottom);
                }
            }
        } else {
            int backTitleRight;

            if (showBackTitle && backTitleView != null) {
                int backTitleLeft = mGLActionBarSpec.backTitleLrPadding + layoutTitleStart;
                // Folded landscape without multi-window adds the landscape side margin so the back
                // title clears the screen edge.
                if (isFullScreenLandscape()) {
                    backTitleLeft += mGLActionBarSpec.menuItemsLandscapeSideMargin;
                }
                int backTitleTop = AiUnitUtils.divideAndOffset(actionBarHeight, backTitleHeight, 2, top1);
                backTitleRight = backTitleWidth + backTitleLeft;

                backTitleView.layout(backTitleLeft, backTitleTop, backTitleRight, backTitleHeight + backTitleTop);
            } else {
                backTitleRight = 0;
            }
            if (showTitle && titleView != null) {
                int titleTop = AiUnitUtils.divideAndOffset(actionBarHeight, titleContentHeight, 2, top1)
                        - mGLActionBarSpec.titleAdjustment + mTitleTopOffset;
                if (showSubTitle()) {
                    titleTop -= (subTitleContentHeight / 2);
                }
                int titleBottom = titleTop + titleContentHeight;
                int titleLeft = leftMenuWidth;
                int titleRight;
                if (!showBackTitle && !mIsMainActionBar) {
                    int centerLeft = (actionBarWidth - titleView.getViewMeasuredWidth()) / 2 + layoutTitleStart;
                    if (centerLeft >= titleLeft) {
                        titleLeft = centerLeft;
                    }
                    titleRight = titleView.getViewMeasuredWidth() + titleLeft;
                    // The centered title is shifted left when its right edge would pass the
                    // end-side reservation; it keeps its width.
                    int titleLimit = layoutTitleEnd - rightReservedWidth;
                    if (titleRight > titleLimit) {
                        titleLeft = titleLimit - titleView.getViewMeasuredWidth();
                        titleRight = titleLimit;
                    }
                } else {
                    // After a back title the title starts at its right edge, and its right edge is
                    // cut at the reservation limit.
                    titleRight = backTitleRight + titleContentWidth;
                    int titleLimit = layoutTitleEnd - rightReservedWidth;
                    if (titleRight > titleLimit) {
                        titleRight = titleLimit;
                    }
                    titleLeft = backTitleRight;
                }
                if (isActionModeSubTitleVisible()) {
                    titleTop -= (mGLActionMode.getActionModeSubTitleView().getViewMeasuredHeight() / 2);
                    titleBottom = titleTop + titleContentHeight;
                }

                titleView.layout(titleLeft, titleTop, titleRight, titleBottom);

                if (showSubTitle()) {
                    // A centered title gets a centered subtitle. Next to the back title, the
                    // subtitle reuses the title's left and right edges.
                    if (!showBackTitle && !mIsMainActionBar) {
                        titleLeft = AiUnitUtils.divideAndOffset(actionBarWidth, subTitleContentWidth, 2,
                                layoutTitleStart);
                        titleRight = titleLeft + subTitleContentWidth;
                    }
                    mSubTitleView.layout(titleLeft, titleBottom, titleRight, subTitleContentHeight + titleBottom);
                }
                if (isActionModeSubTitleVisible()) {
                    GLTextViewV2 subTitleView = mGLActionMode.getActionModeSubTitleView();
                    int subLeft = left + (right - left - subTitleView.getMeasuredWidth()) / 2;
                    int subRight = subLeft + subTitleView.getMeasuredWidth();
                    int subTitleBottom = titleBottom + subTitleView.getViewMeasuredHeight();
                    subTitleView.layout(subLeft, titleBottom, subRight, subTitleBottom);
                }
            }
        }
    }

    /**
     * Width reserved at the start by the items. One or no item reserves nothing. For 2-3 items it
     * is item 0's width plus the left margin, or 0 if item 0 is blank. For 4-5 items it is items 0
     * and 1 plus the left and item margins. For more it is half of what the title max width leaves
     * free.
     */
    public final int calculateLeftMenuWidth(ArrayList<GLMenuItem> items) {
        int count = items == null ? 0 : items.size();
        if (count == 0 || count == 1) {
            return 0;
        } else if (count == 2 || count == 3) {
            int leftMenuWidth = 0;
            if (items.get(0).isBlank()) {
                leftMenuWidth = 0;
            } else {
                leftMenuWidth = items.get(0).getMeasuredWidth();
            }
            return leftMenuWidth > 0 ? leftMenuWidth + mGLActionBarSpec.menuItemsLeftMargin : 0;
        } else if (count == 4 || count == 5) {
            int allMenuItemsWidth = items.get(0).getMeasuredWidth() + items.get(1).getMeasuredWidth()
                    + mGLActionBarSpec.menuItemsLeftMargin + mItemMargin;
            return allMenuItemsWidth;
        } else {
            int leftMenuWidth = (getMeasuredWidth() - mGLActionBarSpec.titleMaxWidth) / 2;
            return leftMenuWidth;
        }
    }

    /**
     * Width reserved at the end. It is always at least the right margin and adds the items laid
     * out at the end: one item for 1-2 items, items 1-2 for 3, items 2-3 for 4 and items 2-4 for
     * 5, with item margins between them. For more than five it matches the start-side formula.
     */
    public final int calculateRightMenuWidth(ArrayList<GLMenuItem> items) {
        int allMenuItemsWidth;

        int count = items == null ? 0 : items.size();
        if (count == 0) {
            allMenuItemsWidth = mGLActionBarSpec.menuItemsRightMargin;
        } else if (count == 1) {
            allMenuItemsWidth = mGLActionBarSpec.menuItemsRightMargin + items.get(0).getMeasuredWidth();
        } else if (count == 2) {
            allMenuItemsWidth = mGLActionBarSpec.menuItemsRightMargin + items.get(1).getMeasuredWidth();
        } else if (count == 3) {
            allMenuItemsWidth = mGLActionBarSpec.menuItemsRightMargin + items.get(1).getMeasuredWidth()
                    + items.get(2).getMeasuredWidth() + mItemMargin;
        } else if (count == 4) {
            allMenuItemsWidth = mGLActionBarSpec.menuItemsRightMargin + items.get(2).getMeasuredWidth()
                    + items.get(3).getMeasuredWidth() + mItemMargin;
        } else if (count == 5) {
            allMenuItemsWidth = mGLActionBarSpec.menuItemsRightMargin + items.get(2).getMeasuredWidth()
                    + items.get(3).getMeasuredWidth() + items.get(4).getMeasuredWidth() + 2 * mItemMargin;
        } else {
            allMenuItemsWidth = (getMeasuredWidth() - mGLActionBarSpec.titleMaxWidth) / 2;
        }
        return allMenuItemsWidth;
    }

    /**
     * Frees textures and detaches all children. mMenuResId and the background id are reset, so the
     * next inflate and setBackground calls rebuild instead of returning early.
     */
    public void recycle() {
        GLog.d(TAG, "recycle");
        mMenuResId = 0;
        if (mBackTitleView != null) {
            mBackTitleView.recycleTexture();
        }

        if (mTitleView != null) {
            mTitleView.recycleTexture();
        }
        for (GLMenuItem item : mMenuItems) {
            item.recycleTexture();
        }
        mMenuItems.clear();
        if (mDrawableBackground != null) {
            mDrawableBackground.recycle();
        }

        if (null != mSubTitleView) {
            mSubTitleView.recycleTexture();
        }
        mCurrentBackgroundResId = -1;

        removeAllComponents();
    }

    /**
     * A non-null detector makes dispatchTouchEvent hit-test the title and forward its events to
     * the detector instead of the click path.
     */
    public void setOnGestureListener(Context context, GestureDetector.OnGestureListener listener) {
        mGestureDetector = new GestureDetector(context, listener, null, true);
    }

    public void setOnGLItemClickListener(OnGLItemClickListener onMenuItemClickListener) {
        mOnGLMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * The text is applied with rendering locked; an unchanged title triggers no relayout.
     */
    public void setTitle(CharSequence title) {
        lockRendering();
        try {
            updateText(mTitleView, title);
        } finally {
            unlockRendering();
        }
    }

    public void setTitle(int textId) {
        setTitle(mContext.getString(textId));
    }

    /**
     * No-op outside action mode; the lock is held on the action-mode title view itself rather than
     * on the bar.
     */
    public void setActionModeTitle(CharSequence title) {
        if (mGLActionMode != null) {
            if (mGLActionMode.titleView != null) {
                mGLActionMode.titleView.lockRendering();
                try {
                    updateText(mGLActionMode.titleView, title);
                } finally {
                    mGLActionMode.titleView.unlockRendering();
                }
            }
        }
    }

    public void setActionModeTitle(int titleId) {
        setActionModeTitle(mContext.getString(titleId));
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        lockRendering();
        try {
            if (mBackTitleView != null) {
                mBackTitleView.setDrawable(indicator, null, null, null, true);
            }
        } finally {
            unlockRendering();
        }
    }

    public void setHomeAsUpIndicator(int resId) {
        lockRendering();
        try {
            if (mBackTitleView != null) {
                Drawable indicator = mContext.getDrawable(resId);
                mBackTitleView.setDrawable(indicator, null, null, null, true);
            }
        } finally {
            unlockRendering();
        }
    }

    /**
     * The comparison is by reference, so an equal but separate ColorStateList is still applied.
     */
    public void setBackTitleTextColor(ColorStateList color, boolean refresh) {
        if (mBackTitleTextColor == color) {
            return;
        }
        mBackTitleTextColor = color;
        lockRendering();
        try {
            mBackTitleView.setTextColor(color, refresh);
        } finally {
            unlockRendering();
        }
    }

    /**
     * Affects only the main menu items now present and, through createMenuItem, the ones built
     * later; action-mode items keep their color.
     */
    public void setMenuItemTextColor(ColorStateList color) {
        if (mMenuItemTextColor == color) {
            return;
        }
        mMenuItemTextColor = color;
        lockRendering();
        try {
            for (final GLMenuItem item : mMenuItems) {
                item.setTextColor(mMenuItemTextColor, true);
            }
        } finally {
            unlockRendering();
        }
    }

    /**
     * Same as the one-argument overload except the caller decides whether to invalidate.
     */
    public void setTitleTextColor(int color, boolean invalidate) {
        if (color == mTitleTextColor) {
            return;
        }
        mTitleTextColor = color;
        lockRendering();
        try {
            mTitleView.setTextColor(color, invalidate);
        } finally {
            unlockRendering();
        }
    }

    public void setSubTitleTextColor(int color, boolean invalidate) {
        if (mSubTitleTextColor == color) {
            return;
        }
        mSubTitleTextColor = color;
        lockRendering();
        try {
            mSubTitleView.setTextColor(color, invalidate);
        } finally {
            unlockRendering();
        }
    }

    public void setTitleTextColor(int color) {
        if (color == mTitleTextColor) {
            return;
        }
        mTitleTextColor = color;
        lockRendering();
        try {
            mTitleView.setTextColor(color, true);
        } finally {
            unlockRendering();
        }
    }

    /**
     * The value is passed straight to ColorTexture, so it is used as a color, not a resource id.
     * The divider is drawn next to the back title only while both it and the title show.
     */
    public void setTitleSplitColor(int colorId) {
        if (mTitleSplitColor == colorId) {
            return;
        }
        lockRendering();
        try {
            mTitleSplitColor = colorId;
            mTitleSplitColorTexture = new ColorTexture(colorId);
        } finally {
            unlockRendering();
        }
    }

    /**
     * Nothing is drawn while gone, and the touch origin is reset. One animation branch sets mAlpha
     * for the frame: edit fade, photo-enter fill, or the plain alpha animation. The background is
     * drawn, or a default is chosen if none is loaded. Then titles, items and the divider are
     * drawn, and a redraw is requested while an animation still reports progress.
     */
    @Override
    public void render(GLCanvas canvas) {
        if (getVisibility() == GL_GONE) {
            resetTouchDown();
            return;
        }
        boolean requestRender = false;
        boolean editAnimationChange = false;
        boolean editOutRender = false;
        if (mNeedStartEditAnimation) {
            long current = SystemClock.uptimeMillis();
            editAnimationChange = AnimationHelper.calculateAnimationValue(mEditEnterAnimation, current);
            // The enter fade ends with alpha 0 and the exit fade with alpha 1; each finished
            // animation is dropped so later frames keep that final value.
            if (mEditEnterAnimation != null && mEditEnterAnimation.isActive()) {
                mAlpha = mEditEnterAnimation.get();
            }
            if (mEditEnterAnimation != null && !mEditEnterAnimation.isActive()) {
                mEditEnterAnimation = null;
                mAlpha = 0;
            }
            editOutRender = AnimationHelper.calculateAnimationValue(mEditOutAnimation, current);
            if (mEditOutAnimation != null && mEditOutAnimation.isActive()) {
                mAlpha = mEditOutAnimation.get();
            }
            if (mEditOutAnimation != null && !mEditOutAnimation.isActive()) {
                mEditOutAnimation = null;
                mAlpha = 1f;
            }
        } else if (mPhotoEnterAnimation) {
            // Splits the default color into 0..1 channels for Color.argb. For example, a channel
            // of 0x20 (32) becomes 32/255, about 0.125.
            int r = mDefaultBgColor >> 16 & 0xff;
            int g = mDefaultBgColor >> 8 & 0xff;
            int b = mDefaultBgColor >> 0 & 0xff;
            float f_r = (float) r / 255;
            float f_g = (float) g / 255;
            float f_b = (float) b / 255;
            mAlpha = mPhotoBackgroundAlpha;
            // Above 0.99 the fade counts as done: the flag is cleared and the solid default color
            // becomes the normal background for later frames.
            if (mPhotoBackgroundAlpha > 0.99f) {
                mAlpha = 1f;
                mPhotoEnterAnimation = false;
                setBackground(mContext.getColor(Picture3dUtil.getActionBarBgColorRes()),
                        GLSplitMenu.TextureType.TYPE_COLOR);
            }
            canvas.fillRect(bounds().left, bounds().top, bounds().width(),
                    bounds().height(), Color.argb(mPhotoBackgroundAlpha, f_r, f_g, f_b));
        } else {
            if (mAlphaAnimation != null && mAlphaAnimation.isActive()) {
                long current = SystemClock.uptimeMillis();
                requestRender |= mAlphaAnimation.calculate(current);
                mAlpha = mAlphaAnimation.get();
                if (!mAlphaAnimation.isActive()) {
                    mAlpha = 1f;
                    mAlphaAnimation = null;
                }
            } else {
                // With no active animation the bar is fully opaque, and any animation that is not
                // running is dropped.
                mAlphaAnimation = null;
                mAlpha = 1f;
            }
        }
        canvas.save();
        if (!mPhotoEnterAnimation) {
            if (mDrawableBackground != null) {
                mDrawableBackground.draw(canvas, bounds().left, bounds().top, bounds().width(), bounds().bottom);
            } else if (mColorBackground != null) {
                // A night-mode variant of the stored color is used when it differs, leaving the
                // stored texture color unchanged.
                int darkMode = DisplayUtils.getDarkColorWithNightMode(mContext, mColorBackground.mColor);
                if (darkMode == mColorBackground.mColor) {
                    mColorBackground.draw(canvas, bounds().left, bounds().top, bounds().width(), bounds().bottom);
                } else {
                    mColorBackground.draw(canvas, bounds().left, bounds().top, bounds().width(), bounds().bottom,
                            darkMode);
                }
            }
        }

        // With no color and no loaded drawable, the resId is reset so setBackground cannot skip. A
        // default background is then set: a landscape nine-patch in full-screen landscape,
        // otherwise the standard color. It is drawn on later render calls.
        if (!mPhotoEnterAnimation && (mColorBackground == null
                && (mDrawableBackground == null || !mDrawableBackground.isLoaded()))) {
            GLog.w(TAG, "mDrawableBackground is null or not loaded, set default background. mDrawableBackground ="
                    + mDrawableBackground);
            mCurrentBackgroundResId = -1;
            if (isFullScreenLandscape()) {
                setBackground(R.drawable.picture3d_photo_page_action_bar_bg_landscape,
                        GLSplitMenu.TextureType.TYPE_NINE_PATCH);
            } else {
                setBackground(mContext.getColor(R.color.picture3d_gl_actionbar_background_color),
                        GLSplitMenu.TextureType.TYPE_COLOR);
            }
        }
        canvas.setAlpha(mAlpha);
        if (!mOnlyDrawBackground) {
            if (mGLActionMode != null) {
                GLTextViewV2 titleView = mGLActionMode.titleView;
                if (titleView != null && showTitle()) {
                    canvas.setAlpha(mActionModeTitleAlpha);
                    titleView.render(canvas);
                    canvas.setAlpha(1);
                    GLTextViewV2 subView = mGLActionMode.getActionModeSubTitleView();
                    if (subView != null) {
                        subView.render(canvas);
                    }
                }
                for (GLMenuItem item : mGLActionMode.menuItems) {
                    canvas.setAlpha(mActionModeItemAlpha);
                    item.render(canvas);
                    canvas.setAlpha(1);
                }
            } else {
                if (mBackTitleView != null) {
                    if (showBackTitle()) {
                        mBackTitleView.render(canvas);
                        if (mTitleSplitColorTexture != null && showTitle()) {
                            final Rect rect = mBackTitleView.bounds();
                            // This sum is twice the back title's center Y. Subtracting the height
                            // and halving gives the top. Example: top 100 and bottom 160 give 260,
                            // and with height 20, (260 - 20)/2 = 120, which is 130 - 10.
                            int splitAreaCenterY = (rect.top + rect.bottom);
                            int splitAreaTop = (splitAreaCenterY - mGLActionBarSpec.splitHeight) / 2;
                            if (mRtl) { // rtl
                                mTitleSplitColorTexture.draw(canvas, rect.left - mGLActionBarSpec.splitLeftPadding,
                                        splitAreaTop, mGLActionBarSpec.splitWidth, mGLActionBarSpec.splitHeight);
                            } else {
                                mTitleSplitColorTexture.draw(canvas, rect.right + mGLActionBarSpec.splitLeftPadding,
                                        splitAreaTop, mGLActionBarSpec.splitWidth, mGLActionBarSpec.splitHeight);
                            }
                        }
                    }
                }
                if (showTitle()) {
                    if (mTitleView != null) {
                        mTitleView.render(canvas);
                    }
                    if (mSubTitleView != null && showSubTitle()) {
                        mSubTitleView.render(canvas);
                    }
                }
                for (GLTextViewV2 item : mMenuItems) {
                    item.render(canvas);
                }
            }
            if (shouldShowBottomDivider()) {
                // Only the shared divider mode fades by mBottomDividerAlpha.
                if (mShowCommonBottomDivider) {
                    canvas.setAlpha(mBottomDividerAlpha);
                }
                mBottomDividerTexture.draw(canvas, bounds().left + mGLActionBarSpec.bottomDividerMarginLeft,
                        bounds().bottom - mBottomDividerHeight, mLayoutWidth, mBottomDividerHeight);
                canvas.setAlpha(1f);
            }
        }
        canvas.restore();
        if (requestRender || editAnimationChange || editOutRender) {
            invalidate();
        }
    }

    /**
     * Used by the height calculations as well as render, so turning the divider on or off changes
     * the bar height by mBottomDividerHeight.
     */
    public final boolean shouldShowBottomDivider() {
        return isShowing() && mBottomDividerTexture != null && mShowCommonBottomDivider;
    }

    /**
     * Registered through addGLActionModeCallBack; click events arrive only while action mode is
     * active, and destroy is sent once from exitGLActionMode before the list is cleared.
     */
    public interface OnGLActionModeCallback {
        void onGLActionModeItemClicked(GLTextViewV2 glItem);

        void onDestroyGLActionMode();
    }

    /**
     * Consumes the back key only when it ended an action mode.
     */
    public boolean onBackPressed() {
        return exitGLActionMode();
    }

    public GLTextViewV2 getActionModeSubTitleView() {
        if (mGLActionMode == null) {
            return null;
        }
        return mGLActionMode.getActionModeSubTitleView();
    }

    /**
     * State of one action mode. Its constructor creates its own title and subtitle and adds them
     * as children of the bar while rendering is locked. exitGLActionMode removes them again.
     */
    public class GLActionMode {
        public int menuResId;
        public ArrayList<GLMenuItem> menuItems;
        public GLTextViewV2 titleView;
        public GLTextViewV2 subTitleView;

        public GLActionMode() {
            menuItems = new ArrayList<GLMenuItem>();
            try {
                lockRendering();
                titleView = createTitleView(mContext);
                addComponent(titleView);
                subTitleView = createSubTitleView(mContext);
                addComponent(subTitleView);
            } finally {
                unlockRendering();
            }
        }

        public GLTextViewV2 getActionModeSubTitleView() {
            return subTitleView;
        }
    }

    /**
     * Runs on the main looper after the long-press timeout if no move, up or cancel removed it.
     * The listener's return value decides whether the following ACTION_UP still counts as a click.
     */
    public class LongPressRunnable implements Runnable {
        public GLView pressedView;

        @Override
        public void run() {
            if (mOnGLMenuItemClickListener != null) {
                mLongPressHandled = mOnGLMenuItemClickListener.onGLItemLongPress(pressedView);
            }
        }
    }

    /**
     * Searches only the main items by menu item id; returns null when none matches or the list is
     * empty.
     */
    public GLMenuItem getMenuItemById(int id) {
        ArrayList<GLMenuItem> items = getMenuItems();
        GLMenuItem menuItem = null;
        if (items.size() > 0) {
            for (GLMenuItem item : items) {
                if (item.getItemId() == id) {
                    menuItem = item;
                    break;
                }
            }
        }
        return menuItem;
    }

    /**
     * Compares getId() rather than the menu item id, searching the action-mode items while that
     * mode is active and the main items otherwise.
     */
    public GLMenuItem findItem(int id) {
        if (mGLActionMode != null) {
            GLog.d(TAG, "findItem in gl action mode");
            for (GLMenuItem item : mGLActionMode.menuItems) {
                if (item.getId() == id) {
                    return item;
                }
            }
        } else {
            for (GLMenuItem item : mMenuItems) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Visibility follows the text: empty text hides the subtitle and any other text shows it, and
     * this happens before the text itself is updated.
     */
    public void setSubTitle(CharSequence text) {
        if (mSubTitleView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            if (mSubTitleView.getVisibility() != GL_GONE) {
                mSubTitleView.setVisibility(GL_GONE);
            }
        } else {
            if (mSubTitleView.getVisibility() != GL_VISIBLE) {
                mSubTitleView.setVisibility(GL_VISIBLE);
            }
        }
        lockRendering();
        try {
            updateText(mSubTitleView, text);
        } finally {
            unlockRendering();
        }
    }

    public void setSubTitle(int textId) {
        setSubTitle(mContext.getString(textId));
    }

    /**
     * Only the text changes. isActionModeSubTitleVisible also needs non-empty text, so clearing it
     * hides the subtitle in layout and render.
     */
    public void setActionModeSubTitle(CharSequence title) {
        if (mGLActionMode != null) {
            GLTextViewV2 subTitleView = mGLActionMode.getActionModeSubTitleView();
            if (subTitleView != null) {
                subTitleView.lockRendering();
                try {
                    updateText(subTitleView, title);
                } finally {
                    subTitleView.unlockRendering();
                }
            }
        }
    }

    /**
     * Added to the height in measureAndLayout only; getGLActionBarHeight does not include it.
     */
    public void setPaddingBottom(int padding) {
        mGLActionBarSpec.extraOffset = padding;
    }

    /**
     * Item height plus top margin, plus the divider when shown. It leaves out the top padding and
     * extra offset that measureAndLayout adds.
     */
    public int getGLActionBarHeight() {
        if (mGLActionBarSpec == null) {
            mGLActionBarSpec = new GLWidgetSpec().getGLActionBarSpec(mContext);
        }
        int height = mGLActionBarSpec.menuItemsHeight + mGLActionBarSpec.menuItemsTopMargin;
        if (shouldShowBottomDivider()) {
            height += mBottomDividerHeight;
        }
        return height;
    }

    public void setOnlyDrawBackground(boolean onlyDrawBackground) {
        mOnlyDrawBackground = onlyDrawBackground;
        GLog.d(TAG, "setOnlyDrawBackground, only = " + onlyDrawBackground);
    }

    /**
     * Starts fully transparent and leaves the edit branch so render uses the alpha animation. The
     * delay is cut to int. onLayout starts the animation.
     */
    public void startAlphaAnimation(long animationOffset) {
        GLog.d(TAG, "startAlphaAnimation");
        mNeedStartEditAnimation = false;
        mAlpha = 0f;
        FloatAnimation animation = new FloatAnimation(0f, 1f, AnimTimeUtils.OPENING_ANIMATION_TIME);
        animation.setDelay((int) animationOffset);
        mAlphaAnimation = animation;
    }

    public void cancelAlphaAnimation() {
        if (mAlphaAnimation != null) {
            mAlphaAnimation.forceStop();
        }
        mAlphaAnimation = null;
    }

    /**
     * Exits action mode at once with no animation, and returns true even when no action mode was
     * active.
     */
    public boolean doExitGLActionModeAnimation() {
        GLog.d(TAG, "doExitGLActionModeAnimation,mNeedDoAlphaAnimation = " + false + ", mGLActionMode = "
                + mGLActionMode);

        exitGLActionMode();
        return true;
    }

    /**
     * Force-stops and drops every fade and clears both special render branches, so the next frame
     * draws fully opaque through the plain branch.
     */
    public void cancelAllAnimation() {
        mNeedStartEditAnimation = false;
        mPhotoEnterAnimation = false;
        cancelAlphaAnimation();
        if (mEditEnterAnimation != null) {
            mEditEnterAnimation.forceStop();
        }
        mEditEnterAnimation = null;
        cancelEditOutAnimation();
    }

    /**
     * Puts render into the photo-enter fill; callers raise the alpha frame by frame until it
     * passes 0.99.
     */
    public void setPhotoBackgroundAlpha(float alpha) {
        mPhotoEnterAnimation = true;
        mNeedStartEditAnimation = false;
        mPhotoBackgroundAlpha = alpha;
    }

    public void setPhotoEnterAnimation(boolean isAnimation) {
        mPhotoEnterAnimation = isAnimation;
    }

    public float getBottomDividerAlpha() {
        return mBottomDividerAlpha;
    }

    /**
     * Works only in action mode. The scroll delta minus a baseline is clamped to
     * 0..mScrollLimitLength. The title alpha is then twice the part above the halfway point.
     * Example: limit 100 and a delta of 75 with baseline 0 give 0.75 - 0.5 = 0.25, doubled to 0.5.
     * Anything up to 50 gives 0.
     */
    public void calculateAlphaWithScrollVertical(int scrollX, int oldX, int mainMenuHeight) {
        if (null == mGLActionMode) {
            return;
        }
        final int scrollDiff = scrollX - oldX;
        if (mNeedResetTouchDown) {
            mNeedResetTouchDown = false;
            mScrollTouchDown = scrollX;
        }
        // A fully visible title resets the baseline to 0.
        if (Float.compare(mActionModeTitleAlpha, 1f) == 0) {
            mScrollTouchDown = 0;
        }
        // A hidden title with positive scroll values and no progress takes the current scroll as
        // the new baseline.
        if (Float.compare(mActionModeTitleAlpha, 0f) == 0 && oldX > 0 && scrollX > 0 && mCurrentScrollPos == 0) {
            mScrollTouchDown = scrollX;
        }
        mCurrentScrollPos = scrollDiff - mScrollTouchDown;
        if (mCurrentScrollPos >= mScrollLimitLength) {
            mCurrentScrollPos = mScrollLimitLength;
        } else if (mCurrentScrollPos < 0) {
            mCurrentScrollPos = 0;
        }
        mActionModeTitleAlpha = ((float) mCurrentScrollPos / mScrollLimitLength - 0.5f);
        mActionModeTitleAlpha =
                (Float.compare(mActionModeTitleAlpha, 0f) == -1) ? 0f : mActionModeTitleAlpha;
        mActionModeTitleAlpha *= 2;
    }

    public void setNeedStartEditAnimation(boolean needAnimation) {
        mNeedStartEditAnimation = needAnimation;
    }

    public void setShowCommonBottomDivider(boolean show) {
        mShowCommonBottomDivider = show;
    }

    /**
     * Shows the divider only when the content is taller than the screen. Returns true when that
     * changes the alpha, so the caller knows to redraw; it does nothing unless the shared divider
     * mode is on.
     */
    public boolean calculateCommonBottomDividerAlphaWithScrollVertical(int totalHeight, int oldHeight, int screenHeight) {
        boolean requestRender = false;
        if (!mShowCommonBottomDivider) {
            return false;
        }
        float alpha = totalHeight > screenHeight ? 1f : 0f;
        requestRender = Float.compare(mBottomDividerAlpha, alpha) != 0;
        mBottomDividerAlpha = alpha;
        return requestRender;
    }

    public void setBackTitle(CharSequence title) {
    }

    public void setBackTitle(int textId) {
    }

    /**
     * Begins a fade from 1 to 0 through the edit branch of render. Any exit fade is stopped and
     * the background switches to the bottom action bar color.
     */
    public void startEditEnterAlphaAnimation() {
        mAlpha = 1f;
        mNeedStartEditAnimation = true;
        cancelEditOutAnimation();
        setBackground(mContext.getColor(R.color.picture3d_bottom_action_bar_background_color),
                GLSplitMenu.TextureType.TYPE_COLOR);
        mEditEnterAnimation = AnimationHelper.startAlphaAnimation(1f, 0f, 217, 0,
                AnimationHelper.PHOTO_ALPHA_INTERPOLATOR);
    }

    /**
     * Begins a fade from 0 to 1 with the given duration and delay. Any enter fade is stopped and
     * the standard action bar color is restored.
     */
    public void startEditOutAlphaAnimation(int duration, int startDelay) {
        mAlpha = 0f;
        mNeedStartEditAnimation = true;
        if (mEditEnterAnimation != null) {
            mEditEnterAnimation.forceStop();
        }
        mEditEnterAnimation = null;
        setBackground(mContext.getColor(Picture3dUtil.getActionBarBgColorRes()),
                GLSplitMenu.TextureType.TYPE_COLOR);
        mEditOutAnimation = AnimationHelper.startAlphaAnimation(0f, 1f, duration, startDelay,
                AnimationHelper.PHOTO_ALPHA_INTERPOLATOR);
    }

    public void cancelEditOutAnimation() {
        if (mEditOutAnimation != null) {
            mEditOutAnimation.forceStop();
        }
        mEditOutAnimation = null;
    }

    /**
     * Read in onLayout to choose the search-box margin; the new margin applies on the next layout
     * that changes size.
     */
    public void setMorePopWindowVisibility(boolean visibility) {
        GLog.d(TAG, "setMorePopWindowVisibility visible = " + visibility);
        mIsMorePopWindowVisible = visibility;
    }

    private boolean isPortrait() {
        return DisplayUtils.isPortrait(mContext);
    }

    /**
     * Landscape that is neither unfolded nor multi-window; it adds the landscape side margin to
     * the back title and picks the landscape default background.
     */
    public final boolean isFullScreenLandscape() {
        return !isPortrait()
                && !mPictureContext.isInUnfoldMode()
                && !mPictureContext.isInMultiWindow();
    }

    /**
     * True when every item has text, no icon and is not blank. A two-item list with a blank first
     * item and text in the second also counts, so a blank spacer does not change the margins. An
     * empty list returns false.
     */
    public final boolean hasOnlyTextItems(ArrayList<GLMenuItem> items) {
        if (items.isEmpty()) {
            return false;
        }

        boolean onlyText = true;
        for (GLMenuItem item : items) {
            boolean isTextItem = item.getIcon() == null && !TextUtils.isEmpty(item.getText()) && !item.isBlank();
            onlyText &= isTextItem;
        }

        if (items.size() == 2 && items.get(0).isBlank() && !TextUtils.isEmpty(items.get(1).getText())) {
            onlyText = true;
        }

        return onlyText;
    }

    public int getCurrentResId() {
        return mMenuResId;
    }

    public boolean isInGLActionMode() {
        return mGLActionMode != null;
    }

    public final boolean isActionModeSubTitleVisible() {
        GLTextViewV2 actionModeSubTitleView = getActionModeSubTitleView();
        return isShowing() && actionModeSubTitleView != null
                && actionModeSubTitleView.getVisibility() == GL_VISIBLE
                && !TextUtils.isEmpty(actionModeSubTitleView.getText());
    }

    /**
     * Stores one page value, replacing any earlier one; inflate resets it to SUPPORT_PAGE_NONE.
     */
    public void setSupportPage(long supportPage) {
        if (mSupportPage != SUPPORT_PAGE_NONE) {
            mSupportPage = SUPPORT_PAGE_NONE;
        }
        mSupportPage = supportPage;
    }

    public long getSupportPage() {
        return mSupportPage;
    }

}
