/*
 * Answers orientation queries from the held Activity, which must be non-null whenever either
 * method runs.
 */
package com.oplus.gallery.pictureeditorpage.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.gallery.photoeditor.common.IOrientationManager;

/**
 * 屏幕旋转方向信息管理类。
 */
public class OrientationManager implements IOrientationManager {

    /**
     * 需要管理屏幕是否屏幕发生旋转的当前的Activity.
     */
    public Activity activity;

    public OrientationManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取当前屏幕状态(0/1/2/3, 分别是屏幕方向旋转0度、90度、180度、270度)
     *
     * @return 屏幕旋转方向
     */
    @Override
    public int getDisplayRotation() {
        // Returns the default display's rotation index from Display.getRotation and logs it on
        // every call.
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        CommonUtils2.logDebug("rotation = ", rotation, "OrientationManager");
        return rotation;
    }

    /**
     * Reads the current resource configuration, so a landscape, square or undefined orientation
     * all give false.
     */
    @Override
    public boolean isPortrait() {
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
