/*
 * Declares no members, so implementing it adds nothing but the type itself.
 */
package com.oplus.aiunit.vision;

public interface EmptyMarker {}
