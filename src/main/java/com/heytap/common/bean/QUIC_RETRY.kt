/*
 * Holds one mutable retry flag, false unless the constructor sets it.
 */
package com.heytap.common.bean

class QUIC_RETRY(var isRetryStatus: Boolean = false)
