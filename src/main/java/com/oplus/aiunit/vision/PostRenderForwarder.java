/*
 * After each GL render pass, passes the post-render callback to the UI controller of the top state
 * in the editor state manager. It does nothing when there is no state or no controller.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.photoeditor.gl.widget.GLRoot;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;

/**
 * 将渲染后回调转发给当前状态的UI控制器
 */
public final class PostRenderForwarder implements GLRoot.OnPostRenderListener {
    public final EditorStateManager stateManager;

    /**
     * 渲染后
     */
    @Override
    public final void onPostRender() {
        // The top state is looked up on every callback, so after a state switch the new state's
        // controller gets the call without registering again.
        EditorBaseState state = this.stateManager.peekState();
        if (state != null && state.getUIController() != null) {
            state.getUIController().onPostRender();
            return;
        }
    }

    /**
     * 构造函数
     *
     * @param stateManager 状态管理器
     */
    public PostRenderForwarder(final EditorStateManager stateManager) {
        this.stateManager = stateManager;
    }
}
