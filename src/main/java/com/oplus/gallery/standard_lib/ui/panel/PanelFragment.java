/*
 * Hosts a content fragment inside a bottom-sheet panel owned by a parent PanelDialog, with an
 * optional title toolbar and menu, a drag handle, and rules for touches outside the sheet, the
 * back key and drags. A Builder stores settings on a new instance before it has views. initView
 * then applies them, installs wrapper listeners on the base class, and swaps in the content
 * fragment. The outside-touch, back-key and drag paths share mPreventDismissTrigger and
 * mLastCancelTime, so that when the trigger is set, a first attempt only warns and a second
 * attempt within CLICK_INTERVAL closes the panel. onShow applies the background tint and registers
 * a one-time bottom-sheet state callback.
 */
package com.oplus.gallery.standard_lib.ui.panel;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.panel.COUIPanelDragListener;
import com.garberex.appcompat.panel.COUIPanelFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.PanelMenuClickListener;
import com.oplus.gallery.foundation.ui.R;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

public class PanelFragment extends COUIPanelFragment {

    public static final int DEFAULT_MENU_RIGHT_ITEM_ID = R.id.save;
    private static final String TAG = "PanelFragment";
    /**
     * Window in milliseconds for the warn-then-dismiss rule. A second attempt counts only if it
     * comes 2000 ms or less after the last warning.
     */
    private static final int CLICK_INTERVAL = 2 * 1000;
    /**
     * Returned by getPanelFinalNavColor when the navigation bar color is 0 and a light theme is
     * active.
     */
    private static final int TRANSPARENT_WHITE = 0xFFFFFF;
    private String mTitle;
    private Fragment mContentFragment;
    private COUIPanelDragListener mPanelDragListener;
    private DialogInterface.OnKeyListener mDialogOnKeyListener;
    private View.OnTouchListener mOnTouchOutsideListener;
    private MenuItem.OnMenuItemClickListener mMenuLeftBtnListener;
    private MenuItem.OnMenuItemClickListener mMenuRightBtnListener;
    private boolean mPreventDismissEnable = false;
    private boolean mPreventDismissTrigger = false;
    /**
     * Time of the last warning shown by the outside-touch, back-key or drag paths, shared by all
     * three. It starts at 0, so the first attempt after launch always warns.
     */
    private long mLastCancelTime = 0;
    private boolean mToolbarEnable = false;
    private boolean mDefaultMenuEnable = false;
    private int mMenuLayoutId = 0;
    private int mDragViewVisibility = View.VISIBLE;
    /**
     * Null means no tint is applied. The value is kept because the parent dialog may not exist yet
     * when it is set.
     */
    private Integer mBackgroundColor = null;
    private PanelDialog mParentDialogFragment;

    /**
     * Returns 0 for a null activity. Otherwise it returns the window's navigation bar color,
     * except that a color of 0 becomes TRANSPARENT_WHITE when isCheckDarkMode is true and night
     * mode is off. For example, a color of 0 with the check enabled in light mode gives
     * TRANSPARENT_WHITE, while the same call in night mode gives 0.
     */
    public static int getPanelFinalNavColor(Activity activity, boolean isCheckDarkMode) {
        if (activity == null) {
            return 0;
        }
        int i = 0;
        if (activity.getWindow() != null) {
            i = activity.getWindow().getNavigationBarColor();
        }
        if (isCheckDarkMode) {
            // The parameter is reused to mean "check requested and not night mode".
            isCheckDarkMode = !COUIDarkModeUtil.isNightMode(activity);
        }
        if (i == 0 && isCheckDarkMode) {
            return TRANSPARENT_WHITE;
        }
        return i;
    }

