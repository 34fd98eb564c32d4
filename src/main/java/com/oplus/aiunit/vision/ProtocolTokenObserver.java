/*
 * Routes androidx.lifecycle observer changes to one of two static BaseProtocolTokenHandle methods,
 * passing the stored handle along.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandle;

/**
 * Observes protocol token responses.
 */
public final class ProtocolTokenObserver implements Observer {
    public final int mKind;
    public final BaseProtocolTokenHandle mHandle;

    public ProtocolTokenObserver(BaseProtocolTokenHandle handle, int kind) {
        this.mKind = kind;
        this.mHandle = handle;
    }

    @Override // Observer
    public final void onChanged(Object event) {
        switch (mKind) {
            case 0:
                // Kind 0 casts the event to a String token; any other kind casts it to
                // CoreResponse, so an event of the wrong type throws ClassCastException.
                BaseProtocolTokenHandle.onTokenChanged(mHandle, (String) event);
                return;
            default:
                BaseProtocolTokenHandle.onResponseChanged(mHandle, (CoreResponse) event);
                return;
        }
    }
}
