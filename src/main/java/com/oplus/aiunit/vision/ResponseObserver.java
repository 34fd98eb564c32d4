/*
 * A LiveData observer that passes each change, together with the stored resource and its two
 * LiveData sources, to a static helper. actionId 0 goes to NetworkBoundResource.b with an
 * ApiResponse, and any other id goes to BaseProtocolTokenHandleBound.i with a CoreResponse.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

public final class ResponseObserver implements Observer {
    public final int actionId;
    public final Object resource;
    public final LiveData firstSource;
    public final LiveData secondSource;

    public ResponseObserver(Object resource, LiveData liveData, LiveData liveData2, int actionId) {
        this.actionId = actionId;
        this.resource = resource;
        this.firstSource = liveData;
        this.secondSource = liveData2;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object response) {
        // The resource and response types must match the branch. A mismatch throws
        // ClassCastException on the first change delivered.
        switch (this.actionId) {
            case 0:
                NetworkBoundResource.b((NetworkBoundResource) this.resource, this.firstSource, this.secondSource, (ApiResponse) response);
                break;
            default:
                BaseProtocolTokenHandleBound.i((BaseProtocolTokenHandleBound) this.resource, this.firstSource, this.secondSource, (CoreResponse) response);
                break;
        }
    }
}
