/*
 * Bottom bar of the photo editor. It is inflated from a layout and shows a title, an undo/redo bar
 * or a restore button in the center, with cancel/done, save/recover or a menu at the sides. The
 * action type comes from attributes and can later change through setActionType or updateButton;
 * refreshButtons turns it into the visible side buttons and must run after every change of that
 * type or of mRecoverTextVisible. Every button's click goes to the one OnActionItemClickListener,
 * which tells them apart by the view. onRestoreChanged switches the center between title and
 * restore button using two shared fades, and the fade listeners use mTitleMode and mRestoreState
 * to decide which view to hide when a fade ends.
 */
package com.oplus.gallery.photoeditor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.oplus.aiunit.vision.BottomActionBarTouchListener;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.widget.layout.InterceptableLinearLayout;

public class EditorBottomActionBar extends RelativeLayout implements View.OnClickListener {

    public static final int ACTION_TYPE_IMAGE_BUTTON = 0;
    public static final int ACTION_TYPE_TEXT_BUTTON = 1;
    public static final int ACTION_TYPE_MENU_BUTTON = 2;

    public static final int NO_ANIMATION = 0;
    public static final int WITH_ANIMATION = 1;
    /** Ids of the cancel and done items, as handed to OnActionItemClickListener through the clicked view. */
    public static final int CHECKABLE_ITEM_CANCEL = R.id.editor_id_text_action_cancel;
    public static final int CHECKABLE_ITEM_CONFIRM = R.id.editor_id_text_action_done;

    /**
     * Set only when the constructor sees the menu action type and finds the stub; otherwise it
     * stays null and refreshButtons skips it, so switching to the menu type later shows no menu at
     * all.
     */
    public View mMenuView = null;

    public final TextView mTitleView;
    public final RelativeLayout mCenterView;
    public final TextView mCancelView;
    public final TextView mSaveView;
    public final TextView mRecoverView;
    public final TextView mDoneView;
    public final InterceptableLinearLayout mUndoRedoBar;
    public final ImageView mUndoView;
    public final ImageView mRedoView;
    public final ImageView mRestoreView;

    /**
     * Holds one of the ACTION_TYPE_* values; refreshButtons treats any other value like the image
     * type. Assigning it directly changes nothing on screen until refreshButtons runs.
     */
    public int mActionType;
    /**
     * Both fades are single instances reused for the title and the restore view; their listeners
     * are kept in fields so onAttachedToWindow can set them again after onDetachedFromWindow
     * cleared them.
     */
    public final Animation mShowAnimation = new AlphaAnimation(0f, 1.0f);
    public final Animation mHideAnimation = new AlphaAnimation(1.0f, 0f);
    private Animation.AnimationListener mShowAnimationListener;
    private Animation.AnimationListener mHideAnimationListener;
    /**
     * While false, onInterceptTouchEvent takes every touch away from the child buttons, so none of
     * them reports a click.
     */
    public boolean mClickable = true;
    public OnActionItemClickListener mActionItemClickListener;
    public OnItemTouchListener mOnItemTouchListener;
    /**
     * True while the title, not the restore button, is the wanted center view;
     * hideTitleOrRestoreView reads it when a fade ends, so the value at that moment, not when the
     * fade started, decides which view is set GONE.
     */
    public boolean mTitleMode = true;

    /**
     * is showing a set of text-button of recover
     */
    public boolean mRecoverTextVisible = false;

    /**
     * 0 when idle, 1 after switching to the title, 2 after switching to the restore button
     */
    public int mRestoreState = NO_ANIMATION;

    public EditorBottomActionBar(Context context) {
        this(context, null);
    }

