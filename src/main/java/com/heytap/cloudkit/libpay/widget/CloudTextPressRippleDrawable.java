/*
 * Builds a ripple background for pressed text. It takes the ripple colour from a resource
 * colour-state list and uses a transparent content layer, so nothing is drawn while idle.
 * CloudTextPressMaskDrawable clips the ripple to a pill shape.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.heytap.cloudkit.libpay.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CloudTextPressRippleDrawable extends RippleDrawable {

    public CloudTextPressRippleDrawable(Context context) {
        super(ContextCompat.getColorStateList(context, R.color.cloudkit_text_ripple_bg_color),
                new ColorDrawable(Color.TRANSPARENT), new CloudTextPressMaskDrawable());

        int paddingHorizontal = context.getResources().getDimensionPixelOffset(R.dimen.cloudkit_text_ripple_bg_padding_horizontal);
        int paddingVertical = context.getResources().getDimensionPixelOffset(R.dimen.cloudkit_text_ripple_bg_padding_vertical);
        // Sets the padding that this drawable reports. The horizontal resource value goes on the
        // left and right, and the vertical value goes on the top and bottom.
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }
}