    /**
     * Without a content fragment, the panel closes itself instead of showing an empty sheet. State
     * loss is allowed so the replace does not throw if it runs after state has been saved.
     */
    private void initPreference(int contentView) {
        if (null == mContentFragment) {
            GLog.e(TAG, "Content fragment is null!");
            dismiss();
        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(contentView, mContentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A menuId of 0 means no menu. Any menu passed here must contain both R.id.cancel and
     * R.id.save, because findItem results are used without a null check.
     */
    private void initToolBarMenu(COUIToolbar toolbar, int menuId) {
        if (toolbar == null || menuId == 0) {
            return;
        }

        toolbar.inflateMenu(menuId);
        toolbar.getMenu().findItem(R.id.cancel)
                .setOnMenuItemClickListener(new PanelMenuClickListener(this, 0));
        toolbar.getMenu().findItem(R.id.save)
                .setOnMenuItemClickListener(new PanelMenuClickListener(this, 1));
    }

    private void initToolbar(COUIToolbar toolBar) {
        toolBar.setEnabled(mToolbarEnable);
        toolBar.setVisibility(mToolbarEnable ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(mTitle)) {
            toolBar.setTitle(mTitle);
        }

        toolBar.setIsTitleCenterStyle(true);

        // The default cancel/save menu overrides any menu id set earlier, including one from the
        // Builder.
        if (mDefaultMenuEnable) {
            mMenuLayoutId = R.menu.common_menu_cancel_save;
        }

        initToolBarMenu(toolBar, mMenuLayoutId);
    }

    private boolean onLeftMenuItemClick(MenuItem item) {
        if (mMenuLeftBtnListener != null) {
            return mMenuLeftBtnListener.onMenuItemClick(item);
        }
        return false;
    }

    private boolean onRightMenuItemClick(MenuItem item) {
        if (mMenuRightBtnListener != null) {
            return mMenuRightBtnListener.onMenuItemClick(item);
        }
        return false;
    }

    private void setContentFragment(Fragment contentFragment) {
        mContentFragment = contentFragment;

        if (contentFragment instanceof PanelFragmentCallback) {
            ((PanelFragmentCallback) contentFragment).onGetPanelFragment(this);
        }
    }

    public void setPreventDismissEnable(boolean preventDismissEnable) {
        mPreventDismissEnable = preventDismissEnable;
    }

    private void setDefaultMenuEnable(boolean defaultMenuEnable) {
        mDefaultMenuEnable = defaultMenuEnable;
    }

    public void setOnTouchOutsideListener(View.OnTouchListener l) {
        mOnTouchOutsideListener = l;
    }

    @Override
    public void setDialogOnKeyListener(DialogInterface.OnKeyListener l) {
        mDialogOnKeyListener = l;
    }

    public void setMenuLayoutId(int menuResId) {
        mMenuLayoutId = menuResId;
    }

    public void setMenuLeftBtnListener(MenuItem.OnMenuItemClickListener l) {
        mMenuLeftBtnListener = l;
    }

    public void setMenuRightBtnListener(MenuItem.OnMenuItemClickListener l) {
        mMenuRightBtnListener = l;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setPreventDismissTrigger(boolean preventDismissTrigger) {
        mPreventDismissTrigger = preventDismissTrigger;
    }

    /**
     * When dismissal prevention is on, the warn-then-dismiss drag rule replaces any caller drag
     * listener. Otherwise the caller's COUIPanelDragListener decides, and false is the default.
     */
    private boolean onPanelDragWhileEditing() {
        if (mPreventDismissEnable) {
            return onPanelDrag();
        }

        if (mPanelDragListener != null) {
            return mPanelDragListener.onDragWhileEditing();
        }
        return false;
    }

    /**
     * Returns true only for a drag that produces a warning, which needs the trigger set and more
     * than CLICK_INTERVAL since the last warning. Every other drag returns false.
     */
    private boolean onPanelDrag() {
        long curTime = System.currentTimeMillis();
        if (mPreventDismissTrigger && (curTime - mLastCancelTime) > CLICK_INTERVAL) {
            ToastUtil.showShortToast(R.string.common_panel_first_drop_down);
            mLastCancelTime = curTime;
            return true;
        }
        return false;
    }

    /**
     * The listener is checked in this order: a parent that forbids touch-outside cancel swallows
     * the event; prevention mode applies the warn-then-dismiss rule; a caller listener decides;
     * otherwise an ACTION_UP dismisses. Every path except the caller listener consumes the event.
     */
    private void setupOnTouchOutSideListener() {
        super.setOutSideViewOnTouchListener((v, event) -> {
            // 如果bottomsheetdialog设置了不可点击空白处关闭，这里也不能处理空白触摸事件
            if (mParentDialogFragment != null && !mParentDialogFragment.isCancelableOnTouchOutside()) {
                return true;
            }
            if (mPreventDismissEnable) {
                return onTouchOutSlideEvent(event);
            }

            if (mOnTouchOutsideListener != null) {
                return mOnTouchOutsideListener.onTouch(v, event);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }

            return true;
        });
    }

    /**
     * Only ACTION_UP acts; earlier events are consumed so the gesture stays with this handler.
     * Example: an up at t=10000 with mLastCancelTime=0 warns (10000 > 2000), an up at t=11500
     * dismisses (1500 ≤ 2000), and an up at t=13000 would warn again.
     */
    private boolean onTouchOutSlideEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        if (!mPreventDismissTrigger) {
            dismiss();
            return true;
        }

        long curTime = System.currentTimeMillis();
        if ((curTime - mLastCancelTime) > CLICK_INTERVAL) {
            ToastUtil.showShortToast(R.string.common_panel_first_click_mask);
            if (mParentDialogFragment != null) {
                mParentDialogFragment.doFeedbackAnimation();
            }
            mLastCancelTime = curTime;
            return true;
        }

        dismiss();
        return true;
    }

    /**
     * Prevention mode takes precedence over a caller key listener. With neither in place, false
     * leaves the key to the dialog.
     */
    private void setupDialogOnKeyListener() {
        super.setDialogOnKeyListener((dialog, keyCode, event) -> {
            if (mPreventDismissEnable) {
                return onPreventDismissKey(dialog, keyCode, event);
            }

            if (mDialogOnKeyListener != null) {
                return mDialogOnKeyListener.onKey(dialog, keyCode, event);
            }

            return false;
        });
    }

    private void setupPanelDragListener() {
        super.setPanelDragListener(new CallbackRouter(this, 11));
    }

    /**
     * Resets the parent's cancelable flag on every key event: true by default, false only for a
     * BACK ACTION_UP that falls outside the warning window while the trigger is set. It always
     * returns false, so the dialog's own key handling runs next with the flag just set. For
     * example, two back presses 1 s apart show the warning and then allow the cancel.
     */
    private boolean onPreventDismissKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 设置是否可取消的逻辑放在此
        if (mParentDialogFragment == null) {
            return false;
        }
        boolean cancelable = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                if (mPreventDismissTrigger) {
                    long curTime = System.currentTimeMillis();
                    if ((curTime - mLastCancelTime) > CLICK_INTERVAL) {
                        ToastUtil.showShortToast(R.string.common_panel_first_click_back);
                        mParentDialogFragment.doFeedbackAnimation();
                        cancelable = false;
                        mLastCancelTime = curTime;
                    }
                }
            }
        }
        mParentDialogFragment.setCancelable(cancelable);

        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment must be a PanelDialog or absent, because any other type makes this
        // cast throw.
        mParentDialogFragment = (PanelDialog) getParentFragment();
    }

