/*
 * Bundles a name, a Command and the DownloadListener to notify, all fixed at construction.
 */
package com.oplus.aiunit.download.core

class ListenerInfo(val name: String, val command: Command, val listener: DownloadListener)
