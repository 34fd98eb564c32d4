package com.oplus.gallery.foundation.archv2

/**
 * 页面找不到异常
 */
class PageNoFoundException(message: String) : PageLaunchException(message)
