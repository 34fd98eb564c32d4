/*
 * Component that only carries the task context: its lifecycle hooks are the defaults, and release
 * just detaches it from the context.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.action.IContext;

import org.jetbrains.annotations.Nullable;

/**
 * 任务中的上下文组件
 * 这个组件自身没有任何状态处理功能
 */
public class ContextComponent extends DefaultStateComponent {

    public ContextComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    /**
     * 释放的时候仅解除上下文绑定
     */
    @Override
    public void releaseComponent() {
        unattachContext();
    }
}
