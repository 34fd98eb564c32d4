/*
 * Builds a checkable button from an ImageView and a TextView inside a LinearLayout, configured
 * from CollageIconButton XML attributes. The constructor reads icon, background, text, colours,
 * icon visibility, text height, text size and text position, builds a three-state tint list from
 * the colours, then arranges the children and applies the current state. textPosition decides both
 * the child order in arrangeViews and how onMeasure combines the children's sizes. Every state
 * refresh goes through updateState, which picks the background drawable, the icon drawable and the
 * text colour for checked, enabled or disabled.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oplus.aiunit.vision.IconButtonAttachListener;
import com.oplus.gallery.collagepage.R;
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;

public class IconButton extends LinearLayout {
    /**
     * Holds only state_checked, not state_enabled, so anything looked up with it matches checked
     * specs alone.
     */
    public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    public static final String TAG = "IconButton";
    /**
     * The textColor attribute may replace checkedColor and enabledColor; disabledColor is never
     * read from XML.
     */
    public int checkedColor = Color.WHITE;
    public int enabledColor = 0x66ffffff;
    public int disabledColor = 0x33ffffff;

    public boolean checked = false;

    public Drawable buttonBackground = null;
    public Drawable icon = null;
    public ImageView iconView = null;
    public TextView textView = null;
    /**
     * BelowIcon is also the default used when the textPosition attribute is read.
     */
    public TextPosition textPosition = TextPosition.BelowIcon;

    /**
     * Built at the end of the constructor from the three colours; when set, it takes priority over
     * those fields in updateState.
     */
    public ColorStateList tintColor = null;

    /**
     * Registered with the view itself; clickListener only stores any other listener passed to
     * setOnClickListener.
     */
    public OnClickListener internalClickListener = null;
    public OnClickListener clickListener = null;

    public OnCheckedChangeListener checkedChangeListener = null;

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public IconButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Created before the call so setOnClickListener recognises it and hands it to the
        // superclass.
        internalClickListener = new CheckToggleListener(this);
        setOnClickListener(internalClickListener);

        addOnAttachStateChangeListener(new IconButtonAttachListener(this));

        // Three separate wrap-content parameter sets: the first two get centre gravity for the
        // icon and the text, the third is applied to the button.
        LinearLayout.LayoutParams layoutParamsMatchParent = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParamsLayout = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Children are built from the context only, so attributes in the XML tag apply to the
        // button alone.
        iconView = new ImageView(context);
        textView = new TextView(context);

        layoutParamsMatchParent.gravity = Gravity.CENTER;
        layoutParams.gravity = Gravity.CENTER;

        // Non-clickable children do not consume touches, so clicks on the icon or text reach the
        // button's own listener.
        iconView.setClickable(false);
        textView.setClickable(false);

        iconView.setLayoutParams(layoutParamsMatchParent);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.TRANSPARENT);

        setLayoutParams(layoutParamsLayout);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
            R.styleable.CollageIconButton, defStyleAttr, 0);
        // Only attributes present on the tag are visited, so each unset one leaves its field or
        // child default untouched.
        int indexCount = typedArray.getIndexCount();
        for (int typedArrayIndex = 0; typedArrayIndex < indexCount; typedArrayIndex++) {
            int currentIndex = typedArray.getIndex(typedArrayIndex);
            if (currentIndex == R.styleable.CollageIconButton_collage_icon) {
                icon = typedArray.getDrawable(currentIndex);
                if (icon != null) {
                    // Forced into the enabled state and bounded to its minimum size; iconView
                    // shows the child drawable that state selects.
                    icon.setState(View.ENABLED_STATE_SET);
                    Drawable drawable = this.icon;
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), this.icon.getMinimumHeight());
                    if (iconView != null) {
                        iconView.setImageDrawable(this.icon.getCurrent());
                    }
                }
            } else if (currentIndex == R.styleable.CollageIconButton_collage_button_background) {
                buttonBackground = typedArray.getDrawable(currentIndex);
                if (buttonBackground != null) {
                    buttonBackground.setState(View.ENABLED_STATE_SET);
                }
            } else if (currentIndex == R.styleable.CollageIconButton_collage_text) {
                textView.setText(typedArray.getResourceId(currentIndex, 0));
            } else if (currentIndex == R.styleable.CollageIconButton_collage_textColor) {
                int resourceId = typedArray.getResourceId(currentIndex, 0);
                if (resourceId != 0) {
                    // Each colour is looked up for its own state and falls back to the value
                    // already held when the list has no matching spec.
                    ColorStateList colorStateList = context.getColorStateList(resourceId);
                    if (colorStateList != null) {
                        checkedColor = colorStateList.getColorForState(CHECKED_STATE_SET, checkedColor);
                        enabledColor = colorStateList.getColorForState(ENABLED_STATE_SET, enabledColor);
                    }
                }
            } else if (currentIndex == R.styleable.CollageIconButton_collage_isShowIcon) {
                // The icon stays visible unless the attribute is explicitly false.
                boolean showIcon = typedArray.getBoolean(currentIndex, true);
                if (iconView != null) {
                    if (!showIcon) {
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (currentIndex == R.styleable.CollageIconButton_collage_textViewHeight) {
                textView.setHeight(typedArray.getDimensionPixelSize(currentIndex, 0));
            } else if (currentIndex == R.styleable.CollageIconButton_collage_textContentSize) {
                // The size is in pixels; the fallback is the current text size truncated to int.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(currentIndex,
                    (int) textView.getTextSize()));
            } else if (currentIndex == R.styleable.CollageIconButton_collage_textPosition) {
                // The stored int is mapped through valueOf(int), with BelowIcon's value 3 as the
                // default.
                textPosition = TextPosition.valueOf(typedArray.getInt(currentIndex, TextPosition.BelowIcon.getIntValue()));
            }
        }
        typedArray.recycle();

        // A colour list returns the first spec that matches, so order matters: a checked state
        // gets checkedColor even if also enabled, an unchecked enabled state gets enabledColor,
        // and the empty spec matches anything else, giving disabledColor.
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_checked },  // checked
            new int[] { android.R.attr.state_enabled },  // unchecked
            new int[] { },  // default
        };

        int[] colors = new int[] {
            checkedColor,
            enabledColor,
            disabledColor,
        };

        tintColor = new ColorStateList(states, colors);

        textView.setTypeface(TypefaceUtil.SANS_SERIF_MEDIUM);
        arrangeViews();
        updateState();
    }

    /**
     * All children are removed before re-adding, so this can run again after any position change;
     * LinearLayout places them in the order added. Only OnlyIcon sets the layout direction, to
     * left-to-right, and no other case resets it.
     */
    public final void arrangeViews() {
        switch (textPosition) {
            case LeftOfIcon:
                setOrientation(LinearLayout.HORIZONTAL);
                removeAllViews();
                addView(textView);
                addView(iconView);
                break;
            case RightOfIcon:
                setOrientation(LinearLayout.HORIZONTAL);
                removeAllViews();
                addView(iconView);
                addView(textView);
                break;
            case AboveIcon:
                setOrientation(LinearLayout.VERTICAL);
                removeAllViews();
                addView(textView);
                addView(iconView);
                break;
            case BelowIcon:
                setOrientation(LinearLayout.VERTICAL);
                removeAllViews();
                addView(iconView);
                addView(textView);
                break;
            case OnlyIcon:
                setLayoutDirection(LAYOUT_DIRECTION_LTR);
                setOrientation(LinearLayout.HORIZONTAL);
                removeAllViews();
                addView(iconView);
                break;
            case OnlyText:
                setOrientation(LinearLayout.VERTICAL);
                removeAllViews();
                addView(textView);
                break;
            default:
                break;
        }
    }

    /**
     * Checked takes precedence over enabled: a checked disabled button reports CHECKED_STATE_SET,
     * an unchecked disabled one the empty set.
     */
    private int[] getCurrentViewState() {
        return checked ? CHECKED_STATE_SET
            : (isEnabled() ? LinearLayout.ENABLED_STATE_SET : LinearLayout.EMPTY_STATE_SET);
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure is not called; the icon gets the parent's specs unchanged, the
        // text an at-most limit of the parent's sizes.
        iconView.measure(widthMeasureSpec, heightMeasureSpec);
        textView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.AT_MOST));

        int widthMeasure = 0;
        int heightMeasure = 0;

        // Side-by-side positions add widths and take the taller height; for example RightOfIcon
        // with a 48x48 icon and 60x20 text measures 108x48.
        switch (textPosition) {
            case LeftOfIcon:
            case RightOfIcon:
                heightMeasure = Math.max(iconView.getMeasuredHeight(), textView.getMeasuredHeight());
                widthMeasure = iconView.getMeasuredWidth() + textView.getMeasuredWidth();
                break;
            case AboveIcon:
            case BelowIcon:
                widthMeasure = Math.max(iconView.getMeasuredWidth(), textView.getMeasuredWidth());
                heightMeasure = iconView.getMeasuredHeight() + textView.getMeasuredHeight();
                break;
            case OnlyIcon:
                widthMeasure = iconView.getMeasuredWidth();
                heightMeasure = iconView.getMeasuredHeight();
                break;
            case OnlyText:
                widthMeasure = textView.getMeasuredWidth();
                heightMeasure = textView.getMeasuredHeight();
                break;
            default:
                break;
        }

        int intrinsicHeight = 0;
        // The background's intrinsic size acts as a minimum: the 108x48 example with a 120x40
        // background becomes 120x48. A drawable without an intrinsic size reports -1, which the
        // max ignores.
        int intrinsicWidth = buttonBackground != null ? this.buttonBackground.getIntrinsicWidth() : 0;

        if (this.buttonBackground != null) {
            intrinsicHeight = buttonBackground.getIntrinsicHeight();
        }
        setMeasuredDimension(Math.max(widthMeasure, intrinsicWidth),
            Math.max(heightMeasure, intrinsicHeight));
    }

    /**
     * Stores the value and refreshes the visuals; no listener is called here.
     */
    public void setChecked(boolean newChecked) {
        checked = newChecked;
        updateState();
    }

    public void setIcon(int resId) {
        // Set up like the XML icon, forced into the enabled state without updateState, so a
        // checked button shows the enabled drawable until the next refresh; a null result clears
        // the image.
        icon = getContext().getDrawable(resId);
        if (icon != null) {
            icon.setState(View.ENABLED_STATE_SET);
            Drawable drawable = this.icon;
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), this.icon.getMinimumHeight());
            iconView.setImageDrawable(this.icon.getCurrent());
        } else {
            iconView.setImageDrawable(null);
        }
    }

    public void setIcon(Drawable drawable) {
        // Same setup as the resource version; null clears the image.
        icon = drawable;
        if (icon != null) {
            icon.setState(View.ENABLED_STATE_SET);
            Drawable iconDrawable = this.icon;
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), this.icon.getMinimumHeight());
            iconView.setImageDrawable(this.icon.getCurrent());
            return;
        }
        iconView.setImageDrawable(null);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        checkedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Only the internal listener is registered with the view; any other listener just replaces
        // the one stored in clickListener.
        if (this.internalClickListener != onClickListener) {
            clickListener = onClickListener;
        } else {
            super.setOnClickListener(onClickListener);
        }
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

    public void setTextPosition(TextPosition textPosition2) {
        textPosition = textPosition2;
        // Rebuilds the child order at once for the new position.
        arrangeViews();
    }

    public void setTextSize(float size) {
        // TextView reads a bare float size as scaled pixels; the two-argument version takes an
        // explicit unit.
        textView.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setTintColor(ColorStateList colorStateList) {
        // No refresh here; the new list takes effect at the next updateState.
        tintColor = colorStateList;
    }

    public void updateState() {
        Drawable drawable = this.buttonBackground;
        if (drawable != null) {
            // The background's selected child for the current state is bounded to the view's
            // present size and installed as the background.
            drawable.setState(getCurrentViewState());
            Drawable current = drawable.getCurrent();
            current.setBounds(0, 0, getWidth(), getHeight());
            setBackground(current);
        }
        int[] stateSet = getCurrentViewState();
        if (icon != null) {
            int color;
            // Without a tint list, the three colour fields are picked in the same precedence as
            // getCurrentViewState.
            if (tintColor != null) {
                int defaultColor = this.tintColor.getDefaultColor();
                color = tintColor.getColorForState(stateSet, defaultColor);
            } else {
                color = checked ? checkedColor : (isEnabled() ? enabledColor : disabledColor);
            }

            // The chosen colour goes to the text only; the icon shows whichever drawable its own
            // state selects.
            icon.setState(stateSet);
            iconView.setImageDrawable(this.icon.getCurrent());
            textView.setTextColor(color);
        } else {
            // Without an icon, the text colour changes only when a tint list exists.
            ColorStateList colorStateList = tintColor;
            if (colorStateList != null) {
                int defaultColor2 = colorStateList.getDefaultColor();
                int colorForState = tintColor.getColorForState(stateSet, defaultColor2);
                textView.setTextColor(colorForState);
            }
        }
        invalidate();
    }

    public enum TextPosition {
        LeftOfIcon(0),
        RightOfIcon(1),
        AboveIcon(2),
        BelowIcon(3),
        OnlyIcon(4),
        OnlyText(5);

        private int mValue = 0;

        TextPosition(int value) {
            this.mValue = value;
        }

        public int getIntValue() {
            return mValue;
        }

        /**
         * Maps 0 to 5 to the constants with those values; any other number gives null.
         */
        public static TextPosition valueOf(int resId) {
            switch (resId) {
                case 0:
                    return LeftOfIcon;
                case 1:
                    return RightOfIcon;
                case 2:
                    return AboveIcon;
                case 3:
                    return BelowIcon;
                case 4:
                    return OnlyIcon;
                case 5:
                    return OnlyText;
                default:
                    return null;
            }
        }
    }

    public interface OnCheckedChangeListener {
        /**
         * Receives the button's view and its new checked state.
         */
        void onCheckedChanged(View view, boolean isChecked);
    }
}
