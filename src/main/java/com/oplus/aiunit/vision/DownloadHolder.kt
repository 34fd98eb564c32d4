package com.oplus.aiunit.vision

import com.oplus.pay.opensdk.download.DownloadState

/**
 * Holds the state of the pay app download, for the tasks that report progress and failure on it.
 */
class DownloadHolder(@JvmField val downloadState: DownloadState)
