package com.oplus.gallery.standard_lib.scheduler.session

/**
 * The rank of a session on the scheduler's session stack: a higher level stands before the lower
 * ones. The container that holds the worker sessions ranks above them.
 */
enum class SessionLevel {
    NORMAL_LEVEL,
    CONTAINER_LEVEL
}
