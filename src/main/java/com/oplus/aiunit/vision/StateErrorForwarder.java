/*
 * Serves as both the error listener and the state-change listener for one source, forwarding each
 * ErrorInfo to logError and each STATE to logState on the stored MultiModalEngineProxy. It keeps
 * no state of its own, so one instance can be registered for both roles at the same time.
 */
package com.oplus.aiunit.vision;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.exception.ErrorInfo;
import com.ai.slp.library.base.listener.IErrorListener;
import com.ai.slp.library.base.listener.IStateChangeListener;
import com.oplus.andes.photos.kit.search.component.MultiModalEngineProxy;

public final class StateErrorForwarder implements IStateChangeListener, IErrorListener {
    public final MultiModalEngineProxy target;

    public StateErrorForwarder(MultiModalEngineProxy target) {
        this.target = target;
    }

    @Override // com.ai.slp.library.base.listener.IErrorListener
    public void onError(ErrorInfo errorInfo) {
        this.target.logError(errorInfo);
    }

    @Override // com.ai.slp.library.base.listener.IStateChangeListener
    public void onChangeState(STATE state) {
        this.target.logState(state);
    }
}
