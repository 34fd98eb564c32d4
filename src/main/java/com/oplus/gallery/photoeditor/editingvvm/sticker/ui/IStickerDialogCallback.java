/*
 * Declares the callbacks a sticker dialog uses, split into matching pairs for recent stickers and
 * custom stickers: clearing selection state, toggling select-all, handling a single tap by index,
 * loading data and deleting the selection. Three methods take a Kotlin Function1 over
 * StickerSelectionBean returning Unit, so a Java implementation receives a lambda that works on
 * the current selection, for the edit-mode title, selection changes and the delete confirmation.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui;

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSelectionBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IStickerDialogCallback {

    /**
     * 清空普通贴纸状态
     */
    void clearRecentState();

    /**
     * 清空自定义贴纸状态
     */
    void clearCustomState();

    /**
     * 进入编辑模式
     */
    void enterEditMode();

    /**
     * 删除按钮点击事件
     */
    void deleteRecentSelectSticker();

    /**
     * 删除自定义按钮点击事件
     */
    void deleteCustomSelectSticker();

    /**
     * 设置弹窗title
     */
    void setEditModeTitle(@NotNull Function1<? super StickerSelectionBean, Unit> function);

    /**
     * 选项变化事件回调
     */
    void onSelectChange(@NotNull Function1<? super StickerSelectionBean, Unit> function);

    /**
     * 选中全部普通贴纸状态更改
     */
    void enableRecentSelectAll(boolean enableSelectAll);

    /**
     * 选中全部自定义贴纸状态更改
     */
    void enableCustomSelectAll(boolean enableSelectAll);

    /**
     * 点击贴纸事件回调
     *
     * @param position 当前贴纸的index
     */
    void clickRecentStickerSingle(int position);

    /**
     * 点击自定义贴纸事件回调
     *
     * @param position 当前贴纸的index
     */
    void clickCustomSickerSingle(int position);

    /**
     * 初始化普通贴纸数据
     */
    void initRecentData();

    /**
     * 初始化自定义贴纸数据
     */
    void initCustomData();

    /**
     * 删除弹窗点击事件
     */
    void showDeleteConfirmDialog(@NotNull Function1<? super StickerSelectionBean, Unit> deleteFunction);
}
