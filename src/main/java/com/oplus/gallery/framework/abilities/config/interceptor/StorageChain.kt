/*
 * Builds and caches the ordered interceptor chain that serves a config node, using the storage
 * codes in its node data. getChain maps each code to an interceptor and links each one to the
 * following one through nextHandler. Callers start at firstHandler.
 */
package com.oplus.gallery.framework.abilities.config.interceptor

import android.content.Context
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.config.storage.OtherSystemStorage
import com.oplus.gallery.framework.abilities.config.storage.SpStorage
import com.oplus.gallery.framework.abilities.config.storage.SystemPropStorage
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode

internal class StorageChain {
    val chain: MutableList<AbsCacheInterceptor> = mutableListOf()

    /**
     * Requires a non-empty chain; on an empty list, chain[0] throws IndexOutOfBoundsException.
     */
    fun firstHandler(): AbsCacheInterceptor {
        return chain[0]
    }

    companion object {
        /**
         * IntArray keys compare by identity, so a lookup hits only for the same storageConfig
         * array instance.
         */
        private val chainCache: MutableMap<IntArray, StorageChain> = mutableMapOf()

        fun getChain(context: Context, configAbility: IConfigSetterAbility, configNode: ConfigNode): StorageChain {
            val nodeData = configNode.nodeData ?: throw IllegalArgumentException("Not yet supported config group request")

            return chainCache[nodeData.storageConfig] ?: run {
                val topFunctionCategory = configNode.topFunctionCategory

                if (null != topFunctionCategory) {
                    StorageChain().apply {
                        val storageChainConfig = nodeData.storageConfig
                        val storageChain = chain

                        // 1: memory, 2: shared preferences, 4: system properties, 10: other system storage
                        for (storage in storageChainConfig) {
                            when (storage) {
                                1 -> storageChain.add(MemoryCacheInterceptor())
                                2 -> storageChain.add(LocalDiskCacheInterceptor(SpStorage.get(context, topFunctionCategory)))
                                4 -> storageChain.add(LocalDiskCacheInterceptor(SystemPropStorage.get(context)))
                                10 -> storageChain.add(LocalDiskCacheInterceptor(OtherSystemStorage.get(context, configAbility)))
                                else -> storageChain.add(MemoryCacheInterceptor())
                            }
                        }

                        // Example: codes [1, 2] give a memory link and then a shared-preferences
                        // link. lastIndex is 1, so only index 0 is linked to index 1, and the last
                        // link keeps its own nextHandler.
                        for (index in 0 until storageChain.lastIndex) {
                            chain[index].nextHandler = chain[index + 1]
                        }

                        chainCache[nodeData.storageConfig] = this
                    }
                } else {
                    // A node without a top category gets an empty chain that is not cached.
                    StorageChain()
                }
            }
        }
    }
}
