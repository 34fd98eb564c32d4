/*
 * Holds one shared RouterCenter, ComponentCenter and AppInitCenter in static fields created when
 * the class loads. The static getters and the public fields expose the same objects, so every
 * caller works on the same three centers.
 */
package com.oplus.gallery.router_lib;

import com.oplus.gallery.router_lib.center.AppInitCenter;
import com.oplus.gallery.router_lib.center.ComponentCenter;
import com.oplus.gallery.router_lib.center.RouterCenter;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RouterManager {
    @NotNull
    public static final RouterManager INSTANCE = new RouterManager();

    @JvmStatic
    @NotNull
    public static final RouterCenter getRouterCenter() {
        return routerCenter;
    }

    @JvmStatic
    @NotNull
    public static final ComponentCenter getComponentCenter() {
        return componentCenter;
    }

    @JvmStatic
    @NotNull
    public static final AppInitCenter getAppInitCenter() {
        return appInitCenter;
    }

    /**
     * These fields initialize after INSTANCE in declaration order, so INSTANCE's construction must
     * not read them.
     */
    @NotNull
    public static final RouterCenter routerCenter = new RouterCenter();
    @NotNull
    public static final ComponentCenter componentCenter = new ComponentCenter();
    @NotNull
    public static final AppInitCenter appInitCenter = new AppInitCenter();
}
