/*
 * Shows an unpaid-order prompt with a title and two buttons. If a title or button text is null or
 * empty, a string resource is used instead, and both buttons take the given colour. The
 * constructor inflates and fills the views at once and sizes the root to 320dp wide. It adds a
 * 24dp bottom margin except on a normal portrait screen. onCreate then centres the window at
 * wrap-content size with a 40% dim and an animation style. Clicks on the two buttons go to the
 * listener as BUTTON_POSITIVE or BUTTON_NEGATIVE; this class does not dismiss the dialog.
 */
package com.heytap.cloudkit.libpay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.utils.CloudScreeUtils;
import com.heytap.cloudkit.libpay.R;

public class CloudUnpaidOrderDialog extends Dialog implements View.OnClickListener {

    /**
     * Applied to both button labels; the title keeps the colour from the layout.
     */
    public final int textColor;
    public final String titleText;
    public final String negativeText;
    public final String positiveText;
    public final DialogInterface.OnClickListener clickListener;


    public CloudUnpaidOrderDialog(@NonNull Context context, @ColorInt int textColor, @Nullable DialogInterface.OnClickListener listener,
            String title, String negativeText, String positiveText) {
        super(context);
        this.textColor = textColor;
        this.clickListener = listener;
        this.titleText = title;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        // Only outside touches are blocked from cancelling; the cancelable setting is left as it
        // is.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.cloudkit_alert_dialog);

        View view = findViewById(R.id.alert_dialog_root);
        // The cast needs the root's parent to give FrameLayout.LayoutParams; the fields below
        // change that object in place.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        boolean isNormalPortraitScreen = CloudScreeUtils.isNormalPortraitScreen(getContext());
        layoutParams.width = CloudScreeUtils.dp2px(getContext(), 320);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (isNormalPortraitScreen) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = CloudScreeUtils.dp2px(getContext(), 24);
        }

        ((TextView) findViewById(R.id.alert_dialog_title)).setText(TextUtils.isEmpty(titleText) ?
                getContext().getString(R.string.cloudkit_upgrade_has_unpaid_order_dialog_title) : titleText);
        // Fallback example: passing null or "" for positiveText shows the
        // cloudkit_upgrade_pay_order string.
        TextView positive = findViewById(R.id.alert_dialog_positive);
        TextView negative = findViewById(R.id.alert_dialog_negative);
        positive.setTextColor(textColor);
        negative.setTextColor(textColor);
        positive.setText(TextUtils.isEmpty(positiveText) ? getContext().getString(R.string.cloudkit_upgrade_pay_order) : positiveText);
        negative.setText(TextUtils.isEmpty(negativeText) ? getContext().getString(R.string.cloudkit_upgrade_cancel_order) : negativeText);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, both buttons do nothing, because closing is left to the listener.
        if (clickListener == null) return;
        // Views are matched by id, so a click from any other view is ignored.
        if (v.getId() == R.id.alert_dialog_positive) {
            clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (v.getId() == R.id.alert_dialog_negative) {
            clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置弹窗大小和动效
        Window window = getWindow();
        // getWindow can return null, so the attributes are only applied when a window exists.
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attr.gravity = Gravity.CENTER;
            attr.dimAmount = 0.4F;
            attr.windowAnimations = R.style.CloudAlertDialogAnimationStyle;
            window.setAttributes(attr);
        }
    }
}
