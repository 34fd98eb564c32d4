// Stand-in for the account SDK's wrapper that starts a request command and exposes its result.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;

import com.platform.usercenter.basic.core.mvvm.protocol.ProtocolCommand;

public class BaseNetworkBound<T> {
    private final ProtocolCommand<T> command;

    public BaseNetworkBound(ProtocolCommand<T> command) {
        this.command = command;
        command.handle();
    }

    public LiveData<Resource<T>> asLiveData() {
        return command.asLiveData();
    }
}
