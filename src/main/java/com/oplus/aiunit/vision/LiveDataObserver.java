/*
 * A LiveData Observer that forwards each emitted value to one of three static NetworkBoundResource
 * dispatch methods, chosen by kind at construction.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource;

public final class LiveDataObserver implements Observer {
    public final NetworkBoundResource resource;
    public final int kind;

    @Override
    public final void onChanged(Object obj) {
        NetworkBoundResource resource = this.resource;

        // kind 0 routes to dispatchSourceChange and 1 to dispatchNetworkChange. Any other value
        // routes to dispatchResultChange. The resource and the emitted value are passed through
        // unchanged.
        switch (kind) {
            case 0:
                NetworkBoundResource.dispatchSourceChange(resource, obj);
                return;
            case 1:
                NetworkBoundResource.dispatchNetworkChange(resource, obj);
                return;
            default:
                NetworkBoundResource.dispatchResultChange(resource, obj);
                return;
        }
    }

    public LiveDataObserver(NetworkBoundResource resource, int kind) {
        this.resource = resource;
        this.kind = kind;
    }

}
