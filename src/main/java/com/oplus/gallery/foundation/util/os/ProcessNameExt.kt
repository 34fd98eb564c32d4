package com.oplus.gallery.foundation.util.os

/**
 * The name of the current process, in the function form that callers use (the same value as [currentProcessName];
 * a file of its own, as its JVM name would clash with that property's getter in ProcessUtils.kt).
 */
fun getCurrentProcessName(): String = currentProcessName
