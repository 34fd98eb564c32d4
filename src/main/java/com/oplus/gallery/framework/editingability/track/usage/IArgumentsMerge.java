/*
 * Declares a single mergeArg operation that takes no arguments and returns nothing.
 */
package com.oplus.gallery.framework.editingability.track.usage;

public interface IArgumentsMerge {
    void mergeArg();
}
