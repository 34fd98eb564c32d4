package com.oplus.aiunit.vision;

import com.oplus.gallery.router_lib.center.RouterCenter;
import com.oplus.gallery.router_lib.meta.RouterMeta;
import java.lang.annotation.Annotation;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class bm {

    private bm() {
    }
    /** Registers className under path for the annotation's router map; returns the center. */
    public static <T extends Annotation> RouterCenter x(String path, String className, RouterCenter center,
            Class<T> annotation) {
        center.add(annotation, new RouterMeta(path, className));
        return center;
    }
}
