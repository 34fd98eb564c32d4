// Stand-in for the cloud sync SDK's request body holder: the body a metadata request sends.
package com.heytap.cloudkit.libsync.metadata.repository;

public class RequestParam<T> {
    private final T param;

    public RequestParam(T param) {
        this.param = param;
    }

    public T getParam() {
        return param;
    }
}
