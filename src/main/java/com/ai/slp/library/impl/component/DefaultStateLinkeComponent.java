/*
 * Linked-stage counterpart of DefaultStateComponent: start and resume report START, pause reports
 * PAUSE and stop reports STOP immediately. Subclasses in these files supply actionInEx and
 * releaseComponent. They override a hook when they hold resources, as the file components do for
 * start or stop.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 带有默认operate paush resume的行为的组件。
 * 如果组件无需处理这三个操作，可以直接使用此类
 *
 */
public abstract class DefaultStateLinkeComponent<IN,OUT> extends BaseLinkeComponent<IN,OUT> {

    public DefaultStateLinkeComponent(@Nullable IContext ctx) {
        super(ctx);
    }


    @NotNull
    @Override
    public STATE pauseComponent() {
        return STATE.STATE_PAUSE;
    }

    @NotNull
    @Override
    public STATE resumeComponent() {
        return STATE.STATE_START;
    }

    @NotNull
    @Override
    public STATE startComponent() {
        return STATE.STATE_START;
    }

    @NotNull
    @Override
    public STATE stopComponent() {
        return STATE.STATE_STOP;
    }
}
