package com.oplus.aiunit.vision;

/**
 * Empty class with no fields or methods.
 */
public final class VisionHolder {}
