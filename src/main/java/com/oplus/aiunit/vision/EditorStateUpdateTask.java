/*
 * Runnable that carries out a pending editor state switch stored in EditorNavigateState, then
 * makes the toolbar and bottom action bar clickable again.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState;

/**
 * 切换到待切换的编辑状态，并恢复工具栏和底部操作栏的点击
 */
public class EditorStateUpdateTask implements Runnable {

    public final EditorNavigateState state;

    /**
     * 构造函数
     *
     * @param state 状态
     */
    public EditorStateUpdateTask(EditorNavigateState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (Config.GLog.DEBUG_CLICK_MENU) {
            LogHelper.appendAndLog(new StringBuilder("updateEditStatus, mNewStateId: "), this.state.mNewStateId, "EditorNavigateState");
        }
        // The pending id and position are read and reset to -1 before switching. Each request is
        // therefore used once, and a request that switchState itself queues is not wiped
        // afterwards.
        int id = this.state.mNewStateId;
        int position = this.state.mItemPosition;
        this.state.mNewStateId = -1;
        this.state.mItemPosition = -1;
        this.state.switchState(id, position);
        this.state.setToolBarClickable(true);
        this.state.setBottomActionBarClickable(true);
    }
}
