package com.oplus.gallery.photo_page.viewmodel.dataloading

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.IOperator
import com.oplus.gallery.framework.abilities.taskmanage.config.ExecutorConfig
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import java.util.concurrent.FutureTask
import kotlinx.coroutines.CoroutineScope

/**
 * Photo page data loading view model
 */
internal class PhotoDataLoadingViewModel {

    /**
     * Photo load task owner
     */
    private class PhotoLoadTaskOwner {

        /**
         * The lambda builds a new set on every call rather than sharing one instance.
         */
        companion object {

            /**
             * Photo load task owner page names
             */
            val PhotoLoadTaskOwnerPageNames: () -> Set<String> = {
                setOf("AlbumDetail", "TimelineTab", "SelectionAlbumSet", "PhotoEdit")
            }
        }

        /**
         * Task config strategy factory
         *
         * @property model PhotoDataLoadingViewModel
         */
        class TaskConfigStrategyFactory(private val model: PhotoDataLoadingViewModel) : () -> TaskConfigStrategy {

            /**
             * Each call builds a new strategy object; the executor group name is this view model's
             * hashCode as text, so a hashCode of 12345 gives the group "12345" and tasks share a
             * group only with strategies built for the same view model.
             */
            override fun invoke(): TaskConfigStrategy = object : TaskConfigStrategy() {

                private val taskName = "PhotoLoad"

                private val allowBackgroundRefresh = true

                override fun getExecutorConfig(): ExecutorConfig {
                    // The executor group is bound to this view model instance
                    return ExecutorConfig(
                        isRealTime = true,
                        groupName = model.hashCode().toString()
                    )
                }

                // Every item gets the same task name, whatever item is passed.
                override fun <T : Any?> getTaskName(item: T?) = taskName

                override fun isAllowBackgroundRefresh() = allowBackgroundRefresh

                // Every item gets preload priority 0, so no item is preferred over another.
                override fun <T : Any?> getPreloadPriority(item: T?) = 0
            }
        }
    }

    /**
     * Photo paging differ
     */
    class PhotoPagingDiffer {

        /**
         * List update call back implementation for collecting event
         *
         * @property events MutableList<DiffEvent>
         */
        class ListUpdateEventCollector(
            private val events: MutableList<DiffEvent>
        ) : ListUpdateCallback {

            /**
             * The payload is dropped, so a ChangeEvent tells the receiver only which range
             * changed, not what changed in it.
             */
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                val event = DiffEvent.ChangeEvent(position, count)
                events.add(event)
            }

            /**
             * DiffUtil dispatches positions that already account for the updates reported before
             * them, so the collected events must be replayed in the order they were added.
             */
            override fun onInserted(position: Int, count: Int) {
                val event = DiffEvent.AddEvent(position, count)
                events.add(event)
            }

            override fun onRemoved(position: Int, count: Int) {
                val event = DiffEvent.RemoveEvent(position, count)
                events.add(event)
            }

