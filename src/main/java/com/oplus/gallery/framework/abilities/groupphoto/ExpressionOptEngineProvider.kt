/*
 * A factory function object that builds a new GPExpressionOptEngine on every call, so two calls
 * never hand back the same instance.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.gallery.framework.abilities.groupphoto.engine.face.GPExpressionOptEngine

internal object ExpressionOptEngineProvider : () -> GPExpressionOptEngine {
    override fun invoke(): GPExpressionOptEngine {
        return GPExpressionOptEngine()
    }
}
