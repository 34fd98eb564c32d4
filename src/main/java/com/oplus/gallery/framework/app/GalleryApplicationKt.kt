@file:JvmName("GalleryApplicationKt")

package com.oplus.gallery.framework.app

import android.content.Context
import androidx.annotation.WorkerThread
import com.oplus.gallery.framework.annotation.GalleryApp

/**
 * 获取领域接口类能力。
 *
 * @param T The type of the requested Ability. Must extend [AutoCloseable].
 * @return The Ability instance or `null` if unavailable.
 */
@GalleryApp
@WorkerThread
inline fun <reified T : AutoCloseable> Context.getAppAbility(): T? {
    // Returns null instead of throwing when the application context is not a GalleryApplication.
    return (applicationContext as? GalleryApplication)?.getAppAbility(T::class.java)
}

/**
 * 获取领域接口类能力并使用，使用结束后将自动释放。
 * <p>使用方法：
 * <blockquote><pre>
 * withAbility { ability: That ->
 *      // do something with ability.
 * }
 * </pre></blockquote>
 *
 * @param T The type of ability required. Must extend `AutoCloseable`.
 * @param R The type of result returned by the block.
 * @param block A function that defines the operation using the ability.
 * @return The result produced by the block.
 */
@GalleryApp
@WorkerThread
inline fun <reified T : AutoCloseable, R> Context.withAbility(block: (ability: T?) -> R): R {
    // The block still runs when the ability is null and receives null. A non-null ability is
    // closed after the block, even if it throws, so do not keep it.
    return (applicationContext as? GalleryApplication)?.getAppAbility(T::class.java).use(block)
}

/**
 * 获取领域接口类能力并使用，使用结束后将自动释放。
 * <p>使用方法：
 * <blockquote><pre>
 * withAbilityNotNull { ability: That ->
 *      // do something with ability.
 * }
 * </pre></blockquote>
 *
 * 如果能力值为 `null`，则不执行操作并返回 `null`。
 *
 * @param T The type of ability required. Must extend `AutoCloseable`.
 * @param R The type of result returned by the block.
 * @param block A function that defines the operation using the ability.
 * @return The result produced by the block.
 */
@GalleryApp
@WorkerThread
inline fun <reified T : AutoCloseable, R> Context.withAbilityNotNull(block: (ability: T) -> R): R? {
    // When the ability is null the block is skipped and null is returned. Otherwise the ability is
    // closed after the block returns or throws.
    return (applicationContext as? GalleryApplication)?.getAppAbility(T::class.java)?.use(block)
}
