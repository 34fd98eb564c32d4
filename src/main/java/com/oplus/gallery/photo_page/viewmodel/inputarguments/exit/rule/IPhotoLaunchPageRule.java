package com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.rule;

import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel;
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.PhotoLaunchArguments;

import org.jetbrains.annotations.NotNull;

/**
 * 退出启动页的规则接口
 * 通过启动页返回信息和PhotoViewModel
 * 判断是否需要直接跳到指定的uri
 */
public interface IPhotoLaunchPageRule {

    /**
     * 满足条件的对象执行对应的规则
     */
    boolean isShouldLaunchPage(@NotNull PhotoViewModel photoViewModel);

    /**
     * 获取启动页的参数
     */
    @NotNull
    PhotoLaunchArguments getLaunchArguments(@NotNull PhotoViewModel photoViewModel);
}
