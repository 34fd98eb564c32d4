/*
 * Builds a search bar from an inflated layout holding an icon, a search field, a text view and a
 * cancel button, and switches it between a normal state and an input state. The constructor styles
 * the field's inner auto-complete text from COUISearchViewAnimate attributes and leaves it
 * unfocusable. Later, changeStateImmediately either shows the field and calls openSoftInput, which
 * restores focusability, requests focus and shows the keyboard, or it hides the field and the
 * keyboard again. Cancel taps go to listeners added through addOnCancelButtonClickListener. The
 * cancel button's alpha is driven by the enter and exit animation methods and is reset by state
 * changes.
 */
package com.oplus.gallery.searchpage.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.DisplayUtils;
import com.oplus.gallery.searchpage.R;

import java.util.ArrayList;
import java.util.List;

public class GallerySearchLayout extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_INPUT = 1;
    private static final String TAG = "GallerySearchLayout";

    public SearchView searchView;
    public ImageView animatedSearchIcon;
    public int minHeight;
    public TextView inputTextView;
    public TextView cancelButton;
    /**
     * Created on the first addOnCancelButtonClickListener call and null until then; the cancel
     * click handler treats null the same as an empty list.
     */
    public List<OnCancelButtonClickListener> cancelButtonClickListeners;
    /**
     * Starts at STATE_NORMAL; changeStateImmediately only acts when the requested value differs
     * from this one.
     */
    public int state = 0;
    /**
     * This class's own copy of the gravity, returned by getGravity; it starts as CENTER_VERTICAL
     * and setGravity fills in any missing horizontal or vertical part before storing it.
     */
    public int gravity = Gravity.CENTER_VERTICAL;

    public GallerySearchLayout(Context context) {
        this(context, null);
    }

    public GallerySearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public GallerySearchLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GallerySearchLayout(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflation must come first, because the findViewById calls below resolve ids inside this
        // inflated layout.
        inflate(context, R.layout.search_view_animate_layout, this);
        animatedSearchIcon = findViewById(R.id.animated_search_icon);
        searchView = findViewById(R.id.animated_search_view);
        inputTextView = findViewById(R.id.tv_input_animate);
        cancelButton = findViewById(R.id.animated_cancel_button);
        // Calls every registered listener in the order it was added; with no list or an empty list
        // the tap does nothing.
        cancelButton.setOnClickListener(v -> {
            if (cancelButtonClickListeners == null || cancelButtonClickListeners.isEmpty()) {
                return;
            }
            boolean onCancelClick = false;
            for (OnCancelButtonClickListener itemListener : cancelButtonClickListeners) {
                onCancelClick = itemListener.onClickCancel();
            }
        });

        // The field is made unfocusable so it cannot take focus or raise the keyboard when the
        // layout first appears; openSoftInput(true) makes the inner text view focusable again.
        if (null != searchView) {
            searchView.setImeVisibility(false);
            searchView.clearFocus();
            searchView.setFocusable(false);
            searchView.onWindowFocusChanged(false);
            AutoCompleteTextView autoCompleteTextView = searchView.getSearchAutoComplete();
            if (autoCompleteTextView != null) {
                autoCompleteTextView.setFocusable(false);
            }
        }

        // Reads the COUISearchViewAnimate styleable with this view's attrs and default style; each
        // read below falls back to this module's own resource when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.support.appcompat.R.styleable.COUISearchViewAnimate, defStyleAttr, defStyleRes);

        try {
            int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.search_view_input_text_size);
            int textSize = typedArray.getDimensionPixelSize(
                    com.support.appcompat.R.styleable.COUISearchViewAnimate_inputTextSize, defaultTextSize);
            // The size is applied in raw pixels because getDimensionPixelSize has already
            // converted it; for example, a 16sp dimension at a scale of 3 gives 48 px.
            searchView.getSearchAutoComplete().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            AutoCompleteTextView autoCompleteTextView = searchView.getSearchAutoComplete();
            autoCompleteTextView.setForceDarkAllowed(false);

            int inputDefaultTextColor = getResources().getColor(R.color.search_view_input_text_color, null);
            int inputTextColor = typedArray.getColor(
                    com.support.appcompat.R.styleable.COUISearchViewAnimate_inputTextColor, inputDefaultTextColor);
            // The text color and, below, the hint color pass through
            // DisplayUtils.getLightColorWithNightMode with the context instead of being set
            // exactly as read.
            autoCompleteTextView.setTextColor(DisplayUtils.getLightColorWithNightMode(context, inputTextColor));

            int inputDefaultHintColor = getResources().getColor(
                    com.support.appcompat.R.color.coui_color_hint_neutral, null);
            int inputHintColor = typedArray.getColor(
                    com.support.appcompat.R.styleable.COUISearchViewAnimate_inputHintTextColor, inputDefaultHintColor);
            autoCompleteTextView.setHintTextColor(DisplayUtils.getLightColorWithNightMode(context, inputHintColor));

            autoCompleteTextView.setTextCursorDrawable(com.oplus.gallery.searchpage.R.drawable.search_text_cursor);

            int attributeSet = typedArray.getInt(
                    com.support.appcompat.R.styleable.COUISearchViewAnimate_android_gravity, Gravity.CENTER_VERTICAL);
            GLog.i(TAG, null, () -> String.valueOf(attributeSet));
            // Goes through this class's setGravity override. A missing attribute returns
            // CENTER_VERTICAL, which equals the field's initial value, so nothing changes.
            setGravity(attributeSet);
        } catch (Resources.NotFoundException e) {
            GLog.e(TAG, null, () -> String.valueOf(e));
        }
        typedArray.recycle();

        // For example, a 48 px dimension with a minimum height of 0 gives 48; a larger minimum
        // height already set on the view wins.
        minHeight = getResources().getDimensionPixelSize(R.dimen.search_min_height);
        minHeight = Math.max(getMinimumHeight(), minHeight);
    }

    /**
     * Duplicates are not filtered, so adding the same listener twice makes it run twice per tap.
     */
    public void addOnCancelButtonClickListener(OnCancelButtonClickListener listener) {
        if (cancelButtonClickListeners == null) {
            cancelButtonClickListeners = new ArrayList<>();
        }
        cancelButtonClickListeners.add(listener);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    /**
     * Switches state without animation. Asking for the current state returns at once, so the
     * keyboard is not toggled again. Otherwise the cancel button becomes fully opaque, undoing any
     * exit fade, and the field and keyboard are shown or hidden. Any value other than STATE_INPUT
     * takes the normal branch.
     */
    public void changeStateImmediately(int newState) {
        GLog.d(TAG, null, () -> LogTextBuilderUtils.newLogBuilder("changeStateImmediately needSwitchView = ")
                .append(newState)
                .toString());
        if (state == newState) {
            return;
        }
        state = newState;
        cancelButton.setAlpha(1.0f);
        if (newState == STATE_INPUT) {
            searchView.setVisibility(VISIBLE);
            // Only when the config reports a tablet is onVisibilityAggregated(true) called on the
            // inner text view after the field is made visible.
            if (ConfigAbilityWrapper.getBoolean("is_tablet")) {
                searchView.getSearchAutoComplete().onVisibilityAggregated(true);
            }
            openSoftInput(true);
        } else {
            searchView.setVisibility(GONE);
            inputTextView.setVisibility(VISIBLE);
            openSoftInput(false);
        }
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * Returns early when there is no field or inner text view. Opening first makes the text view
     * focusable and focused, since the input method shows the keyboard for a focused view. Closing
     * uses the text view's window token and is skipped when the input method manager is not
     * active.
     */
    public void openSoftInput(boolean isOpen) {
        if (searchView == null || searchView.getSearchAutoComplete() == null) {
            return;
        }
        Context context = getContext();
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOpen) {
            if (searchView != null) {
                AutoCompleteTextView editText = searchView.getSearchAutoComplete();
                if (null != editText) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                }
            }
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(searchView.getSearchAutoComplete(), 0);
            }
        } else if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchView.getSearchAutoComplete()
                    .getWindowToken(), 0);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (animatedSearchIcon != null) {
            animatedSearchIcon.setEnabled(enabled);
        }
        if (searchView != null) {
            searchView.setEnabled(enabled);
        }
        if (cancelButton != null) {
            cancelButton.setEnabled(enabled);
        }
    }

    @Override
    public void setGravity(int gravity) {
        int gravity2 = gravity;
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
                    == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK)
                    == 0) {
                gravity |= Gravity.CENTER_VERTICAL;
            }
            gravity2 = gravity;
            this.gravity = gravity2;
        }
    }

    /**
     * Fades the cancel button from transparent to opaque over 225 ms after a 225 ms delay; without
     * animation it becomes opaque at once.
     */
    public void startCancelButtonEnterAnimation(boolean isAnimate) {
        if (cancelButton != null) {
            if (isAnimate) {
                cancelButton.setAlpha(0);
                cancelButton.animate().alpha(1.0f).setDuration(225).setStartDelay(225).start();
            } else {
                cancelButton.setAlpha(1.0f);
            }
        }
    }

    /**
     * Fades the cancel button from opaque to transparent over 225 ms; without animation it becomes
     * transparent at once.
     */
    public void startCancelButtonExitAnimation(boolean isAnimate) {
        if (cancelButton != null) {
            if (isAnimate) {
                cancelButton.setAlpha(1.0f);
                cancelButton.animate().alpha(0.0f).setDuration(225).start();
            } else {
                cancelButton.setAlpha(0);
            }
        }
    }

    /**
     * Registered through addOnCancelButtonClickListener and called once per cancel tap for each
     * registration.
     */
    public interface OnCancelButtonClickListener {
        boolean onClickCancel();
    }

}
