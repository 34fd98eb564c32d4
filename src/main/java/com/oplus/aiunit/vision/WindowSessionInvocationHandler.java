/*
 * Dynamic-proxy handler that sends every call to an IWindowSession built from the slave binder of
 * a stored window-manager proxy.
 */
package com.oplus.aiunit.vision;

import android.view.IWindowSession;

import com.oplus.tingle.ipc.serviceproxy.SystemServiceProxy;
import com.oplus.tingle.ipc.serviceproxy.inner.WindowManagerInnerProxy;
import com.oplus.tingle.ipc.serviceproxy.view.WindowManagerProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WindowSessionInvocationHandler implements InvocationHandler {
    public final int mode;
    public final Object proxy;

    /**
     * The proxy is stored as Object. Mode 0 later casts it to WindowManagerInnerProxy and any
     * other mode to WindowManagerProxy, so the object must match its mode.
     */
    public WindowSessionInvocationHandler(SystemServiceProxy systemServiceProxy, int mode) {
        this.mode = mode;
        this.proxy = systemServiceProxy;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object proxyObject, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        switch (this.mode) {
            case 0:
                // mSlaveBinder is read and wrapped with asInterface on every call, so a replaced
                // binder is picked up. Exceptions from the target arrive wrapped in
                // InvocationTargetException, which propagates.
                return method.invoke(IWindowSession.Stub.asInterface(((WindowManagerInnerProxy) this.proxy).mSlaveBinder), args);
            default:
                return method.invoke(IWindowSession.Stub.asInterface(((WindowManagerProxy) this.proxy).mSlaveBinder), args);
        }
    }
}
