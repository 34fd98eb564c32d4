/*
 * Is the view model for the "AlbumDetail" page and is linked to the Photo, AlbumSetTab and
 * SelectionAlbumSet pages. Its loading runs under the task name TimeNodeAlbumDetailLoad, which
 * allows background refresh, and it reloads the current window on every resume.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import android.app.Application

import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy

open class TimeNodeViewModel(application: Application) : TimelineViewModel(application) {

    companion object {

        const val PAGE_ID = "AlbumDetail"
    }

    private val linkageSet by lazy {
        setOf("Photo", "AlbumSetTab", "SelectionAlbumSet")
    }

    override val id get() = PAGE_ID

    override val linkages: Set<String>? get() = linkageSet

    override val taskConfigStrategy: TaskConfigStrategy by lazy {
        object : TaskConfigStrategy() {
            override fun <T> getTaskName(param: T?): String = "TimeNodeAlbumDetailLoad"
            override fun isAllowBackgroundRefresh(): Boolean = true
        }
    }

    override fun onResume() {
        super.onResume()
        // If swManager is null, the reload task is created with a null window.
        refresh(task = createReloadTask(swManager?.curWindow, reloadFrom = "onResume"))
    }
}
