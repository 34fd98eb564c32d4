/*
 * Builds and drives a bottom-anchored text input dialog with a live preview of the typed text. The
 * constructor creates the Dialog, styles its window, inflates the layout, and wires the edit box,
 * submit button and preview to SimpleEditTextWatcher, a click dispatcher and
 * SimpleEditTextDismissListener, which read this object's public fields. show loads new text,
 * fades the preview in and raises the soft keyboard; dismiss fades the preview out and hides the
 * keyboard. Text reaches OnTextSubmitListener through onTextChange on every edit and onTextSubmit
 * on every dismissal.
 */
package com.oplus.gallery.photoeditor.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.DismissClickListener;
import com.oplus.aiunit.vision.DismissOnAnimationEndListener;
import com.oplus.aiunit.vision.GridPaddingLayoutListener;
import com.oplus.aiunit.vision.ViewClickDispatcher;
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils;
import com.oplus.gallery.foundation.ui.animation.AnimationHelper;
import com.oplus.gallery.foundation.ui.systembar.SystemBarController;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.photoeditor.R;

public class SimpleEditTextDialog {
    public final Context context;

    /**
     * May be null; the watcher and the dismiss listener both check it before calling onTextChange
     * or onTextSubmit.
     */
    public final OnTextSubmitListener submitListener;

    @Nullable
    public Dialog dialog;

    @Nullable
    public EditText editText;

    @Nullable
    public View previewContainer;

    @Nullable
    public TextView previewText;

    @Nullable
    public Button submitButton;

    @Nullable
    public SystemBarController systemBarController;

    @SuppressWarnings("FieldCanBeLocal")
    @Nullable
    public InputFilter inputFilter;

    /**
     * show and dismiss each destroy both animators before creating a new one, so at most one fade
     * of the preview is active.
     */
    @Nullable
    public ObjectAnimator showAnimator;

    @Nullable
    public ObjectAnimator hideAnimator;

