package com.oplus.gallery.business_lib.timeline.diff

/**
 * 列表项状态结果，保留需要保留的列表项和移除不需要的列表项
 *
 * @param T 待重置状态的数据类型
 * @constructor 默认初始化
 */
class ListResult<T> {

  /** 具体执行的内容 */
  var action: (() -> Unit)? = null

  /** 保留项行为 */
  private var retainAction: ((T) -> Unit)? = null

  /** 移除项行为 */
  private var removeAction: ((T) -> Unit)? = null

  /** 执行具体的内容 */
  fun execute() {
    // Does nothing until the action is set by dropSelf or filterSelf.
    action?.invoke()
  }

  /**
   * 定义移除项行为
   *
   * @param action 移除项行为操作
   * @return 列表项状态结果
   */
  fun onRemove(action: (T) -> Unit): ListResult<T> {
    // Returns this so onRemove and onRetain can be chained. A second call replaces the earlier
    // action.
    this.removeAction = action
    return this
  }

  /**
   * 定义保留项行为
   *
   * @param action 保留项行为操作
   * @return 列表项状态结果
   */
  fun onRetain(action: (T) -> Unit): ListResult<T> {
    this.retainAction = action
    return this
  }

  /** 移除项行为执行 */
  fun remove(item: T) {
    removeAction?.invoke(item)
  }

  /** 保留项行为执行 */
  fun retain(item: T) {
    retainAction?.invoke(item)
  }

}

/**
 * 从自身移除满足 [predicate] 的项，其余项保留；在 [ListResult.execute] 时执行
 *
 * @param predicate 判断是否移除
 * @return 列表项状态结果
 */
fun <T> Iterable<T>.dropSelf(predicate: (T) -> Boolean): ListResult<T> =
  ListResult<T>().apply {
    // Runs only on execute. The receiver's iterator must support remove().
    action = {
      val iterator = this@dropSelf.iterator() as MutableIterator<T>
      while (iterator.hasNext()) {
        val item = iterator.next()
        if (predicate(item)) {
          iterator.remove()
          // The item leaves the receiver before the remove callback sees it.
          remove(item)
        } else {
          retain(item)
        }
      }
    }
  }

/**
 * 自身只保留满足 [predicate] 的项，其余项移除；在 [ListResult.execute] 时执行
 *
 * @param predicate 判断是否保留
 * @return 列表项状态结果
 */
fun <T> Iterable<T>.filterSelf(predicate: (T) -> Boolean): ListResult<T> =
  ListResult<T>().apply {
    action = {
      val iterator = this@filterSelf.iterator() as MutableIterator<T>
      while (iterator.hasNext()) {
        val item = iterator.next()
        if (predicate(item)) {
          retain(item)
        } else {
          iterator.remove()
          remove(item)
        }
      }
    }
  }
