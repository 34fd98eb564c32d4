/*
 * Serves as a ShapeDrawable that rebuilds its shape on each bounds change as a rounded rectangle,
 * with every radius set to half the shorter side. CloudTextPressRippleDrawable uses it as its
 * mask.
 */
package com.heytap.cloudkit.libpay.widget;

import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class CloudTextPressMaskDrawable extends ShapeDrawable {

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // For example, bounds of 200 by 60 give a radius of 30, which makes a pill shape.
        float soft = Math.min(width, height) / 2f;
        float[] outerRadii = new float[]{soft, soft, soft, soft, soft, soft, soft, soft};
        setShape(new RoundRectShape(outerRadii, null, null));
    }
}
