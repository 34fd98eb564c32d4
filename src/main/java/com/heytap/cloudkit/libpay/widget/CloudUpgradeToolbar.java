/*
 * Wraps an inflated title bar that holds a back button and a title, and passes click listeners and
 * text through to those two views. setTitleIsCenter switches the bar to a centred title with no
 * back button.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.heytap.cloudkit.libpay.R;

public class CloudUpgradeToolbar extends FrameLayout {
    public AppCompatImageView backButton;
    public AppCompatTextView titleView;

    public CloudUpgradeToolbar(@NonNull Context context) {
        this(context, null);
    }

    public CloudUpgradeToolbar(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CloudUpgradeToolbar(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Inflating into this frame makes the ids looked up below available.
        View.inflate(getContext(), R.layout.cloudkit_upgrade_dialog_toolbar, this);
        this.backButton = (AppCompatImageView) findViewById(R.id.iv_upgrade_back_pressed);
        this.titleView = (AppCompatTextView) findViewById(R.id.tv_upgrade_title);
    }

    public void setOnBackPressed(OnClickListener onClickListener) {
        this.backButton.setOnClickListener(onClickListener);
    }

    public void setTitle(String str) {
        this.titleView.setText(str);
    }

    public void setTitleIsCenter(boolean z) {
        // Only true is handled; passing false leaves the current layout unchanged and does not
        // restore the back button.
        if (z) {
            this.backButton.setVisibility(8);
            // Edits the title's existing layout params in place: a start margin of 0 and gravity
            // CENTER (17) put the title in the middle of the frame.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.titleView.getLayoutParams();
            layoutParams.setMarginStart(0);
            layoutParams.gravity = 17;
        }
    }

    /**
     * Overload of the String setter that takes a string resource id.
     */
    public void setTitle(int i) {
        this.titleView.setText(i);
    }
}
