/*
 * Linked component that exposes pause and resume as public IActionPause calls, each a final
 * pass-through to the internal _pause and _resume lifecycle steps.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.action.IActionPause;
import com.ai.slp.library.base.action.IContext;

import org.jetbrains.annotations.Nullable;

public abstract  class DefaultStateLinkePauseComponent<IN,OUT> extends DefaultStateLinkeComponent<IN,OUT> implements IActionPause {


    public DefaultStateLinkePauseComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    @Override
    final public void pause(){
        _pause();
    }

    @Override
    final public void resume(){
        _resume();
    }
}
