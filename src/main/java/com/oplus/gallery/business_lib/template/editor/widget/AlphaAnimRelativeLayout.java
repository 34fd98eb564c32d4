/*
 * RelativeLayout that sets its own alpha from its state, using default, pressed and disabled
 * values read from XML attributes. The disabled alpha wins when the view is not enabled or is in
 * disable style. Pressing changes alpha only when neither applies.
 */
package com.oplus.gallery.business_lib.template.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.basebiz.R;

public class AlphaAnimRelativeLayout extends RelativeLayout {
    /**
     * Each alpha falls back to 1 when its attribute is absent, so an unstyled layout stays fully
     * opaque in every state.
     */
    public float pressedAlpha = 1.0f;

    public float defaultAlpha = 1.0f;

    public float disabledAlpha = 1.0f;

    public boolean inDisableStyle = false;

    public AlphaAnimRelativeLayout(final Context context) {
        this(context, null);
    }

    public AlphaAnimRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaAnimRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AlphaAnimRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.base_view);
        pressedAlpha = array.getFloat(R.styleable.base_view_base_pressedAlpha, 1f);
        defaultAlpha = array.getFloat(R.styleable.base_view_base_defaultAlpha, 1f);
        disabledAlpha = array.getFloat(R.styleable.base_view_base_disabledAlpha, 1f);
        array.recycle();

        // inDisableStyle is still false here, so the first alpha depends only on the enabled
        // state.
        refreshAlpha(!isEnabled(), inDisableStyle);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Alpha is recomputed only when the enabled state actually changes, and before super
        // applies it.
        if (enabled != isEnabled()) {
            refreshAlpha(!enabled, inDisableStyle);
        }
        super.setEnabled(enabled);
    }

    // Uses the disabled alpha if either flag is set, else the default alpha.
    public final void refreshAlpha(final boolean disable, final boolean inDisableStyle) {
        setAlpha(disable || inDisableStyle ? disabledAlpha : defaultAlpha);
    }

    @Override
    public void dispatchSetPressed(final boolean pressed) {
        super.dispatchSetPressed(pressed);

        LogAndStringHelper.appendAndLog(LogAndStringHelper.buildStringWithFlag("dispatchSetPressed pressed:", pressed, " mIsInDisableStyle: "),
                inDisableStyle, "AlphaAnimRelativeLayout");
        if (inDisableStyle) {
            return;
        }

        if (isEnabled()) {
            // With pressedAlpha 0.5 and defaultAlpha 1, pressing sets alpha 0.5 and releasing
            // restores 1.
            setAlpha(pressed ? pressedAlpha : defaultAlpha);
        }
    }

    public void setIsInDisableStyle(final boolean inDisableStyle) {
        if (this.inDisableStyle != inDisableStyle) {
            this.inDisableStyle = inDisableStyle;
            // refreshAlpha ORs its two flags, so their order here does not change the result.
            refreshAlpha(inDisableStyle, !isEnabled());
        }
    }
}
