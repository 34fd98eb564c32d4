/*
 * Wraps one mutable Int retry count that callers must supply.
 */
package com.heytap.common.bean

class HTTP_389_RETRY(var retryTime: Int)
