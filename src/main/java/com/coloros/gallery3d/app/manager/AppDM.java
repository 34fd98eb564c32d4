/*
 * Exposes, under the IAppDM interface named in the Component annotation, a single SecurityUrlImpl
 * that picks region-specific hosts.
 */
package com.coloros.gallery3d.app.manager;

import com.coloros.gallery3d.app.model.http.SecurityUrlImpl;
import com.oplus.gallery.business_lib.api.IAppDM;
import com.oplus.gallery.business_lib.model.http.ISecurityUrl;
import com.oplus.gallery.router_lib.annotations.Component;

import org.jetbrains.annotations.NotNull;

/**
 * 业务层的AppDM，对外export、router、以及在app内部实质性的获取dm对象
 */
@Component(interfaceName = "com.oplus.gallery.business_lib.api.IAppDM")
public final class AppDM implements IAppDM {
    /**
     * Built when AppDM is constructed; its delegate is chosen once at that moment, so a later
     * region change is not seen.
     */
    @NotNull
    public final SecurityUrlImpl securityUrlImpl = new SecurityUrlImpl();

    /**
     * get SecurityUrlImpl to obtain the ISecurityUrl instance
     *
     * @return ISecurityUrl
     */
    @NotNull
    @Override
    public ISecurityUrl getSecurityUrl() {
        // Returns the same instance on every call.
        return securityUrlImpl;
    }
}
