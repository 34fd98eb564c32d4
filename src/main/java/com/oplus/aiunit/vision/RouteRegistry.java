package com.oplus.aiunit.vision;

import com.oplus.gallery.router_lib.center.RouterCenter;
import com.oplus.gallery.router_lib.meta.RouterMeta;

import java.lang.annotation.Annotation;

/**
 * Route registration for the generated router init classes: each call registers one page and
 * hands the center on to the call around it.
 */
public final class RouteRegistry {

    private RouteRegistry() {
    }

    public static <T extends Annotation> RouterCenter registerRoute(String path, String className,
            RouterCenter center, Class<T> annotation) {
        center.add(annotation, new RouterMeta(path, className));
        return center;
    }
}
