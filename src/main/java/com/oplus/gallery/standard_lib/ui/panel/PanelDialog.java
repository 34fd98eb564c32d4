/*
 * Hosts a panel fragment inside a bottom sheet dialog fragment and adds guard flags, listener
 * hooks and deferred fragment-result registration to the base sheet. The nested Builder gathers
 * settings and copies them onto a new instance in create(); the caller then shows it with
 * show(fragmentManager). The dismissed and cancelled flags are shared by dismiss, cancel,
 * onDismiss, onCancel and isShowing, so repeated dismiss() and onCancel calls do nothing after the
 * first. onCreate registers the fragment as an observer when the host activity is an
 * IAppUiResponder, and onDestroy unregisters it and clears the listeners.
 */
package com.oplus.gallery.standard_lib.ui.panel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.garberex.appcompat.grid.COUIPercentUtils;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.oplus.aiunit.vision.PageActionRunnable;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.ui.systembar.SystemBarController;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver;
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ColorModelManager;
import com.support.appcompat.R;

import java.util.Objects;

public class PanelDialog extends COUIBottomSheetDialogFragment implements IAppUiObserver {
    public OnDismissListener dismissListener;
    public DialogInterface.OnCancelListener cancelListener;
    public OnCreateDialogListener createDialogListener;
    public LifecycleCallback lifecycleCallback;
    /**
     * Set by dismiss() or onDismiss and never reset; once true, dismiss() returns early and
     * isShowing reports false.
     */
    public boolean dismissed = false;
    /**
     * Set only in onCancel; after that, cancel() and any further onCancel calls return at once.
     */
    public boolean cancelled = false;
    public boolean cancelableOnTouchOutside = true;
    /**
     * Evaluated per instance at construction, so a subclass logs its own simple name in the
     * lifecycle logs.
     */
    public String clazzSimpleName = this.getClass().getSimpleName();
    public OnEventListener eventListener;

    /**
     * Holds one request key and listener registered before a context existed; a second early call
     * replaces the first, and onAttach applies it.
     */
    public Pair<String, FragmentResultListener> pendingFragmentResult = null;

    /**
     * Assigned in onCreateDialog; before that getWindow returns null and isShowing returns false.
     */
    public COUIBottomSheetDialog dialog;

    public static class Builder {
        public LifecycleCallback lifecycleCallback;
        public PanelFragment panelFragment;
        public int peekHeight;
        public boolean firstShowCollapsed = false;

        public OnDismissListener dismissListener;
        public boolean skipCollapsed = false;
        public Integer finalNavColor = null;
        public boolean executeNavColorAnimAfterDismiss = true;

        /**
         * Copies the fields in a fixed order and always turns off max-height display; peekHeight
         * is 0 when never set, and the nav color after dismiss is passed on only when one was
         * given, so the base default stays otherwise.
         */
        public PanelDialog create() {
            PanelDialog dialog = new PanelDialog();
            dialog.setPeekHeight(peekHeight);
            dialog.setFirstShowCollapsed(firstShowCollapsed);
            dialog.setPanelFragment(panelFragment);
            dialog.setSkipCollapsed(skipCollapsed);
            dialog.setOnDismissListener(dismissListener);
            dialog.setIsShowInMaxHeight(false);
            if (finalNavColor != null) {
                dialog.setFinalNavColorAfterDismiss(finalNavColor);
            }
            dialog.setExecuteNavColorAnimAfterDismiss(executeNavColorAnimAfterDismiss);
            dialog.setLifecycleCallback(lifecycleCallback);
            return dialog;
        }

        public Builder setExecuteNavColorAnimAfterDismiss(boolean execute) {
            executeNavColorAnimAfterDismiss = execute;
            return this;
        }

        public Builder setFinalNavColorAfterDismiss(int finalNavColor) {
            this.finalNavColor = finalNavColor;
            return this;
        }

        public Builder setIsFirstShowCollapsed(boolean isFirstShowCollapsed) {
            this.firstShowCollapsed = isFirstShowCollapsed;
            return this;
        }

