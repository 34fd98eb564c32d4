/*
 * Lets a page expose and accept its image and video selection input data through a getter and
 * setter.
 */
package com.oplus.gallery.business_lib.selectionpage;

import org.jetbrains.annotations.NotNull;

public interface ISelectionPage {
    /**
     * 获取图片、视频选择的输入数据
     */
    @NotNull
    SelectInputData getSelectInputData();

    /**
     * 设置图片、视频选择页面输入数据，该类的所有实现类的该方法都需要设置为public。
     */
    void setSelectInputData(@NotNull SelectInputData selectInputData);
}
