package com.oplus.gallery.photoeditor.dataprocess

/**
 * Handles one kind of message of a stream, e.g. each frame of the editing pipeline.
 */
interface IDataProcess<T> {
    fun process(data: T)
}
