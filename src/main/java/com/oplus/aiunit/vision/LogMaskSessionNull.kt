/*
 * Supplies a fixed log message for skipping a mask update when the session is null.
 */
package com.oplus.aiunit.vision

val LogMaskSessionNull = {
    "[updateMask], ignore for session is null."
}
