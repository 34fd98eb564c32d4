/*
 * Resolves a PostCard's router name to a RouterMeta through two tables, chosen by the URI scheme.
 * add picks the table by annotation class, RouterRegex or RouterNormal. getRouter sends "router"
 * names to an exact-key lookup and "routerRegex" names to a search of compiled patterns. Any other
 * scheme is logged and yields null. A single lock guards both tables: lookups share it and
 * registrations hold it alone.
 */
package com.oplus.gallery.router_lib.center

import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.annotations.RouterRegex
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.router_lib.meta.RouterMeta
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.regex.Pattern
import kotlin.concurrent.read
import kotlin.concurrent.write

class RouterCenter {
    private val lock = ReentrantReadWriteLock()
    private val routerMaps: Map<Class<*>, RouterMap> = mapOf(
        RouterRegex::class.java to RegexRouterMap(),
        RouterNormal::class.java to NormalRouterMap(),
    )

    fun <T : Annotation> add(clazz: Class<T>, routerMeta: RouterMeta) {
        withWriteLock {
            // A meta registered under any other annotation class is dropped without notice.
            routerMaps[clazz]?.putRouter(routerMeta.key, routerMeta)
        }
    }

    fun getRouter(postCard: PostCard): RouterMeta? {
        return withReadLock {
            // The match is case-sensitive. A name without a scheme gives null, which falls into
            // the else branch.
            when (Uri.parse(postCard.routerName).scheme) {
                "router" -> {
                    routerMaps[RouterNormal::class.java]?.findRouter(postCard)
                }

                "routerRegex" -> {
                    routerMaps[RouterRegex::class.java]?.findRouter(postCard)
                }

                else -> {
                    GLog.e("Router", "getPage: router name <${postCard.routerName}> mast start router or routerRegex")
                    null
                }
            }
        }
    }

    private abstract class RouterMap {
        protected val map = HashMap<String, RouterMeta>()

        abstract fun findRouter(postCard: PostCard): RouterMeta?

        abstract fun putRouter(key: String, routerMeta: RouterMeta)
    }

    private class NormalRouterMap : RouterMap() {
        override fun findRouter(postCard: PostCard): RouterMeta? {
            return map[postCard.routerName]
        }

        override fun putRouter(key: String, routerMeta: RouterMeta) {
            map[key] = routerMeta
        }
    }

    private class RegexRouterMap : RouterMap() {
        private val patterns = HashMap<String, Pattern>()

        override fun findRouter(postCard: PostCard): RouterMeta? {
            // If several patterns match, the one returned depends on HashMap iteration order, not
            // on the order of registration.
            for ((key, pattern) in patterns) {
                // matches() requires the entire name to match the pattern, not just a substring.
                if (pattern.matcher(postCard.routerName).matches()) {
                    return map[key]
                }
            }
            return null
        }

        override fun putRouter(key: String, routerMeta: RouterMeta) {
            map[key] = routerMeta
            // Compiling once at registration lets every lookup reuse the pattern. An invalid
            // expression makes add throw a PatternSyntaxException.
            val pattern = Pattern.compile(key)
            patterns[key] = pattern
        }
    }

    private inline fun <R> withReadLock(crossinline block: () -> R): R {
        return lock.read { block() }
    }

    private inline fun <R> withWriteLock(crossinline block: () -> R): R {
        return lock.write { block() }
    }

    companion object
}
