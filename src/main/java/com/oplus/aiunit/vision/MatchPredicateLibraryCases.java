// Cases of auto-common's own code that were cut into MatchPredicate; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision;

import com.google.auto.common.AnnotationMirrors;

import javax.lang.model.element.AnnotationMirror;

// MatchPredicate.test, switch (kind):
            case 0:
                return AnnotationMirrors.b(value, (AnnotationMirror) obj);
