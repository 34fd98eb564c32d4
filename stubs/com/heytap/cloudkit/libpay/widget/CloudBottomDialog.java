// Stand-in for the cloud storage shop's bottom sheet dialog: a plain dialog at the bottom of the
// screen.
package com.heytap.cloudkit.libpay.widget;

import android.app.Dialog;
import android.content.Context;

public class CloudBottomDialog extends Dialog {
    public CloudBottomDialog(Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().setGravity(android.view.Gravity.BOTTOM);
        }
    }
}
