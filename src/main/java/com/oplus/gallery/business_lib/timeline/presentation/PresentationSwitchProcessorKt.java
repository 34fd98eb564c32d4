/*
 * Empty class with no members, so it declares no behaviour.
 */
package com.oplus.gallery.business_lib.timeline.presentation;

public final class PresentationSwitchProcessorKt {}
