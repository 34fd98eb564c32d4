/*
 * Request body whose appName and bizName default to fixed strings.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class FetchDocRequest(var appName: String = "atlas", var bizName: String = "atlas_faq")
