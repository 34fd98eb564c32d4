// Cases of auto-common's own code that were cut into CallbackBiConsumer; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision;

import com.google.auto.common.BasicAnnotationProcessor;
import com.google.common.collect.ImmutableSetMultimap;

import java.util.Collection;

import javax.lang.model.element.TypeElement;

// CallbackBiConsumer.accept, switch (this.kind):
            case 0:
                putElementValues(key, value);
                return;

// CallbackBiConsumer:
    private final void putElementValues(Object key, Object value) {
        BasicAnnotationProcessor.b((ImmutableSetMultimap.Builder) this.target, (TypeElement) key, (Collection) value);
    }