        public Builder setLifecycleCallback(LifecycleCallback lifecycleCallback) {
            this.lifecycleCallback = lifecycleCallback;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setPanelFragment(PanelFragment panelFragment) {
            this.panelFragment = panelFragment;
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        /**
         * The parameter is a boxed Boolean, so passing null throws a NullPointerException when it
         * is unboxed into the field.
         */
        public Builder setSkipCollapsed(Boolean skipCollapsed) {
            this.skipCollapsed = skipCollapsed;
            return this;
        }
    }

    public interface OnEventListener {
        void onEvent(String eventMessage, @Nullable Bundle bundle);
    }

    public interface LifecycleCallback {
        void onStart();

        void onStop();
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public interface OnCreateDialogListener {
        void onCreateDialog(Dialog dialog);
    }

    @Override
    public void backToFirstPanel() {
        View view = getView();
        if (view != null) {
            // Posting runs the navigation on the view's message queue; without a view nothing is
            // scheduled.
            view.post(new PageActionRunnable(this, 18));
        }
    }

    /** Runs the base panel navigation, logging any failure instead of throwing. */
    public static void backToFirstPanelSafely(PanelDialog dialog) {
        // The null check runs outside the try, so a null dialog throws instead of being logged.
        Objects.requireNonNull(dialog);
        try {
            dialog.callSuperBackToFirstPanel();
        } catch (Exception e) {
            GLog.e("PanelDialog", "backToFirstPanel", e);
        }
    }

    public void cancel() {
        // Returns early once onCancel has recorded a cancel; with no dialog created yet this does
        // nothing.
        if (this.cancelled) {
            return;
        }
        if (getDialog() != null) {
            getDialog().cancel();
        }
    }

    @Override
    public void dismiss() {
        if (this.dismissed) {
            return;
        }
        // The flag is set before super.dismiss(), so a dismiss() that re-enters during the base
        // call returns at once.
        this.dismissed = true;
        super.dismiss();
    }

    @Nullable
    public IAppUiResponder getAppUiResponder() {
        // Null both when detached and when the host activity does not implement the interface.
        if (getActivity() instanceof IAppUiResponder) {
            return (IAppUiResponder) getActivity();
        }
        return null;
    }

    @Nullable
    public Integer getContentWidth() {
        IAppUiResponder responder = getAppUiResponder();
        if (responder == null) {
            return null;
        }
        // Takes the current window width from the responder's config, the column count from a
        // resource and the total grid size from the context, then truncates the computed width to
        // an int; returns null when there is no responder.
        return Integer.valueOf((int) COUIPercentUtils.calculateWidth(((Integer) responder.getCurrentAppUiConfig().getWindowWidth().getCurrent()).intValue(), getResources().getInteger(R.integer.grid_guide_column_bottom_sheet_dialog), COUIPercentUtils.getTotalGridSize(getContext()), 0, getContext()));
    }

    public OnEventListener getOnEventListener() {
        return this.eventListener;
    }

    public Window getWindow() {
        COUIBottomSheetDialog dialog = this.dialog;
        if (dialog != null) {
            return dialog.getWindow();
        }
        return null;
    }

    public boolean isCancelableOnTouchOutside() {
        return this.cancelableOnTouchOutside;
    }

    public boolean isShowing() {
        COUIBottomSheetDialog dialog = this.dialog;
        // The flags are checked as well, so the sheet counts as hidden as soon as a dismiss or
        // cancel is recorded, even while the dialog is still on screen.
        return dialog != null && dialog.isShowing() && !this.cancelled && !this.dismissed;
    }

    @Override
    public void onAppUiStateChanged(@NonNull AppUiResponder.AppUiConfig config) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs after super.onAttach so the parent fragment manager is available; the pair is kept,
        // so each later attach registers it again.
        if (this.pendingFragmentResult != null) {
            FragmentManager fragmentManager = getParentFragmentManager();
            Pair<String, FragmentResultListener> pair = this.pendingFragmentResult;
            fragmentManager.setFragmentResultListener(pair.first, this, pair.second);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (this.cancelled) {
            return;
        }
        // The flag is set before the listener runs, so a cancel that re-enters from the listener
        // is ignored; the listener is called before the base handling.
        this.cancelled = true;
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    @Override
    @NonNull
    public COUIBottomSheetDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        this.dialog = (COUIBottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Passes the listener held at this moment; a later setOnCancelListener changes only the
        // field, not the dialog already built.
        this.dialog.setOnCancelListener(this.cancelListener);
        // getWindow reads the dialog field that was just assigned, so this is the new dialog's
        // window.
        Window window = getWindow();
        if (getContext() != null) {
            // The navigation bar color is applied only while a context is attached.
            SystemBarController controller = new SystemBarController(window);
            controller.setNaviBarColor(getContext().getColor(com.oplus.gallery.foundation.ui.R.color.common_navbar_bg_color_panel));
        }
        if (ColorModelManager.INSTANCE.isSupportColorManagementV2()) {
            window.setColorMode(1);
        }
        // The listener runs last, so it receives the dialog after the window setup above.
        if (this.createDialogListener != null) {
            this.createDialogListener.onCreateDialog(this.dialog);
        }
        return this.dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag exists only in state written by onSaveInstanceState, so a restored instance
        // dismisses itself, but it still goes on to register as an observer.
        if (savedInstanceState != null && savedInstanceState.getBoolean("save_status_flag", false)) {
            dismiss();
        }
        IAppUiResponder mResponder = getAppUiResponder();
        if (mResponder != null) {
            mResponder.registerAppUiObserver(this, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLog.d("PanelDialog", LogTextBuilderUtils.newLogBuilder("onDestroy: <").append(this.clazzSimpleName).append(">").toString());
        IAppUiResponder responder = getAppUiResponder();
        if (responder != null) {
            responder.unregisterAppUiObserver(this);
        }
        // Clearing the listeners after destruction drops this fragment's references to its
        // callers.
        setOnCreateDialogListener(null);
        setOnDismissListener((PanelDialog.OnDismissListener) null);
        setOnCancelListener(null);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Records dismissals that did not come through dismiss(), so that dismiss() and isShowing
        // treat the sheet as gone.
        if (!this.dismissed) {
            this.dismissed = true;
        }
        if (this.dismissListener != null) {
            // Passes the stored sheet dialog, not the interface given as the argument, and runs on
            // every call regardless of the flag.
            this.dismissListener.onDismiss(this.dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        GLog.d("PanelDialog", LogTextBuilderUtils.newLogBuilder("onPause: <").append(this.clazzSimpleName).append(">").toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        GLog.d("PanelDialog", LogTextBuilderUtils.newLogBuilder("onResume: <").append(this.clazzSimpleName).append(">").toString());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to decide whether a recreated instance closes itself.
        outState.putBoolean("save_status_flag", true);
    }

    @Override
    public void onStart() {
        // The callback runs before the base onStart.
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // The callback runs before the base onStop.
        if (this.lifecycleCallback != null) {
            this.lifecycleCallback.onStop();
        }
        super.onStop();
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
    }

    public void setFragmentResultListenerSafety(String requestKey, FragmentResultListener listener) {
        // Without a context the parent fragment manager cannot be used, so the pair is stored for
        // onAttach.
        if (getContext() != null) {
            getParentFragmentManager().setFragmentResultListener(requestKey, this, listener);
        } else {
            this.pendingFragmentResult = new Pair<>(requestKey, listener);
        }
    }

    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnCreateDialogListener(OnCreateDialogListener l) {
        this.createDialogListener = l;
    }

    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setPanelFragment(PanelFragment fragment) {
        super.setMainPanelFragment(fragment);
    }

    public void show(FragmentManager fragmentManager) {
        // Shows the fragment with a null tag.
        super.show(fragmentManager, null);
    }

    @Override
    public void dismiss(boolean isBack) {
        // Bypasses the dismissed guard and does not set the flag; the sheet dialog gets the isBack
        // hint, and any other dialog falls back to the base dismiss.
        if (getDialog() instanceof COUIBottomSheetDialog) {
            ((COUIBottomSheetDialog) getDialog()).dismiss(isBack);
        } else {
            super.dismiss();
        }
    }

    /**
     * Lets the static helper reach the base backToFirstPanel, because this class overrides it to
     * post a runnable.
     */
    private void callSuperBackToFirstPanel() {
        super.backToFirstPanel();
    }
}
