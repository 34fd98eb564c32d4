/*
 * Schedules photo-page content loading through a distinct priority rate limiter (two at a time by
 * default), ordering tasks by load type and by how far each item's position is from an anchor
 * position. send wraps id, position and loadType in task data, attaches it to the task and hands
 * both to the base limiter; cancel rebuilds the same data so the base class can match it. The
 * anchor is cached in AnchorPositionRecorder and re-read only when the comparator locker's lock()
 * runs. Distance and priority are recomputed on every access, so they follow the latest cached
 * anchor.
 */
package com.oplus.gallery.photo_page.viewmodel.contentloading

import com.oplus.gallery.business.ratelimiter.DynamicDistinctPriorityRateLimiter
import com.oplus.gallery.business.ratelimiter.DynamicPriorityRateLimiter
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.abs

class PhotoContentLoadingRateLimiter(
    maxCount: Int = 2,
    workScheduler: DynamicDistinctPriorityRateLimiter.IWorkScheduler,
    private val anchorPositionRecorder: AnchorPositionRecorder,
    private val contentStateRecorder: ContentStateRecorder
) : DynamicDistinctPriorityRateLimiter<PhotoContentLoadingRateLimiter.PhotoContentLoadingTaskData>(
    maxCount,
    workScheduler,
    AnchorComparatorLocker(anchorPositionRecorder)
) {

    /**
     * 使用 Position 作为 id 的标志
     * @param id position 标志了一个 Item
     * @param position [PhotoContentLoadingTaskData.position]
     * @param loadType [PhotoContentLoadingTaskData.loadType]
     **/
    fun cancel(id: String, position: Int, loadType: Int): Boolean {
        // The data's id is built from id and loadType exactly as in send, so cancel only matches a
        // task sent with the same id and loadType; position does not take part in that id.
        return super.cancel(PhotoContentLoadingTaskData(id, position, loadType))
    }

    /**
     * @param id 任务 id
     * @param position [PhotoContentLoadingTaskData.position]
     * @param loadType [PhotoContentLoadingTaskData.loadType]
     **/
    fun send(
        id: String,
        position: Int,
        loadType: Int,
        task: PhotoContentLoadingTask
    ): Boolean {
        val taskData =
            PhotoContentLoadingTaskData(id, position, loadType)
        // The task has to carry its data before it reaches the base limiter, which receives both
        // the data and the task.
        task.setTaskData(taskData)
        return super.send(taskData, task)
    }

    /**
     * anchor position recorder
     * 注意：这里的 [anchorPosition] 只有调用 [update] 时才重新获取
     */
    class AnchorPositionRecorder(private val anchorPositionGetter: () -> Int) {
        /**
         * @return 获得当前记录的 anchorPosition
         */
        var anchorPosition: Int = anchorPositionGetter.invoke()
            /**
             * Only update() may change this value, so every distance computed between two update()
             * calls uses the same anchor.
             */
            private set

        /**
         * 主动更新 [anchorPosition]
         */
        fun update() {
            anchorPosition = anchorPositionGetter.invoke()
        }

        override fun toString(): String {
            return "AnchorPositionRecorder(anchorPosition=" + anchorPosition + ')'
        }
    }

    /**
     * image mode state recorder
     * 注意：这里的 [isContentShowing] 是 lazy 式的更新（只有访问时才重新获取）
     */
    class ContentStateRecorder(
        private val contentShowingStateGetter: (Int) -> Boolean
    ) {
        /**
         * @return 获得 目标 并且返回 Content 的状态
         */
        fun isContentShowing(position: Int): Boolean {
            // The getter is invoked on every call; no result is cached.
            return contentShowingStateGetter.invoke(position)
        }
    }

    /**
     * @param position item 对应的位置
     * @param loadType 同一个位置会有多种加载类型
     */
    inner class PhotoContentLoadingTaskData(id: String, val position: Int, val loadType: Int) :
        DynamicDistinctPriorityRateLimiter.TaskData<PhotoContentLoadingTaskData>(id + "_" + loadType) {

        /**
         * 距离操作锚点的距离
         */
        val distance: Int get() = abs(position - this@PhotoContentLoadingRateLimiter.anchorPositionRecorder.anchorPosition)

        /**
         * 优先级 使用 ， 越小优先级越高
         */
        val priority: Int
            get() = when {
                // Branches are checked in order and the first match wins, so an urgent task
                // (loadType 2) is 0 whatever its distance. Example: with anchor 10, position 11
                // and loadType 3 give distance 1 and priority 3. Position 12 with loadType 3 gives
                // 4 if content is not showing at the anchor, otherwise 6.
                isUrgent() -> {
                    // 第一优先级: 紧急任务
                    0
                }

                distance == 0 && loadType.let {
                    it == 3 ||
                            it == 4 ||
                            it == 5 ||
                            it == 6
                } -> {
                    // 第二优先级
                    1
                }

                distance == 0 && loadType == 1 -> {
                    // 第三优先级
                    2
                }

                (distance == 1) && loadType == 3 -> {
                    // 第四优先级
                    3
                }

                (!this@PhotoContentLoadingRateLimiter.contentStateRecorder.isContentShowing(
                    this@PhotoContentLoadingRateLimiter.anchorPositionRecorder.anchorPosition
                )) && (distance <= 2) && loadType == 3 -> {
                    // 第五优先级
                    4
                }

                // Reached only when no earlier branch matched, so loadType 1 here means a distance
                // other than 0.
                loadType == 1 -> {
                    // 第六优先级
                    5
                }

                else -> {
                    // 最低优先级
                    6
                }
            }

        /**
         * 是否紧急任务
         */
        fun isUrgent() = loadType == 2


        /**
         * Lower priority values sort first. When priorities differ the result is -1 or 1 only,
         * because the subtraction cannot be zero there.
         */
        override fun compareTo(other: PhotoContentLoadingTaskData): Int {
            return when {
                this.priority != other.priority -> {
                    if (this.priority - other.priority <= 0) {
                        -1
                    } else {
                        1
                    }
                }

                else -> {
                    // 相同优先级下,按距离锚点的远近比较
                    val distanceDelta = this.distance - other.distance
                    // Only priorities 0, 5 and 6 are broken by distance; equal priorities 1 to 4
                    // always return -1.
                    when (this.priority) {

                        // A greater distance gives 1, so it sorts later; equal distances give -1.
                        0, 5 -> {
                            //相同优先级下,越靠近锚点的优先级越高
                            if (distanceDelta > 0) {
                                1
                            } else {
                                -1
                            }
                        }

                        6 -> {
                            // 只有 priority 都为 6 的任务之间才进行比较
                            if (this.priority != 6 || other.priority != 6) {
                                GLog.w("PhotoContentLoadingRateLimiter") {
                                    "[compareOtherPriority]Invalid compare , this.priority = ${this.priority} , other.priority = ${other.priority}"
                                }
                                -1
                            } else {
                                // Example: anchor 10, positions 13 and 11 give distances 3 and 1,
                                // so distanceDelta is 2 and the result is 1, meaning position 13
                                // sorts after position 11.
                                if (distanceDelta != 0) {
                                    //相同优先级下,越靠近锚点的优先级越高
                                    if (distanceDelta > 0) {
                                        1
                                    } else {
                                        -1
                                    }
                                } else {
                                    if (!this.isUrgent() && other.isUrgent()) {
                                        // 距离相等时,紧急任务更靠前
                                        1
                                    } else {
                                        -1
                                    }
                                }
                            }

                        }

                        else -> {
                            -1
                        }

                    }

                }
            }
        }

        /**
         * Reading distance and priority here recomputes them, so the string shows values for the
         * current cached anchor.
         */
        override fun toString(): String {
            return "PhotoContentLoadingTaskData(position = $position , distance = $distance , loadType = $loadType , priority = $priority)"
        }

    }

    /**
     * The only addition to the base PositionTask is a setter used by send to attach the task data.
     */
    class PhotoContentLoadingTask : DynamicDistinctPriorityRateLimiter.PositionTask<PhotoContentLoadingTaskData>() {
        fun setTaskData(taskData: PhotoContentLoadingTaskData) {
            this.taskData = taskData
        }
    }


    /**
     * Passed to the base limiter as its comparator locker; lock() is the only place in this class
     * where the cached anchor is refreshed.
     */
    private class AnchorComparatorLocker(private val anchorRecorder: AnchorPositionRecorder) :
        DynamicPriorityRateLimiter.IComparatorLocker {

        override fun lock() {
            // Refreshing first means priorities computed after this lock() call measure distance
            // from the new anchor.
            anchorRecorder.update()

            GLog.d("PhotoContentLoadingRateLimiter") { "[lock] anchorPosition=${anchorRecorder.anchorPosition}" }
        }
    }

}