    public EditorBottomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and looks up each child once into the final fields. It
     * then applies the styled attributes before it wires the click listeners and the animations.
     * For the title, a drawable attribute becomes its background and forces it visible. Without a
     * drawable, the background is cleared and a non-empty text goes through setTitle, which may
     * change the font size.
     */
    public EditorBottomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.picture3d_editor_bottom_action_bar_layout, this, true);
        mTitleView = view.findViewById(R.id.editor_id_title);
        mCenterView = view.findViewById(R.id.editor_id_center_view);
        mCancelView = view.findViewById(R.id.editor_id_text_action_cancel);
        mSaveView = view.findViewById(R.id.editor_id_text_action_save);
        mRecoverView = view.findViewById(R.id.editor_id_text_action_recover);
        mDoneView = view.findViewById(R.id.editor_id_text_action_done);
        // The done button gets its pixel text size from the same dimension that applyTextPadding
        // uses when no background is applied.
        mDoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                R.dimen.picture3d_bottom_action_bar_text_button_text_size));
        mUndoRedoBar = view.findViewById(R.id.editor_id_undo_redo_bar);
        mUndoView = view.findViewById(R.id.editor_id_action_undo);
        mRedoView = view.findViewById(R.id.editor_id_action_redo);
        mRestoreView = view.findViewById(R.id.editor_id_action_restore);
        int[] attrsResIds = R.styleable.picture3d_EditorBottomActionBar;
        final Animation hideAnimation = mHideAnimation;
        TypedArray a = context.obtainStyledAttributes(attrs, attrsResIds, defStyle, 0);
        // One tint list colors both the title background and its text.
        ColorStateList titleTint = a.getColorStateList(R.styleable.picture3d_EditorBottomActionBar_picture3d_titleTintColor);
        if (titleTint != null) {
            mTitleView.setBackgroundTintList(titleTint);
            mTitleView.setTextColor(titleTint);
        }
        Drawable title = a.getDrawable(R.styleable.picture3d_EditorBottomActionBar_picture3d_titleDrawable);
        if (title != null) {
            mTitleView.setBackground(title);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setBackground(null);
            String titleText = a.getString(R.styleable.picture3d_EditorBottomActionBar_picture3d_titleText);
            if (!TextUtils.isEmpty(titleText)) {
                setTitle(titleText);
            }
        }

        // Falls back to the image-button type when the attribute is absent.
        mActionType = a.getInt(R.styleable.picture3d_EditorBottomActionBar_picture3d_actionType, ACTION_TYPE_IMAGE_BUTTON);
        if (mActionType == ACTION_TYPE_MENU_BUTTON) {
            // A ViewStub is replaced by its layout on inflate, so the menu can be inflated here
            // only once; a missing stub leaves mMenuView null.
            ViewStub stub = view.findViewById(R.id.editor_id_menu_stub);
            if (stub != null) {
                stub.setLayoutResource(R.layout.photo_editor_navigation_view);
                mMenuView = stub.inflate();
            }
        }

        // Runs after the menu inflation so the new menu view already gets the right visibility for
        // the chosen type.
        refreshButtons();

        // All attribute reads must happen before this recycle.
        a.recycle();

        mCancelView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mRecoverView.setOnClickListener(this);
        mDoneView.setOnClickListener(this);
        mUndoView.setOnClickListener(this);
        mRedoView.setOnClickListener(this);

        // Undo and redo also get touch listeners from an external class, each built with this bar
        // and the integer 0 or 1.
        mUndoView.setOnTouchListener(new BottomActionBarTouchListener(this, 0));
        mRedoView.setOnTouchListener(new BottomActionBarTouchListener(this, 1));

        mRestoreView.setOnClickListener(this);

        // Fade-in waits 150 ms, then runs 300 ms from alpha 0 to 1. The fade-out below runs 300 ms
        // from 1 to 0 with no delay. Both use the same curve.
        mShowAnimation.setStartOffset(150);
        mShowAnimation.setDuration(300);
        mShowAnimation.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        mShowAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Returns to idle after any fade-in, so the next onRestoreChanged call runs its
                // branch even if its argument is the same as before.
                mRestoreState = NO_ANIMATION;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                hideTitleOrRestoreView(EditorBottomActionBar.this);
            }
        };
        mShowAnimation.setAnimationListener(mShowAnimationListener);

        hideAnimation.setDuration(300);
        hideAnimation.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        mHideAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation changes only drawing alpha, not visibility, so the leaving view
                // is set GONE here, chosen by the current mTitleMode.
                hideTitleOrRestoreView(EditorBottomActionBar.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                hideTitleOrRestoreView(EditorBottomActionBar.this);
            }
        };
        hideAnimation.setAnimationListener(mHideAnimationListener);
    }

    /**
     * Maps mActionType to the side buttons. The image type, and any unknown value, shows cancel
     * and done. The text type shows cancel plus either recover or save, depending on
     * mRecoverTextVisible. The menu type hides all four text buttons and shows only the menu view,
     * if one was inflated. Each branch sets every button explicitly, so the result does not depend
     * on earlier visibility.
     */
    public final void refreshButtons() {
        switch (mActionType) {
            case ACTION_TYPE_IMAGE_BUTTON:
                if (mMenuView != null) {
                    mMenuView.setVisibility(View.GONE);
                }
                mSaveView.setVisibility(View.GONE);
                mRecoverView.setVisibility(View.GONE);
                mCancelView.setVisibility(View.VISIBLE);
                mDoneView.setVisibility(View.VISIBLE);
                break;
            case ACTION_TYPE_TEXT_BUTTON:
                if (mMenuView != null) {
                    mMenuView.setVisibility(View.GONE);
                }
                if (mRecoverTextVisible) {
                    mRecoverView.setVisibility(View.VISIBLE);
                    mSaveView.setVisibility(View.GONE);
                } else {
                    mRecoverView.setVisibility(View.GONE);
                    mSaveView.setVisibility(View.VISIBLE);
                }
                mCancelView.setVisibility(View.VISIBLE);
                mDoneView.setVisibility(View.GONE);
                break;
            case ACTION_TYPE_MENU_BUTTON:
                if (mMenuView != null) {
                    mMenuView.setVisibility(View.VISIBLE);
                }
                mSaveView.setVisibility(View.GONE);
                mRecoverView.setVisibility(View.GONE);
                mCancelView.setVisibility(View.GONE);
                mDoneView.setVisibility(View.GONE);
                break;
            default:
                if (mMenuView != null) {
                    mMenuView.setVisibility(View.GONE);
                }
                mSaveView.setVisibility(View.GONE);
                mRecoverView.setVisibility(View.GONE);
                mCancelView.setVisibility(View.VISIBLE);
                mDoneView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Makes the text scroll once as a single-line marquee; setSelected(true) is needed because a
     * marquee runs only on a selected or focused view. widthLimit becomes the max width only when
     * applySingleLine is true, which is why the title call passes 0 with false.
     */
    public final void applyMarquee(final TextView t, final int widthLimit, final boolean applySingleLine) {
        t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        t.setMarqueeRepeatLimit(1); // run once time.
        t.setSelected(true);
        t.setSingleLine();
        if (applySingleLine) {
            t.setMaxWidth(widthLimit);
        }
    }

    /**
     * Lets the title and the side buttons scroll instead of being cut off. The center view drops
     * its START_OF and END_OF anchors to the side buttons and instead gets equal start and end
     * margins: the button max width plus the button start margin. For example, 120 px plus 16 px
     * gives 136 px on both sides, which keeps the title centered. Each text button is then capped
     * at that max width.
     */
    public void setTitleAndButtonMarquee() {
        applyMarquee(mTitleView, 0, false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCenterView.getLayoutParams();
        params.removeRule(START_OF);
        params.removeRule(END_OF);
        final int textWidthMax = getResources().getDimensionPixelSize(R.dimen.picture3d_bottom_action_bar_text_button_max_width);
        final int margin = textWidthMax + getResources().getDimensionPixelSize(R.dimen.picture3d_bottom_action_bar_text_button_margin_start);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        mCenterView.setLayoutParams(params);
        applyMarquee(mCancelView, textWidthMax, true);
        applyMarquee(mSaveView, textWidthMax, true);
        applyMarquee(mRecoverView, textWidthMax, true);
        applyMarquee(mDoneView, textWidthMax, true);
    }

    @Override
    public void onClick(View v) {
        // A null listener drops the click; otherwise the listener receives the clicked child and
        // can compare its id, for example with CHECKABLE_ITEM_CONFIRM.
        if (mActionItemClickListener != null) {
            mActionItemClickListener.onActionItemClick(v);
        }
    }

    /**
     * Measures the title with the view's current paint. If the text is wider than the view's max
     * width, the text size in pixels switches to the two_line_tittle dimension before the text is
     * set. The title is always made visible. No branch sets the earlier size back, so it stays for
     * later titles. title must be non-null because toString is called on it.
     */
    public void setTitle(CharSequence title) {
        final int textWidth = (int) mTitleView.getPaint().measureText(title.toString());
        final int textWidthMax = mTitleView.getMaxWidth();
        if (textWidth > textWidthMax) {
            final float textSize = getResources().getDimensionPixelSize(R.dimen.picture3d_edit_bottom_action_bar_two_line_tittle_text_size);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles save and done together, whatever the action type; a later refreshButtons call
     * overrides this.
     */
    public void setSaveButtonVisible(boolean visible) {
        if (mSaveView != null) {
            if (visible) {
                mSaveView.setVisibility(View.VISIBLE);
            } else {
                mSaveView.setVisibility(View.GONE);
            }
        }
        if (mDoneView != null) {
            if (visible) {
                mDoneView.setVisibility(View.VISIBLE);
            } else {
                mDoneView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only checks for an empty or null text; any other string switches the bar to text buttons,
     * and the string itself is not shown anywhere.
     */
    public void updateButton(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mActionType = ACTION_TYPE_TEXT_BUTTON;
        refreshButtons();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With mClickable false, every touch is intercepted and no child receives it; otherwise
        // normal RelativeLayout interception applies.
        return !mClickable || super.onInterceptTouchEvent(ev);
    }

    public void setActionType(int type) {
        mActionType = type;
        refreshButtons();
    }

    public void setButtonsClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setCancelContentDescription(String contentDescription) {
        if (mCancelView != null) {
            mCancelView.setContentDescription(contentDescription);
        }
    }

    public void setDoneText(String text) {
        if (mDoneView != null) {
            mDoneView.setText(text);
        }
    }

    /**
     * Done, save and recover share one description; refreshButtons shows at most one of the three
     * at a time.
     */
    public void setDoneContentDescription(String contentDescription) {
        if (mDoneView != null) {
            mDoneView.setContentDescription(contentDescription);
        }
        if (mSaveView != null) {
            mSaveView.setContentDescription(contentDescription);
        }
        if (mRecoverView != null) {
            mRecoverView.setContentDescription(contentDescription);
        }
    }

    /**
     * Calls setEnabled only when the state really changes; the negated inequality returns early
     * when both values match.
     */
    public void setUndoViewEnable(boolean enable) {
        if (!(enable != mUndoView.isEnabled())) {
            return;
        }
        mUndoView.setEnabled(enable);
    }

    public void setRedoViewEnable(boolean enable) {
        if (!(enable != mRedoView.isEnabled())) {
            return;
        }
        mRedoView.setEnabled(enable);
    }

    public void setRestoreViewEnable(boolean enable) {
        if (mRestoreView != null) {
            if (!(enable != mRestoreView.isEnabled())) {
                return;
            }
            mRestoreView.setEnabled(enable);
        }
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mActionItemClickListener = listener;
    }

    public void setDoneTextClickable(boolean clickable) {
        if (mDoneView != null) {
            if (!(clickable != mDoneView.isClickable())) {
                return;
            }
            mDoneView.setClickable(clickable);
        }
    }

    public void setDoneTextEnable(boolean enable) {
        if (mDoneView != null) {
            if (!(enable != mDoneView.isEnabled())) {
                return;
            }
            mDoneView.setEnabled(enable);
        }
    }

    /**
     * Recover is left out here; setRecoverTextBackgroundEnable sets its text colors.
     */
    public void setActionBarTextColor(ColorStateList colorStateList) {
        if (mCancelView != null) {
            mCancelView.setTextColor(colorStateList);
        }
        if (mSaveView != null) {
            mSaveView.setTextColor(colorStateList);
        }
        if (mDoneView != null) {
            mDoneView.setTextColor(colorStateList);
        }
    }

    public void setCancelTextClickable(boolean clickable) {
        if (mCancelView != null) {
            if (!(clickable != mCancelView.isClickable())) {
                return;
            }
            mCancelView.setClickable(clickable);
        }
    }

    public void setCancelTextEnable(boolean enable) {
        if (mCancelView != null) {
            if (!(enable != mCancelView.isEnabled())) {
                return;
            }
            mCancelView.setEnabled(enable);
        }
    }

    public void setSaveTextEnable(boolean enable) {
        if (mSaveView != null) {
            if (!(enable != mSaveView.isEnabled())) {
                return;
            }
            mSaveView.setEnabled(enable);
        }
    }

    public void setRecoverTextEnable(boolean enable) {
        if (mRecoverView != null) {
            if (!(enable != mRecoverView.isEnabled())) {
                return;
            }
            mRecoverView.setEnabled(enable);
        }
    }

    /**
     * When enabled, the save button gets its filled background selector, the matching text colors,
     * and the background padding and text size. When disabled, it gets the shared ripple
     * background and the plain editor text colors. Text color, background and padding are always
     * set together so they stay consistent.
     */
    public void setSaveTextBackgroundEnable(boolean enable) {
        if (mSaveView != null) {
            int textColor;
            final int backgroundId = R.drawable.photo_editor_title_bar_save_btn_bg_selector;
            if (enable) {
                textColor = R.color.photo_editor_title_bar_save_btn_text_selector;
            } else {
                textColor = R.color.picture3d_editor_text_selector;
            }

            ColorStateList textColorStateList = getResources().getColorStateList(textColor, null);
            mSaveView.setTextColor(textColorStateList);

            applyTextBackground(mSaveView, enable, backgroundId);
            applyTextPadding(mSaveView, enable);
        }
    }

    /**
     * Follows the same scheme as the save button but with the cancel background selector; the
     * enabled text colors reuse the save button's selector.
     */
    public void setCancelTextBackgroundEnable(boolean enable) {
        if (mCancelView != null) {
            int textColor;
            final int backgroundId = R.drawable.photo_editor_title_bar_cancel_btn_bg_selector;
            if (enable) {
                textColor = R.color.photo_editor_title_bar_save_btn_text_selector;
            } else {
                textColor = R.color.picture3d_editor_text_selector;
            }

            ColorStateList textColorStateList = getResources().getColorStateList(textColor, null);
            mCancelView.setTextColor(textColorStateList);

            applyTextBackground(mCancelView, enable, backgroundId);
            applyTextPadding(mCancelView, enable);
        }
    }

    /**
     * The flag picks the recover text color list: recover_text when enabled, recover_text_selector
     * otherwise. Background and padding follow the same rule as save and cancel.
     */
    public void setRecoverTextBackgroundEnable(boolean enable) {
        if (mRecoverView != null) {
            int backgroudColor;
            final int backgroundId = R.drawable.photo_editor_title_bar_recover_btn_bg_selector;
            if (enable) {
                backgroudColor = R.color.picture3d_editor_recover_text;
            } else {
                backgroudColor = R.color.picture3d_editor_recover_text_selector;
            }

            ColorStateList bgColorStateList = getResources().getColorStateList(backgroudColor, null);
            mRecoverView.setTextColor(bgColorStateList);

            applyTextBackground(mRecoverView, enable, backgroundId);
            applyTextPadding(mRecoverView, enable);
        }
    }

    /**
     * Uses the given drawable when background is true and the foundation ripple drawable
     * otherwise, loaded through ResourcesCompat with no theme.
     */
    public final void applyTextBackground(TextView textView, boolean background, int backgroundId) {
        final int backgroundResId = background
                ? backgroundId
                : com.oplus.gallery.foundation.ui.R.drawable.common_editor_text_ripple_bg;
        final Drawable bg = ResourcesCompat.getDrawable(getResources(), backgroundResId, null);
        textView.setBackground(bg);
    }

    /**
     * Takes the pixel text size and padding from one of two dimension sets. Start and end padding
     * share the horizontal value, while top and bottom have their own.
     */
    public final void applyTextPadding(TextView textView, boolean background) {
        int paddingStart, paddingBottom, paddingTop, textSize;
        if (background) {
            paddingStart = getResources().getDimensionPixelSize(
                    R.dimen.picture3d_editor_title_bar_btn_background_padding_horizontal);
            paddingBottom = getResources().getDimensionPixelSize(
                    R.dimen.picture3d_editor_title_bar_btn_background_padding_bottom);
            paddingTop = getResources().getDimensionPixelSize(
                    R.dimen.picture3d_editor_title_bar_btn_background_padding_top);
            textSize = getResources().getDimensionPixelSize(
                    R.dimen.picture3d_bottom_action_bar_text_button_text_size_with_background);
        } else {
            paddingStart = getResources().getDimensionPixelSize(
                    R.dimen.picture3d_editor_title_bar_btn_padding_horizontal);
            paddingBottom = getResources().getDimensionPixelSize(R.dimen.picture3d_editor_title_bar_btn_padding_bottom);
            paddingTop = getResources().getDimensionPixelSize(
                    R.dimen.picture3d_editor_title_bar_btn_padding_top);
            textSize = getResources().getDimensionPixelSize(
                    R.dimen.picture3d_bottom_action_bar_text_button_text_size);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding(paddingStart, paddingTop, paddingStart, paddingBottom);

    }

    /**
     * Runs when a fade ends or repeats: in title mode the restore view is the one leaving,
     * otherwise the title is. It is static and takes the bar as a parameter, so the anonymous
     * listeners pass the outer instance.
     */
    public static void hideTitleOrRestoreView(final EditorBottomActionBar bottomActionBar) {
        if (bottomActionBar.mTitleMode) {
            bottomActionBar.mRestoreView.setVisibility(View.GONE);
        } else {
            bottomActionBar.mTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Unavailable actions stay visible but are dimmed to 0.3 alpha and made unclickable. If either
     * action is possible, the undo/redo bar replaces the title and a visible restore view is
     * hidden; if neither is, the bar is hidden and the title comes back. For example, canUndo true
     * and canRedo false gives undo at full alpha, redo dimmed, the bar shown and the title gone.
     */
    public void onStackChanged(boolean canUndo, boolean canRedo) {
        mUndoView.setClickable(canUndo);
        mUndoView.setAlpha(canUndo ? 1f : 0.3f);

        mRedoView.setClickable(canRedo);
        mRedoView.setAlpha(canRedo ? 1f : 0.3f);

        boolean show = canUndo || canRedo;
        mUndoRedoBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mTitleView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show && mRestoreView.getVisibility() == View.VISIBLE) {
            mRestoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the same switches as onRestoreChanged but sets visibility at once. mRestoreState is
     * set to 1 or 2, and nothing in this path resets it, so a second call with the same argument
     * does nothing until a fade-in ends.
     */
    public void onRestoreChangedWithoutAnimator(boolean restore) {
        mTitleMode = !restore;
        if (mTitleMode) {
            if (mRestoreState != 1) {
                if (mTitleView.getVisibility() == View.GONE) {
                    mTitleView.setVisibility(View.VISIBLE);
                }
                if (mRestoreView.getVisibility() == View.VISIBLE) {
                    mRestoreView.setVisibility(View.GONE);
                }
                mRestoreState = 1;
            }
        } else {
            if (mRestoreState != 2) {
                if (mRestoreView.getVisibility() == View.GONE) {
                    mRestoreView.setVisibility(View.VISIBLE);
                }
                if (mTitleView.getVisibility() == View.VISIBLE) {
                    mTitleView.setVisibility(View.GONE);
                }
                mRestoreState = 2;
            }
        }

        // Entering restore mode also hides the undo/redo bar; leaving restore mode does not bring
        // it back.
        if (restore && mUndoRedoBar.getVisibility() == View.VISIBLE) {
            mUndoRedoBar.setVisibility(View.GONE);
        }
    }

    /**
     * Crossfades the title and the restore view. The entering view is made visible first and then
     * fades in; the leaving view only fades out and is set GONE by the hide listener. A view that
     * already has the target visibility is not animated, and the state guard skips calls while
     * mRestoreState already holds the same target.
     */
    public void onRestoreChanged(boolean restore) {
        mTitleMode = !restore;
        if (mTitleMode) {
            if (mRestoreState != 1) {
                if (mTitleView.getVisibility() == View.GONE) {
                    mTitleView.setVisibility(View.VISIBLE);
                    mTitleView.startAnimation(mShowAnimation);
                }
                if (mRestoreView.getVisibility() == View.VISIBLE) {
                    mRestoreView.startAnimation(mHideAnimation);
                }
                mRestoreState = 1;
            }
        } else {
            if (mRestoreState != 2) {
                if (mRestoreView.getVisibility() == View.GONE) {
                    mRestoreView.setVisibility(View.VISIBLE);
                    mRestoreView.startAnimation(mShowAnimation);
                }
                if (mTitleView.getVisibility() == View.VISIBLE) {
                    mTitleView.startAnimation(mHideAnimation);
                }
                mRestoreState = 2;
            }
        }

        if (restore && mUndoRedoBar.getVisibility() == View.VISIBLE) {
            mUndoRedoBar.setVisibility(View.GONE);
        }
    }

    /**
     * Skips refreshButtons when the flag does not change; the flag affects only the text action
     * type.
     */
    public void setRecoverTextVisible(boolean visibility) {
        if (mRecoverTextVisible == visibility) {
            return;
        }
        mRecoverTextVisible = visibility;
        refreshButtons();
    }

    /**
     * The undo/redo bar and the title always have opposite visibility here, and the restore view
     * is hidden in both cases.
     */
    public void setUndoRedoBarVisible(boolean visibility) {
        if (visibility) {
            mUndoRedoBar.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
        } else {
            mUndoRedoBar.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        }
        if (mRestoreView.getVisibility() == View.VISIBLE) {
            mRestoreView.setVisibility(View.GONE);
        }
    }

    public void setOnItemTouchListener(OnItemTouchListener itemTouchListener) {
        mOnItemTouchListener = itemTouchListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mShowAnimation.setAnimationListener(mShowAnimationListener);
        mHideAnimation.setAnimationListener(mHideAnimationListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animation listeners are set again in onAttachedToWindow. While detached, the fades no
        // longer hide the outgoing view or reset mRestoreState.
        mShowAnimation.cancel();
        mShowAnimation.setAnimationListener(null);
        mHideAnimation.cancel();
        mHideAnimation.setAnimationListener(null);
    }

    /**
     * OnActionItemClickListener
     */
    public interface OnActionItemClickListener {
        /**
         * Called when an item of EditorBottomActionBar is clicked
         *
         * @param view The clicked view
         */
        void onActionItemClick(View view);
    }

    /**
     * OnItemTouchListener
     */
    public interface OnItemTouchListener {
        /**
         * Item in EditorBottomActionBar is touched
         *
         * @param view The view is touched
         * @param event The touch action
         */
        void onItemTouch(View view, MotionEvent event);
    }
}
