// Stand-in for the system-service proxy library's proxy of the inner window service.
package com.oplus.tingle.ipc.serviceproxy.inner;

import com.oplus.tingle.ipc.serviceproxy.SystemServiceProxy;

public class WindowManagerInnerProxy extends SystemServiceProxy {
}
