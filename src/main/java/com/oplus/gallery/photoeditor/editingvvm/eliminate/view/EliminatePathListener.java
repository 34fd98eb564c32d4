package com.oplus.gallery.photoeditor.editingvvm.eliminate.view;

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath;

import org.jetbrains.annotations.Nullable;

/**
 * 智能消除路径监听
 */
public interface EliminatePathListener {
    /**
     * 路径开始
     */
    void onPathStart();

    /**
     * 路径取消
     */
    void onPathCancel();

    /**
     * 路径结束
     */
    void onPathEnd(@Nullable EliminatePath entry);
}
