/*
 * LiveData observer that hands each value to one of two static handlers on the token parse object.
 * Kind 0 passes the value as a token string, and any other kind passes it as a CoreResponse.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleParse;

public final class TokenParseObserver implements Observer {

    /**
     * A value of the wrong type for this kind fails the cast and throws ClassCastException in
     * onChanged.
     */
    public final int kind;

    public final BaseProtocolTokenHandleParse parse;

    public TokenParseObserver(BaseProtocolTokenHandleParse baseProtocolTokenHandleParse, int i) {
        this.kind = i;
        this.parse = baseProtocolTokenHandleParse;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                BaseProtocolTokenHandleParse.handleTokenResult(this.parse, (String) obj);
                break;
            default:
                BaseProtocolTokenHandleParse.handleCoreResponse(this.parse, (CoreResponse) obj);
                break;
        }
    }
}
