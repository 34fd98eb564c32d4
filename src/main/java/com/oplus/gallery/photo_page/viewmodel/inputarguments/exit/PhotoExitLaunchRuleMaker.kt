package com.oplus.gallery.photo_page.viewmodel.inputarguments.exit

import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.rule.DefaultLaunchPageRule
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.rule.IPhotoLaunchPageRule

/**
 * 根据输入条件生产出口导航规则, 来决定页面关闭时是否需要显示其他的页面或跳转到其他页面.
 */
class PhotoExitLaunchRuleMaker {
    /**
     * 根据查看图片时的输入条件以及图片信息判断出口导航规则
     */
    fun makeExitLaunchRule(
        dataSource: PhotoInputArgumentsViewModel.DataSource
    ): IPhotoLaunchPageRule {
        // 目前总是使用默认规则
        return DefaultLaunchPageRule()
    }
}
