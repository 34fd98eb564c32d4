package com.oplus.aiunit.vision;

import com.oplus.gallery.router_lib.center.RouterCenter;
import com.oplus.gallery.router_lib.meta.RouterMeta;
import java.lang.annotation.Annotation;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class RouterMetaUtils {

    private RouterMetaUtils() {
    }
    /** Registers className under path for the annotation's router map; returns the center for the next call. */
    public static <T extends Annotation> RouterCenter addRouterMeta(String path, String className, RouterCenter center,
            Class<T> annotation) {
        center.add(annotation, new RouterMeta(path, className));
        return center;
    }
}
