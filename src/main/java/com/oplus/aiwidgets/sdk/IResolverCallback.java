/*
 * Declares the same five events as IAIWidgetResolverCallback (session responses, abort,
 * completion, error and refresh) as plain calls with no Binder types and no RemoteException.
 */
package com.oplus.aiwidgets.sdk;

import com.oplus.aiwidgets.sdk.data.AIWidgetInfo;
import com.oplus.aiwidgets.sdk.data.AIWidgetMessage;
import com.oplus.aiwidgets.sdk.data.AIWidgetResponse;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface IResolverCallback {
    void onAbort(long sessionId, @Nullable AIWidgetMessage message);

    void onComplete(long sessionId, @Nullable AIWidgetMessage message);

    void onError(int errno);

    void onRefresh();

    void onResponse(long sessionId, @Nullable List<AIWidgetInfo> infos, @Nullable List<AIWidgetResponse> responses);
}
