// Stand-in for the speech framework's action wrapper: a component that runs an action for its context; an error the
// action raises goes up to that context as any component's does.
package com.ai.slp.library.impl.component;

import org.jetbrains.annotations.Nullable;

import com.ai.slp.library.base.action.IContext;

public class ActionWrap extends ContextComponent {
    public ActionWrap(@Nullable IContext ctx) {
        super(ctx);
    }
}
