// Stand-in for the search SDK's asynchronous index callback: per batch success or failure, then finish.
package com.oplus.dmp.sdk.index;

import java.util.List;

public interface IIndexCallback<T> {
    void onSuccess(List<Document<T>> documents);

    void onFailure(IndexError.Error<Document<T>> error);

    void onFinish();
}
