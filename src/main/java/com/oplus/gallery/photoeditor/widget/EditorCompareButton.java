/*
 * Compare button of the editor: a container inflated from a layout whose inner compare view
 * reports press and release to an OnCompareButtonTouchEventListener. On press and release, a
 * FeedbackAnimatorHelper runs its feedback animation, and the animation's progress drives the
 * alpha of the compare view's background. That alpha starts at the alpha of the editor menu item
 * mask color. Visibility is set on the inner compare view, not on this container.
 */
package com.oplus.gallery.photoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper;
import com.oplus.gallery.photoeditor.R;

public class EditorCompareButton extends RelativeLayout implements View.OnTouchListener {

    public final ViewGroup mCompareView;
    public OnCompareButtonTouchEventListener mCompareTouchListener;
    public final FeedbackAnimatorHelper mFeedbackAnimator;
    public int mMaskAlpha;

    public EditorCompareButton(Context context) {
        this(context, null);
    }

    public EditorCompareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorCompareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The container carries the compare_button id, while onTouch checks the inner view against
        // editor_id_compare.
        setId(R.id.compare_button);
        final ViewGroup compareButtonLayout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.picture3d_editor_compare_button_layout, this, true);
        mCompareView = compareButtonLayout.findViewById(R.id.editor_id_compare);
        mCompareView.setOnTouchListener(this);

        final int baseEditorMenuItemMask = context.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);
        // Keeps only the alpha channel of the mask color, 0 to 255; it is both the starting
        // background alpha and the value passed to EditorUIConfig.getAnimAlpha with each progress.
        mMaskAlpha = Color.alpha(baseEditorMenuItemMask);

        mFeedbackAnimator = new FeedbackAnimatorHelper(this, 0);
        mFeedbackAnimator.setAnimationUpdateListener(progress ->
                setBackgroundAlpha(EditorUIConfig.getAnimAlpha(progress, mMaskAlpha))
        );
        mFeedbackAnimator.setAlphaAnimEnable(false);
        setBackgroundAlpha(mMaskAlpha);
    }

    /**
     * A compare view without a background is left unchanged.
     */
    private void setBackgroundAlpha(int alpha) {
        final Drawable drawable = mCompareView.getBackground();
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.editor_id_compare) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    if (mFeedbackAnimator != null) {
                        mFeedbackAnimator.executeFeedbackAnimator(true);
                    }
                    if (mCompareTouchListener != null) {
                        mCompareTouchListener.onCompareTouchDown();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    if (mFeedbackAnimator != null) {
                        mFeedbackAnimator.executeFeedbackAnimator(false);
                    }
                    if (mCompareTouchListener != null) {
                        mCompareTouchListener.onCompareTouchUp();
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public boolean isCompareButtonShowing() {
        // Reports only the inner compare view's visibility, not this container's.
        return mCompareView == null ? false : mCompareView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets visibility only when it differs; hiding uses GONE, so the view also gives up its layout
     * space.
     */
    public void setVisible(boolean visible) {
        if (mCompareView == null) {
            return;
        }
        if (visible) {
            if (mCompareView.getVisibility() != View.VISIBLE) {
                mCompareView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCompareView.getVisibility() != View.GONE) {
                mCompareView.setVisibility(View.GONE);
            }
        }
    }

    public void setCompareButtonTouchEventListener(OnCompareButtonTouchEventListener listener) {
        mCompareTouchListener = listener;
    }

    /**
     * OnCompareButtonTouchEventListener
     */
    public interface OnCompareButtonTouchEventListener {
        /**
         * First touch compareButton
         */
        void onCompareTouchDown();

        /**
         * Leave compareButton
         */
        void onCompareTouchUp();
    }
}
