/*
 * Adds nothing to LongCounterHolder; it only gives that class this name.
 */
package com.oplus.aiunit.vision;

public class BaseVisionWrapper extends LongCounterHolder {}
