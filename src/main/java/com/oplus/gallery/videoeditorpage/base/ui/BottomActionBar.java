/*
 * Bottom bar for the video editor with a title and a cancel and done action on each side, each
 * side either a plain text button or an image-style text button. The constructor inflates the
 * layout, chooses one of those two forms per side from XML attributes, and places a corner point
 * next to the done button. The public setters later toggle enabling, title text and state, the
 * corner point, and horizontal padding in narrow mode.
 */
package com.oplus.gallery.videoeditorpage.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.foundation.ui.helper.RippleHelper;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.video.ui.CornerPoint;

/**
 * bottom bar view
 */
public class BottomActionBar extends RelativeLayout {
    /**
     * The child views are public and assigned once in the constructor, so callers may reach into
     * them directly as well as through the setters below.
     */
    public TextView title;

    public TextView actionCancel;

    public TextView actionDone;

    public TextView textActionCancel;

    public TextView textActionDone;

    public CornerPoint cornerPoint;

    public ViewGroup rootView;

    /**
     * Horizontal padding used on both sides while contentNarrowMode is true, read from a dimension
     * resource in the constructor.
     */
    public int adjustPadding = 0;

    /**
     * Tracks the last applied narrow mode, so setContentNarrowMode can skip repeated calls with
     * the same value.
     */
    public boolean contentNarrowMode = false;

    /**
     * constructor
     *
     * @param context {@link Context}
     */
    public BottomActionBar(Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    public BottomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true returns the parent itself, so rootView is this bar and
        // the finds below search its inflated children.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.videoeditor_video_editor_base_bottom_action_bar_layout, this, true);
        title = rootView.findViewById(R.id.editor_id_title);
        actionCancel = rootView.findViewById(R.id.editor_id_action_cancel);
        actionDone = rootView.findViewById(R.id.editor_id_action_done);
        textActionCancel = rootView.findViewById(R.id.editor_id_text_action_cancel);
        textActionDone = rootView.findViewById(R.id.editor_id_text_action_done);

        Resources resources = getResources();
        adjustPadding = resources.getDimensionPixelSize(R.dimen.videoeditor_bottom_action_bar_adjust_padding);
        resources.getDimensionPixelSize(R.dimen.videoeditor_bottom_action_bar_content_padding_bottom);

        // The TypedArray must be recycled after the last attribute read, which happens before the
        // corner point setup.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomActionBar, defStyleAttr, 0);

        title.setBackground(null);

        // Each side prefers the drawable attribute: its string becomes the text of the image-style
        // button, which gets a borderless ripple, and the plain button is removed. Only if that is
        // empty is the text attribute tried. If neither is set, both views keep their layout
        // defaults.
        String cancelImgStr = typedArray.getString(R.styleable.BottomActionBar_actionCancelDrawable);
        if (!TextUtils.isEmpty(cancelImgStr)) {
            textActionCancel.setVisibility(VISIBLE);
            textActionCancel.setText(cancelImgStr);
            RippleHelper.setRippleBackgroundBorderless(textActionCancel);
            actionCancel.setVisibility(GONE);
        } else {
            String cancelStr = typedArray.getString(R.styleable.BottomActionBar_actionCancelText);
            if (!TextUtils.isEmpty(cancelStr)) {
                actionCancel.setVisibility(VISIBLE);
                actionCancel.setText(cancelStr);
                actionCancel.setContentDescription(cancelStr);
                textActionCancel.setVisibility(INVISIBLE);
            }
        }

        String doneImgStr = typedArray.getString(R.styleable.BottomActionBar_actionDoneDrawable);
        if (!TextUtils.isEmpty(doneImgStr)) {
            textActionDone.setVisibility(VISIBLE);
            textActionDone.setText(doneImgStr);
            RippleHelper.setRippleBackgroundBorderless(textActionDone);
            actionDone.setVisibility(GONE);
        } else {
            String doneStr = typedArray.getString(R.styleable.BottomActionBar_actionDoneText);
            if (!TextUtils.isEmpty(doneStr)) {
                actionDone.setVisibility(VISIBLE);
                actionDone.setText(doneStr);
                actionDone.setContentDescription(doneStr);
                textActionDone.setVisibility(INVISIBLE);
            }
        }

        // The tint affects only the plain text buttons, not the image-style ones.
        ColorStateList tintColor = typedArray.getColorStateList(R.styleable.BottomActionBar_actionTintColor);
        if (tintColor != null) {
            actionCancel.setTextColor(tintColor);
            actionDone.setTextColor(tintColor);
        }

        typedArray.recycle();
        cornerPoint = rootView.findViewById(R.id.editor_id_action_done_corner_point);

        // The corner point is positioned from the done button's layout params, so both views must
        // come from the inflated layout.
        if (actionDone != null) {
            LayoutParams pointLl = (LayoutParams) cornerPoint.getLayoutParams();
            LayoutParams actionDoneLp = (LayoutParams) actionDone.getLayoutParams();
            // The top margin is lowered by the point's height, so the point ends where the done
            // button's top margin ends. For example, a done top margin of 20 and a point height of
            // 8 give a point top margin of 12.
            pointLl.topMargin = actionDoneLp.topMargin - pointLl.height;

            // In RTL the done button is measured unconstrained to get its natural width, and the
            // point's end margin becomes the done end margin plus that width, e.g. 16 + 60 = 76.
            // In LTR it is the done end margin minus the point's own width, e.g. 16 - 8 = 8.
            if (ResourceUtils.isRTL(context)) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                actionDone.measure(widthMeasureSpec, heightMeasureSpec);

                int marginEnd = actionDoneLp.getMarginEnd();
                pointLl.setMarginEnd(marginEnd + actionDone.getMeasuredWidth());
            } else {
                pointLl.setMarginEnd(actionDoneLp.getMarginEnd() - pointLl.width);
            }

            cornerPoint.setLayoutParams(pointLl);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Context context = getContext();
        if (context instanceof BaseActivity) {
            BaseActivity locateActivity = (BaseActivity) context;
        }
    }

