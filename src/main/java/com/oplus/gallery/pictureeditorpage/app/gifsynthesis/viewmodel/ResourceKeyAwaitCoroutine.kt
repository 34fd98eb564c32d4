/*
 * Suspends until the key is ready, appends it to the list if it is non-null, and returns it or
 * null.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey

import kotlinx.coroutines.Deferred

internal suspend fun awaitResourceKey(
    resourceKeyAwait: Deferred<ResourceKey?>,
    resourceList: ArrayList<ResourceKey>
) = resourceKeyAwait.await()?.also { resourceList.add(it) }
