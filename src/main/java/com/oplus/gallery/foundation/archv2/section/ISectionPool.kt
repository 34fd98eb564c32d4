package com.oplus.gallery.foundation.archv2.section

/**
 * [Section] 的对象池，提供管理各种状态 Sections 的集合。
 */
interface ISectionPool<U : Class<out Section>, V : Section> : ISectionSet<U, V> {

    /**
     * 返回当前对象池中前景 [Section] 集合。
     */
    val foregrounds: HashMap<U, V>

    /**
     * 返回当前对象池中后景 [Section] 集合。
     */
    val backgrounds: HashMap<U, V>

    /**
     * 返回当前对象池中可被回收的 [Section] 集合。
     */
    val recycleds: HashMap<U, V>

    /**
     * 返回当前对象池中将被销毁的 [Section] 集合。
     */
    val disposeds: HashMap<U, V>
}