    /**
     * @param context        上下文
     * @param initText       初始文本
     * @param inputFilter    编辑文本处理
     * @param submitListener 提交回调
     */
    public SimpleEditTextDialog(@NonNull Context context, String initText,
                                @Nullable InputFilter inputFilter,
                                OnTextSubmitListener submitListener) {
        this.context = context;
        this.inputFilter = inputFilter;
        this.submitListener = submitListener;

        // Assigned before the window check, so dialog is non-null after construction even when
        // every view field below stays null.
        dialog = new Dialog(context, R.style.picture3d_Theme_EditorText_Dialog);

        Window window = dialog.getWindow();
        // Returning here leaves the edit box, preview, button and listeners unset; show, dismiss
        // and isShowing still work because they null-check those fields.
        if (null == window) {
            return;
        }

        // Colour 0 is fully transparent ARGB, used to hide the platform title divider if the theme
        // has one.
        int dividerColor = 0;
        int dividerId = context.getResources().
                getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (null != divider) {
            divider.setBackgroundColor(dividerColor);
        }

        systemBarController = new SystemBarController(window);
        systemBarController.setNaviBarAppearance(false);
        systemBarController.hideStatusBar();
        // The keyboard is always shown with the window, and the window resizes around it so the
        // bottom-anchored bar stays visible above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // -1 equals MATCH_PARENT, so this overrides the WRAP_CONTENT height set above and the
        // window fills the screen.
        layoutParams.width = -1;
        layoutParams.height = -1;
        window.setAttributes(layoutParams);

        View layout = LayoutInflater.from(context).inflate(R.layout.picture3d_editor_text_edit_control_bar, null);
        dialog.setContentView(layout);

        editText = dialog.findViewById(R.id.editor_edit_text);

        // An empty initial text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(initText)) {
            editText.setText(initText);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Selecting everything makes the first keystroke replace the initial text.
        editText.selectAll();
        if (null != this.inputFilter) {
            TextUtil.addInputFilter(editText, this.inputFilter);
        }

        previewContainer = dialog.findViewById(R.id.text_preview_container);

        // 提交按钮
        submitButton = dialog.findViewById(R.id.editor_edit_text_submit);
        submitButton.setForceDarkAllowed(false);
        submitButton.setOnClickListener(new DismissClickListener(this));
        // Uses the same non-empty rule as the watcher, so the button starts in the state later
        // edits would give it.
        submitButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));

        // Added after the initial setText, so that text does not trigger onTextChange or a preview
        // update.
        editText.addTextChangedListener(new SimpleEditTextWatcher(this));

        previewText = dialog.findViewById(R.id.text_preview);
        previewText.setOnClickListener(new ViewClickDispatcher(this, 26));
        previewText.addOnLayoutChangeListener(GridPaddingLayoutListener.INSTANCE);

        // Fires on every dismissal, including a touch outside, so onTextSubmit is called even
        // without pressing the submit button.
        dialog.setOnDismissListener(new SimpleEditTextDismissListener(this));
        dialog.setCanceledOnTouchOutside(true);
    }

    public final boolean isHostDestroyed() {
        // Only an Activity host can be detected as finishing; any other context counts as alive.
        return (context instanceof Activity) && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        EditorAnimationUtils.destroy(showAnimator);
        EditorAnimationUtils.destroy(hideAnimator);

        hideAnimator = EditorAnimationUtils.createAlphaAnimator(
                previewContainer, false, 150, AnimationHelper.ALPHA_EDIT_INTERPOLATOR);
        // When a fade-out animator exists, the direct dismiss below is skipped; only without one
        // does this method dismiss the dialog itself.
        boolean needWait = false;
        if (hideAnimator != null) {
            hideAnimator.start();
            hideAnimator.addListener(new DismissOnAnimationEndListener(this));
            needWait = true;
        }

        if (!needWait) {
            dialog.dismiss();
        }

        // The keyboard is hidden immediately, even while the fade-out is still running.
        if (editText != null && context != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public boolean isShowing() {
        if (null != dialog) {
            return dialog.isShowing();
        }

        return false;
    }

    /**
     * A dim amount of 0 stops the dialog from darkening the content behind it.
     */
    public void removeBackgroundMask() {
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 显示输入框
     *
     * @param newText 输入文字
     */
    public void show(String newText) {
        // Does nothing if already showing or if the host Activity is finishing or destroyed, since
        // showing then could fail.
        if (dialog == null || dialog.isShowing() || isHostDestroyed()) {
            return;
        }

        if (editText != null) {
            // setText runs the watcher, so the listener, button and preview follow the new text;
            // the cursor goes to the end, e.g. "abc" gives selection 3 and empty text gives 0.
            editText.setText(newText);
            int startSelect = TextUtils.isEmpty(newText) ? 0 : newText.length();
            editText.setSelection(startSelect);
        }

        if (null != this.systemBarController) {
            this.systemBarController.hideStatusBar();
        }

        EditorAnimationUtils.destroy(hideAnimator);
        EditorAnimationUtils.destroy(showAnimator);

        // The fade-in starts before dialog.show so the preview does not flash at full opacity.
        showAnimator = EditorAnimationUtils.createAlphaAnimator(
                previewContainer, true, 280, AnimationHelper.ALPHA_EDIT_INTERPOLATOR, 200);
        if (showAnimator != null) {
            showAnimator.start();
        }

        dialog.show();
        if (editText != null && context != null) {
            // Rechecked after show because the host may have finished in the meantime; the
            // keyboard is only requested for a showing dialog.
            if (dialog != null && dialog.isShowing() && !isHostDestroyed()) {
                final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != inputMethodManager) {
                    inputMethodManager.showSoftInput(editText, 0);
                }
            }
        }
    }

    /**
     * 输入框提交回调
     */
    public interface OnTextSubmitListener {
        /**
         * 输入文本变化回调
         *
         * @param text 输入
         */
        void onTextChange(String text);

        /**
         * 输入框回调
         *
         * @param text 回调文字
         */
        void onTextSubmit(String text);
    }
}
