package com.oplus.gallery.photoeditor.editingvvm.menu

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

/**
 * 多行菜单列表
 *
 * @property menuList 依赖lib的菜单数据集合
 */
data class MultiMenuListViewData(val menuList: List<List<EditorMenuItemViewData>>)
