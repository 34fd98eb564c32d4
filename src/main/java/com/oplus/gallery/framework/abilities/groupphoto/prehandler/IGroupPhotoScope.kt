package com.oplus.gallery.framework.abilities.groupphoto.prehandler

import kotlinx.coroutines.CoroutineScope

/**
 * 合照预处理任务所在的协程作用域
 */
interface IGroupPhotoScope : CoroutineScope
