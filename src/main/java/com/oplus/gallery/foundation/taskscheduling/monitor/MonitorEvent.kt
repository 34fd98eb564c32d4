/*
 * Pairs an event name with its measured value, which has any type.
 */
package com.oplus.gallery.foundation.taskscheduling.monitor

data class MonitorEvent(val eventName: MonitorEventName, val value: Any)