    /**
     * Runs after the base class has created its views, so the toolbar and drag view exist for the
     * settings stored before attachment. The content fragment is swapped in last, after every
     * listener is installed.
     */
    @Override
    public void initView(View view) {
        super.initView(view);

        initToolbar(getToolbar());

        setDragViewVisibility(mDragViewVisibility);

        setupOnTouchOutSideListener();

        setupDialogOnKeyListener();

        setupPanelDragListener();

        initPreference(getContentResId());
    }

    /**
     * When called from Builder.create, the parent dialog is not yet known, so only the value is
     * kept; onShow applies it later.
     */
    public void setBackgroundColor(Integer backgroundColor) {
        mBackgroundColor = backgroundColor;
        if (mParentDialogFragment != null && mParentDialogFragment.getDialog() instanceof COUIBottomSheetDialog
                && mBackgroundColor != null) {
            ((COUIBottomSheetDialog) mParentDialogFragment.getDialog()).setPanelBackgroundTintColor(mBackgroundColor);
        }
    }

    @Override
    public void onShow(Boolean animationStateResult) {
        super.onShow(animationStateResult);
        if (mParentDialogFragment != null && mParentDialogFragment.getDialog() instanceof COUIBottomSheetDialog
                && mBackgroundColor != null) {
            ((COUIBottomSheetDialog) mParentDialogFragment.getDialog()).setPanelBackgroundTintColor(mBackgroundColor);
        }
        // mPanelStateCallbackAdded keeps repeated onShow calls from stacking duplicate callbacks
        // on the same behavior.
        if (mParentDialogFragment != null && mParentDialogFragment.getDialog() instanceof COUIBottomSheetDialog
                && !mPanelStateCallbackAdded) {
            mPanelStateCallbackAdded = true;
            ((COUIBottomSheetDialog) mParentDialogFragment.getDialog()).getBehavior().addBottomSheetCallback(
                    new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(View bottomSheet, int newState) {
                            // Only the hidden, expanded and collapsed sheet states are mapped.
                            // Other states map to 0 and are not reported.
                            int panelState = newState == BottomSheetBehavior.STATE_HIDDEN ? PANEL_STATE_HIDDEN
                                    : newState == BottomSheetBehavior.STATE_EXPANDED ? PANEL_STATE_EXPANDED
                                    : newState == BottomSheetBehavior.STATE_COLLAPSED ? PANEL_STATE_COLLAPSED : 0;
                            if (panelState != 0 && mPanelStateListener != null) {
                                mPanelStateListener.onPanelStateChanged(panelState);
                            }
                        }

                        @Override
                        public void onSlide(View bottomSheet, float slideOffset) {
                        }
                    });
        }
    }

    /**
     * Told the panel's state when its sheet settles after a drag.
     */
    public interface PanelStateListener {
        void onPanelStateChanged(int panelState);
    }

    public static final int PANEL_STATE_HIDDEN = 1;
    public static final int PANEL_STATE_EXPANDED = 2;
    public static final int PANEL_STATE_COLLAPSED = 3;
    private PanelStateListener mPanelStateListener;
    private boolean mPanelStateCallbackAdded = false;

    /**
     * This overload stores a sheet-state listener. It is distinct from the COUIPanelDragListener
     * overload below, which is why dismiss casts null to choose between them.
     */
    public void setPanelDragListener(PanelStateListener l) {
        mPanelStateListener = l;
    }

    /**
     * The value is stored even before the drag view exists, and initView applies it again later.
     * Only INVISIBLE changes the layout, shrinking the view's height to the library's hide
     * dimension; VISIBLE and GONE set visibility alone.
     */
    public void setDragViewVisibility(int visibility) {
        mDragViewVisibility = visibility;
        if (getDragView() != null) {
            if (mDragViewVisibility == View.INVISIBLE) {
                ViewGroup.LayoutParams params = getDragView().getLayoutParams();
                int targetHeight = getContext().getResources().getDimensionPixelSize(
                        com.support.panel.R.dimen.coui_panel_drag_view_hide_height);
                params.height = targetHeight;
                getDragView().setLayoutParams(params);
            }
            getDragView().setVisibility(mDragViewVisibility);
        }
    }

    /**
     * Overrides the base setter, so the caller's listener is only stored here and reached through
     * onPanelDragWhileEditing. The base class receives the router installed in
     * setupPanelDragListener instead.
     */
    @Override
    public void setPanelDragListener(COUIPanelDragListener l) {
        mPanelDragListener = l;
    }

    /**
     * Unlike setToolbarEnable, this does not change mToolbarEnable, so a later initView restores
     * the toolbar state derived from that flag.
     */
    public void setToolbarVisibility(int visibility) {
        if (getToolbar() != null) {
            getToolbar().setVisibility(visibility);
        }
    }

    public void setToolbarEnable(boolean enable) {
        mToolbarEnable = enable;
        ViewGroup toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setEnabled(enable);
            toolbar.setVisibility(mToolbarEnable ? View.VISIBLE : View.GONE);
        }
    }

    public void cancel() {
        if (mParentDialogFragment != null) {
            mParentDialogFragment.cancel();
        }
    }

    /**
     * Clears the caller callbacks first, so the wrapper listeners installed in initView no longer
     * forward to them, and then dismisses the parent dialog if one is attached.
     */
    public void dismiss() {
        setDialogOnKeyListener(null);
        setPanelDragListener((COUIPanelDragListener) null);
        setOnTouchOutsideListener(null);
        setMenuLeftBtnListener(null);
        setMenuRightBtnListener(null);
        if (mParentDialogFragment != null) {
            mParentDialogFragment.dismiss();
        }
    }

    /**
     * Assumes the parent's dialog is a COUIBottomSheetDialog, since the cast is unchecked. Returns
     * 0 when no parent is attached.
     */
    public int getPanelDialogHeight() {
        if (mParentDialogFragment != null) {
            return ((COUIBottomSheetDialog) mParentDialogFragment.getDialog())
                    .getDialogHeight();
        }
        return 0;
    }

    /**
     * Logs and returns null when the toolbar or its menu is missing. Otherwise it returns
     * findItem's result, which can also be null.
     */
    public MenuItem findMenuItem(int menuId) {
        if (getToolbar() == null) {
            GLog.e(TAG, "findMenuItem. toolbar is null!");
            return null;
        }

        if (getToolbar().getMenu() == null) {
            GLog.e(TAG, "findMenuItem. toolbar.menu is null!");
            return null;
        }

        return getToolbar().getMenu().findItem(menuId);
    }

    public void setMenuItemEnabled(boolean enabled, int itemId) {
        COUIToolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }

        Menu menu = toolbar.getMenu();
        if (menu == null) {
            return;
        }

        MenuItem item = menu.findItem(itemId);
        if (item == null) {
            return;
        }

        item.setEnabled(enabled);
    }

    /**
     * Assumes a non-null dialog is a COUIBottomSheetDialog.
     */
    public void setIsShowInMaxHeight(boolean show) {
        if (mParentDialogFragment != null && mParentDialogFragment.getDialog() != null) {
            ((COUIBottomSheetDialog) mParentDialogFragment.getDialog()).setIsShowInMaxHeight(show);
        }
    }

    public void setParentDialogFragment(PanelDialog panelDialog) {
        mParentDialogFragment = panelDialog;
    }

    /**
     * These static methods expose the private handlers to code outside the class and return their
     * results unchanged.
     */
    public static boolean dispatchMenuLeftClick(PanelFragment panel, MenuItem item) {
        return panel.onLeftMenuItemClick(item);
    }

    public static boolean dispatchMenuRightClick(PanelFragment panel, MenuItem item) {
        return panel.onRightMenuItemClick(item);
    }

    public static boolean dispatchPanelDrag(PanelFragment panel) {
        return panel.onPanelDragWhileEditing();
    }

    public interface PanelFragmentCallback {
        void onGetPanelFragment(PanelFragment panelFragment);
    }

    /**
     * Its fields stay public and mutable, so they can also be set directly before create.
     */
    public static class Builder {

        public boolean toolbarEnable = false;
        public boolean preventDismissEnable = false;
        public boolean defaultMenuEnable = false;
        public int menuLayoutId = 0;
        public int dragViewVisibility = View.VISIBLE;
        public String title;
        public Fragment contentFragment;
        public Integer backgroundColor = null;

        public Builder setContentFragment(Fragment contentFragment) {
            this.contentFragment = contentFragment;
            return this;
        }

        public Builder setToolbarEnable(boolean enable) {
            toolbarEnable = enable;
            return this;
        }

        public Builder setPreventDismissEnable(boolean enable) {
            preventDismissEnable = enable;
            return this;
        }

        public Builder setDefaultMenuEnable(boolean enable) {
            defaultMenuEnable = enable;
            return this;
        }

        public Builder setDragViewVisible(int visible) {
            dragViewVisibility = visible;
            return this;
        }

        public Builder setMenuLayoutId(int resId) {
            menuLayoutId = resId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBackgroundColor(Integer color) {
            backgroundColor = color;
            return this;
        }

        /**
         * The setters run before the fragment has views or a parent. setContentFragment lets a
         * content fragment implementing PanelFragmentCallback receive this panel at once, while
         * the view-dependent settings are only stored until initView and onShow.
         */
        public PanelFragment create() {
            PanelFragment panel = new PanelFragment();
            panel.setContentFragment(contentFragment);
            panel.setToolbarEnable(toolbarEnable);
            panel.setTitle(title);
            panel.setPreventDismissEnable(preventDismissEnable);
            panel.setDefaultMenuEnable(defaultMenuEnable);
            panel.setMenuLayoutId(menuLayoutId);
            panel.setDragViewVisibility(dragViewVisibility);
            panel.setBackgroundColor(backgroundColor);
            return panel;
        }
    }
}
