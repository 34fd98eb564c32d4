/*
 * Lets a page expose and accept its album-selection input data through a getter and setter pair.
 */
package com.oplus.gallery.business_lib.selectionpage;

import org.jetbrains.annotations.NotNull;

public interface ISelectionAlbumPage {
    @NotNull
    SelectAlbumInputData getSelectAlbumInputData();

    /**
     * 设置图片选择相册页面输入数据，该类的所有实现类的该方法都需要设置为public。
     */
    void setSelectAlbumInputData(@NotNull SelectAlbumInputData selectAlbumInputData);
}
