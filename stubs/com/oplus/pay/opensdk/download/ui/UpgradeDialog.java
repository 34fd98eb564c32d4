// Stand-in for the payment SDK's upgrade dialog: a plain dialog whose buttons report their index.
package com.oplus.pay.opensdk.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class UpgradeDialog extends Dialog {
    public interface OnClickListener {
        void onClick(int which);
    }

    private OnClickListener listener;

    public UpgradeDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    private static void click(UpgradeDialog dialog, int which) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onClick(which);
        }
    }

    /** Left button. */
    public static void a(UpgradeDialog dialog, View view) {
        click(dialog, 0);
    }

    /** Right button. */
    public static void b(UpgradeDialog dialog, View view) {
        click(dialog, 1);
    }

    /** Close. */
    public static void c(UpgradeDialog dialog, View view) {
        click(dialog, -1);
    }
}