    public void setActionDoneEnable(boolean enabled) {
        if (actionDone != null) {
            actionDone.setEnabled(enabled);
        }
    }

    public void setActionImageDoneEnable(boolean enabled) {
        if (textActionDone != null) {
            textActionDone.setEnabled(enabled);
        }
    }

    /**
     * Only a real change is applied. The new padding is posted to run after the current message,
     * and it sets horizontal padding only, e.g. adjustPadding 24 gives setPadding(24, 0, 24, 0).
     * Top and bottom padding are reset to 0 in both modes.
     */
    public void setContentNarrowMode(boolean narrowMode) {
        if (narrowMode == contentNarrowMode) {
            return;
        }

        contentNarrowMode = narrowMode;
        int padding = narrowMode ? adjustPadding : 0;
        post(new Runnable() {
            @Override
            public void run() {
                setPadding(padding, 0, padding, 0);
            }
        });
    }

    /**
     * Delegates directly to the corner point, so this assumes the constructor found it in the
     * layout.
     */
    public void setIsDrawTips(boolean isDrawTips) {
        cornerPoint.setShowState(isDrawTips);
    }

    /**
     * The title may be hidden by default, so setting text also makes it visible and mirrors the
     * text into the content description.
     */
    public void setTitle(CharSequence titleText) {
        title.setVisibility(VISIBLE);
        title.setText(titleText);
        title.setContentDescription(titleText);
    }

    public void setTitleBackground(int backgroundRes) {
        title.setBackgroundResource(backgroundRes);
    }

    public void setTitleContentDescription(String description) {
        title.setContentDescription(description);
    }

    public void setTitleSelected(boolean isSelected) {
        title.setSelected(isSelected);
    }
}
