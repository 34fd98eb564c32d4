/*
 * Holds an event's start time and a mutable end time.
 */
package com.oplus.nearx.track.internal.model

data class EventTimer(val startTime: Long, var endTime: Long)
