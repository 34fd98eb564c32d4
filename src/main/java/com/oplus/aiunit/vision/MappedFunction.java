/*
 * Implements a Function that applies the stored map to each input according to kind. Kind 0 casts
 * the input to an ExecutableElement and passes it with the map to SimpleAnnotationMirror.b. Any
 * other kind passes a Map.Entry with the map to MemoryMonitor.mapEntry.
 */
package com.oplus.aiunit.vision;

import com.google.auto.common.SimpleAnnotationMirror;
import com.soldalix.util.MemoryMonitor;

import java.util.Map;
import java.util.function.Function;

import javax.lang.model.element.ExecutableElement;

public final class MappedFunction implements Function {
    public final int kind;
    public final Map map;

    public MappedFunction(Map map, int i) {
        this.kind = i;
        this.map = map;
    }

    private final Object toMirror(Object executableElement) {
        return SimpleAnnotationMirror.b(this.map, (ExecutableElement) executableElement);
    }

    @Override
    public final Object apply(Object e) {
        switch (kind) {
            case 0:
                return toMirror(e);
            default:
                return MemoryMonitor.mapEntry(this.map, (Map.Entry) e);
        }
    }
}
