/*
 * LiveData observer whose mode picks which static BaseProtocolTokenHandleBound helper receives
 * each change, along with the bound and the source. Mode 0 passes the value cast to String, and
 * any other mode passes it unchanged.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

/**
 * Forwards changes of a {@link LiveData} to a {@link BaseProtocolTokenHandleBound}.
 */
public final class TokenObserver implements Observer {

    public final BaseProtocolTokenHandleBound bound;
    public final LiveData source;
    public final int mode;

    public TokenObserver(BaseProtocolTokenHandleBound baseProtocolTokenHandleBound, LiveData liveData, int mode) {
        this.mode = mode;
        this.bound = baseProtocolTokenHandleBound;
        this.source = liveData;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0:
                // In mode 0 a non-String value fails with ClassCastException, while null casts
                // without error.
                BaseProtocolTokenHandleBound.a(bound, source, (String) obj);
                return;
            default:
                BaseProtocolTokenHandleBound.d(bound, source, obj);
        }
    }
}
