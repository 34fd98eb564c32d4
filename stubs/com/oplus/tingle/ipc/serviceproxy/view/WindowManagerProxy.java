// Stand-in for the system-service proxy library's proxy of the window service.
package com.oplus.tingle.ipc.serviceproxy.view;

import com.oplus.tingle.ipc.serviceproxy.SystemServiceProxy;

public class WindowManagerProxy extends SystemServiceProxy {
}
