/*
 * Empty marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.oplus.gallery.framework.abilities.groupphoto;

public interface GPOptimizedFaceResult {
}
