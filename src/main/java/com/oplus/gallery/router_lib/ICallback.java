package com.oplus.gallery.router_lib;

import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

/**
 * Implementations must handle a null bundle whatever the value of success.
 */
public interface ICallback {

    /**
     * callback for result
     * @param success - result
     * @param bundle - 传递给调用方的信息或额外的数据
     */
    void onStarterResult(boolean success, @Nullable Bundle bundle);
}
