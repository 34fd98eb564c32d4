/*
 * Base for components with no lifecycle work: the start, pause, resume and stop hooks each report
 * their target state at once, with start and resume both reporting START. The startEx, pauseEx,
 * resumeEx, stopEx and releaseEx wrappers are final, so subclasses change behavior only through
 * the *Component hooks.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.base.config.IConfigtorAction;
import com.ai.slp.library.base.config.IParamsKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 带有默认operate paush resume的行为的组件。
 * 如果组件无需处理这三个操作，可以直接使用此类
 *
 */
public abstract  class DefaultStateComponent extends  BaseComponent{

    public DefaultStateComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    @NotNull
    @Override
    public STATE startComponent() {
        return STATE.STATE_START;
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
    public STATE stopComponent() {
        return STATE.STATE_STOP;
    }

    /**
     * getParamsValue and setParamsValue only delegate, which leaves subclasses such as BaseEngine
     * free to override them.
     */
    @Override
    public <V> V getParamsValue(@NotNull IParamsKey<V> key) {
        return super.getParamsValue(key);
    }

    @NotNull
    @Override
    public <V> IConfigtorAction setParamsValue(@NotNull IParamsKey<V> key, V value) {
        return super.setParamsValue(key, value);
    }

    @NotNull
    @Override
    public final STATE startEx() {
        return super.startEx();
    }

    @NotNull
    @Override
    public final STATE pauseEx() {
        return super.pauseEx();
    }

    @NotNull
    @Override
    public final STATE resumeEx() {
        return super.resumeEx();
    }

    @NotNull
    @Override
    public final STATE stopEx() {
        return super.stopEx();
    }

    @Override
    public final void releaseEx() {
        super.releaseEx();
    }

}
