// Stand-in for the speech framework's context: what a component belongs to (an engine or another component); its
// parameters are the component's fallback parameters.
package com.ai.slp.library.base.action;

import com.ai.slp.library.base.config.IConfigtorAction;

public interface IContext extends IConfigtorAction {
    /** Takes an error raised by work done for this context. */
    void throwError(Throwable throwable);
}
