/*
 * Supplies the details panel with its content view and styles the dialog's window bars.
 * onCreateView returns the helper's prepared placeholder view. onCreateDialog sets the navigation
 * bar from the helper activity's orientation and night mode.
 */
package com.oplus.aiunit.vision;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.oplus.gallery.business_lib.ui.dialog.DetailsDialogHelper;
import com.oplus.gallery.foundation.ui.systembar.SystemBarController;
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog;
import com.oplus.gallery.standard_lib.ui.panel.ViewFragment;

/**
 * 参考视图对话框设置
 */
public final class DetailsDialogCallback implements ViewFragment.OnCreateViewCallback, PanelDialog.OnCreateDialogListener 
{
    /**
     * 详情辅助类
     */
    public final DetailsDialogHelper detailsHelper;

    /**
     * 构造函数
     *
     * @param detailsHelper 详情辅助类
     */
    public DetailsDialogCallback(final DetailsDialogHelper detailsHelper) {
        this.detailsHelper = detailsHelper;
    }

    /**
     * 对话框配置
     *
     * @param dialog 对话框
     */
    @Override
    public void onCreateDialog(Dialog dialog) {
        DetailsDialogHelper helper = this.detailsHelper;
        Window window = dialog.getWindow();
        // With no window nothing is styled, not even the activity's navigation bar colour.
        if (window != null) {
            SystemBarController controller = new SystemBarController(window);
            boolean nightMode = COUIDarkModeUtil.isNightMode(helper.activity);
            // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, so any other orientation,
            // including undefined, takes the landscape branch.
            boolean isPortrait = helper.activity.getResources().getConfiguration().orientation == 1;
            // The activity's navigation bar colour is set to 0, fully transparent, in every case
            // before the orientation-specific settings below.
            helper.activity.setNaviBarColor(0);
            if (!isPortrait) {
                // 横屏时全屏显示
                window.setFlags(1024, 1024);
                helper.activity.setNaviBarAppearance(false);
            } else if (!nightMode) {
                controller.setNaviBarColor(-1);
                controller.setNaviBarAppearance(true);
            }
        }
    }

    /**
     * 创建View实例
     *
     * @param inflater 布局扩展器
     * @param container Fragment ViewGroup
     * @param savedState 存储状态
     * @return View 视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Returns the same helper-owned view on every call instead of inflating a new one.
        return this.detailsHelper.placeholderView;
    }
}
