package com.oplus.gallery.standard_lib.app

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

/*
 * The names under which callers reach the dispatchers of ScopeDomain.kt. They stand in a file of
 * their own because their JVM getters would clash with the ones there.
 */

fun Dispatchers.getUI(): MainCoroutineDispatcher = UI

fun Dispatchers.getCPU(): CoroutineDispatcher = CPU

val Dispatchers.CShot: ExecutorCoroutineDispatcher
    get() = cShot

val Dispatchers.EditingSession: ExecutorCoroutineDispatcher
    get() = editingSession

val Dispatchers.EditingLongTime: ExecutorCoroutineDispatcher
    get() = editingLongTime

val Dispatchers.MeicamEdit: ExecutorCoroutineDispatcher
    get() = meicamEdit