            /**
             * DiffUtil reports a move one item at a time, so MoveEvent carries only the two
             * positions and no count.
             */
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                val event = DiffEvent.MoveEvent(fromPosition, toPosition)
                events.add(event)
            }
        }

        /**
         * Photo item diff call back implementation for calculating diff
         *
         * @property oldList List<PhotoItemViewData>
         * @property newList List<PhotoItemViewData>
         */
        class PhotoItemDiffCallback(
            private val oldList: List<PhotoItemViewData>,
            private val newList: List<PhotoItemViewData>,
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Identity is the id alone; two entries with equal ids are treated as the same
                // photo even if everything else differs.
                return newList[newItemPosition].id == oldList[oldItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // DiffUtil asks this only for pairs whose ids already match; a false result yields
                // a ChangeEvent rather than a remove and insert.
                return newList[newItemPosition].isContentEquals(oldList[oldItemPosition])
            }
        }
    }

    /**
     * Focus future task run coroutine
     *
     * @property futureTask FutureTask<Unit>
     */
    class FocusFutureTaskRunCoroutine(private val futureTask: FutureTask<Unit>) : suspend (CoroutineScope) -> Unit {

        /**
         * FutureTask.run executes the task on the calling coroutine's thread and does nothing if
         * the task has already run or been cancelled. Any exception is stored in the future
         * instead of being thrown here. The scope is not used.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            futureTask.run()
        }
    }

    /**
     * Snapshot future task run coroutine
     *
     * @property futureTask FutureTask<Unit>
     */
    class SnapshotFutureTaskRunCoroutine(private val futureTask: FutureTask<Unit>) : suspend (CoroutineScope) -> Unit {

        /**
         * Same behaviour as the focus variant: it runs at most once and keeps failures inside the
         * future.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            futureTask.run()
        }
    }

    /**
     * Dispatch focus hint if need message, when the file path is null
     */
    private val DispatchFocusHintSkipMessage: () -> String = {
        "[dispatchFocusHintIfNeed] skip dispatch focusHint , cause filePath is null"
    }

    /**
     * Set cover skipped because the cover is not supported.
     *
     * @property coverPath Path
     */
    private class SetCoverUnsupportedMessage(private val coverPath: Path) : () -> String {

        override fun invoke(): String =
            "[setCover]skip set cover , cause cover not supported , coverPath : $coverPath"
    }

    /**
     * Set cover skipped because the operator is not the default operator.
     *
     * @property coverPath Path
     * @property operator IOperator
     */
    private class SetCoverOperatorNotDefaultMessage(
        private val coverPath: Path,
        private val operator: IOperator
    ) : () -> String {

        override fun invoke(): String =
            "[setCover]skip set cover , cause operator is not default operator , coverPath : $coverPath , operator : $operator"
    }

    /**
     * Set cover skipped because the data session is null.
     *
     * @property coverPath Path
     */
    private class SetCoverDataSessionNullMessage(private val coverPath: Path) : () -> String {

        override fun invoke(): String =
            "[setCover]skip set cover , cause data session is null , coverPath : $coverPath"
    }

    /**
     * Set cover skipped because the operator is null.
     *
     * @property coverPath Path
     */
    private class SetCoverOperatorNullMessage(private val coverPath: Path) : () -> String {

        override fun invoke(): String =
            "[setCover] skip set cover , cause operator is null , coverPath : $coverPath"
    }

    /**
     * Init of the dataAbility failed because the dataAbility is null.
     */
    private val DataAbilityInitFailedMessage: () -> String = {
        "[dataAbility]init dataAbility failed , dataAbility is null"
    }

    /**
     * Switching the task manager ability to background failed because it is null.
     */
    private val OnPauseBackgroundFailureMessage: () -> String = {
        "[onPause] failed to switch taskManagerAbility to background , cause taskManagerAbility is null"
    }

    /**
     * Switching the task manager ability to foreground failed because it is null.
     */
    private val OnResumeForegroundFailureMessage: () -> String = {
        "[onResume] failed to switch taskManagerAbility to foreground , cause taskManagerAbility is null"
    }

    /**
     * Version session null message
     */
    private val VersionSessionNullMessage: () -> String = {
        "[version] cannot find version , cause session is null , use -1 instead"
    }

    /**
     * Version session closed message
     */
    private val VersionSessionClosedMessage: () -> String = {
        "[version] cannot find version , cause session is closed , use -1 instead"
    }

    /**
     * Total count session null message
     */
    private val TotalCountSessionNullMessage: () -> String = {
        "[totalCount] cannot get total count , cause session is null , use 0 instead"
    }

    /**
     * Total count session closed message
     */
    private val TotalCountSessionClosedMessage: () -> String = {
        "[totalCount] cannot get total count , cause session is closed , use 0 instead"
    }

    /**
     * Check focus hint session null message
     */
    private val CheckFocusHintSessionNullMessage: () -> String = {
        "[checkFocusHintAndSnapshotValid] check failed ! cause dataSession is null"
    }

    /**
     * Check focus hint session closed message
     */
    private class CheckFocusHintSessionClosedMessage(
        private val session: DataSession<MediaItem>
    ) : () -> String {

        override fun invoke(): String =
            "[checkFocusHintAndSnapshotValid] check failed ! cause dataSession is closed , session : $session"
    }

    /**
     * Photo order changed message
     */
    private inner class PhotoOrderChangedMessage : () -> String {

        /**
         * Being an inner class, this reads loadOptions and the focus item when invoked, not when
         * the message object was created.
         */
        override fun invoke(): String =
            "[onSharedPreferenceChangeListener] pref photo order changed , update load options to $loadOptions" +
                " , update focusHint path to : ${getFocusItemViewData()?.id}"
    }
}
