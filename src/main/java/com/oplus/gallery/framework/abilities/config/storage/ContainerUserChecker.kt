/*
 * Wraps ContainerManagerUtils.isCurrentContainerUser() in a lambda, so each invocation queries it
 * again.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.systemcore.ContainerManagerUtils

internal val containerUserChecker: () -> Boolean = { ContainerManagerUtils.isCurrentContainerUser() }
