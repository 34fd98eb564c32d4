/*
 * Holds the fixed debug message for an empty time-node map as a string supplier.
 */
package com.oplus.aiunit.vision

private object EmptyTimeNodeLogLambda : () -> String? {
    override fun invoke(): String? {
        return "buildXqipDiskCache toLoadTimeNodeMap is empty"
    }
}
