/*
 * Empty holder class that declares no fields or methods.
 */
package com.oplus.gallery.foundation.gstartup.task;

public final class TaskPriorityKt {
}
