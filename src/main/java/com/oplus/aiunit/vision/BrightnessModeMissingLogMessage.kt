/*
 * Supplies a constant log message saying hardwareAbility was not found while enabling brightness
 * mode.
 */
package com.oplus.aiunit.vision

val BRIGHTNESS_MODE_MISSING_LOG_MESSAGE: () -> String = { "[enableBrightnessMode] hardwareAbility not found!" }
