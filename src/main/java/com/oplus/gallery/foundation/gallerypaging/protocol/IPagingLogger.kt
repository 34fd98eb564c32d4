package com.oplus.gallery.foundation.gallerypaging.protocol

/**
 * [IPagingLogger] is responsible for logging progress and error information.
 * Provide corresponding callback before and after the start or completion of the process.
 */
interface IPagingLogger {

    /**
     * Gallery Paging support 5 level of log print.
     *
     * @param tag string tag
     * @param throwable the error object that would be transfer to do do log printing
     * @param message the given log string that would be transfer to do log printing
     */
    fun d(tag: String, throwable: Throwable? = null, message: () -> String)

    /**
     * Gallery Paging support 5 level of log print.
     *
     * @param tag string tag
     * @param throwable the error object that would be transfer to do do log printing
     * @param message the given log string that would be transfer to do log printing
     */
    fun i(tag: String, throwable: Throwable? = null, message: () -> String)

    /**
     * Gallery Paging support 5 level of log print.
     *
     * @param tag string tag
     * @param throwable the error object that would be transfer to do do log printing
     * @param message the given log string that would be transfer to do log printing
     */
    fun w(tag: String, throwable: Throwable? = null, message: () -> String)

    /**
     * Gallery paging support 5 level of log print.
     *
     * @param tag string tag
     * @param throwable the error object that would be transfer to do do log printing
     * @param message the given log string that would be transfer to do log printing
     */
    fun e(tag: String, throwable: Throwable? = null, message: () -> String)

    /**
     * Gallery paging support 5 level of log print.
     *
     * @param tag string tag
     * @param throwable the error object that would be transfer to do do log printing
     * @param message the given log string that would be transfer to do log printing
     */
    fun v(tag: String, throwable: Throwable? = null, message: () -> String)
}
