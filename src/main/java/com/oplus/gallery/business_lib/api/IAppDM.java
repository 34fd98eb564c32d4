/*
 * Router-registered app entry that hands out the security URL manager; callers must handle a null
 * result.
 */
package com.oplus.gallery.business_lib.api;

import com.oplus.gallery.business_lib.model.http.ISecurityUrl;
import com.oplus.gallery.router_lib.IRouter;

import org.jetbrains.annotations.Nullable;

public interface IAppDM extends IRouter {

    /**
     * 获取安全Url管理
     */
    @Nullable
    ISecurityUrl getSecurityUrl();
}
