// Stand-in for the speech framework's pipeline component: takes input (BaseInComponent) and hands its output to the
// component linked after it.
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.base.component.IComponentInAction;

import org.jetbrains.annotations.Nullable;

public abstract class BaseLinkeComponent<IN, OUT> extends BaseInComponent<IN> {
    @Nullable
    private volatile IComponentInAction<OUT> linke;

    public BaseLinkeComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    public void linke(@Nullable IComponentInAction<OUT> next) {
        linke = next;
    }

    public boolean hasLinke() {
        return linke != null;
    }

    public void actionOut(OUT data) {
        IComponentInAction<OUT> next = linke;
        if (next != null) {
            next.actionIn(data);
        }
    }
}
