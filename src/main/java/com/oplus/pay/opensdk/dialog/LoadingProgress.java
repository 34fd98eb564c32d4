/*
 * Shows a loading dialog that fills its owner activity's screen and hides the system bars. The
 * constructors bind the owner activity. onCreate sizes the window from that activity's display
 * metrics. onStart applies immersive flags each time the dialog starts.
 */
package com.oplus.pay.opensdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.oplus.pay.opensdk.R;

public class LoadingProgress extends Dialog {

    public LoadingProgress(Context context) {
        super(context, R.style.MyDialog);
        // The cast requires the context to be an Activity, or a ClassCastException is thrown here;
        // onCreate relies on this owner to read display metrics.
        this.setOwnerActivity((Activity) context);
    }

    public LoadingProgress(Context context, int themeId) {
        super(context, themeId);
        this.setOwnerActivity((Activity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
// 此处是全屏的效果（可根据自己需求去掉）
        DisplayMetrics dm = new DisplayMetrics();
        getOwnerActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Width and height take the display's pixel size, e.g. 1080x2400, so the dialog window
        // covers the full screen.
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        p.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(p);
    }

    /**
     * 设置沉浸式状态栏
     */
    @Override
    public void onStart() {
        super.onStart();
        // Setting the flags in onStart, not onCreate, means they are applied again each time the
        // dialog is shown.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }
}
